/*
 * Builds the Dynamic menu of radio items from none through ppp to fff and keeps the last picked
 * marking as a string. When the score model reports a selected note, the pick is also written onto
 * that note. DynamicListener handles picks, DynamicChangeListener speaks each item as the menu
 * cursor reaches it, and DynamicFocusListener speaks the menu name on focus and clears the item
 * tracking when focus is lost. Other components read the marking through getDynamic.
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

public class Dynamic extends JMenu {
    
    private MyDom myDom;
    private ScreenReader screenReader;
    private DynamicListener dynamicListener;
    /**
     * Action command of the last picked item. It starts at "none" to match the preselected item
     * and changes even when no note is selected.
     */
    private String currentDynamic;
        
    /**
     * The item last announced by the change listener, or null when nothing has been announced
     * since the menu lost focus.
     */
    private Object currentObject;
    
    public String getDynamic () {
	return currentDynamic;
    }
    
    public Dynamic (MyDom m, ScreenReader screenReader) {
	
	super();
	
	myDom = m;
	this.screenReader = screenReader;
	dynamicListener = new DynamicListener();
	
	setText("Dynamic");
	setMnemonic(KeyEvent.VK_D);
	currentDynamic = "none";
	
	currentObject = null;
	
	getAccessibleContext().setAccessibleName("Dynamic");
	addFocusListener(new DynamicFocusListener());
	
	DynamicChangeListener dynamicChangeListener = new DynamicChangeListener();
	
	JRadioButtonMenuItem noDynamic = new JRadioButtonMenuItem("none");
	noDynamic.setActionCommand("none");
	noDynamic.setSelected(true);
	noDynamic.getAccessibleContext().setAccessibleName("none");
	noDynamic.addChangeListener(dynamicChangeListener);
	add(noDynamic);
	noDynamic.addActionListener(dynamicListener);
	
	JRadioButtonMenuItem ppp = new JRadioButtonMenuItem("ppp");
	ppp.setActionCommand("ppp");
	// The screen reader speaks each item's accessible name rather than its label, so "ppp" is
	// heard as "Piano possible".
	ppp.getAccessibleContext().setAccessibleName("Piano possible");
	ppp.addChangeListener(dynamicChangeListener);
	add(ppp);
	ppp.addActionListener(dynamicListener);

	JRadioButtonMenuItem pp = new JRadioButtonMenuItem("pp");
	pp.setActionCommand("pp");
	pp.getAccessibleContext().setAccessibleName("Pianissimo");
	pp.addChangeListener(dynamicChangeListener);
	add(pp);
	pp.addActionListener(dynamicListener);
	   
	JRadioButtonMenuItem p = new JRadioButtonMenuItem("p");
	p.setActionCommand("p");
	p.getAccessibleContext().setAccessibleName("piano");
	p.addChangeListener(dynamicChangeListener);
	add(p);
	p.addActionListener(dynamicListener);
	   
	JRadioButtonMenuItem mp = new JRadioButtonMenuItem("mp");
	mp.setActionCommand("mp");
	mp.getAccessibleContext().setAccessibleName("Medium soft");
	mp.addChangeListener(dynamicChangeListener);
	add(mp);
	mp.addActionListener(dynamicListener);
	
	JRadioButtonMenuItem mf = new JRadioButtonMenuItem("mf");
	mf.setActionCommand("mf");
	mf.getAccessibleContext().setAccessibleName("Medium loud");
	mf.addChangeListener(dynamicChangeListener);
	add(mf);
	mf.addActionListener(dynamicListener);
	
	JRadioButtonMenuItem f = new JRadioButtonMenuItem("f");
	f.setActionCommand("f");
	f.getAccessibleContext().setAccessibleName("fortay");
	f.addChangeListener(dynamicChangeListener);
	add(f);
	f.addActionListener(dynamicListener);
	
	JRadioButtonMenuItem ff = new JRadioButtonMenuItem("ff");
	ff.setActionCommand("ff");
	ff.getAccessibleContext().setAccessibleName("fortissimo");
	ff.addChangeListener(dynamicChangeListener);
	add(ff);
	ff.addActionListener(dynamicListener);
	
	JRadioButtonMenuItem fff = new JRadioButtonMenuItem("fff");
	fff.setActionCommand("fff");
	fff.getAccessibleContext().setAccessibleName("Fortay possible");
	fff.addChangeListener(dynamicChangeListener);
	add(fff);
	fff.addActionListener(dynamicListener);
	
	// Only one dynamic can be selected at a time, and selecting a new item clears the previous
	// one.
	ButtonGroup group = new ButtonGroup();
	group.add(noDynamic);
	group.add(ppp);
	group.add(pp);
	group.add(p);
	group.add(mp);
	group.add(mf);
	group.add(f);
	group.add(ff);
	group.add(fff);
	
    }
    
    
    class DynamicListener implements ActionListener {
	
	public void actionPerformed (ActionEvent e) {
	    
	    currentDynamic = e.getActionCommand();
	    // Picking a marking with no note selected still updates currentDynamic, so the marking
	    // reaches whatever reads getDynamic later.
	    if (myDom.isANoteSelected()) {
		
		myDom.setDynamicOnSelectedNote(currentDynamic);
		
	    }
	    
	}
	
    }      
    
    class DynamicFocusListener implements FocusListener {
	
	public void focusGained (FocusEvent e) {
	    
	    screenReader.speakName(e.getComponent().getAccessibleContext().getAccessibleName());
	    
	}

	public void focusLost (FocusEvent e) {
	    
	    // Reset so that the first item reached after the menu regains focus is spoken, even if it
	    // was the last one announced before.
	    currentObject = null;

	}	
	
    }  

    // speaks a menu item's name only when the item under the cursor changes
    class DynamicChangeListener implements ChangeListener {
    
	public void stateChanged (ChangeEvent e) {
	    
	    // Several change events can arrive while one item stays under the cursor, and only the
	    // first from a new source gets through. Landing on an already chosen "mf" speaks "Medium
	    // loud. selected", while an unchosen one speaks "Medium loud. ".
	    if (currentObject != e.getSource()) {
		
		currentObject = e.getSource();
		String selected = "";
		
		// The cast holds because this listener is attached only to the JRadioButtonMenuItems built
		// in the constructor.
		if (((JRadioButtonMenuItem)currentObject).isSelected()) {

		selected = "selected";
		
		}

		screenReader.speakName(((JRadioButtonMenuItem)currentObject).getAccessibleContext().getAccessibleName() + ". " + selected);
		
	    }
	    
	    
	}
	
    }

}
