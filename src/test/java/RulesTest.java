/*
 * Checks the rules the editor enforces while a score is built: bar lengths, chord contents, rests,
 * replacements, deletions, time and key signatures, clefs, ties, tempo, dynamics, beaming and MIDI
 * export. Each test drives the applet through the EditorTest helpers. It compares the resulting
 * score() text, and the exact messages of the refusing dialogs in order, so a refused step must
 * leave the score as it was. Selections and drags follow a paint() because they aim at painted
 * positions.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JRadioButtonMenuItem;

import org.junit.Test;

/** The rules that the jobs rest on, and their refusals. */
public class RulesTest extends EditorTest {

    /**
     * Refusal texts are matched word for word against the messages list, so they must equal the
     * editor's dialog texts exactly.
     */
    static final String CHORD_IDENTICAL = "A chord can not have identical values (regardless of acciaccatura in this application)";
    static final String CHORD_DURATION = "All note values in a chord must have the same duration";
    static final String LONGER = "Replacement note must have equal or shorter duration of the note being replaced";

    @Test
    public void barsFillWithDottedLengthsAndRefuseOverfilling() {
        key(7);
        key(8);
        key(9);
        // A dotted quarter after three quarters would make 4.5 beats in a 4/4 bar, so f4 is
        // refused; with Dotted off it fits exactly.
        button("Dotted");
        key(10);
        assertEquals(Arrays.asList("Every bar must consist of 4.0 beats"), messages);
        button("Dotted");
        key(10);
        // g4/2. takes three beats of the second bar and a4/4 the fourth, so b4 starts the third
        // bar.
        button("1/2 note");
        button("Dotted");
        key(11);
        button("Dotted");
        button("1/4 note");
        key(12);
        key(13);
        assertEquals("c4/4 d4/4 e4/4 f4/4 | g4/2. a4/4 | b4/4", score());
    }

    @Test
    public void chordsRefuseAMissingNoteOtherDurationsIdenticalNotesAndASecondDynamic() {
        // A shift-key on an empty score has no note to join, so it is refused.
        key(7, false, true);
        key(7);
        // Traced in order: c4 again is identical; an eighth e4 and then a dotted quarter e4 differ
        // in duration; a plain quarter e4 joins; a second e4 is identical; g4 joins under f; and
        // a4 under p would be a second dynamic.
        key(7, false, true);
        button("1/8 note");
        key(9, false, true);
        button("1/4 note");
        button("Dotted");
        key(9, false, true);
        button("Dotted");
        key(9, false, true);
        key(9, false, true);
        menu("Dynamic", "f");
        key(11, false, true);
        menu("Dynamic", "p");
        key(12, false, true);
        assertEquals(Arrays.asList("A note must exist before you can create a chord", CHORD_IDENTICAL, CHORD_DURATION,
                                   CHORD_DURATION, CHORD_IDENTICAL, "Can not have multiple dynamics within a chord"), messages);
        assertEquals("[c4/4 e4/4 g4/4]", score());
    }

    @Test
    public void restsAreRefusedInAChordOnASelectionAndPastTheBar() {
        key(7);
        key(9, false, true);
        // shiftClick fires Rest's action with shift held, which asks to add the rest to the chord.
        shiftClick("Rest");
        paint();
        select(0);
        // Rest with a note selected is refused rather than replacing the note.
        button("Rest");
        // After a press near the right edge of the drawing area, the next Rest is judged against
        // the bar rather than the selection: a whole rest after the one-beat chord would need five
        // beats.
        mouse(drawingArea, MouseEvent.MOUSE_PRESSED, 840, 70, false);
        button("whole note");
        button("Rest");
        assertEquals(Arrays.asList("A rest can not be inside a chord", "If you wish to replace a note with a rest, simply delete it",
                                   "Error: Every bar must consist of 4.0 beats"), messages);
        assertEquals("[c4/4 e4/4]", score());
    }

