/*
 * Plays the score when the button is clicked, after checking that the score's beats per minute is
 * a number from 20 to 300. The inner click listener reads the tempo from `myDom`. It reports bad
 * input through `errorMsg` and stops early. Otherwise it starts a `PlayThread` that asks `myDom`
 * to play the score. The focus listener speaks the button's accessible name through the shared
 * `ScreenReader`.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JButton;

import quicktime.std.music.NoteChannel;
import quicktime.std.music.TunePlayer;

public class PlayButton extends JButton 
{
    private MyDom myDom;
    private Bar bar;
    private DrawingArea drawingArea;
    // deals with Errors
    private ErrorMsg errorMsg;
    // deals with Screen Reader
    private ScreenReader screenReader;
    private PlayThread playThread;
    private TunePlayer tunePlayer;
    private NoteChannel noteChannel[];


     /** Creates a new instance of PlayButton */
    public PlayButton(MyDom myDom, Bar bar, DrawingArea drawingArea, ErrorMsg errorMsg, ScreenReader screenReader) 
    {
        this.myDom = myDom;
        this.bar = bar;
        this.drawingArea = drawingArea;
        this.errorMsg = errorMsg;
        this.screenReader = screenReader;
        setText("Play");
        getAccessibleContext().setAccessibleName("Play button");
        
        // add listener
        addActionListener(new PlayListener());
        // add focus listener
        addFocusListener(new PlayButtonFocusListener());
        
        noteChannel = new NoteChannel[1]; // allocate an array of Note Channels
    
    }
    
    
    /**
     * Runs on the Swing event thread, so the actual playback is handed to a separate thread rather
     * than run inline.
     */
    class PlayListener implements ActionListener 
    {
        
        public void actionPerformed(ActionEvent ae) 
        {
            Integer check;
            // check to make sure the song bpm is readable as an integer
            // and is between 20 and 300
            try 
            {
                // The tempo comes back as text and is parsed here, so a value such as "120.5" or
                // "abc" throws `NumberFormatException` and is reported instead of played.
                check = new Integer(myDom.getSongBpm());
            }
            
            catch (NumberFormatException ne) 
            {
                errorMsg.showError("The score's beats per minute must be a valid number");
                return;
            }
            // Both bounds are inclusive: 20 and 300 pass, while 19 or 301 show the error and
            // nothing plays.
            if (check.intValue() < 20 || check.intValue() > 300) 
            {
                errorMsg.showError("The score's beats per minute must be between 20 and 300");
                return;
            }
            
            // play the entire score
            try 
            {
                // Each valid click builds and starts a fresh thread, so the field only ever refers
                // to the most recent one.
                playThread = new PlayThread(myDom, drawingArea);
                playThread.start();
            }
            catch (Throwable t) { t.printStackTrace(); }
                
                
        }
    }
    
    
    class PlayButtonFocusListener implements FocusListener 
    {
        public void focusGained(FocusEvent e) 
        {
            // Speaks "Play button", the name set in the constructor; `speakName` stays silent
            // while the screen reader is switched off.
            screenReader.speakName(e.getComponent().getAccessibleContext().getAccessibleName());
        }
        
        public void focusLost(FocusEvent e) 
        {
            
        }
    }
    
    
}
