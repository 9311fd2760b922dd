package operation;

import android.content.Context;
import android.media.MediaScannerConnection;

import target.RenameTarget;

/** Renames a media file and has the media scanner read both paths again. */
public class RenameMediaItem extends RenameItem {

    public RenameMediaItem(RenameTarget target) {
        super(target);
    }

    @Override
    public boolean execute(Context context) {
        boolean success = super.execute(context);
        if (success) {
            MediaScannerConnection.scanFile(context.getApplicationContext(),
                    new String[]{getTarget().getPath(), getTarget().getNewPath()}, null, null);
        }
        return success;
    }
}
