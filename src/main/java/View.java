/*
 * Offers a "View" menu of three zoom levels for the score display. Each item's action command is a
 * line height (10, 13 or 16) rather than the percentage on its label. Choosing an item clears
 * `myDom`'s score rows, sets that height on `drawingArea` and repaints. Focus and change listeners
 * announce the menu and its items through the shared `ScreenReader`. `currentObject` suppresses
 * repeated announcements from the same item until focus is lost.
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

public class View extends JMenu 
{
    
    private DrawingArea drawingArea;
    private MyDom myDom;
    private ScreenReader screenReader;
    private ViewListener viewListener;
    /**
     * Starts at 13, the height of the "100%" item that is selected by default, and is pushed to
     * the drawing area before any item is chosen.
     */
    private Integer lineHeight;
    /**
     * The last item announced by the change listener, shared with the focus listener, which resets
     * it.
     */
    private Object currentObject;
    
    
    /** Creates a new instance of View */
    public View(DrawingArea drawingArea, MyDom myDom, ScreenReader screenReader) 
    {
        this.drawingArea = drawingArea;
        this.myDom = myDom;
        this.screenReader = screenReader;
        
        setText("View");
        getAccessibleContext().setAccessibleName("View");
        setMnemonic(KeyEvent.VK_V);
        
        // add focus listener
        addFocusListener(new ViewFocusListener());
        
        lineHeight = new Integer(13);
        currentObject = null;
        
        // set the change listener
        ViewChangeListener vcl = new ViewChangeListener();
        
        // set the initial view in drawingarea class
        drawingArea.setLineHeight(lineHeight.doubleValue());
        
        // set the listener
        viewListener = new ViewListener();
        
        // create the buttons
        JRadioButtonMenuItem fiftyPercent = new JRadioButtonMenuItem();
        // The label is what the user sees; the action command set next is what the listener
        // actually uses.
        fiftyPercent.setText("50%");
        fiftyPercent.setActionCommand("10");
        fiftyPercent.addActionListener(viewListener);
        fiftyPercent.addChangeListener(vcl);
        add(fiftyPercent);
        
        JRadioButtonMenuItem hundredPercent = new JRadioButtonMenuItem();
        hundredPercent.setText("100%");
        // Selected at startup so that the menu agrees with the initial line height of 13.
        hundredPercent.setSelected(true);
        hundredPercent.setActionCommand("13");
        hundredPercent.addActionListener(viewListener);
        hundredPercent.addChangeListener(vcl);
        add(hundredPercent);
        
        JRadioButtonMenuItem hundredFiftyPercent = new JRadioButtonMenuItem();
        hundredFiftyPercent.setText("150%");
        hundredFiftyPercent.setActionCommand("16");
        hundredFiftyPercent.addActionListener(viewListener);
        hundredFiftyPercent.addChangeListener(vcl);
        add(hundredFiftyPercent);
        
        // The group makes the three zoom items mutually exclusive, so exactly one shows as
        // selected.
        ButtonGroup bg = new ButtonGroup ();
        bg.add(fiftyPercent);
        bg.add(hundredPercent);
        bg.add(hundredFiftyPercent);
        
       
    }
    
    
    class ViewListener implements ActionListener 
    {
        public void actionPerformed(ActionEvent ae) 
        {
            // reset drawing area
            myDom.clearScoreRows();
            // Parses the chosen item's command, for example "16" becomes 16 and then 16.0 for the
            // drawing area. Only the three numeric commands set in the constructor reach this
            // listener, so parsing does not fail.
            lineHeight = new Integer(ae.getActionCommand());
            drawingArea.setLineHeight(lineHeight.doubleValue());
            // The repaint comes after both the row reset and the height change, so the next paint
            // uses the new height.
            drawingArea.repaint();
           
        }
    }
    
    
    
    class ViewFocusListener implements FocusListener 
    {
        public void focusGained(FocusEvent e) 
        {
            screenReader.speakName(e.getComponent().getAccessibleContext().getAccessibleName());
        }
        
        public void focusLost(FocusEvent e) 
        {
            // Forgetting the last item lets it be announced again when the menu next gains focus.
            currentObject = null;
        }
    }
    
    
    class ViewChangeListener implements ChangeListener 
    {
        public void stateChanged(ChangeEvent e) 
        {
            // Change events fire repeatedly for a single item, so only a change from a different
            // source than last time is spoken.
            if (currentObject != e.getSource()) 
            {
                // set the new source's name
                currentObject = e.getSource();
                String speakState = "";
                if (((JRadioButtonMenuItem)currentObject).isSelected()) 
                {
                    speakState = "selected";
                }
                // Speaks the item's accessible name, followed by "selected" when that item is now
                // the chosen zoom level.
                screenReader.speakName(((JRadioButtonMenuItem)currentObject).getAccessibleContext().getAccessibleName()+". "+speakState);
            }
        }
    }
  
}
