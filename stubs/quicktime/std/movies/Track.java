/* Stand-in for QuickTime for Java, which no registry serves: this replacement hands the work to the JDK's javax.sound.midi. */
package quicktime.std.movies;

import quicktime.QTException;
import quicktime.std.movies.media.Media;

public class Track {

    private Media media;
    private int duration;

    /** Called by the media made for this track. */
    public void setMedia(Media media) {
        this.media = media;
    }

    Media getMedia() {
        return media;
    }

    int getDuration() {
        return duration;
    }

    public void insertMedia(int trackStart, int mediaTime, int mediaDuration, float mediaRate) throws QTException {
        duration = Math.max(duration, trackStart + mediaDuration);
    }
}
