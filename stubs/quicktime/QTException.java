/* Stand-in for QuickTime for Java, which no registry serves: this replacement hands the work to the JDK's javax.sound.midi. */
package quicktime;

public class QTException extends Exception {

    public QTException(Exception cause) {
        super(cause);
    }
}
