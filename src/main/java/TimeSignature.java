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

/**
 *  This time signature class handles time signatures in a score.  Only 4/4, 3/4,
 *  6/8, and 5/4 are supported.
 *
 */
public class TimeSignature extends JMenu 
{
    private MyDom myDom;
    private DrawingArea drawingArea;
    // holds the denominator of the time signature
    private Integer scoreTimeDen;
    // holds the numerator of the time signature
    private Integer scoreTimeNum;
    // object check in changelisteners
    private Object currentObject;
    // listener for when a time signature button is selected
    private TimeSigListener timeSigListener;
    // used to determine if time signature change is valid or not
    private Bar bar;
    // used to show error messages
    private ErrorMsg errorMsg;
    // deals with the screen reader
    private ScreenReader screenReader;
    // current Time
    private JRadioButtonMenuItem currentTime;
    
    
    
    /** Creates a new instance of TimeSignature */
    public TimeSignature(MyDom myDom, DrawingArea drawingArea, Bar bar, ErrorMsg errorMsg, ScreenReader screenReader) 
    {
        setText("Time Signature");
        getAccessibleContext().setAccessibleName("Time Signature");
        setMnemonic(KeyEvent.VK_T);
        
        this.myDom = myDom;
        this.drawingArea = drawingArea;
        this.bar = bar;
        this.errorMsg = errorMsg;
        this.screenReader = screenReader;
        
        // Defaults to 4/4, matching the item selected below. The bar receives the numerator 4
        // here, before any menu choice is made.
        scoreTimeNum = new Integer(4);
        scoreTimeDen = new Integer(4);
        currentObject = null;
        
        // set the change listener
        TimeSigChangeListener tscl = new TimeSigChangeListener();
        
        // use this to set the initial time in bar class
        bar.setNumBeatsInaBar(scoreTimeNum.floatValue());
        
        // set the listener
        timeSigListener = new TimeSigListener();
        
        // add focus listener
        addFocusListener(new TimeSigFocusListener());
        
        // create the buttons
        JRadioButtonMenuItem timeFourFour = new JRadioButtonMenuItem("4/4");
        // currentTime always holds the last accepted item, so a refused change can go back to it.
        timeFourFour.setSelected(true);
        // Action commands must have the form "N/D" with single digits, because the listener reads
        // only charAt(0) and charAt(2).
        timeFourFour.setActionCommand("4/4");
        // This is the name the screen reader speaks, for example "4 4. selected".
        timeFourFour.getAccessibleContext().setAccessibleName("4 4");
        add(timeFourFour);
        timeFourFour.addActionListener(timeSigListener);
        timeFourFour.addChangeListener(tscl);
        currentTime = timeFourFour;
        
        
        JRadioButtonMenuItem timeThreeFour = new JRadioButtonMenuItem("3/4");
        timeThreeFour.setActionCommand("3/4");
        timeThreeFour.getAccessibleContext().setAccessibleName("3 4");
        add(timeThreeFour);
        timeThreeFour.addActionListener(timeSigListener);
        timeThreeFour.addChangeListener(tscl);
       
        
        JRadioButtonMenuItem timeSixEight = new JRadioButtonMenuItem("6/8");
        timeSixEight.setActionCommand("6/8");
        timeSixEight.getAccessibleContext().setAccessibleName("6 8");
        add(timeSixEight);
        timeSixEight.addActionListener(timeSigListener);
        timeSixEight.addChangeListener(tscl);
        
        
        JRadioButtonMenuItem timeFiveFour = new JRadioButtonMenuItem("5/4");
        timeFiveFour.setActionCommand("5/4");
        timeFiveFour.getAccessibleContext().setAccessibleName("5 4");
        add(timeFiveFour);
        timeFiveFour.addActionListener(timeSigListener);
        timeFiveFour.addChangeListener(tscl);
        
        
        ButtonGroup bg = new ButtonGroup ();
        bg.add(timeFourFour);
        bg.add(timeThreeFour);
        bg.add(timeSixEight);
        bg.add(timeFiveFour);
        
       
    }
    
