/*
 * Shows a bottom menu for one MediaSet with play, rename and delete entries. The set arrives as a
 * parcelable argument read in onReadArguments, and the menu actions and header views all use it.
 * Play loads the set's items on a pool thread, then switches to the main thread to show a toast or
 * to set the playlist and open the video player. The header shows the set's name, description and
 * cover, with a theme-dependent default image.
 */
package app.dialog;

import app.video.dialog.DeleteMediaDialog;
import app.video.dialog.VideoRenameDialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.reflect.VideoPlayOpener;
import com.prisario.music.activity.base.BMusicActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lyric.LyricUtils;

import theme.ThemeManager;

import media.MediaItemUtil;

import util.DensityUtils;
import util.MainThread;
import util.ScreenUtils;
import util.ToastUtils;

import executor.ThreadPool;

import playback.PlaybackController;

import com.bumptech.glide.Glide;

public class MediaSetMenuDialog extends BaseBottomMenuDialog {
    /**
     * Filled by onReadArguments from the "mediaSet" argument.
     */
    private MediaSet mediaSet;

    public static MediaSetMenuDialog newInstance(MediaSet mediaSet) {
        MediaSetMenuDialog dialog = new MediaSetMenuDialog();
        Bundle args = new Bundle();
        args.putParcelable("mediaSet", mediaSet);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected void onMenuItemClick(MenuItem2 item) {
        // Dismisses first, then dispatches on the title string id of the tapped item, matching the
        // ids added in createMenuItems.
        dismiss();
        int res = item.getTitleRes();
        if (res == mediaplayer.mp3.audio.musicplayer.R.string.video_play_2) {
            // Loading runs off the main thread. The result is posted back because the toast, the
            // playlist setup and the player launch happen on the main thread.
            ThreadPool.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    List<MediaItem> mediaItems = LyricUtils.loadMediaItems(1, mediaSet, true);
                    MainThread.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            // An empty set shows a toast. Otherwise the playlist is built for the
                            // set starting at its first item, and the player opens at index 0.
                            if (mediaItems.isEmpty()) {
                                ToastUtils.show(activity, mediaplayer.mp3.audio.musicplayer.R.string.list_is_empty);
                            } else {
                                PlaybackController.getInstance().setPlaylist(
                                    MediaItemUtil.buildPlayList(mediaSet, mediaItems.get(0))
                                );
                                VideoPlayOpener.doVideoItemClicked(activity, mediaItems, 0);
                            }
                        }
                    });
                }
            });
        } else if (res == mediaplayer.mp3.audio.musicplayer.R.string.video_rename) {
            VideoRenameDialog.show(activity, mediaSet);
        } else if (res == mediaplayer.mp3.audio.musicplayer.R.string.delete) {
            // Casts to BMusicActivity to get its support fragment manager, and shows the dialog
            // without a tag.
            DeleteMediaDialog.newInstanceForSet(mediaSet).show(((BMusicActivity) activity).getSupportFragmentManager(), null);
        }
    }

    @Override
    public void onReadArguments(Bundle arguments) {
        mediaSet = arguments.getParcelable("mediaSet");
    }

    @Override
    protected float[] getCornerRadii() {
        // Eight values, with the first four set to 16dp in pixels and the rest left at 0. At
        // density 3 that gives {48,48,48,48,0,0,0,0}.
        float[] result = new float[8];
        Arrays.fill(result, 0, 4, DensityUtils.dpToPx(activity, 16));
        return result;
    }

    @Override
    protected List createMenuItems() {
        List items = new ArrayList();
        items.add(MenuItem2.create(mediaplayer.mp3.audio.musicplayer.R.string.video_play_2, mediaplayer.mp3.audio.musicplayer.R.drawable.vector_menu_play));
        items.add(MenuItem2.create(mediaplayer.mp3.audio.musicplayer.R.string.video_rename, mediaplayer.mp3.audio.musicplayer.R.drawable.vector_menu_rename));
        items.add(MenuItem2.create(mediaplayer.mp3.audio.musicplayer.R.string.delete, mediaplayer.mp3.audio.musicplayer.R.drawable.vector_menu_delete));
        return items;
    }

    @Override
    protected void setupTitleViews(View titleParent, ImageView titleImage, TextView titleText, TextView subTitleText, ImageView titleIcon) {
        titleText.setText(mediaSet.getName());
        subTitleText.setText(mediaSet.getDescription());
        int imageSize = ScreenUtils.getDefaultImageSize(titleImage.getContext());
        int defaultRes = mediaplayer.mp3.audio.musicplayer.R.drawable.video_item_ablum_default;
        // Themes flagged for alternate artwork use the second default drawable, which serves as
        // both the loading placeholder and the error image.
        if (ThemeManager.getInstance().getCurrentTheme().useAlternateArtwork()) {
            defaultRes = mediaplayer.mp3.audio.musicplayer.R.drawable.video_item_ablum_default_2;
        }
        // A null cover path is swapped for an empty string before loading. The bitmap is decoded
        // as ARGB_8888 and sized to a square of the default image size.
        Glide.with(titleImage.getContext()).asBitmap().load(mediaSet.getCoverPath() == null ? "" : mediaSet.getCoverPath()).placeholder(defaultRes).error(defaultRes).format(com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888).override(imageSize, imageSize).into(titleImage);
    }
}
