package operation;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import target.RenameTarget;

/**
 * Moves a file into or out of the hidden folder. Where a plain rename fails (another volume) the
 * file is copied and the original deleted.
 */
public class HideItem extends RenameItem {

    public HideItem(RenameTarget target) {
        super(target);
    }

    @Override
    public boolean execute(Context context) {
        if (super.execute(context)) {
            return true;
        }
        File from = new File(getTarget().getPath());
        File to = new File(getTarget().getNewPath());
        if (!from.exists() || to.exists()) {
            return false;
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            to.delete();
            return false;
        }
        if (!from.delete()) {
            to.delete();
            return false;
        }
        return true;
    }
}
