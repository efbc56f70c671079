/* Stand-in for QuickTime for Java, which no registry serves: this replacement hands the work to the JDK's javax.sound.midi. */
package quicktime.util;

public abstract class QTHandleRef {

    /** The size of the data in bytes. */
    public abstract int getSize();
}
