/* Stand-in for QuickTime for Java, which no registry serves: this replacement hands the work to the JDK's javax.sound.midi. */
package quicktime.io;

import java.io.File;
import java.io.IOException;

import quicktime.QTException;

public class QTFile extends File {

    public QTFile(File file) {
        super(file.getPath());
    }

    public QTFile(String path) {
        super(path);
    }

    public void createMovieFile(int creator, int flags) throws QTException {
        try {
            createNewFile();
        } catch (IOException e) {
            throw new QTException(e);
        }
    }
}
