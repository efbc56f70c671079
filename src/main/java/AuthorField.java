/*
 * Text field that mirrors its text into the score's author. Each insert or remove re-reads the
 * whole text into scoreAuthor, passes it to myDom.updateSongAuthor and speaks it. Gaining focus
 * speaks the field's accessible name followed by the last stored text.
 */
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public class AuthorField extends JTextField {

	private MyDom myDom;
	private ScreenReader screenReader;
	/**
	 * Starts empty, so focusing the field before any typing speaks only the name and ". ".
	 */
	private String scoreAuthor = "";

	public AuthorField(MyDom myDom, ScreenReader screenReader)
	{
		this.myDom = myDom;
		this.screenReader = screenReader;
		this.getAccessibleContext().setAccessibleName("Author text field");
		this.setColumns(10);
		this.addFocusListener(new AuthorFieldFocusListener());
		this.getDocument().addDocumentListener(new AuthorFieldListener());
	}

	class AuthorFieldListener implements DocumentListener {

		public void insertUpdate(DocumentEvent docEvent)
		{
			Document doc = docEvent.getDocument();
			try
			{
				// The whole text is read, not just the edited part. Deleting everything therefore
				// sends "" to the DOM. The range 0 to length always lies within the document, so
				// the empty catch is not expected to run.
				scoreAuthor = doc.getText(0, doc.getLength());
			}
			catch (BadLocationException e)
			{}
			myDom.updateSongAuthor(scoreAuthor);
			screenReader.speakName(scoreAuthor);
		}

		public void removeUpdate(DocumentEvent docEvent)
		{
			Document doc = docEvent.getDocument();
			try
			{
				scoreAuthor = doc.getText(0, doc.getLength());
			}
			catch (BadLocationException e)
			{}
			myDom.updateSongAuthor(scoreAuthor);
			screenReader.speakName(scoreAuthor);
		}

		/**
		 * Plain-text documents fire this only for attribute changes, which carry no new text.
		 */
		public void changedUpdate(DocumentEvent docEvent)
		{}
	}

	class AuthorFieldFocusListener implements FocusListener {

		public void focusGained(FocusEvent focusEvent)
		{
			screenReader.speakName(focusEvent.getComponent().getAccessibleContext().getAccessibleName() + ". " +
				scoreAuthor);
		}

		public void focusLost(FocusEvent focusEvent)
		{}
	}
}
