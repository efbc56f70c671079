/* Stand-in for QuickTime for Java, which no registry serves: this replacement hands the work to the JDK's javax.sound.midi. */
package quicktime.std.music;

public class ToneDescription {

    /** The General MIDI instrument, 1 to 128. */
    private final int instrument;

    public ToneDescription(int instrument) {
        this.instrument = instrument;
    }

    int getInstrument() {
        return instrument;
    }
}
