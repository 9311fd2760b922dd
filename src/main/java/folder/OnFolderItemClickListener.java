package folder;

import android.view.View;

/**
 * Told when a folder or song row of the folder tree is tapped; view is the row or its menu button.
 */
public interface OnFolderItemClickListener {

    void onItemClick(FolderItem item, View view);
}
