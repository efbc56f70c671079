/*
 * Builds the "About" menu, opened with the A mnemonic, holding a single item. Choosing the item
 * opens a modal message dialog with credits and library notes. Any change in the item's button
 * model passes the item's accessible name to screenReader.speakName.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class AboutMenu extends JMenu {

	private ScreenReader screenReader;

	public AboutMenu(ScreenReader screenReader)
	{
		this.screenReader = screenReader;
		this.setText("About...");
		// The accessible name has a space after the J that the visible text lacks. The screen
		// reader is given the accessible name, not the visible text.
		this.getAccessibleContext().setAccessibleName("About J ScoreML");
		this.setMnemonic(KeyEvent.VK_A);
		JMenuItem aboutMenuItem = new JMenuItem("About JScoreML");
		aboutMenuItem.getAccessibleContext().setAccessibleName("About J ScoreML");
		this.add(aboutMenuItem);
		aboutMenuItem.addActionListener(new AboutListener());
		aboutMenuItem.addChangeListener(new AboutChangeListener());
	}

	class AboutListener implements ActionListener {

		/**
		 * The dialog is modal, so the menu's event handling waits until it is dismissed.
		 */
		public void actionPerformed(ActionEvent actEvent)
		{
			// With no parent, Swing's shared hidden frame owns the dialog, so the dialog is not
			// attached to the application window.
			JOptionPane.showMessageDialog(null, "Copyright © 2001 Example Lab, Example " +
				"Institute.  All rights reserved. \nAuthor: Jordan Sample \n\nRequires the Java " +
				"Plug-in 1.3 \nAdditional Java API packages used: QuickTime for Java 4.1, JAXP " +
				"1.0.1, IBM's JSAPI \nMusical Fonts: Fughetta and Marl \nThe DTD used is largely " +
				"based on the ScoreML DTD created by A. Example, B. Example, " + "\nC. Example, D. Example and E. Example of the Example " +
				"University, which \nis available at http://scoreml.example/data/scoreml.dtd");
		}
	}

	class AboutChangeListener implements ChangeListener {
		public void stateChanged(ChangeEvent e)
		{
			// A menu item's model changes several times per interaction (armed, pressed,
			// released), so the name can be spoken more than once each time the item is used.
			screenReader.speakName(((JMenuItem)e.getSource()).getAccessibleContext().getAccessibleName());
		}
	}
}
