/*
 * Checks each editor feature the way a user would reach it, using the EditorTest helpers: piano
 * clicks and key strokes, buttons, menus, and clicks or drags in the painted score. Each test
 * starts from the applet that startApplet builds and clears the messages for. It reads the outcome
 * from score(), from the messages of the dialogs the timer closed, from attributes of the score's
 * elements, or from painted positions and the exported MIDI file. A test calls paint() before any
 * select or drag, because those aim at the positions that painting writes into each event's id. A
 * few tests reach private fields by reflection to watch the synthesizers the editor plays on.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.sound.midi.Synthesizer;
import javax.sound.midi.VoiceStatus;
import javax.swing.AbstractButton;
import javax.swing.JMenuBar;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import org.junit.Test;
import org.w3c.dom.Element;

import quicktime.std.music.NoteChannel;

/** One test for each job of the editor, driven as a user drives it. */
public class JobsTest extends EditorTest {

    /**
     * Strokes used with press(), which runs the action bound to them in the focused input map of
     * the piano or of the drawing area.
     */
    static final KeyStroke LEFT = KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0);
    static final KeyStroke RIGHT = KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0);
    static final KeyStroke SPACE = KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0);
    static final KeyStroke SHIFT_SPACE = KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.SHIFT_DOWN_MASK);
    static final KeyStroke DELETE = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);

    /**
     * The root's first child: its attributes hold the title, author and bpm, and its own first
     * child holds the instrument.
     */
    Element song() {
        return (Element) myDom.getRoot().getFirstChild();
    }

    @Test
    public void startShowsTheWholeEditor() {
        JMenuBar menuBar = applet.getJMenuBar();
        List<String> menus = new ArrayList<String>();
        for (int i = 0; i < menuBar.getMenuCount(); i++) {
            menus.add(menuBar.getMenu(i).getText());
        }
        assertEquals(Arrays.asList("Time Signature", "Key Signature", "Dynamic", "Clef", "Instrument", "View",
                                   "Screen Reader", "About..."), menus);
        assertNotNull(find(applet, TitleField.class, null));
        assertNotNull(find(applet, AuthorField.class, null));
        assertNotNull(find(applet, Bpm.class, null));
        assertNotNull(drawingArea);
        // The 22 white keys, 0 to 21, are each 30 pixels wide as key() assumes, which gives 660
        // pixels.
        assertEquals(660, piano.getIcon().getIconWidth());
        for (String text : new String[] {"whole note", "1/2 note", "1/4 note", "1/8 note", "1/16 note", "1/32 note",
                                         "Dotted", "Rest", "Play", "Export"}) {
            assertNotNull(text, find(applet.getContentPane(), AbstractButton.class, text));
        }
    }

    @Test
    public void aClickedPianoKeyAddsItsNote() throws Exception {
        // White key 7 is C4, seven keys above C3, and the black key right of white key 8 (D4) is
        // D#4; white key 14 is C5 and key 9 is E4.
        key(7);
        key(8, true, false);
        menu("Dynamic", "f");
        button("1/2 note");
        key(14);
        key(9);
        // At the default quarter length c4 and d#4 take one beat each and the half-note c5 takes
        // two, filling the 4/4 bar, so e4/2 opens a second bar.
        assertEquals("c4/4 d#4/4 c5/2 | e4/2", score());
        assertEquals("f", event(2).getAttribute("dynamic"));
        // A whole note added to the two beats already in the second bar would make six, so it is
        // refused with a message and the score stays as it was.
        button("whole note");
        key(9);
        assertEquals(Arrays.asList("Every bar must consist of 4.0 beats"), messages);
        assertEquals("c4/4 d#4/4 c5/2 | e4/2", score());
        paint();
        // Painting writes an x_y screen position into each event's id, which position() splits
        // into two numbers.
        assertEquals(2, position(event(3)).length);
        // MIDI pitch 64 is E4, the last key pressed.
        assertTrue(sounding(64));
    }

    /** Whether the synthesizer that the piano plays on sounds the MIDI pitch within a second. */
    static boolean sounding(int pitch) throws Exception {
        // The synthesizer is a static field, hence get(null); 100 polls 10 ms apart give the
        // one-second wait.
        Field field = NoteChannel.class.getDeclaredField("synthesizer");
        field.setAccessible(true);
        for (int i = 0; i < 100; i++) {
            for (VoiceStatus voice : ((Synthesizer) field.get(null)).getVoiceStatus()) {
                if (voice.active && voice.note == pitch) {
                    return true;
                }
            }
            Thread.sleep(10);
        }
        return false;
    }

    @Test
    public void thePianoKeyboardMovesAddsAndChords() {
        // The cursor starts at c3 and also steps over black keys. Space adds c3, two steps right
        // reach d3, shift-space joins d3 to the chord, one step left reaches c#3, and space adds
        // it as a new note.
        press(piano, SPACE);
        press(piano, RIGHT);
        press(piano, RIGHT);
        press(piano, SHIFT_SPACE);
        press(piano, LEFT);
        press(piano, SPACE);
        assertEquals("[c3/4 d3/4] c#3/4", score());
    }

    @Test
    public void shiftClickBuildsAChord() {
        key(8);
        key(7);
        // A shift-click adds its key to the last entry, turning c4 into a chord with e4 and then
        // g4; the d4 before it is left alone.
        key(9, false, true);
        key(11, false, true);
        assertEquals("d4/4 [c4/4 e4/4 g4/4]", score());
        // A chord that no longer fits the first row moves its bar, and the next pass still spaces
        // the notes before it.
        for (int i = 0; i < 18; i++) {
            // Each pass adds a quarter chord [c4 e4], eighteen in all, which is four and a half
            // bars.
            key(7);
            key(9, false, true);
        }
        paint(2);
        // d4 must still be painted to the left of the chord that follows it.
        assertTrue(position(event(1))[0] > position(event(0))[0]);
    }

    @Test
    public void theRestButtonAddsARest() {
        button("Rest");
        button("1/8 note");
        // Dotted applies to the next rest just as it does to notes, so r/8. lasts three quarters
        // of a beat.
        button("Dotted");
        button("Rest");
        assertEquals("r/4 r/8.", score());
    }

    @Test
    public void durationButtonsAndDottedApplyToTheNextNote() {
        button("whole note");
        key(7);
        button("1/8 note");
        button("Dotted");
        key(8);
        // Pressing Dotted again turns it off, so d4 keeps its dot and e4 does not.
        button("Dotted");
        button("1/32 note");
        key(9);
        // c4/1 fills the first 4/4 bar alone, so d4 starts the second bar.
        assertEquals("c4/1 | d4/8. e4/32", score());
    }

    @Test
    public void clickingOrArrowsSelectAnEvent() {
        key(7);
        button("Rest");
        key(9);
        paint();
        // select(0) clicks just below c4's painted position; the repaint then draws c4 in cyan and
        // leaves e4 unmarked.
        select(0);
        paint();
        assertTrue(drawnCyan(event(0)));
        assertFalse(drawnCyan(event(2)));
        // The arrows move the selection one event at a time, and the rest at event 1 counts as an
        // event.
        press(drawingArea, RIGHT);
        assertTrue(myDom.isSelectedNote(event(1)));
        press(drawingArea, RIGHT);
        press(drawingArea, LEFT);
        assertTrue(myDom.isSelectedNote(event(1)));
    }

    @Test
    public void aPianoKeyReplacesTheSelectedNote() {
        key(7);
        key(8);
        paint();
        select(0);
        button("1/8 note");
        // Replacing the quarter c4 with an eighth e4 leaves an eighth rest, so the bar keeps its
        // length.
        key(9);
        assertEquals("e4/8 r/8 d4/4", score());
        paint();
        select(2);
        button("1/4 note");
        // A shift-clicked key with a note selected joins that note as a chord instead of replacing
        // it.
        key(11, false, true);
        assertEquals("e4/8 r/8 [d4/4 g4/4]", score());
    }

    @Test
    public void deleteRemovesTheLastOrRestsTheSelected() {
        key(7);
        key(8);
        key(9);
        // With nothing selected, Delete removes the last entry; with a note selected, it turns
        // that note into a rest of the same length.
        press(drawingArea, DELETE);
        assertEquals("c4/4 d4/4", score());
        paint();
        select(1);
        press(drawingArea, DELETE);
        assertEquals("c4/4 r/4", score());
    }

    @Test
    public void draggingFromASelectedNoteTiesIt() {
        key(7);
        key(7);
        paint();
        drag(0, 1);
        // The tie is stored on the first note as 1# followed by the id (the painted position) of
        // the note it ties to.
        assertEquals("1#" + event(1).getAttribute("id"), event(0).getAttribute("legato"));
        paint();
        // Painting a tied note must open no dialog.
        assertTrue(messages.isEmpty());
    }

    @Test
    public void theDynamicMenuMarksTheNextOrSelectedNote() {
        menu("Dynamic", "mf");
        // A dynamic chosen with nothing selected is put on the next note entered.
        key(7);
        key(8);
        assertEquals("mf", event(0).getAttribute("dynamic"));
        paint();
        select(1);
        // With a note selected, the menu marks that note instead.
        menu("Dynamic", "pp");
        assertEquals("pp", event(1).getAttribute("dynamic"));
    }

    @Test
    public void theTimeSignatureMenuRebarsTheScore() {
        menu("Dynamic", "f");
        for (int k = 7; k < 15; k++) {
            key(k);
        }
        // Eight quarters rebarred in 3/4 fill bars of three and leave two in the last bar; the
        // dynamic on c4 survives the rebuild.
        menu("Time Signature", "3/4");
        assertEquals("c4/4 d4/4 e4/4 | f4/4 g4/4 a4/4 | b4/4 c5/4", score());
        assertEquals("f", event(0).getAttribute("dynamic"));
        assertEquals("3", myDom.getTimeSigNum());
        // New notes fill the open bar first: c4 completes the third bar and d4 opens a fourth.
        key(7);
        key(8);
        assertEquals("c4/4 d4/4 e4/4 | f4/4 g4/4 a4/4 | b4/4 c5/4 c4/4 | d4/4", score());
        // A note's parent's parent is its bar, the same path score() walks, and the fourth bar
        // carries id 4.
        assertEquals("4", ((Element) event(9).getParentNode().getParentNode()).getAttribute("id"));
    }

    @Test
    public void theKeySignatureMenuRespellsAndChangesTheBlackKeys() {
        key(7, true, false);
        // B-flat major stores its flats as be, and the c#4 entered earlier is respelled db4.
        menu("Key Signature", "Flat Keys", "B-flat");
        assertEquals("be", myDom.getKeySigFlats());
        assertEquals("db4/4", score());
        // Under the flat key, the black key right of A4 is spelled bb4.
        key(12, true, false);
        assertEquals("db4/4 bb4/4", score());
        // Switching to D major stores fc as its sharps, resets the flats to none, and respells
        // both notes with sharps.
        menu("Key Signature", "Sharp Keys", "D");
        assertEquals("fc", myDom.getKeySigSharps());
        assertEquals("none", myDom.getKeySigFlats());
        assertEquals("c#4/4 a#4/4", score());
        paint();
    }

    @Test
    public void theClefMenuMovesEveryNoteAnOctave() {
        key(7);
        key(9, false, true);
        key(12);
        paint();
        // The screen y of a4 in treble clef, compared below with c3 in bass clef.
        int trebleA4 = position(event(2))[1];
        menu("Clef", "Bass Clef");
        // Bass clef lowers every note an octave, chord notes included, and opens a dialog saying
        // so.
        assertEquals("[c3/4 e3/4] a3/4", score());
        assertEquals(Arrays.asList("All notes have been lowered and octave"), messages);
        paint();
        // c3 sits in the bass staff's second space, where a4 sits in the treble staff.
        assertEquals(trebleA4, position(event(0))[1]);
        key(7);
        // In bass clef, white key 7 enters c3 rather than c4, matching the shifted notes.
        assertEquals("[c3/4 e3/4] a3/4 c3/4", score());
    }

    @Test
    public void theInstrumentMenuSetsTheInstrument() throws Exception {
        menu("Instrument", "Brass", "Trumpet");
        // The instrument is stored as 57, and the exported program change carries 56, one less.
        assertEquals("57", ((Element) song().getFirstChild()).getAttribute("instrument"));
        key(7);
        // The program change is the first ShortMessage that export() reads from the track.
        assertEquals("program 56", export().get(0));
    }

    @Test
    public void theViewMenuZooms() {
        key(7);
        paint();
        int[] at100 = position(event(0));
        menu("View", "150%");
        paint();
        int[] at150 = position(event(0));
        // At 150% the same note is painted further right and further down.
        assertTrue(at150[0] > at100[0] && at150[1] > at100[1]);
    }

    @Test
    public void theTitleAuthorAndBpmFieldsAreStored() {
        find(applet, TitleField.class, null).setText("Etude");
        find(applet, AuthorField.class, null).setText("A. Composer");
        JTextField bpm = find(applet, Bpm.class, null);
        bpm.setText("120");
        menu("Time Signature", "3/4");
        assertEquals("Etude", song().getAttribute("title"));
        assertEquals("A. Composer", song().getAttribute("author"));
        assertEquals("120", song().getAttribute("bpm"));
        // 12 is below the accepted range, so Play refuses with a message.
        bpm.setText("12");
        button("Play");
        assertEquals(Arrays.asList("The score's beats per minute must be between 20 and 300"), messages);
    }

    @Test
    public void playHighlightsEachSoundingNote() throws Exception {
        // At 300 bpm each quarter is short, so both highlights come and go within the waits below.
        find(applet, Bpm.class, null).setText("300");
        key(7);
        key(8);
        button("Play");
        for (int n = 0; n < 2; n++) {
            // Waits up to 200 polls 5 ms apart, one second, for each note in turn to become the
            // selected one while it sounds.
            for (int i = 0; i < 200 && !myDom.isSelectedNote(event(n)); i++) {
                Thread.sleep(5);
            }
            assertTrue(myDom.isSelectedNote(event(n)));
        }
        // When playing ends, the highlight must be cleared and no note left selected.
        for (int i = 0; i < 200 && myDom.isANoteSelected(); i++) {
            Thread.sleep(5);
        }
        assertFalse(myDom.isANoteSelected());
    }

    @Test
    public void exportWritesTheScoreAsMidi() throws Exception {
        key(7);
        key(9);
        // With no dynamic each note has velocity 80, and a quarter lasts 625 ticks, so e4 starts
        // where c4 ends.
        assertEquals(Arrays.asList("program 0", "60@0+625 v80", "64@625+625 v80"), export());
    }

    @Test
    public void theScreenReaderSpeaksWhenOn() throws Exception {
        // Speech is registered before the reader is turned on; the test then expects an allocated
        // synthesizer and no dialog.
        AppletHost.registerSpeech();
        ScreenReader screenReader = find(applet, ScreenReader.class, null);
        Field speakerField = ScreenReader.class.getDeclaredField("jsmlSpeaker");
        speakerField.setAccessible(true);
        menu("Screen Reader", "On");
        Field synthField = JSMLSpeaker.class.getDeclaredField("synth");
        synthField.setAccessible(true);
        javax.speech.synthesis.Synthesizer synth = (javax.speech.synthesis.Synthesizer) synthField.get(speakerField.get(screenReader));
        assertTrue(synth.testEngineState(javax.speech.synthesis.Synthesizer.ALLOCATED));
        assertTrue(messages.isEmpty());
        // The speaker's synthesizer is swapped for one that records what it is asked to say.
        final List<String> spoken = new ArrayList<String>();
        // The proxy records each argument passed to speak, and answers false to methods that
        // return boolean and null to all others.
        synthField.set(speakerField.get(screenReader), Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {javax.speech.synthesis.Synthesizer.class}, (proxy, method, arguments) -> {
                if (method.getName().equals("speak")) {
                    spoken.add((String) arguments[0]);
                }
                return method.getReturnType() == boolean.class ? false : null;
            }));
        // Calling each field's focus listeners directly makes the reader announce that field
        // without real focus.
        for (JTextField field : new JTextField[] {find(applet, TitleField.class, null), find(applet, AuthorField.class, null)}) {
            for (FocusListener listener : field.getFocusListeners()) {
                listener.focusGained(new FocusEvent(field, FocusEvent.FOCUS_GAINED));
            }
        }
        assertEquals(Arrays.asList("Title text field. ", "Author text field. "), spoken);
        menu("Screen Reader", "Off");
        // Turning the reader off drops its speaker, leaving the field null.
        assertNull(speakerField.get(screenReader));
    }

    @Test
    public void theAboutMenuShowsTheAboutDialog() {
        menu("About...", "About JScoreML");
        // The about dialog's message is read from the list that the timer fills before it closes
        // the dialog.
        assertTrue(messages.get(0).startsWith("Copyright"));
    }
}
