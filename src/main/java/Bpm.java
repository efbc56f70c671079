/*
 * Beats-per-minute field, initialised to "96". Every edit reads the full text into currentBpm, and
 * only text that Integer.parseInt accepts becomes bpm and is sent to myDom.updateSongBpm and
 * spoken. Invalid text such as "" or "9a" leaves the DOM at the last valid value. Focus gain
 * speaks the accessible name plus currentBpm, which may be the rejected text.
 */
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public class Bpm extends JTextField {

	/**
	 * Last value that parsed as an integer. It is what the DOM holds.
	 */
	private String bpm;
	/**
	 * Raw field text, whether valid or not.
	 */
	private String currentBpm;
	private MyDom myDom;
	private ErrorMsg errorMsg;
	private ScreenReader screenReader;

	public Bpm(MyDom myDom, ErrorMsg errorMsg, ScreenReader screenReader)
	{
		this.myDom = myDom;
		this.errorMsg = errorMsg;
		this.screenReader = screenReader;
		this.setColumns(3);
		bpm = "96";
		currentBpm = "96";
		this.setText("96");
		this.getAccessibleContext().setAccessibleName("Beats per minute");
		this.addFocusListener(new BpmFocusListener());
		// The listener is added after setText, so the initial "96" does not trigger an update to
		// myDom.
		this.getDocument().addDocumentListener(new BpmListener());
	}

	class BpmListener implements DocumentListener {

		public void insertUpdate(DocumentEvent docEvent)
		{
			Document doc = docEvent.getDocument();
			boolean error = false;
			try
			{
				currentBpm = doc.getText(0, doc.getLength());
			}
			catch (BadLocationException e)
			{}
			try
			{
				// This only validates. Any int passes, including "0" and "-5". Example: deleting
				// the 6 from "96" leaves "9", which is accepted, but deleting the 9 next leaves
				// "", so bpm stays "9".
				Integer.parseInt(currentBpm);
			}
			catch (NumberFormatException e)
			{
				error = true;
			}
			if (error == false)
			{
				bpm = currentBpm;
				myDom.updateSongBpm(bpm);
				screenReader.speakName(bpm);
			}
		}

		public void removeUpdate(DocumentEvent docEvent)
		{
			Document doc = docEvent.getDocument();
			boolean error = false;
			try
			{
				currentBpm = doc.getText(0, doc.getLength());
			}
			catch (BadLocationException e)
			{}
			try
			{
				Integer.parseInt(currentBpm);
			}
			catch (NumberFormatException e)
			{
				error = true;
			}
			if (error == false)
			{
				bpm = currentBpm;
				myDom.updateSongBpm(bpm);
				screenReader.speakName(bpm);
			}
		}

		public void changedUpdate(DocumentEvent docEvent)
		{}
	}

	class BpmFocusListener implements FocusListener {

		public void focusGained(FocusEvent fe)
		{
			screenReader.speakName(fe.getComponent().getAccessibleContext().getAccessibleName() + ". " + currentBpm);
		}

		public void focusLost(FocusEvent fe)
		{}
	}
}
