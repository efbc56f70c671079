/* Stand-in for QuickTime for Java, which no registry serves: this replacement hands the work to the JDK's javax.sound.midi. */
package quicktime.std.music;

import javax.sound.midi.MidiChannel;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Synthesizer;

import quicktime.QTException;

/**
 * Plays on the JDK's software synthesizer, opened once and shared. Each instrument takes a MIDI
 * channel of its own, leaving out the percussion channel (index 9).
 */
public class NoteChannel {

    private static Synthesizer synthesizer;

    private final NoteRequest noteRequest;
    private final MidiChannel channel;

    public NoteChannel(NoteRequest noteRequest) throws QTException {
        this.noteRequest = noteRequest;
        int instrument = noteRequest.getToneDescription().getInstrument();
        synchronized (NoteChannel.class) {
            if (synthesizer == null) {
                try {
                    Synthesizer opened = MidiSystem.getSynthesizer();
                    opened.open();
                    synthesizer = opened;
                } catch (MidiUnavailableException e) {
                    throw new QTException(e);
                }
            }
        }
        int index = (instrument - 1) % 15;
        channel = synthesizer.getChannels()[index < 9 ? index : index + 1];
        channel.programChange(instrument - 1);
    }

    public NoteRequest getNoteRequest() {
        return noteRequest;
    }

    /** Sounds the MIDI pitch at the velocity; velocity 0 stops it. */
    public void playNote(int pitch, int velocity) {
        channel.noteOn(pitch, velocity);
    }
}
