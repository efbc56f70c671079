/* Stand-in for QuickTime for Java, which no registry serves: this replacement hands the work to the JDK's javax.sound.midi. */
package quicktime.std.music;

public class NoteRequest {

    private final ToneDescription toneDescription;

    public NoteRequest(ToneDescription toneDescription) {
        this.toneDescription = toneDescription;
    }

    ToneDescription getToneDescription() {
        return toneDescription;
    }
}
