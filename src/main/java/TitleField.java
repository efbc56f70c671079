import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * This class handles the score's title to be used by the score header.
 */
public class TitleField extends JTextField 
{
    
    private MyDom myDom;
    // used for the screen reader
    private ScreenReader screenReader;
    private String scoreTitle = "";
    
    
    /**
     * The constructor for the TitleField mainly handles the MyDom tree, and sets screenReader
     * @param myDom the MyDom tree to be modified
     * @param screenReader the Screen Reader object to speak edits
     *
     */
    public TitleField(MyDom myDom, ScreenReader screenReader) 
    {
        this.myDom = myDom;
        this.screenReader = screenReader;
        
        // Ten columns sets only the preferred width. Titles of any length are accepted.
        setColumns(10);
        getAccessibleContext().setAccessibleName("Title text field");
        
        // add focus listener
        addFocusListener(new TitleFieldFocusListener());
        
        // document listener keeps the score title in sync with the text
        TitleFieldListener tfl = new TitleFieldListener();
        // A document listener is used so that every typed, pasted or deleted character updates the
        // score title without pressing Enter.
        getDocument().addDocumentListener(tfl);
    }
    
    
    class TitleFieldListener implements DocumentListener 
    {
        
        public void insertUpdate(DocumentEvent e) 
        {
            Document doc = e.getDocument();
            try {
                // The whole text is read again on each edit, so the tree and the speech always get
                // the full current title.
                scoreTitle = doc.getText(0,doc.getLength());
            }
            catch (BadLocationException ble) { }
            //update the music tree
            myDom.updateSongTitle(scoreTitle);
            // speak title
            screenReader.speakName(scoreTitle);
    
            
        }
        
        public void removeUpdate(DocumentEvent e) 
        {
            Document doc = e.getDocument();
            try {
                // Deleting every character leaves an empty title, which is passed on as is.
                scoreTitle = doc.getText(0,doc.getLength());
            }
            catch (BadLocationException ble) { }
                 //update the music tree
            myDom.updateSongTitle(scoreTitle);
              // speak title
            screenReader.speakName(scoreTitle);
        
            
        }
        
        /**
         * Plain text fields fire this only for attribute changes, which do not affect the title
         * text.
         */
        public void changedUpdate(DocumentEvent e) {
        }
    }
    
    
    class TitleFieldFocusListener implements FocusListener 
    {
        public void focusGained(FocusEvent e) 
        {
            // Speaks the field name followed by the current title.
            screenReader.speakName(e.getComponent().getAccessibleContext().getAccessibleName()+". "+scoreTitle);
        }
        
        public void focusLost(FocusEvent e) 
        {
            
        }
    }
    
    
}
