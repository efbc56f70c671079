/*
 * Clef menu, opened with the C mnemonic, with Treble and Bass radio items in one ButtonGroup;
 * treble starts selected. Choosing the other clef calls myDom.changeClef, then
 * pianoLabel.updateCurrentKeyboardOctave, then speaks the change and shows it in a dialog. A
 * change listener announces an item's name and selection state, but only the first time that item
 * reports a change. currentObject remembers that item until focus is lost. setPianoLabel must be
 * called before any clef switch, because the switch uses pianoLabel.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class Clef extends JMenu {

	private DrawingArea drawingArea;
	private MyDom myDom;
	private String clef;  // "treble" or "bass"
	/**
	 * The radio item last announced by the change listener, or null once the menu loses focus.
	 */
	private Object currentObject;
	private PianoLabel pianoLabel;
	private ScreenReader screenReader;

	public Clef(DrawingArea drawingArea, MyDom myDom, ScreenReader screenReader)
	{
		this.drawingArea = drawingArea;
		this.myDom = myDom;
		this.screenReader = screenReader;
		this.setText("Clef");
		this.getAccessibleContext().setAccessibleName("Clef");
		this.setMnemonic(KeyEvent.VK_C);
		this.setRequestFocusEnabled(true);
		currentObject = null;
		clef = "treble";
		// One action listener and one change listener are shared by both items. The item is told
		// apart by its action command or event source.
		ClefListener clefListener = new ClefListener();
		this.addFocusListener(new ClefFocusListener());
		ClefChangeListener clefChangeListener = new ClefChangeListener();

		JRadioButtonMenuItem trebleClefMenuItem = new JRadioButtonMenuItem("Treble Clef");
		// The action command must match the values stored in clef, because actionPerformed
		// compares the two directly.
		trebleClefMenuItem.setActionCommand("treble");
		trebleClefMenuItem.getAccessibleContext().setAccessibleName("Treble clef");
		trebleClefMenuItem.setSelected(true);
		trebleClefMenuItem.setRequestFocusEnabled(true);
		this.add(trebleClefMenuItem);
		trebleClefMenuItem.addActionListener(clefListener);
		trebleClefMenuItem.addChangeListener(clefChangeListener);

		JRadioButtonMenuItem bassClefMenuItem = new JRadioButtonMenuItem("Bass Clef");
		bassClefMenuItem.setActionCommand("bass");
		bassClefMenuItem.getAccessibleContext().setAccessibleName("Bass clef");
		bassClefMenuItem.setRequestFocusEnabled(true);
		this.add(bassClefMenuItem);
		bassClefMenuItem.addActionListener(clefListener);
		bassClefMenuItem.addChangeListener(clefChangeListener);

		// The group makes selecting one item deselect the other.
		ButtonGroup clefGroup = new ButtonGroup();
		clefGroup.add(trebleClefMenuItem);
		clefGroup.add(bassClefMenuItem);
	}

	public void setPianoLabel(PianoLabel pianoLabel)
	{
		this.pianoLabel = pianoLabel;
	}

	class ClefListener implements ActionListener {
		public void actionPerformed(ActionEvent evt)
		{
			// Picking the clef already in use returns early, so the DOM, the keyboard octave and
			// the user are left untouched.
			if (clef.equals(evt.getActionCommand()))
				return;
			else
				clef = evt.getActionCommand();
			// The DOM is changed first, so updateCurrentKeyboardOctave runs after the clef change.
			myDom.changeClef(clef);
			pianoLabel.updateCurrentKeyboardOctave();
			String changeMsg;
			// The message depends on the new clef. Switching to treble reports that notes were
			// raised, and switching to bass reports that they were lowered.
			if (clef.equals("treble"))
				changeMsg = "All notes have been raised an octave";
			else
				changeMsg = "All notes have been lowered and octave";
			screenReader.speakName(changeMsg);
			JOptionPane.showMessageDialog(null, changeMsg);
		}
	}

	class ClefFocusListener implements FocusListener {

		public void focusGained(FocusEvent focusEvent)
		{
			screenReader.speakName(focusEvent.getComponent().getAccessibleContext().getAccessibleName());
		}

		public void focusLost(FocusEvent focusEvent)
		{
			// Clearing the remembered item lets it be announced again the next time the menu is
			// used.
			currentObject = null;
		}
	}

	class ClefChangeListener implements ChangeListener {
		public void stateChanged(ChangeEvent e)
		{
			// Rollover, arm and press each fire a ChangeEvent on the same item. Comparing the
			// source by reference speaks each item only once until another item changes.
			if (currentObject != e.getSource())
			{
				currentObject = e.getSource();
				String selectedStr = "";
				if (((JRadioButtonMenuItem)currentObject).isSelected() == true)
					selectedStr = "selected";
				screenReader.speakName(((JRadioButtonMenuItem)currentObject).getAccessibleContext().getAccessibleName() +
					". " + selectedStr);
			}
		}
	}
}