    @Test
    public void shorterReplacementsLeaveRests() {
        key(7);
        // Durations in beats: c4/4 is 1, d4/4. is 1.5 and e4/4 is 1.
        button("Dotted");
        key(8);
        button("Dotted");
        key(9);
        paint();
        select(0);
        button("1/16 note");
        // f4/16 replaces the one-beat c4, and the leftover 0.75 beat becomes r/8 and then r/16,
        // the longer rest first.
        key(10);
        paint();
        // Indexes shift after each replacement: the two new rests make the dotted d4 event 3, and
        // later make e4 event 5.
        select(3);
        button("1/8 note");
        // g4/8 takes half a beat of d4's 1.5, leaving a quarter rest.
        key(11);
        paint();
        select(5);
        button("Dotted");
        // A dotted eighth (0.75 beat) replaces e4 and leaves r/16.
        key(12);
        assertEquals("f4/16 r/8 r/16 g4/8 r/4 a4/8. r/16", score());
    }

    @Test
    public void replacementsRefuseLongerNotesAndBadChords() {
        key(7);
        key(9, false, true);
        key(11);
        paint();
        select(2);
        // The selected g4 is a quarter, so a half and then a dotted quarter are both refused as
        // longer.
        button("1/2 note");
        key(12);
        button("1/4 note");
        button("Dotted");
        key(12);
        button("Dotted");
        button("1/8 note");
        // With g4 selected, a shift-click adds to it as a chord: an eighth a4 is refused on
        // duration, then a quarter g4 is refused as identical.
        key(12, false, true);
        button("1/4 note");
        key(11, false, true);
        paint();
        select(0);
        button("1/8 note");
        key(12);
        assertEquals(Arrays.asList(LONGER, LONGER, CHORD_DURATION, CHORD_IDENTICAL, LONGER), messages);
        // Every step here is refused, so the score is unchanged.
        assertEquals("[c4/4 e4/4] g4/4", score());
    }

    @Test
    public void deleteTurnsNotesIntoRestsAndMergesEqualRests() {
        for (int k = 7; k < 11; k++) {
            key(k);
        }
        paint();
        // Deleting a selected note leaves a rest of its length.
        select(1);
        press(drawingArea, JobsTest.DELETE);
        assertEquals("c4/4 r/4 e4/4 f4/4", score());
        paint();
        select(0);
        press(drawingArea, JobsTest.DELETE);
        // The new quarter rest beside the earlier one merges with it into r/2.
        assertEquals("r/2 e4/4 f4/4", score());
        paint();
        select(1);
        press(drawingArea, JobsTest.DELETE);
        // This quarter rest does not merge with the half rest before it, since their lengths
        // differ.
        assertEquals("r/2 r/4 f4/4", score());
        button("1/2 note");
        button("Dotted");
        key(7);
        button("Dotted");
        button("1/4 note");
        key(8);
        paint();
        // Event 3 is the dotted half c4 in the second bar; deleting it leaves r/2 r/4.
        select(3);
        press(drawingArea, JobsTest.DELETE);
        assertEquals("r/2 r/4 f4/4 | r/2 r/4 d4/4", score());
    }

    @Test
    public void deleteWithoutSelectionUndoesTheLastEntry() {
        for (int k = 7; k < 12; k++) {
            key(k);
        }
        // Shift-key 14 adds c5 to g4's chord in the second bar.
        key(14, false, true);
        press(drawingArea, JobsTest.DELETE);
        press(drawingArea, JobsTest.DELETE);
        // Two presses leave c4 d4 e4 f4, so the chord and the second bar it opened are both gone.
        assertEquals("c4/4 d4/4 e4/4 f4/4", score());
        press(drawingArea, JobsTest.DELETE);
        key(12);
        key(13);
        // The third press removed f4, so a4 takes its place and b4 opens a new bar.
        assertEquals("c4/4 d4/4 e4/4 a4/4 | b4/4", score());
    }

