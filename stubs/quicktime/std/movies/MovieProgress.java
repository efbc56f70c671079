/* Stand-in for QuickTime for Java, which no registry serves: this replacement hands the work to the JDK's javax.sound.midi. */
package quicktime.std.movies;

public interface MovieProgress {

    int execute(Movie movie, int message, int whatOperation, float percentDone);
}
