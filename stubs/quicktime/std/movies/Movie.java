/* Stand-in for QuickTime for Java, which no registry serves: this replacement hands the work to the JDK's javax.sound.midi. */
package quicktime.std.movies;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;

import quicktime.QTException;
import quicktime.io.QTFile;

/** Keeps the tracks it is given and writes them as a Standard MIDI file. */
public class Movie {

    private final List<Track> tracks = new ArrayList<Track>();

    public static Movie createMovieFile(QTFile file, int creator, int flags) throws QTException {
        return new Movie();
    }

    public Track newTrack(float width, float height, float volume) throws QTException {
        Track track = new Track();
        tracks.add(track);
        return track;
    }

    public int getDuration() {
        int duration = 0;
        for (Track track : tracks) {
            duration = Math.max(duration, track.getDuration());
        }
        return duration;
    }

    /** Progress is not reported. */
    public void setProgressProc() {
    }

    /** Writes the movie as a Standard MIDI file, the 'MiDi' type, whatever file type is asked. */
    public void convertToFile(QTFile file, int fileType, int creator, int scriptTag, int flags) throws QTException {
        try {
            // At MIDI's default tempo of 120 bpm, 500 ticks a quarter make a tick a millisecond.
            Sequence sequence = new Sequence(Sequence.PPQ, 500);
            for (Track track : tracks) {
                if (track.getMedia() != null) {
                    track.getMedia().addTo(sequence.createTrack());
                }
            }
            MidiSystem.write(sequence, 1, file);
        } catch (InvalidMidiDataException e) {
            throw new QTException(e);
        } catch (IOException e) {
            throw new QTException(e);
        }
    }
}