    @Test
    public void timeSignaturesRebarDottedNotesAndRefuseCrossingABarLine() {
        button("1/2 note");
        button("Dotted");
        key(7);
        button("Dotted");
        button("1/4 note");
        key(8);
        // In 3/4 the dotted half fills a bar alone, pushing d4 into the next bar.
        menu("Time Signature", "3/4");
        assertEquals("c4/2. | d4/4", score());
        // 6/8 holds the same three quarters per bar, so the bars stay as they were.
        menu("Time Signature", "6/8");
        assertEquals("c4/2. | d4/4", score());
        button("1/2 note");
        key(9);
        assertEquals("c4/2. | d4/4 e4/2", score());
        // Under 5/4 the first bar would hold c4/2. and d4/4, four beats, leaving one beat for
        // e4/2. The change is therefore refused, and the stored numerator and the checked radio
        // item stay at 6/8.
        menu("Time Signature", "5/4");
        assertEquals(Arrays.asList("Can not change to 5/4 time with current score input"), messages);
        assertEquals("6", myDom.getTimeSigNum());
        assertTrue(find(applet.getJMenuBar(), JRadioButtonMenuItem.class, "6/8").isSelected());
        assertEquals("c4/2. | d4/4 e4/2", score());
    }

    @Test
    public void keySignaturesRespellOnlyBetweenSharpsAndFlats() {
        key(7, true, false);
        // Going from G major to C keeps c#4 spelled with a sharp.
        menu("Key Signature", "Sharp Keys", "G");
        menu("Key Signature", "C");
        assertEquals("c#4/4", score());
        menu("Key Signature", "Flat Keys", "F");
        // A flat key respells it db4, and C returns it to c#4; a new black key entered in C is
        // also spelled c#4.
        menu("Key Signature", "Flat Keys", "E-flat");
        assertEquals("db4/4", score());
        menu("Key Signature", "C");
        assertEquals("c#4/4", score());
        key(7, true, false);
        assertEquals("c#4/4 c#4/4", score());
    }

    @Test
    public void theClefShiftsOctavesOnlyOnAChange() {
        key(7);
        menu("Clef", "Bass Clef");
        // Choosing the clef already in use does not shift the notes again, so three choices give
        // only two messages.
        menu("Clef", "Bass Clef");
        assertEquals("c3/4", score());
        menu("Clef", "Treble Clef");
        assertEquals("c4/4", score());
        assertEquals(Arrays.asList("All notes have been lowered and octave", "All notes have been raised an octave"), messages);
    }

    @Test
    public void tiesAreRefusedToRestsChordsOtherRowsAndEarlierNotes() {
        key(7);
        button("Rest");
        key(8);
        key(12, false, true);
        key(10);
        // Events so far: 0 c4, 1 the rest, 2 and 3 the chord [d4 a4], 4 f4, which fill the 4/4
        // bar; twelve whole e4 notes follow as events 5 to 16, one per bar.
        button("whole note");
        for (int i = 0; i < 12; i++) {
            key(9);
        }
        paint();
        // Each drag is refused in turn: note to rest, from a rest, within one chord, back to an
        // earlier note, and to a note in another bar.
        drag(0, 1);
        drag(1, 2);
        drag(2, 3);
        drag(2, 0);
        drag(4, 16);
        assertEquals(Arrays.asList("Can not tie a note and a rest together", "Can not tie a rest",
                                   "Can not tie two notes in the same chord together.",
                                   "Can not tie the selected note to a prior note",
                                   "Can not tie two notes on different score bars (in this application)"), messages);
        // None of the 17 events gained a tie.
        for (int n = 0; n < 17; n++) {
            assertEquals("", event(n).getAttribute("legato"));
        }
    }

    @Test
    public void playChecksTheBpm() throws Exception {
        key(7);
        for (String bpm : new String[] {"fast", "301", "20", "300"}) {
            // The bpm is set straight in the score, without the field. fast and 301 are refused,
            // while 20 and 300 are accepted, so both ends of the range are allowed.
            myDom.updateSongBpm(bpm);
            button("Play");
        }
        assertEquals(Arrays.asList("The score's beats per minute must be a valid number",
                                   "The score's beats per minute must be between 20 and 300"), messages);
    }

