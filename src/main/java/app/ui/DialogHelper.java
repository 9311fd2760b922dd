/*
 * Static helpers for list styling values and for opening video dialogs. Each show method opens its
 * dialog on the activity's fragment manager with no tag, and only when ClickUtil.isClickAllowed
 * returns true, so a refused click does nothing.
 */
package app.ui;

import android.content.Context;
import android.view.View;

import com.prisario.base.activity.BActivity;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;

import java.util.List;

import mediaplayer.mp3.audio.musicplayer.R;

import util.ClickUtil;
import util.DensityUtils;

import app.dialog.MediaSetMenuDialog;
import app.dialog.VideoFolderSortDialog;
import app.dialog.VideoMenuDialog;
import app.dialog.VideoSortDialog;

public abstract class DialogHelper {
    public static int getDefaultPadding(Context context) {
        // 5dp converted to pixels, so the result grows with screen density.
        return DensityUtils.dp2px(context, 5.0f);
    }

    public static int getItemPadding(BActivity baseActivity, int type) {
        // Only type 7 gets padding: 8dp converted to pixels for the activity's density; every
        // other type gets 0.
        if (type == 7) {
            return DensityUtils.dp2px(baseActivity, 8.0f);
        }
        return 0;
    }

    public static int getDragIconRes() {
        return R.drawable.vector_queue_item_drag;
    }

    public static float getDragAlpha() {
        return 0.7f;
    }

    public static void showQueueDialog(BActivity baseActivity, View view) {
        if (ClickUtil.isClickAllowed()) {
            // The dialog opened is VideoFolderSortDialog.
            VideoFolderSortDialog.newInstance().show(baseActivity.getSupportFragmentManager(), (String) null);
        }
    }

    public static void showSortDialog(BActivity baseActivity, View view) {
        if (ClickUtil.isClickAllowed()) {
            VideoSortDialog.newInstance().show(baseActivity.getSupportFragmentManager(), (String) null);
        }
    }

    public static void showSetDialog(BaseActivity baseActivity, MediaSet mediaSet, View view) {
        if (ClickUtil.isClickAllowed()) {
            MediaSetMenuDialog.newInstance(mediaSet).show(baseActivity.getSupportFragmentManager(), (String) null);
        }
    }

    public static void showItemMenu(BaseActivity baseActivity, MediaSet mediaSet, List list, MediaItem mediaItem, int position, View view) {
        if (ClickUtil.isClickAllowed()) {
            // The set, list, item and position pass unchanged to VideoMenuDialog.
            VideoMenuDialog.newInstance(mediaSet, list, mediaItem, position).show(baseActivity.getSupportFragmentManager(), (String) null);
        }
    }
}
