/*
 * Provides a "Screen Reader" menu whose On and Off items switch spoken feedback for the rest of
 * the interface. Choosing On creates a `JSMLSpeaker`. If no synthesizer is available, the menu
 * falls back to Off. `speakNote` and `speakName` are what other components call, and both do
 * nothing unless the reader is active. A change listener announces each radio item as it changes.
 * The shared `currentObject` field stops the same item from being announced again until focus
 * leaves the menu.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ScreenReader extends JMenu implements Scale 
{
    // JSML audio speech object
    private JSMLSpeaker jsmlSpeaker;
    /**
     * Set to true only after a speaker with a synthesizer has been created, so whenever it is true
     * `jsmlSpeaker` is non-null and the speak methods can use it.
     */
    private boolean isActivated;
    
    private JRadioButtonMenuItem on, off;
    /**
     * Holds the last action command received, either "on" or "off", matching the commands set on
     * the two items below.
     */
    private String state;
    // necessary for state changed
    private Object currentObject;
    
    
    
     /** Creates a new instance of ScreenReader */
    public ScreenReader() 
    {
        setText("Screen Reader");
        setMnemonic(KeyEvent.VK_S);
        getAccessibleContext().setAccessibleName("Screen reader");
         // add focus listener
        addFocusListener(new ScreenReaderFocusListener());
    
        isActivated = false;
        state = "off";
        currentObject = null;
        
        ScreenReaderListener srl = new ScreenReaderListener();
        SRChangeListener srcl = new SRChangeListener();
        
        on  = new JRadioButtonMenuItem("On");
        on.setActionCommand("on");
        add(on);
        on.addActionListener(srl);
        on.addChangeListener(srcl);
           
        off = new JRadioButtonMenuItem("Off");
        // Off starts selected so that the menu agrees with `isActivated` being false at
        // construction.
        off.setSelected(true);
        off.setActionCommand("off");
        add(off);
        off.addActionListener(srl);
        off.addChangeListener(srcl);
           
        // The group keeps On and Off mutually exclusive, which is what lets
        // `off.setSelected(true)` later deselect On.
        ButtonGroup bg = new ButtonGroup();
        bg.add(on);
        bg.add(off);

    }

    
    public void speakNote(int noteIndex, String accidental, int octave) 
    {
         if (isActivated) 
         {
              // `noteIndex` must be a valid index into `Scale.scale`, otherwise this throws. The
              // spoken text is the scale entry, a space, the accidental, then "octave" and the
              // number, for example octave 4 ends in "octave 4".
              jsmlSpeaker.speakString(Scale.scale[noteIndex]+" " +accidental+"octave "+octave); 
         }
    }
    
    public void speakName(String msg) 
    {
         if (isActivated) 
         {
            jsmlSpeaker.speakString(msg);
         }
     }
    
    
    class ScreenReaderListener implements ActionListener 
    {
        public void actionPerformed(ActionEvent e) 
        {
            state = e.getActionCommand();
            // Checking `isActivated` means a second Off choice does nothing, so the already-nulled
            // speaker is never touched.
            if ( (state.equals("off")) && (isActivated) ) 
            {
                jsmlSpeaker.speakString("Screen reader deactivated");
                jsmlSpeaker = null;
                isActivated = false;
            }
            else if ( ( (state.equals("on")) && (!isActivated) ) ) 
            {
                jsmlSpeaker = new JSMLSpeaker();
                // With no synthesizer engine, the selection is forced back to Off and the reader
                // stays inactive, so the menu shows the real state.
                if (jsmlSpeaker.isSynthesizerNull())  /*i.e. if no synth engine defined */ 
                {
                    off.setSelected(true);
                    state = "off";
                    isActivated = false;
                    
                }
                else 
                {
                    jsmlSpeaker.speakString("Screen reader activated");
                    isActivated = true;
                }
            }
        }
    }
    
    class ScreenReaderFocusListener implements FocusListener 
    {
        public void focusGained(FocusEvent e) 
        {
            speakName(e.getComponent().getAccessibleContext().getAccessibleName());
        }
        
        public void focusLost(FocusEvent e) 
        {
            // Clearing the last announced item lets the same item be spoken again the next time
            // the menu gets focus.
            currentObject = null;
        }
    }
    
    class SRChangeListener implements ChangeListener 
    {
        public void stateChanged(ChangeEvent e) 
        {
            // make sure the same object is not doing the same thing over and over
            if (currentObject != e.getSource()) 
            {
                // A radio menu item fires several change events during one interaction. Only the
                // first event from a newly changed source is spoken, which avoids repeating the
                // same announcement.
                currentObject = e.getSource();
                
                String speakString = "";
                // The cast holds because this listener is only registered on the On and Off items.
                if (((JRadioButtonMenuItem)currentObject).isSelected()) 
                {
                    speakString = "selected";
                }
                
                // Produces text such as "On. selected" for the selected item, or just the name
                // followed by ". " otherwise.
                speakName(((JRadioButtonMenuItem)currentObject).getAccessibleContext().getAccessibleName() +". " +speakString);
            }
        }
    }
    


}