    /**
     * Gets the current numerator of the score's time signature, represented as a float.
     * @return the number of beats in a bar, as represented as a float
     */
    public float getScoreTimeNum () 
    {
        return scoreTimeNum.floatValue();
    }
    
    
    /**
     * Gets the current denominator of the score's time signature, represented as a float.
     * @return the base for one beat, as represented as a float
     */
    public float getScoreTimeDen () 
    {
        return scoreTimeDen.floatValue();
    }
    
    
    
    /**
     * Listener used to change the score's time signature
     */
    class TimeSigListener implements ActionListener 
    {
        /**
         * Parses a command such as "6/8" into 6 and 8. The fields are overwritten before
         * validation. If the change is refused they are restored from currentTime, so after the
         * handler they always hold the accepted signature.
         */
        public void actionPerformed(ActionEvent ae) 
        {
            
           // get the numerator char from the actionevent command
           Character characterTimeNum = new Character(ae.getActionCommand().charAt(0));
           // convert char to int 
           scoreTimeNum = new Integer(Character.digit(characterTimeNum.charValue(), 10));
           // get denominator char from the actionevent command
           Character characterTimeDen = new Character(ae.getActionCommand().charAt(2));
           // convert charr to int 
           scoreTimeDen = new Integer(Character.digit(characterTimeDen.charValue(), 10));
           // ask mydom to make change - true = valid change
           if (myDom.changeTimeSignature(scoreTimeNum, scoreTimeDen)) 
           {
                // set current
                currentTime = (JRadioButtonMenuItem)ae.getSource();
                // set the number of notes in bar num value
                bar.setNumBeatsInaBar(scoreTimeNum.floatValue());
                // set the denominator
                bar.setTimeDen(scoreTimeDen.floatValue());
                drawingArea.repaint();
            }
            else 
            {
                // display error, revert back to what was set before
                errorMsg.showError("Can not change to "+ae.getActionCommand()+" time with current score input");
                // Re-selecting the previous item moves the radio group back, which fires change
                // events that the screen reader announces. For example, if 5/4 is refused while
                // 3/4 is current, the fields are parsed back to 3 and 4.
                currentTime.setSelected(true);
                // get the numerator char from the ActionEvent command
                Character currentCharacterTimeNum = new Character(currentTime.getActionCommand().charAt(0));
                // convert char to int 
                scoreTimeNum = new Integer(Character.digit(currentCharacterTimeNum.charValue(), 10));
                // get denominator char from the ActionEvent command                
                Character currentCharacterTimeDen = new Character(currentTime.getActionCommand().charAt(2));
                // convert charr to int 
                scoreTimeDen = new Integer(Character.digit(currentCharacterTimeDen.charValue(), 10));
            }
        }
    }
    
    
    class TimeSigFocusListener implements FocusListener 
    {
        public void focusGained(FocusEvent e) 
        {
            screenReader.speakName(e.getComponent().getAccessibleContext().getAccessibleName());
        }
        
        public void focusLost(FocusEvent e) 
        {
            // Clearing this on focus loss lets an item be announced again after the menu is left
            // and re-entered.
            currentObject = null;
        }
    }
    
    
    class TimeSigChangeListener implements ChangeListener 
    {
        public void stateChanged(ChangeEvent e) 
        {
            // Radio items fire several change events for each interaction, so only the first event
            // from each item is spoken.
            if (currentObject != e.getSource()) 
            {
                // set the new source's name
                currentObject = e.getSource();
                String speakState = "";
                // This cast holds because the listener is only registered on the four time
                // signature items.
                if (((JRadioButtonMenuItem)currentObject).isSelected()) 
                {
                    speakState = "selected";
                }
                screenReader.speakName(((JRadioButtonMenuItem)currentObject).getAccessibleContext().getAccessibleName()+". "+speakState);
            }
        }
    }
    
    
}
