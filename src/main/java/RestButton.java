import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;

/**
 * Button that appends a rest of the chosen duration to the score and keeps the bar's running
 * length in step.
 */
public class RestButton extends JButton 
{
    private Note current;
    private MyDom myDom;
    private DrawingArea drawingArea;
    private Bar bar;
    // deals with duration of notes
    private DurationPanel durationPanel;
    // checkbox containing whether current note is dotted or not
    private DottedCheckBox dottedCheckBox;
    // deals with Errors
    private ErrorMsg errorMsg;
    // deals with Screen Reader
    private ScreenReader screenReader;


     /** Creates a new instance of RestButton */
    public RestButton(MyDom myDom, DrawingArea drawingArea, Bar bar, DurationPanel durationPanel, DottedCheckBox dottedCheckBox, ErrorMsg errorMsg, ScreenReader screenReader) 
    {
        setText("Rest");
        getAccessibleContext().setAccessibleName("Rest button");
        this.myDom = myDom;
        this.drawingArea = drawingArea;
        this.bar = bar;
        this.durationPanel = durationPanel;
        this.dottedCheckBox = dottedCheckBox;
        this.errorMsg = errorMsg;
        this.screenReader = screenReader;
        
        // add listener
        addActionListener(new RestListener());
        // add focus listener
        addFocusListener(new RestButtonFocusListener());
    
    }
    
    
    class RestListener implements ActionListener 
    {
        
        public void actionPerformed(ActionEvent ae) 
        {
            // create new note
            current = new Note();
            // The dotted state is read at the moment of the click, not kept from earlier rests.
            current.setIsDotted(dottedCheckBox.isCurrentlyDotted());
            // check if in chord
            if (myDom.isCurrentlyInChord()) 
            {
                // if shift held, the rest would go inside the chord - refuse
                // otherwise, end chord
                if ((ae.getModifiers() & ActionEvent.SHIFT_MASK) != 0) 
                {
                    errorMsg.showError("A rest can not be inside a chord");
                    return;
                }
                else 
                {
                    // The chord is ended before the selection and bar checks, so it stays ended
                    // even if one of those checks refuses the rest.
                    myDom.endChord();
                }
            }
            // check if note selected
            if (myDom.isANoteSelected()) 
            {
                // A rest never replaces a selected note. The user is told to delete the note
                // instead, and nothing is added.
                screenReader.speakName("Note.  If you wish to replace a note with a rest, simply delete it");
                JOptionPane.showMessageDialog(null, "If you wish to replace a note with a rest, simply delete it");
                return;
            }
           // check if bar is full - add new bar
           if (bar.isFull() && bar.getLength() != 0F) 
           {
                bar.reinitialize();
                // add new bar
                myDom.addNewBar();
                
           }
               current.setDuration(durationPanel.getCurrentDuration());
               // A dot adds half the rest's length: addLength(2 * duration) adds timeDen / (2 *
               // duration). For example, with timeDen 4 a dotted quarter adds 1 and then 0.5.
               bar.addLength(current.getDuration().floatValue());
               if (current.isDotted()) 
               {
                   bar.addLength(2 * current.getDuration().floatValue());
               }
               // check bar for length
               if (bar.isTooFull()) 
               {
                   // Exactly what was added above is taken away again, so a refused rest leaves
                   // the bar length unchanged.
                   errorMsg.showError("Error: Every bar must consist of " +bar.getNumBeatsInaBar()+" beats");
                   bar.subtractLength(current.getDuration().floatValue());
                   if (current.isDotted()) 
                   {
                       bar.subtractLength(2 * current.getDuration().floatValue());
                   }
                   return;
               }
            
            // add the rest - pass in current bar total length
            myDom.addRest(current, bar.getStringValueOfLength());
            // repaint
            drawingArea.repaint();
        
            
    }
  }
    
    class RestButtonFocusListener implements FocusListener 
    {
        public void focusGained(FocusEvent e) 
        {
            screenReader.speakName(e.getComponent().getAccessibleContext().getAccessibleName());
        }
        
        public void focusLost(FocusEvent e) 
        {
            
        }
    }
    
}
