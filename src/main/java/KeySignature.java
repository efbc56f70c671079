/*
 * Builds a Swing menu of fifteen radio items, one per major key, that changes the score's key
 * signature and speaks menu items aloud through the screen reader. All items share one
 * ButtonGroup, one item listener and one change listener, so only one key is checked at a time and
 * C starts checked. When an item becomes selected, the item listener maps its action command to
 * sharp and flat letter strings, writes them to myDom, may ask myDom to update note acciaccaturas,
 * then clears score rows, refreshes the piano label and repaints. setPianoLabel must run before
 * any selection that changes the key, because that path calls pianoLabel.
 */
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class KeySignature extends JMenu implements Scale
{
    private MyDom myDom;
    private DrawingArea drawingArea;
    private ButtonGroup keySigButtonGroup;
    private PianoLabel pianoLabel;
    private ScreenReader screenReader;
    /**
     * Action command of the item whose state changed last; it is written on both select and
     * deselect events.
     */
    private String key;
    /**
     * Last menu item the change listener announced; a repeated change event from the same item
     * stays silent until focus loss resets this to null.
     */
    private Object currentObject; 
    /**
     * Scratch reference reused while each item is built; after the constructor it points to the C
     * item.
     */
    private JRadioButtonMenuItem keySigJRadioButton;
    private KeySigItemListener keySigListener;
    /**
     * Constructor for the KeySignature object
     */
    public KeySignature (MyDom myDom, DrawingArea drawingArea, ScreenReader screenReader)
    {
        this.myDom = myDom;
        this.drawingArea = drawingArea;
        this.screenReader = screenReader;
        setText ("Key Signature");
        setMnemonic(KeyEvent.VK_K);
        // One focus listener instance is shared by this menu and both submenus.
        KeySigFocusListener focusListener = new KeySigFocusListener ();
        addFocusListener (focusListener);
        //initial key is C
        key = "c";
        currentObject = null;
        KeySigChangeListener changeListener = new KeySigChangeListener ();
        keySigButtonGroup = new ButtonGroup ();
        keySigListener = new KeySigItemListener ();

        JMenu sharpsMenu = new JMenu ("Sharp Keys");
        add (sharpsMenu);
        sharpsMenu.addFocusListener (focusListener);

        // Each block follows the same steps: the lowercase action command is the key name that
        // getKeySharps and getKeyFlats look up, and adding to the shared group makes the items
        // mutually exclusive.
        keySigJRadioButton = new JRadioButtonMenuItem ();
        keySigJRadioButton.setText ("G");
        keySigJRadioButton.setActionCommand("g");
        keySigJRadioButton.addItemListener (keySigListener);
        keySigJRadioButton.addChangeListener (changeListener);
        sharpsMenu.add (keySigJRadioButton);
        keySigButtonGroup.add (keySigJRadioButton);

        keySigJRadioButton = new JRadioButtonMenuItem ();
        keySigJRadioButton.setText ("D");
        keySigJRadioButton.setActionCommand("d");
        keySigJRadioButton.addItemListener (keySigListener);
        keySigJRadioButton.addChangeListener (changeListener);
        sharpsMenu.add (keySigJRadioButton);
        keySigButtonGroup.add (keySigJRadioButton);

        keySigJRadioButton = new JRadioButtonMenuItem ();
        keySigJRadioButton.setText ("A");
        keySigJRadioButton.setActionCommand("a");
        keySigJRadioButton.addItemListener (keySigListener);
        keySigJRadioButton.addChangeListener (changeListener);
        sharpsMenu.add (keySigJRadioButton);
        keySigButtonGroup.add (keySigJRadioButton);

        keySigJRadioButton = new JRadioButtonMenuItem ();
        keySigJRadioButton.setText ("E");
        keySigJRadioButton.setActionCommand("e");
        keySigJRadioButton.addItemListener (keySigListener);
        keySigJRadioButton.addChangeListener (changeListener);
        sharpsMenu.add (keySigJRadioButton);
        keySigButtonGroup.add (keySigJRadioButton);

        keySigJRadioButton = new JRadioButtonMenuItem ();
        keySigJRadioButton.setText ("B");
        keySigJRadioButton.setActionCommand("b");
        keySigJRadioButton.addItemListener (keySigListener);
        keySigJRadioButton.addChangeListener (changeListener);
        sharpsMenu.add (keySigJRadioButton);
        keySigButtonGroup.add (keySigJRadioButton);

        keySigJRadioButton = new JRadioButtonMenuItem ();
        keySigJRadioButton.setText ("F-sharp");
        keySigJRadioButton.setActionCommand("f-sharp");
        keySigJRadioButton.addItemListener (keySigListener);
        keySigJRadioButton.addChangeListener (changeListener);
        sharpsMenu.add (keySigJRadioButton);
        keySigButtonGroup.add (keySigJRadioButton);

        keySigJRadioButton = new JRadioButtonMenuItem ();
        keySigJRadioButton.setText ("C-sharp");
        keySigJRadioButton.setActionCommand("c-sharp");
        keySigJRadioButton.addItemListener (keySigListener);
        keySigJRadioButton.addChangeListener (changeListener);
        sharpsMenu.add (keySigJRadioButton);
        keySigButtonGroup.add (keySigJRadioButton);

        JMenu flatsMenu = new JMenu ("Flat Keys");
        add (flatsMenu);
        flatsMenu.addFocusListener (focusListener);

        keySigJRadioButton = new JRadioButtonMenuItem ();
        keySigJRadioButton.setText ("F");
        keySigJRadioButton.setActionCommand("f");
        keySigJRadioButton.addItemListener (keySigListener);
        keySigJRadioButton.addChangeListener (changeListener);
        flatsMenu.add (keySigJRadioButton);
        keySigButtonGroup.add (keySigJRadioButton);

        keySigJRadioButton = new JRadioButtonMenuItem ();
        keySigJRadioButton.setText ("B-flat");
        keySigJRadioButton.setActionCommand("b-flat");
        keySigJRadioButton.addItemListener (keySigListener);
        keySigJRadioButton.addChangeListener (changeListener);
        flatsMenu.add (keySigJRadioButton);
        keySigButtonGroup.add (keySigJRadioButton);

        keySigJRadioButton = new JRadioButtonMenuItem ();
        keySigJRadioButton.setText ("E-flat");
        keySigJRadioButton.setActionCommand("e-flat");
        keySigJRadioButton.addItemListener (keySigListener);
        keySigJRadioButton.addChangeListener (changeListener);
        flatsMenu.add (keySigJRadioButton);
        keySigButtonGroup.add (keySigJRadioButton);

        keySigJRadioButton = new JRadioButtonMenuItem ();
        keySigJRadioButton.setText ("A-flat");
        keySigJRadioButton.setActionCommand("a-flat");
        keySigJRadioButton.addItemListener (keySigListener);
        keySigJRadioButton.addChangeListener (changeListener);
        flatsMenu.add (keySigJRadioButton);
        keySigButtonGroup.add (keySigJRadioButton);

        keySigJRadioButton = new JRadioButtonMenuItem ();
        keySigJRadioButton.setText ("D-flat");
        keySigJRadioButton.setActionCommand("d-flat");
        keySigJRadioButton.addItemListener (keySigListener);
        keySigJRadioButton.addChangeListener (changeListener);
        flatsMenu.add (keySigJRadioButton);
        keySigButtonGroup.add (keySigJRadioButton);

        keySigJRadioButton = new JRadioButtonMenuItem ();
        keySigJRadioButton.setText ("G-flat");
        keySigJRadioButton.setActionCommand("g-flat");
        keySigJRadioButton.addItemListener (keySigListener);
        keySigJRadioButton.addChangeListener (changeListener);
        flatsMenu.add (keySigJRadioButton);
        keySigButtonGroup.add (keySigJRadioButton);

        keySigJRadioButton = new JRadioButtonMenuItem ();
        keySigJRadioButton.setText ("C-flat");
        keySigJRadioButton.setActionCommand("c-flat");
        keySigJRadioButton.addItemListener (keySigListener);
        keySigJRadioButton.addChangeListener (changeListener);
        flatsMenu.add (keySigJRadioButton);
        keySigButtonGroup.add (keySigJRadioButton);

        addSeparator();

        //C is in plain view
        keySigJRadioButton = new JRadioButtonMenuItem ();
        keySigJRadioButton.setText ("C");
        keySigJRadioButton.setActionCommand("c");
        keySigJRadioButton.addItemListener (keySigListener);
        keySigJRadioButton.addChangeListener (changeListener);
        // The item listener is already registered, so this selection fires it during construction;
        // it returns early only when myDom already holds "none" for both sharps and flats, before
        // pianoLabel is reached.
        keySigJRadioButton.setSelected(true);
        add (keySigJRadioButton);
        keySigButtonGroup.add (keySigJRadioButton);
    }
    
    public void setPianoLabel (PianoLabel pianoLabel)
    {
        this.pianoLabel = pianoLabel;
    }

    /**
     * Reacts only to SELECTED events, turning the chosen key into key-signature changes in myDom
     * and refreshing the views that depend on them.
     */
    class KeySigItemListener implements ItemListener
    {
        public void itemStateChanged (ItemEvent event)
        {
            key = (((JRadioButtonMenuItem)event.getItem()).getActionCommand());
            if (event.getStateChange() == ItemEvent.SELECTED)
            {
                // Old values are read before the update because the transition tests below compare
                // them with the new ones.
                String keySigSharps = myDom.getKeySigSharps();
                String keySigFlats = myDom.getKeySigFlats();
                //don't allow the selection of the same key
                if (keySigSharps.equals(getKeySharps(key)) &&
                    keySigFlats.equals(getKeyFlats(key)))
                    return;
                // For example, "a" gives sharps "fcg" and flats "none", and "e-flat" gives sharps
                // "none" and flats "bea".
                myDom.updateSharps(getKeySharps(key));
                // After both writes, the re-read values are the new key and
                // keySigSharps/keySigFlats hold the old one; updateNoteAcciaccatura runs when a
                // flat key changes to C or to a sharp key, or when C or a sharp key changes to a
                // flat key, and not for sharp to sharp, flat to flat, C to sharp or sharp to C.
                myDom.updateFlats(getKeyFlats(key));
                //test for change to zero to 1 acc. or from 1 acc to zero
                if (myDom.getKeySigSharps().equals("none") &&
                    myDom.getKeySigFlats().equals("none") &&
                    !keySigFlats.equals("none"))
                    myDom.updateNoteAcciaccatura();
                //or flat to sharp
                else
                    if (!myDom.getKeySigSharps().equals("none"))
                    {
                        // For example, F ("none", "b") to D ("fc", "none"): the new sharps are
                        // set, the old sharps were "none" and the old flats were not, so the
                        // update runs.
                        if (keySigSharps.equals("none") &&
                            !keySigFlats.equals("none"))
                            myDom.updateNoteAcciaccatura();
                    }
                    //or sharp to flat
                    else 
                        if (!myDom.getKeySigFlats().equals("none") &&
                            keySigFlats.equals("none"))
                            myDom.updateNoteAcciaccatura();
                    
                // These steps follow the myDom writes so the rows, keyboard and drawing all see
                // the new signature.
                myDom.clearScoreRows();
                pianoLabel.updateCurrentKeyboardAcciaccatura();
                drawingArea.repaint();
            }
            return;
        }
    }
    /**
     * Speaks a menu's accessible name when it gains focus and clears currentObject on focus loss,
     * so the next item change is announced even if it comes from the last item spoken.
     */
    class KeySigFocusListener implements FocusListener
    {
        public void focusGained (FocusEvent event)
        {
            screenReader.speakName(event.getComponent().getAccessibleContext().getAccessibleName());
        }
        public void focusLost (FocusEvent event)
        {
            currentObject = null;
        }
    }        
    /**
     * Returns the sharpened letters for a sharp key, each key in the list adding one letter to the
     * one before, so "e" gives "fcgd" (four sharps); "c", every flat key and any other string give
     * "none".
     */
    private String getKeySharps(String key)
    {
        if (key.equals("g"))
            return "f";
        if (key.equals("d"))
            return "fc";
        if (key.equals("a"))
            return "fcg";
        if (key.equals("e"))
            return "fcgd";
        if (key.equals("b"))
            return "fcgda";
        if (key.equals("f-sharp"))
            return "fcgdae";
        if (key.equals("c-sharp"))
            return "fcgdaeb";
        return "none";
    }
    /**
     * Returns the flattened letters for a flat key in the same growing order, so "b-flat" gives
     * "be"; "c", every sharp key and any other string give "none".
     */
    private String getKeyFlats(String key)
    {
        if (key.equals("f"))
            return "b";
        if (key.equals("b-flat"))
            return "be";
        if (key.equals("e-flat"))
            return "bea";
        if (key.equals("a-flat"))
            return "bead";
        if (key.equals("d-flat"))
            return "beadg";
        if (key.equals("g-flat"))
            return "beadgc";
        if (key.equals("c-flat"))
            return "beadgcf";
        return "none";
    }
    /**
     * Announces an item when a change event comes from a different item than the last one
     * announced, which filters out the repeated events one item fires.
     */
    class KeySigChangeListener implements ChangeListener
    {
        public void stateChanged (ChangeEvent event)
        {
            if (currentObject != event.getSource())
            {
                currentObject = event.getSource();
                // The spoken text is the item's accessible name, then ". ", then "selected" only
                // when the item is checked, so an unchecked item ends after the period.
                String selectedState = "";
                if (((JRadioButtonMenuItem)currentObject).isSelected())
                    selectedState = "selected";

                screenReader.speakName(((JRadioButtonMenuItem)currentObject).getAccessibleContext().getAccessibleName() +
                                        ". " + selectedState);
            }
        }
    }        
}
