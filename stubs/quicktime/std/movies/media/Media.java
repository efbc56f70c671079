/* Stand-in for QuickTime for Java, which no registry serves: this replacement hands the work to the JDK's javax.sound.midi. */
package quicktime.std.movies.media;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.Track;

import quicktime.QTException;
import quicktime.std.music.MusicData;
import quicktime.util.QTHandleRef;

public class Media {

    private MusicData sample;
    private MusicDescription description;

    protected Media(quicktime.std.movies.Track track) {
        track.setMedia(this);
    }

    public void beginEdits() throws QTException {
    }

    public void endEdits() throws QTException {
    }

    public void addSample(QTHandleRef data, int dataOffset, int dataSize, int duration,
                          MusicDescription description, int numberOfSamples, int flags) throws QTException {
        this.sample = (MusicData) data;
        this.description = description;
    }

    /** Writes the sample to a MIDI track. */
    public void addTo(Track track) throws InvalidMidiDataException {
        sample.addTo(track, description.getTuneHeader());
    }
}
