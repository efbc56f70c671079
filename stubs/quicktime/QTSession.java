/* Stand-in for QuickTime for Java, which no registry serves: this replacement hands the work to the JDK's javax.sound.midi. */
package quicktime;

public class QTSession {

    /** Java Sound needs no session: a NoteChannel opens the synthesizer when it is first made. */
    public static void open() throws QTException {
    }
}
