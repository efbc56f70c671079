/* Stand-in for QuickTime for Java, which no registry serves: this replacement hands the work to the JDK's javax.sound.midi. */
package quicktime.sound;

public interface SoundConstants {
}
