/* Stand-in for QuickTime for Java, which no registry serves: this replacement hands the work to the JDK's javax.sound.midi. */
package quicktime.std.movies.media;

import quicktime.QTException;
import quicktime.std.movies.Track;

public class MusicMedia extends Media {

    public MusicMedia(Track track, int timeScale) throws QTException {
        super(track);
    }
}
