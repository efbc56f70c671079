/* Stand-in for QuickTime for Java, which no registry serves: this replacement hands the work to the JDK's javax.sound.midi. */
package quicktime.std.music;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

import quicktime.util.QTHandleRef;

/**
 * Music events in a packing of its own, one long each: the kind in the top byte, then the part,
 * pitch and velocity of a note, and the duration in milliseconds in the low 32 bits. A note event
 * starts a note without moving time; a rest event moves time on.
 */
public class MusicData extends QTHandleRef {

    private static final long NOTE = 1;
    private static final long REST = 2;

    private long[] events;
    private int count;
    private final Map<Integer, NoteRequest> noteRequests = new HashMap<Integer, NoteRequest>();

    /** The size is in bytes, four an event. */
    public MusicData(int size) {
        events = new long[Math.max(size / 4, 1)];
    }

    public static long stuffNoteEvent(int part, int pitch, int velocity, int duration) {
        return NOTE << 56 | (long) part << 48 | (long) pitch << 40 | (long) velocity << 32 | (duration & 0xffffffffL);
    }

    public static long stuffRestEvent(int duration) {
        return REST << 56 | (duration & 0xffffffffL);
    }

    public void setMusicEvent(int index, long event) {
        if (index >= events.length) {
            events = Arrays.copyOf(events, Math.max(index + 1, 2 * events.length));
        }
        events[index] = event;
        count = Math.max(count, index + 1);
    }

    /** Gives a part of the tune its instrument. */
    public void setNoteRequest(int index, int part, NoteRequest noteRequest) {
        noteRequests.put(part, noteRequest);
    }

    public int getSize() {
        return 8 * count;
    }

    /**
     * Writes the events to a MIDI track, a tick a millisecond, part n on channel n - 1, with the
     * instruments of the tune header's parts.
     */
    public void addTo(Track track, MusicData tuneHeader) throws InvalidMidiDataException {
        for (Map.Entry<Integer, NoteRequest> part : tuneHeader.noteRequests.entrySet()) {
            int instrument = part.getValue().getToneDescription().getInstrument();
            track.add(new MidiEvent(new ShortMessage(ShortMessage.PROGRAM_CHANGE, part.getKey() - 1, instrument - 1, 0), 0));
        }
        long time = 0;
        for (int i = 0; i < count; i++) {
            long duration = events[i] & 0xffffffffL;
            if (events[i] >>> 56 == NOTE) {
                int channel = (int) (events[i] >>> 48 & 0xff) - 1;
                int pitch = (int) (events[i] >>> 40 & 0x7f);
                int velocity = (int) (events[i] >>> 32 & 0x7f);
                track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, channel, pitch, velocity), time));
                track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, channel, pitch, 0), time + duration));
            } else if (events[i] >>> 56 == REST) {
                time += duration;
            }
        }
    }
}
