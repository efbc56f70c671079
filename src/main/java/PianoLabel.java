import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.KeyStroke;
import javax.swing.event.MouseInputAdapter;

import quicktime.QTException;
import quicktime.QTSession;
import quicktime.std.music.NoteChannel;
import quicktime.std.music.NoteRequest;
import quicktime.std.music.ToneDescription;

/**
 * Displays an image of a piano keyboard where the user can click to play notes into the drawing area.
 */
public class PianoLabel extends JLabel implements Scale {

    private MyDom myDom;
    private DrawingArea drawingArea;
    private Bar bar;
    private DurationPanel durationPanel;
    private DottedCheckBox dottedCheckBox;
    private ErrorMsg errorMsg;
    private Dynamic dynamic;
    private ScreenReader screenReader;

    private PianoListener pianoListener;
    private PianoFocusListener pianoFocusListener;

    private int pImgWidth, pImgHeight; // the dimensions of the piano image
    private float whiteKeyLength;
    private int[] keyLocX;
    private boolean hasFocus = false;
    /**
     * 0-6 are the letters C through B. An accidental is kept separately in
     * currentKeyboardAcciaccatura.
     */
    private int currentKeyboardNote = 0; // possible values: 0 - 6
    /**
     * The note and accidental last spoken by paintComponent, used to avoid repeating an
     * announcement.
     */
    private int highlightedNote = 0;
    private String highlightedAcciaccatura = "";
    private int currentKeyboardOctave = 3; // this is used when piano displays middle c (c4) - when playing bass clef, it will be lowered to 2
    private String currentKeyboardAcciaccatura = ""; // possible values: sharp, flat, or none
    private String currentDynamic = "none";

    private double borderLocX, borderLocY;
    private double borderWidth;

    private PianoMnemonicRight pianoMnemonicRight;
    private PianoMnemonicLeft pianoMnemonicLeft;
    private PianoMnemonicSpace pianoMnemonicSpace;
    private PianoMnemonicSpaceAndShift pianoMnemonicSpaceAndShift;
    private NoteChannel noteChannel;


