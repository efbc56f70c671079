/*
 * Provides an Export button that asks the score model for a QuickTime movie of the music and, when
 * one is returned, writes it out on a new thread through Runner. The export runs off the Swing
 * event thread. QuickTime errors are printed as stack traces rather than shown to the user. A
 * focus listener speaks the button's accessible name through the screen reader.
 */
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;

import quicktime.QTException;
import quicktime.io.IOConstants;
import quicktime.io.QTFile;
import quicktime.std.StdQTConstants;
import quicktime.std.movies.Movie;
import quicktime.std.movies.MovieProgress;
import quicktime.std.qtcomponents.MovieExporter;

public class ExportButton extends JButton implements StdQTConstants, IOConstants {
    
    private MyDom myDom;
    private ScreenReader screenReader;
    
    public ExportButton (MyDom m, ScreenReader screenReader) {
	
	super();
	
	myDom = m;
	this.screenReader = screenReader;
	setText("Export");
	getAccessibleContext().setAccessibleName("Export button");
	addActionListener(new ExportListener());
	addFocusListener(new ExportButtonFocusListener());
	
    }

    
    class ExportListener implements ActionListener {

      public void actionPerformed (ActionEvent e) {

	  try {

	      // A null result skips the export and starts no thread.
	      if (myDom.makeMusicMovie() != null) {
		  new Thread(new Runner(myDom.makeMusicMovie())).start();
	      }

	  } catch (QTException x) {

	      x.printStackTrace();

	  } catch (SecurityException x) {
	      
	      // Refused file access in the applet sandbox is shown in a dialog instead of printed as a
	      // stack trace.
	      JOptionPane.showMessageDialog(null, "Security Exception caught! \n Applet requires access to files on your hard drive. If you wish to enable this feature, change the Applet security parameters on you browser", "Error",  JOptionPane.ERROR_MESSAGE);
	      
	  }
      }
  }
    
    
  /**
   * Being static, it holds no reference to the button and needs only the movie to write.
   */
  static class Runner implements Runnable {
      
      
      Movie theInputMovie;
      
      Runner(Movie m) {
	  
	  theInputMovie=m;
	  
      }
      
      public void run() {
	  
	  try {
	      
	      int quicktimeType = 1298752617;
	      int useProgressProc = 1;
	      	

	      if (useProgressProc != 0) {
		  		  
		  // Attaches QuickTime's default progress callback, then converts the movie straight to a
		  // file named "Export Movie" with the type codes given here.
		  theInputMovie.setProgressProc();	

		  theInputMovie.convertToFile(new QTFile("Export Movie"), quicktimeType, 1414942532, -1, 2);
		  
	      } else {
		  
		  FileDialog fd = new FileDialog(new Frame(), "Export Movie to...", FileDialog.SAVE);
		  fd.show();
		  // A cancelled save dialog returns a null file name, and the export then stops without
		  // writing anything.
		  if (fd.getFile() == null) {
		      return;
		  }
		  
		  QTFile file = new QTFile(fd.getDirectory() + fd.getFile());
		  MovieExporter exporter = new MovieExporter(quicktimeType);
		  exporter.doUserDialog(theInputMovie, null, 0, theInputMovie.getDuration());
		  file.createMovieFile(1414942532, Integer.MIN_VALUE);
		  exporter.setProgressProc(new MovieProgress() {			    
			  public int execute(Movie m, int message, int whatOperation, float percentDone) {
			      System.out.println(m+",message="+Integer.toHexString(message)+","+",what="+Integer.toHexString(whatOperation)+","+"%="+percentDone);
			      return 0;
			  }
		      });
		  exporter.toFile(file, theInputMovie, null, 0, theInputMovie.getDuration());
	      }
	      
	  } catch (QTException x) {
	      
	      x.printStackTrace();
	  }
      }
  }
	       
    
    class ExportButtonFocusListener implements FocusListener {
	
	public void focusGained (FocusEvent e) {
	    
	    screenReader.speakName(e.getComponent().getAccessibleContext().getAccessibleName());
	    
	}

	public void focusLost (FocusEvent e) {
	}	
	
    }
}
