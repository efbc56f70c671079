/* Stand-in for QuickTime for Java, which no registry serves: this replacement hands the work to the JDK's javax.sound.midi. */
package quicktime.std.qtcomponents;

import quicktime.QTException;
import quicktime.io.QTFile;
import quicktime.std.movies.Movie;
import quicktime.std.movies.MovieProgress;
import quicktime.std.movies.Track;

public class MovieExporter {

    private final int fileType;

    public MovieExporter(int fileType) throws QTException {
        this.fileType = fileType;
    }

    /** The MIDI export has no settings to ask for. */
    public void doUserDialog(Movie movie, Track onlyThisTrack, int startTime, int duration) throws QTException {
    }

    /** Progress is not reported. */
    public void setProgressProc(MovieProgress progress) throws QTException {
    }

    public void toFile(QTFile file, Movie movie, Track onlyThisTrack, int startTime, int duration) throws QTException {
        movie.convertToFile(file, fileType, 0, 0, 0);
    }
}