    @Test
    public void dynamicsAreRefusedOnRestsAndTwiceInAChord() {
        menu("Dynamic", "f");
        key(7);
        key(9, false, true);
        button("Rest");
        paint();
        select(2);
        // Event 2 is the rest, so p is refused.
        menu("Dynamic", "p");
        paint();
        select(1);
        // Event 1, e4, shares its chord with c4, which already has f, so mp is refused.
        menu("Dynamic", "mp");
        assertEquals(Arrays.asList("Can not place a dynamic on a rest", "Can not place multiple dynamics within a chord"), messages);
        assertEquals("", event(1).getAttribute("dynamic"));
        assertEquals("", event(2).getAttribute("dynamic"));
    }

    @Test
    public void beamsAndStemsFollowThePitch() {
        // Events: eighths c4 d4 (keys 7 and 8) and a5 b5 (keys 19 and 20), then a quarter chord
        // [e4 g4] and a quarter chord [a5 c6], filling 4/4.
        button("1/8 note");
        key(7);
        key(8);
        key(19);
        key(20);
        button("1/4 note");
        key(9);
        key(11, false, true);
        key(19);
        key(21, false, true);
        paint();
        DomUtilities util = new DomUtilities(myDom);
        util.setLineHeight(13);
        // The low eighths c4 d4 form one beamed pair, with c4 first and d4 last, beamed up; the
        // high pair a5 b5 beams down.
        assertTrue(util.isFirstNoteInBeamingSeries(event(0)));
        assertFalse(util.isLastNoteInBeamingSeries(event(0)));
        assertFalse(util.isFirstNoteInBeamingSeries(event(1)));
        assertTrue(util.isLastNoteInBeamingSeries(event(1)));
        assertTrue(util.isGroupBeamingUp(event(0)));
        assertFalse(util.isGroupBeamingUp(event(2)));
        // Likewise the low chord [e4 g4] has its stem up and the high chord [a5 c6] has its stem
        // down.
        assertTrue(util.isStemUpInChord((org.w3c.dom.Element) event(4).getParentNode()));
        assertFalse(util.isStemUpInChord((org.w3c.dom.Element) event(6).getParentNode()));
        // In bass clef the same notes lie an octave lower, and the middle line is d3.
        menu("Clef", "Bass Clef");
        assertFalse(util.isGroupBeamingUp(event(2)));
        assertFalse(util.isStemUpInChord((org.w3c.dom.Element) event(4).getParentNode()));
    }

    @Test
    public void exportWritesChordsRestsDottedTiedAndSlurredNotesWithDynamics() throws Exception {
        menu("Dynamic", "f");
        key(7);
        key(9, false, true);
        button("Rest");
        button("Dotted");
        key(11);
        button("Dotted");
        button("1/8 note");
        key(12);
        button("1/4 note");
        key(7);
        key(7);
        key(7);
        paint();
        // Events 5 and 6 are the first two c4 quarters of the second bar, and dragging between
        // them ties them.
        drag(5, 6);
        // In ticks: the chord sounds at 0 for 625 and the rest runs to 1250; dotted g4 lasts 937
        // (1.5 × 625, truncated); a4 starts at 2187 and lasts 312. The tied c4s become one note of
        // 1250 at 2499, and the last c4 starts at 3749. Velocity 102 comes from f and carries to
        // every later note.
        assertEquals(Arrays.asList("program 0", "60@0+625 v102", "64@0+625 v102", "67@1250+937 v102", "69@2187+312 v102",
                                   "60@2499+1250 v102", "60@3749+625 v102"), export());
        // Tying g4 to a4, two different pitches, lengthens g4 to 1250 while a4 still sounds on its
        // own.
        drag(3, 4);
        List<String> slurred = Arrays.asList("program 0", "60@0+625 v102", "64@0+625 v102", "67@1250+1250 v102", "69@2187+312 v102",
                                             "60@2499+1250 v102", "60@3749+625 v102");
        assertEquals(slurred, export());
        // None of the notes is an f, so G major leaves the export unchanged.
        menu("Key Signature", "Sharp Keys", "G");
        paint();
        assertEquals(slurred, export());
        assertEquals(Collections.emptyList(), messages);
    }
}
