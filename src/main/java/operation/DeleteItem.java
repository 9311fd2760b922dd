package operation;

import android.content.Context;
import android.net.Uri;

import java.io.File;

import target.DeleteTarget;

/** Deletes the target's file, and its media store entry where it has one. */
public class DeleteItem extends OperationItem {

    public DeleteItem(DeleteTarget target) {
        super(target);
    }

    @Override
    public boolean execute(Context context) {
        String path = getData().getPath();
        if (path == null) {
            return false;
        }
        File file = new File(path);
        boolean deleted = !file.exists() || file.delete();
        if (deleted) {
            Uri uri = getData().getUri(0);
            if (uri != null) {
                try {
                    context.getContentResolver().delete(uri, null, null);
                } catch (RuntimeException ignored) {
                    // The media store entry is not ours to remove; the scanner drops it later.
                }
            }
        }
        return deleted;
    }
}
