/*
 * Renames a file for a RenameTarget: execute refuses when either path is null, the source is
 * missing or the destination exists, then creates the destination's missing folders and moves the
 * file with File.renameTo.
 */
package operation;

import android.content.Context;

import java.io.File;

import target.RenameTarget;

/** Moves the target's file to its new path; fails when that path is taken. */
public class RenameItem extends OperationItem {

    public RenameItem(RenameTarget target) {
        super(target);
    }

    protected RenameTarget getTarget() {
        return (RenameTarget) getData();
    }

    @Override
    public boolean execute(Context context) {
        String path = getTarget().getPath();
        String newPath = getTarget().getNewPath();
        if (path == null || newPath == null) {
            return false;
        }
        File from = new File(path);
        File to = new File(newPath);
        if (!from.exists() || to.exists()) {
            return false;
        }
        File parent = to.getParentFile();
        if (parent != null && !parent.exists()) {
            // The result of mkdirs is not checked; a folder that could not be made shows up as
            // renameTo returning false.
            parent.mkdirs();
        }
        return from.renameTo(to);
    }
}
