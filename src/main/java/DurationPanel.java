/*
 * Offers six mutually exclusive note-length radio buttons and remembers the last one chosen as a
 * duration denominator, which other parts read through getCurrentDuration. Each button's action
 * command is that denominator as text, so the shared action listener just parses it into
 * scoreCurrentDuration. A shared focus listener speaks each button's accessible name through the
 * screen reader, so a focused "1/2 note" button is heard as "half note".
 */
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class DurationPanel extends JPanel {
    
    /**
     * Denominator of the chosen note length, for example 1 for a whole note, 4 for a quarter and
     * 32 for a thirty-second. It starts at 4 to match the quarter note button selected below.
     */
    private Integer scoreCurrentDuration;
    private NoteTypeListener noteTypeListener;
    
    private DurationFocusListener durationFocusListener;

    private ScreenReader screenReader;
    
    
    public DurationPanel (ScreenReader screenReader) {
    
	super();
	scoreCurrentDuration = new Integer(4);
	
	this.screenReader = screenReader;

        noteTypeListener = new NoteTypeListener();
	
	durationFocusListener = new DurationFocusListener();
	
	/* Now deal with the duration buttons */
	/* add them to bottom panel */
	
	JRadioButton wholeNote = new JRadioButton("whole note");
	// The action command carries the denominator that NoteTypeListener parses, so these strings
	// must stay decimal integers.
	wholeNote.setActionCommand("1");
	wholeNote.getAccessibleContext().setAccessibleName("whole note");
	
	JRadioButton halfNote = new JRadioButton("1/2 note");
	halfNote.setActionCommand("2");
	halfNote.getAccessibleContext().setAccessibleName("half note");
	
	JRadioButton quarterNote = new JRadioButton("1/4 note");
	quarterNote.setActionCommand("4");
	quarterNote.getAccessibleContext().setAccessibleName("quarter note");
	// This only sets the initial selection and does not go through the listener, so it agrees with
	// the 4 set above only because both are written here.
	quarterNote.setSelected(true);
	
	JRadioButton eighthNote = new JRadioButton("1/8 note");
	eighthNote.setActionCommand("8");
	eighthNote.getAccessibleContext().setAccessibleName("eighth note");
	
	JRadioButton sixteenthNote = new JRadioButton("1/16 note");
	sixteenthNote.setActionCommand("16");
	sixteenthNote.getAccessibleContext().setAccessibleName("sixteenth note");
	
	JRadioButton thirtysecondNote = new JRadioButton("1/32 note");
	thirtysecondNote.setActionCommand("32");
	thirtysecondNote.getAccessibleContext().setAccessibleName("thirty second note");
	
	// Grouping makes selecting one button clear the others, so exactly one duration shows as
	// chosen.
	ButtonGroup group = new ButtonGroup();
        group.add(wholeNote);
        group.add(halfNote);
        group.add(quarterNote);
        group.add(eighthNote);
	group.add(sixteenthNote);
	group.add(thirtysecondNote);
	
	setLayout(new FlowLayout());
        add(wholeNote);
        add(halfNote);
        add(quarterNote);
        add(eighthNote);
	add(sixteenthNote);
	add(thirtysecondNote);
	
	wholeNote.addActionListener(noteTypeListener);
	wholeNote.addFocusListener(durationFocusListener);
	halfNote.addActionListener(noteTypeListener);
	halfNote.addFocusListener(durationFocusListener);
	quarterNote.addActionListener(noteTypeListener);
	quarterNote.addFocusListener(durationFocusListener);
	eighthNote.addActionListener(noteTypeListener);
	eighthNote.addFocusListener(durationFocusListener);
	sixteenthNote.addActionListener(noteTypeListener);
	sixteenthNote.addFocusListener(durationFocusListener);
	thirtysecondNote.addActionListener(noteTypeListener);
	thirtysecondNote.addFocusListener(durationFocusListener);
	
    }
    
    
    public Integer getCurrentDuration () {
	
	return scoreCurrentDuration;
	
    }

    
    class NoteTypeListener implements ActionListener {
	
	public void actionPerformed (ActionEvent e) {
	    
	    e.getActionCommand();
	    // Parses the command string: choosing "1/8 note" gives "8" and stores 8. A non-numeric
	    // command would throw NumberFormatException.
	    scoreCurrentDuration = new Integer(e.getActionCommand());
	    
	    
	}
	
	
    }
    
    class DurationFocusListener implements FocusListener {
	
	public void focusGained (FocusEvent e) {
	    
	    screenReader.speakName(e.getComponent().getAccessibleContext().getAccessibleName());
	    
	}

	public void focusLost (FocusEvent e) {
	}	
	
    }  


}