    /**
     * Constructor for PianoLabel; sets up several mouse and keyboard listeners.
     *
     * @param myDom          MyDom
     * @param pImg           ImageIcon the piano image
     * @param drawingArea    DrawingArea
     * @param bar            Bar
     * @param durationPanel DurationPanel
     * @param dottedCheckBox DottedCheckBox
     * @param errorMsg       ErrorMsg the internal err msg dialog
     * @param dynamic        Dynamic
     * @param screenReader   ScreenReader
     */
    public PianoLabel (MyDom myDom, ImageIcon pImg,
                       DrawingArea drawingArea, Bar bar, DurationPanel durationPanel,
                       DottedCheckBox dottedCheckBox, ErrorMsg errorMsg, Dynamic dynamic,
                       ScreenReader screenReader) {
        this.myDom = myDom;
        this.drawingArea = drawingArea;
        setIcon(pImg);
        this.bar = bar;
        this.durationPanel = durationPanel;
        this.dottedCheckBox = dottedCheckBox;
        this.errorMsg = errorMsg;
        this.dynamic = dynamic;
        this.screenReader = screenReader;

        // add a mouse listener and a mouse motion listener
        pianoListener = new PianoListener(this);
        addMouseListener(pianoListener);
        addMouseMotionListener(pianoListener);

        // add a focus listener
        pianoFocusListener = new PianoFocusListener();
        addFocusListener(pianoFocusListener);

        // instantiate keyboard actions
        pianoMnemonicRight = new PianoMnemonicRight(this);
        pianoMnemonicLeft = new PianoMnemonicLeft(this);
        pianoMnemonicSpace = new PianoMnemonicSpace(this);
	pianoMnemonicSpaceAndShift = new PianoMnemonicSpaceAndShift(this);

	// The session is opened before any NoteChannel is created. If this fails, noteChannel stays
	// null, and PlayNote's call then throws inside run(), where the catch of Throwable reports it.
	try {
	    QTSession.open();
	    NoteRequest nReq = new NoteRequest(new ToneDescription(1));
	    noteChannel = new NoteChannel(nReq);
	} catch (QTException qte) {
	    qte.printStackTrace();
	}

        pImgWidth = pImg.getIconWidth();
        pImgHeight = pImg.getIconHeight();
        // The image holds 22 white keys: three full octaves of 7 plus a final C. For example, a
        // 660 px wide image gives 30 px per key.
        whiteKeyLength = (float)pImgWidth / 22.0f;

        // determine on what x pixels each key starts
        keyLocX = new int[22];
        for (int i = 0; i < 22; i++) {
            // Truncation to int puts every key start on a whole pixel. The last key has no
            // keyLocX[22], so its right edge is computed as keyLocX[21] + whiteKeyLength.
            keyLocX[i] = (int)(i * whiteKeyLength);
        }

        // instantiate several objects involved in the key bindings
        Object pianoRightAction = new Object();
        ActionMap aMap = new ActionMap();
        aMap.put(pianoRightAction, pianoMnemonicRight);
        // These are new maps with no parent, so they replace any default bindings the label had.
        // Shift+Space needs its own entry because a keystroke registered with no modifiers does
        // not match while shift is held.
        InputMap iMap = new InputMap();
        iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), pianoRightAction);

        Object pianoLeftAction = new Object();
        aMap.put(pianoLeftAction, pianoMnemonicLeft);
        iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), pianoLeftAction);

	Object pianoSpaceAction = new Object();
	aMap.put(pianoSpaceAction, pianoMnemonicSpace);
	iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), pianoSpaceAction);

	Object pianoSpaceAndShiftAction = new Object();
	aMap.put(pianoSpaceAndShiftAction, pianoMnemonicSpaceAndShift);
	iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, KeyEvent.SHIFT_MASK), pianoSpaceAndShiftAction);

	// set the key bindings for when the piano has focus
        setInputMap(JComponent.WHEN_FOCUSED, iMap);
        setActionMap(aMap);
    }

    public void setToneDescription(int tone) {
	try {
	    // This replaces the channel for later notes only. Threads already started keep the channel
	    // passed to their PlayNote.
	    NoteRequest nReq = new NoteRequest(new ToneDescription(tone));
	    noteChannel = new NoteChannel(nReq);
	} catch (QTException qte) {
	    qte.printStackTrace();
	}
    }

    /**
     * A mouse listener for the piano picture.
     */
    static class PianoListener extends MouseInputAdapter {

        private final PianoLabel pianoLabel;

        PianoListener(PianoLabel pianoLabel) {
            this.pianoLabel = pianoLabel;
        }

        /**
         * Listens for user mouse clicks to add notes into the drawing area.
         *
         * @param evt MouseEvent
         */
        public void mousePressed(MouseEvent evt) {
            // Key bindings below are registered WHEN_FOCUSED and the highlight is drawn only with
            // focus, so every mouse action pulls focus here.
            pianoLabel.requestFocus();
            Note newNote = new Note();
            newNote.setValue(pianoLabel.getNote(evt.getX(), evt.getY()));

            if (newNote.isDefined()) {
                pianoLabel.currentKeyboardNote = pianoLabel.getNote(evt.getX(), evt.getY());
                pianoLabel.currentKeyboardOctave = pianoLabel.getNoteOctave(evt.getX());
                pianoLabel.currentKeyboardAcciaccatura = pianoLabel.getNoteAcciaccatura(evt.getY());
                newNote.setOctave(pianoLabel.currentKeyboardOctave);
                newNote.setAcciaccatura(pianoLabel.getNoteAcciaccatura(evt.getY()));
                newNote.setIsDotted(pianoLabel.dottedCheckBox.isCurrentlyDotted());

                // A dynamic is attached only when it differs from the last one applied, so a
                // dynamic mark appears once at each change. Notes added with the keyboard never
                // carry one, but playback still uses currentDynamic.
                if (!pianoLabel.dynamic.getDynamic().equals(pianoLabel.currentDynamic)) {
                    newNote.setDynamic(pianoLabel.dynamic.getDynamic());
                    pianoLabel.currentDynamic = pianoLabel.dynamic.getDynamic();
                }
                pianoLabel.addNote(newNote, evt.isShiftDown());

            }
        }

        public void mouseEntered(MouseEvent evt) {
            pianoLabel.requestFocus();
        }

        /**
         * Highlights notes directly beneath the mouse cursor.
         * Must have mouse focus in order to trigger this event.
         *
         * @param evt MouseEvent
         */
        public void mouseMoved(MouseEvent evt) { // this for mouse rollover action
            pianoLabel.requestFocus();
            int temp = pianoLabel.getNote(evt.getX(), evt.getY());
            if (temp != -1) {
                pianoLabel.currentKeyboardNote = temp;
                pianoLabel.currentKeyboardOctave = pianoLabel.getNoteOctave(evt.getX());
                pianoLabel.currentKeyboardAcciaccatura = pianoLabel.getNoteAcciaccatura(evt.getY());
                pianoLabel.repaint();
            }
        }
    }

    /**
     * Adds a note to the DOM.
     *
     * @param newNote Note the note to be added
     * @param shift   boolean a value of true adds the note to a chord; false adds it as a single note
     */
    private void addNote(Note newNote, boolean shift) {
        // The duration must be set first, because the chord checks below compare it.
        newNote.setDuration(durationPanel.getCurrentDuration());
        // Replacing a selected note skips the chord and bar-length checks below, and it plays only
        // if the replacement succeeded.
        if (myDom.isANoteSelected()) {
            if (myDom.replaceSelectedNote(newNote, shift)) {
		(new Thread(new PlayNote(noteChannel,
					 getNoteQTStep(currentKeyboardNote, currentKeyboardOctave,
						       newNote.getAcciaccatura()),
					 getDynamicValue(currentDynamic))
		    )).start();
                drawingArea.repaint();
            }
        } else { // no selected note
            // Chord notes sound with the previous note, so they add no bar length. Only the note
            // that starts a chord was counted in the bar.
            if (shift) { // make a chord
                if (!myDom.isCurrentlyInChord()) { // start the chord process!
                    if (myDom.isEmptyScore()) {
                        errorMsg.showError("A note must exist before you can create a chord");
                        return;
                    }
                    if (myDom.isSameAsLastChild(newNote)) {
                        errorMsg.showError("A chord can not have identical values (regardless of " +
                                           "acciaccatura in this application)");
                        return;
                    }
                    if (!myDom.isSameDurationAsChord(newNote)) {
                        errorMsg.showError("All note values in a chord must have the same duration");
                        return;
                    }
                    myDom.addChord();
                } else { // chord is already started
                    if (myDom.isNoteInChord(newNote)) {
                        errorMsg.showError("A chord can not have identical values (regardless of " +
                                           "acciaccatura in this application)");
                        return;
                    }
                    if (!myDom.isSameDurationAsChord(newNote)) {
                        errorMsg.showError("All note values in a chord must have the same duration");
                        return;
                    }
                    if (!newNote.getDynamic().equals("") && myDom.isDynamicAlreadySetInChord()){
                        errorMsg.showError("Can not have multiple dynamics within a chord");
                        return;
                    }
                }
            } else { // not shift/chord
                if (myDom.isCurrentlyInChord()) {
                    myDom.endChord();
                }
                // A new bar is opened only when the current one is full and non-empty, before the
                // next note's length is added.
                if ((bar.isFull()) && (bar.getLength() != 0)) {
                    bar.reinitialize();
                    myDom.addNewBar();
                }
                bar.addLength(newNote.getDuration().floatValue()); // add new note
                if (newNote.isDotted()) {
                    bar.addLength(2 * newNote.getDuration().floatValue()); // add new note
                }
                // The rollback must subtract exactly what was added above, dotted part included,
                // so the bar returns to its previous length.
                if (bar.isTooFull()) {
                    errorMsg.showError("Every bar must consist of " + bar.getNumBeatsInaBar() + " beats");
                    bar.subtractLength(newNote.getDuration().floatValue());
                    if (newNote.isDotted()) {
                        bar.subtractLength(2 * newNote.getDuration().floatValue());
                    }
                    return;
                }
            }
            myDom.addNote(newNote, bar.getStringValueOfLength());
	    // play the note in a separate thread
	    (new Thread(new PlayNote(noteChannel,
				     getNoteQTStep(currentKeyboardNote, currentKeyboardOctave,
                                                   newNote.getAcciaccatura()),
				     getDynamicValue(currentDynamic))
                )).start();
            drawingArea.repaint();
        }
    }


    /**
     * Finds and returns the note value at a mouse coordinate.
     *
     * @param x the x mouse coordinate
     * @param y the y mouse coordinate
     * @return int the note value [0 - 6] or -1 if no note
     */
    private int getNote(int x, int y) {
        int returnVal;

        // The lower 30% of the image is matched against white keys only. In the upper 70% only the
        // black key areas count, and any other x there gives -1.
        if ((y > pImgHeight * 0.7) && (y <= pImgHeight)) { // under 70% of keyboard piano height: white keys
            if (((x >= keyLocX[0]) && (x < keyLocX[1])) ||
                ((x >= keyLocX[7]) && (x < keyLocX[8])) ||
                ((x >= keyLocX[14]) && (x < keyLocX[15])) ||
                ((x >= keyLocX[21]) && (x < keyLocX[21] + whiteKeyLength))) {
                returnVal = 0;
            } else if (((x >= keyLocX[1]) && (x < keyLocX[2])) ||
                       ((x >= keyLocX[8]) && (x < keyLocX[9])) ||
                       ((x >= keyLocX[15]) && (x < keyLocX[16]))) {
                returnVal = 1;
            } else if (((x >= keyLocX[2]) && (x < keyLocX[3])) ||
                       ((x >= keyLocX[9]) && (x < keyLocX[10])) ||
                       ((x >= keyLocX[16]) && (x < keyLocX[17]))) {
                returnVal = 2;
            } else if (((x >= keyLocX[3]) && (x < keyLocX[4])) ||
                       ((x >= keyLocX[10]) && (x < keyLocX[11])) ||
                       ((x >= keyLocX[17]) && (x < keyLocX[18]))) {
                returnVal = 3;
            } else if (((x >= keyLocX[4]) && (x < keyLocX[5])) ||
                       ((x >= keyLocX[11]) && (x < keyLocX[12])) ||
                       ((x >= keyLocX[18]) && (x < keyLocX[19]))) {
                returnVal = 4;
            } else if (((x >= keyLocX[5]) && (x < keyLocX[6])) ||
                       ((x >= keyLocX[12]) && (x < keyLocX[13])) ||
                       ((x >= keyLocX[19]) && (x < keyLocX[20]))) {
                returnVal = 5;
            } else if (((x >= keyLocX[6]) && (x < keyLocX[7])) ||
                       ((x >= keyLocX[13]) && (x < keyLocX[14])) ||
                       ((x >= keyLocX[20]) && (x < keyLocX[21]))) {
                returnVal = 6;
            } else {
                returnVal = -1;
            }
        } else { // over 70% of keyboard piano height: black keys
            // Each black key is centred on the boundary between two white keys and reaches a third
            // of a white key to either side, so it is two thirds of a white key wide. The result
            // is the white key to its left: the boundary at keyLocX[1] gives 0 (C sharp).
            // Boundaries 3 and 7 (E-F and B-C) have no black key, so this branch never returns 2
            // or 6.
            if (((x >= keyLocX[1] - whiteKeyLength / 3.0f) && (x <= keyLocX[1] + whiteKeyLength / 3.0f)) ||
                ((x >= keyLocX[8] - whiteKeyLength / 3.0f) && (x <= keyLocX[8] + whiteKeyLength / 3.0f)) ||
                ((x >= keyLocX[15] - whiteKeyLength / 3.0f) && (x <= keyLocX[15] + whiteKeyLength / 3.0f))) {
                returnVal = 0;
            } else if (((x >= keyLocX[2] - whiteKeyLength / 3.0f) && (x <= keyLocX[2] + whiteKeyLength / 3.0f)) ||
                       ((x >= keyLocX[9] - whiteKeyLength / 3.0f) && (x <= keyLocX[9] + whiteKeyLength / 3.0f)) ||
                       ((x >= keyLocX[16] - whiteKeyLength / 3.0f) && (x <= keyLocX[16] + whiteKeyLength / 3.0f))) {
                returnVal = 1;
            } else if (((x >= keyLocX[4] - whiteKeyLength / 3.0f) && (x <= keyLocX[4] + whiteKeyLength / 3.0f)) ||
                       ((x >= keyLocX[11] - whiteKeyLength / 3.0f) && (x <= keyLocX[11] + whiteKeyLength / 3.0f)) ||
                       ((x >= keyLocX[18] - whiteKeyLength / 3.0f) && (x <= keyLocX[18] + whiteKeyLength / 3.0f))) {
                returnVal = 3;
            } else if (((x >= keyLocX[5] - whiteKeyLength / 3.0f) && (x <= keyLocX[5] + whiteKeyLength / 3.0f)) ||
                       ((x >= keyLocX[12] - whiteKeyLength / 3.0f) && (x <= keyLocX[12] + whiteKeyLength / 3.0f)) ||
                       ((x >= keyLocX[19] - whiteKeyLength / 3.0f) && (x <= keyLocX[19] + whiteKeyLength / 3.0f))) {
                returnVal = 4;
            } else if (((x >= keyLocX[6] - whiteKeyLength / 3.0f) && (x <= keyLocX[6] + whiteKeyLength / 3.0f)) ||
                       ((x >= keyLocX[13] - whiteKeyLength / 3.0f) && (x <= keyLocX[13] + whiteKeyLength / 3.0f)) ||
                       ((x >= keyLocX[20] - whiteKeyLength / 3.0f) && (x <= keyLocX[20] + whiteKeyLength / 3.0f))) {
                returnVal = 5;
            } else {
                returnVal = -1;
            }
            //convert black keys to flats
            if ((returnVal != -1) && (!myDom.getKeySigFlats().equals("none"))) {
                // In flat keys a black key is named after the white key above it, so C sharp (0)
                // becomes D flat (1) and A sharp (5) becomes B flat (6). The largest input here is
                // 5, so the modulo never wraps.
                returnVal = (returnVal + 1) % 7;
            }
        }
        return returnVal;
    }

    /**
     * Finds and returns the octave of a note.
     *
     * @param x the x mouse coordinate
     * @return int the octave [2-6]
     */
    private int getNoteOctave(int x) {
        // The first 7 keys are octave 3, and anything from keyLocX[21] on is the final C in octave
        // 6. Bass clef lowers every result by one, giving 2-5.
        int octave = 0;

        if ((x >= keyLocX[0]) && (x < keyLocX[7])) {
            octave = 3;
        } else if ((x >= keyLocX[7]) && (x < keyLocX[14])) {
            octave = 4;
        } else if ((x >= keyLocX[14]) && (x < keyLocX[21])) {
            octave = 5;
        } else {
            octave = 6;
        }

        if (myDom.getClef().equals("bass")) { // adjust note range for bass clef
            octave--;
        }

        return octave;
    }

    /**
     * The method to count the number of steps from a base C note (represented by integer 60)
     * to the clicked note. Used to play a note in Quicktime.
     *
     * @param note the note val [0-6]
     * @param octave note octave
     * @param acciaccatura note acciaccatura
     * @return int
     */
    private int getNoteQTStep(int note, int octave, String acciaccatura) {

        // this starts the count in octave C4, for octave changes, +/- 12
        int qtNoteStep = 60 + (octave - 4) * 12;

        // These are the semitone offsets of letters 0-6 (C D E F G A B) from C: 0, 2, 4, 5, 7, 9,
        // 11.
        if (note == 1) {
            qtNoteStep += 2;
        } else if (note == 2) {
            qtNoteStep += 4;
        } else if (note == 3) {
            qtNoteStep += 5;
        } else if (note == 4) {
            qtNoteStep += 7;
        } else if (note == 5) {
            qtNoteStep += 9;
        } else if (note == 6) {
            qtNoteStep += 11;
        }

        if (acciaccatura.equals("sharp")) {
            qtNoteStep += 1;
        } else if (acciaccatura.equals("flat")) {
            qtNoteStep -= 1;
        }

        return qtNoteStep;
    }

    /**
     * Finds and returns the acciaccatura of a note.
     *
     * @param y the y mouse coordinate
     * @return String the acciaccatura
     */
    private String getNoteAcciaccatura(int y) {
        // The upper 70% of the image is the black key band. A flat or a sharp is returned there
        // even if getNote finds no key at that x.
        if ((y >= 0) && (y < 0.7 * pImgHeight)) { // black key
            if (!myDom.getKeySigFlats().equals("none")) { // we are in flats
                return "flat";
            } else { // we are in sharps or in the key of c, or we default to sharps
                return "sharp";
            }
        } else {
            return "";
        }
    }

    /**
     * Overrides the component's paint method. It paints a box around the current note on the piano.
     * This method is also used to speak the currently encountered piano note through all screen readers.
     *
     * @param g Graphics
     */
    public void paintComponent(Graphics g) {
        super.paintComponent(g); // get the superclass to paint the component

        if (hasFocus) { // paint a square over the current note
            Graphics2D g2 = (Graphics2D)g;
            g2.setStroke(new BasicStroke(5.0f));

            if (!currentKeyboardAcciaccatura.equals("")) { // black key
                borderLocY = 0;
                borderWidth = (whiteKeyLength * 2.0f) / 3.0f;
            } else { // white key
                borderLocY = pImgHeight * 0.7;
                borderWidth = whiteKeyLength;
            }

            if (myDom.getClef().equals("treble")) {
                // Treble octaves 3-6 and bass octaves 2-5 both map to key indexes 0-21. Octave 6
                // (treble) or 5 (bass) is valid only with note 0, the final C at index 21.
                // updateCurrentKeyboardOctave must keep the octave in the matching range when the
                // clef changes.
                borderLocX = keyLocX[currentKeyboardNote + (currentKeyboardOctave - 3) * 7];
            } else { // we are in bass clef
                borderLocX = keyLocX[currentKeyboardNote + (currentKeyboardOctave - 2) * 7];
            }

            if (currentKeyboardAcciaccatura.equals("sharp")) {
                // A sharp box starts two thirds of a white key past the natural's left edge, so it
                // is centred on that key's right boundary. A flat box starts a third before the
                // left edge, so it is centred on the left boundary.
                g2.draw(new Rectangle2D.Double(
                    borderLocX + (whiteKeyLength * 2.0f) / 3.0f, borderLocY, borderWidth, pImgHeight * 0.7));
            } else if (currentKeyboardAcciaccatura.equals("flat")) {
                g2.draw(new Rectangle2D.Double(
                    borderLocX - whiteKeyLength / 3.0f, borderLocY, borderWidth, pImgHeight * 0.7));
            } else {
                g2.draw(new Rectangle2D.Double(borderLocX, borderLocY, borderWidth, pImgHeight * 0.3));
            }

            // speak the note only when it differs from the last highlighted one
            if ((currentKeyboardNote != highlightedNote) || (!currentKeyboardAcciaccatura.equals(highlightedAcciaccatura))) {
                highlightedNote = currentKeyboardNote; // this stops the same note from being announced again and again
                highlightedAcciaccatura = currentKeyboardAcciaccatura;
                screenReader.speakNote(currentKeyboardNote, currentKeyboardAcciaccatura, currentKeyboardOctave);
            }
        }
    }

    /**
     * Listens for when the right arrow key is pressed;
     * moves the current note moveable box beneath the mouse cursor "up" one note.
     */
    static class PianoMnemonicRight extends AbstractAction {

        private final PianoLabel pianoLabel;

        PianoMnemonicRight(PianoLabel pianoLabel) {
            this.pianoLabel = pianoLabel;
        }

        public void actionPerformed(ActionEvent evt) {
            // do nothing at highest note
            if ((pianoLabel.currentKeyboardNote != 0) || (!pianoLabel.currentKeyboardAcciaccatura.equals("")) ||
                ((pianoLabel.currentKeyboardOctave != 6) && (pianoLabel.myDom.getClef().equals("treble"))) ||
                ((pianoLabel.currentKeyboardOctave != 5) && (pianoLabel.myDom.getClef().equals("bass")))) {
                //logic for moving note up
                if (pianoLabel.currentKeyboardAcciaccatura.equals("sharp")) {
                    ++pianoLabel.currentKeyboardNote;
                    pianoLabel.currentKeyboardNote = pianoLabel.currentKeyboardNote % 7;
                    pianoLabel.currentKeyboardAcciaccatura = "";
                } else if (pianoLabel.currentKeyboardAcciaccatura.equals("flat")) {
                    pianoLabel.currentKeyboardAcciaccatura = "";
                } else {
                    if ((pianoLabel.currentKeyboardNote == 2) || (pianoLabel.currentKeyboardNote == 6)) {
                        // no black keys between e & f or b & c
                        ++pianoLabel.currentKeyboardNote;
                        pianoLabel.currentKeyboardNote = pianoLabel.currentKeyboardNote % 7;
                    } else {
                        if (!pianoLabel.myDom.getKeySigFlats().equals("none")) {
                            pianoLabel.currentKeyboardAcciaccatura = "flat";
                            //logic for moving note up
                            ++pianoLabel.currentKeyboardNote;
                            pianoLabel.currentKeyboardNote = pianoLabel.currentKeyboardNote % 7;
                        } else {
                            pianoLabel.currentKeyboardAcciaccatura = "sharp";
                        }
                    }
                }
                // The octave rises only when the step lands on a natural C. For example, B natural
                // in octave 3 becomes C in octave 4.
                if ((pianoLabel.currentKeyboardNote == 0) && (pianoLabel.currentKeyboardAcciaccatura.equals(""))) {
                    ++pianoLabel.currentKeyboardOctave;
                }
                pianoLabel.repaint();
            }
        }
    }

    /**
     * Listens for when the left arrow key is pressed;
     * moves the current note moveable box beneath the mouse cursor "down" one note.
     */
    static class PianoMnemonicLeft extends AbstractAction {

        private final PianoLabel pianoLabel;

        PianoMnemonicLeft(PianoLabel pianoLabel) {
            this.pianoLabel = pianoLabel;
        }

        public void actionPerformed(ActionEvent evt) {
            // do nothing at lowest note
            if ((pianoLabel.currentKeyboardNote != 0) || (!pianoLabel.currentKeyboardAcciaccatura.equals("")) ||
                ((pianoLabel.currentKeyboardOctave != 3) && (pianoLabel.myDom.getClef().equals("treble"))) ||
                ((pianoLabel.currentKeyboardOctave != 2) && (pianoLabel.myDom.getClef().equals("bass")))) {
                // logic for moving note down
                if (pianoLabel.currentKeyboardAcciaccatura.equals("flat")) {
                    pianoLabel.currentKeyboardAcciaccatura = "";
                    // Adding 7 before the modulo keeps the result in 0-6 when the note was 0. For
                    // example, (-1 + 7) % 7 = 6.
                    pianoLabel.currentKeyboardNote = (--pianoLabel.currentKeyboardNote + 7) % 7;
                } else if (pianoLabel.currentKeyboardAcciaccatura.equals("sharp")) {
                    pianoLabel.currentKeyboardAcciaccatura = "";
                } else {
                    if ((pianoLabel.currentKeyboardNote == 3) || (pianoLabel.currentKeyboardNote == 0)) {
                        // no black keys between e & f or b & c
                        pianoLabel.currentKeyboardNote = (--pianoLabel.currentKeyboardNote + 7) % 7;
                    } else {
                        if (!pianoLabel.myDom.getKeySigFlats().equals("none")) {
                            pianoLabel.currentKeyboardAcciaccatura = "flat";
                        } else {
                            pianoLabel.currentKeyboardAcciaccatura = "sharp";
                            // logic for moving note down
                            pianoLabel.currentKeyboardNote = (--pianoLabel.currentKeyboardNote + 7) % 7;
                        }
                    }
                }
                // The octave drops only when the step lands on a natural B, which is the wrap from
                // C.
                if ((pianoLabel.currentKeyboardNote == 6) && (pianoLabel.currentKeyboardAcciaccatura.equals(""))) {
                    --pianoLabel.currentKeyboardOctave;
                }
                pianoLabel.repaint();
            }
        }
    }

    /**
     * Adds the note that is currently surrounded by a note moveable box.
     */
    static class PianoMnemonicSpace extends AbstractAction {

        private final PianoLabel pianoLabel;

        PianoMnemonicSpace(PianoLabel pianoLabel) {
            this.pianoLabel = pianoLabel;
        }

        public void actionPerformed(ActionEvent evt) {
            Note newNote = new Note();
            newNote.setValue(pianoLabel.currentKeyboardNote);
            if (newNote.isDefined()) {
                newNote.setOctave(pianoLabel.currentKeyboardOctave);
                newNote.setAcciaccatura(pianoLabel.currentKeyboardAcciaccatura);
                newNote.setIsDotted(pianoLabel.dottedCheckBox.isCurrentlyDotted());
                pianoLabel.addNote(newNote, false);
            }
        }
    }

    /**
     * Adds the note that is currently surrounded by a note moveable box; makes a chord.
     */
    static class PianoMnemonicSpaceAndShift extends AbstractAction {

        private final PianoLabel pianoLabel;

        PianoMnemonicSpaceAndShift(PianoLabel pianoLabel) {
            this.pianoLabel = pianoLabel;
        }

        public void actionPerformed(ActionEvent evt) {
            Note newNote = new Note();
            newNote.setValue(pianoLabel.currentKeyboardNote);
            if (newNote.isDefined()) {
                newNote.setOctave(pianoLabel.currentKeyboardOctave);
                newNote.setAcciaccatura(pianoLabel.currentKeyboardAcciaccatura);
                newNote.setIsDotted(pianoLabel.dottedCheckBox.isCurrentlyDotted());
                pianoLabel.addNote(newNote, true);
            }
        }
    }

    /**
     * A focus listener for the mouse focus events; calls paintComponent and sets piano focus.
     */
    class PianoFocusListener implements FocusListener {
        public void focusGained(FocusEvent evt) {
            hasFocus = true;
            repaint();
            screenReader.speakNote(currentKeyboardNote, currentKeyboardAcciaccatura, currentKeyboardOctave);
        }

        public void focusLost(FocusEvent evt) {
            hasFocus = false;
            repaint();
        }
    }

    /**
     * Figure out the number value to use for volume.
     * @return     An integer corresponding to loudness
     */
    private int getDynamicValue(String current) {

	// Results are note velocities in 0-127. "none" gives a middle loudness of 75, and any string
	// not listed here gives the maximum, 127.
	if (current.equals("ppp")) {
	    return 25;
	}
	else if (current.equals("pp")) {
	    return 37;
	}
	else if (current.equals("p")) {
	    return 50;
	}
	else if (current.equals("mp")) {
	    return 62;
	}
	else if (current.equals("none")) {
	    return 75;
	}
	else if (current.equals("mf")) {
	    return 88;
	}
	else if (current.equals("f")) {
	    return 102;
	}
	else if (current.equals("ff")) {
	    return 114;
	}
	else {
	    return 127;
	}
    }

    /**
     * Updates the current keyboard note acciaccatura and note based on a key sig change.
     */
    public void updateCurrentKeyboardAcciaccatura() {
        // A sharp of one letter is the same key as a flat of the next letter: C sharp (0, sharp)
        // becomes D flat (1, flat). A flat is switched back only when the key signature has
        // sharps, so in a key with neither, a flat stays a flat.
        if (currentKeyboardAcciaccatura.equals("sharp") && (!myDom.getKeySigFlats().equals("none"))) { // switch sharp to flat if neccesary
            currentKeyboardAcciaccatura = "flat";
            currentKeyboardNote = (currentKeyboardNote + 1) % 7;
        } else if (currentKeyboardAcciaccatura.equals("flat") && (!myDom.getKeySigSharps().equals("none"))) { // switch flat to sharp if neccesary
            currentKeyboardAcciaccatura = "sharp";
            currentKeyboardNote = (--currentKeyboardNote + 7) % 7;
        }
    }

    /**
     * Updates the current keyboard octave based on a clef change.
     */
    public void updateCurrentKeyboardOctave() {
        // This assumes a clef change is the only caller. Calling it when the clef did not change
        // shifts the octave anyway.
        if (myDom.getClef().equals("treble")) {
            ++currentKeyboardOctave;
        } else { // bass clef
            --currentKeyboardOctave;
        }
    }

    /**
     * Plays a note for one second on a QuickTime note channel.
     */
    class PlayNote implements Runnable {
	private NoteChannel noteChannel;
	private int note;
	private int dynamic;

	public PlayNote(NoteChannel nc, int note, int dynamic) {
	    noteChannel = nc;
	    this.note = note;
	    this.dynamic = dynamic;
	}

	public void run() {
	    try {
		// A velocity of 0 ends the note, so each note sounds for about one second.
		noteChannel.playNote(note, dynamic);
		Thread.sleep(1000);
		noteChannel.playNote(note, 0);
	    } catch (Throwable t) {
		t.printStackTrace();
	    }
	}
    }
}
