/*
 * Destination for written bytes: openStream supplies the stream, and finish closes it and reports
 * success.
 */
package output;

import java.io.FileNotFoundException;
import java.io.OutputStream;

public interface OutputTarget {
    void finish(OutputStream outputStream, boolean z);

    OutputStream openStream() throws FileNotFoundException;
}
