/* Stand-in for QuickTime for Java, which no registry serves: this replacement hands the work to the JDK's javax.sound.midi. */
package quicktime.std.movies.media;

import quicktime.std.music.MusicData;

public class MusicDescription {

    private MusicData tuneHeader;

    public void setTuneHeader(MusicData tuneHeader) {
        this.tuneHeader = tuneHeader;
    }

    MusicData getTuneHeader() {
        return tuneHeader;
    }
}
