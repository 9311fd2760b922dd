package target;

import android.net.Uri;

/** A file to delete: its path, and its media store address (null when it has none). */
public interface DeleteTarget {

    Uri getUri(int requestCode);

    String getPath();
}
