package fragment;

import android.view.View;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.video.activity.VideoPlayActivity;

import page.PageFragment;

/**
 * Base of the video pages: the lists of the video main screen and the player's sheets. A list
 * page shows its menu from the toolbar's more button (showMenu); a player sheet reaches its
 * player screen through getPlayerActivity.
 */
public abstract class BasePlayerFragment extends PageFragment<BaseActivity> {

    public VideoPlayActivity getPlayerActivity() {
        return (VideoPlayActivity) activity;
    }

    /** Shows the page's menu under anchor; pages without one ignore it. */
    public void showMenu(View anchor) {
    }

    public void showMoreMenu(View anchor) {
        showMenu(anchor);
    }
}
