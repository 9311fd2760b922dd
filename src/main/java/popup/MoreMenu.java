package popup;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;

/** The "more" menu of a folder's video list: the video lists' menu, for this set. */
public class MoreMenu extends VideoPopupMenu {

    /** The sort is the video lists' one setting, so every set gets the same rows. */
    public MoreMenu(BaseActivity activity, MediaSet mediaSet) {
        super(activity, 0);
    }
}
