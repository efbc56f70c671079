/*
 * Reports an error in two ways: spoken through the screen reader with an "Error." prefix, then
 * shown in a modal error dialog.
 */
import javax.swing.JOptionPane;

public class ErrorMsg extends JOptionPane {
    
    
    private ScreenReader screenReader;
    
    public ErrorMsg (ScreenReader screenReader) {
	
	this.screenReader = screenReader;
	
    }
    
    
    public void showError (String msg) {
	
	
          screenReader.speakName("Error.  " + msg);
	  showMessageDialog(null, msg, "Error",  JOptionPane.ERROR_MESSAGE);
	
      
    }

}
