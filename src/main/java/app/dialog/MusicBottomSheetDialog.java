/*
 * Bottom sheet of actions for one song: a header with cover, title, artist, duration, a favourite
 * toggle and a share button, followed by a menu built in buildMenuItems. Each menu choice
 * dismisses the sheet and is dispatched by its string-resource id in onMenuItemSelected. The song
 * is read from the "music" argument in restoreState. As a queue listener, the sheet keeps the
 * favourite icon in step through onMusicChanged and onRefresh.
 */
package app.dialog;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import app.art.ImageLoader;

import app.dialogs.BaseBottomSheetDialog;
import app.dialogs.MenuDialogHost;

import app.fragment.PlayingQueueFragment;

import app.helpers.PulseAnimator;
import app.helpers.ShareUtils;

import binding.DialogBinding;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.ActivityEditTags;
import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.activity.base.BMusicActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.image.artwork.ArtworkRequest;

import database.MusicDatabase;
import data.TaskRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mediaplayer.mp3.audio.musicplayer.R;

import player2.AudioController;

import res.DrawableCache;

import util.ClickUtil;
import util.DateUtil;
import util.DensityUtils;
import util.ScreenUtils;

public class MusicBottomSheetDialog extends BaseBottomSheetDialog implements PlayingQueueFragment.QueueListener {
    private Music music;
    /**
     * Null until createTitle runs, which is why the update paths check it.
     */
    private ImageView favoriteView;

    /**
     * Chooses the filled or outline heart from the song's liked flag and tints it; it does nothing
     * before the header exists or if the drawable cannot be loaded.
     */
    private void updateFavoriteIcon() {
        boolean liked = this.music.isLiked();
        if (this.favoriteView != null) {
            Drawable icon = tintedFavoriteIcon(liked ? R.drawable.vector_favourite_select : R.drawable.vector_favourite_default, liked);
            if (icon != null) {
                this.favoriteView.setImageDrawable(icon);
            }
        }
    }

    public static MusicBottomSheetDialog newInstance(Music music) {
        MusicBottomSheetDialog dialog = new MusicBottomSheetDialog();
        Bundle args = new Bundle();
        args.putParcelable("music", music);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * The drawable is wrapped before tinting, and one of two fixed colour constants is used
     * depending on whether the song is liked.
     */
    private Drawable tintedFavoriteIcon(int resId, boolean liked) {
        Drawable drawable = DrawableCache.getDrawable(getContext(), resId);
        if (drawable == null) {
            return null;
        }
        Drawable tinted = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(tinted, ColorStateList.valueOf(liked ? -42406 : -1));
        return tinted;
    }

    @Override
    protected void createTitle(LayoutInflater inflater, LinearLayout parent) {
        // The base title is built first; the header is then inflated into parent, so the
        // findViewById calls below search parent.
        super.createTitle(inflater, parent);
        inflater.inflate(R.layout.dialog_bottom_music_title, parent, true);
        ImageView cover = parent.findViewById(R.id.bottom_image);
        TextView title = parent.findViewById(R.id.bottom_main_text);
        TextView artist = parent.findViewById(R.id.bottom_extra_text);
        TextView duration = parent.findViewById(R.id.bottom_duration_text);
        this.favoriteView = parent.findViewById(R.id.bottom_music_favorite);
        this.favoriteView.setVisibility(View.VISIBLE);
        updateFavoriteIcon();
        // The pulse animation and the selected state run only when toggleFavorite returns true.
        this.favoriteView.setOnClickListener(v -> {
            if (AudioController.getInstance().toggleFavorite(this.music)) {
                PulseAnimator.getInstance().pulse(v);
                v.setSelected(this.music.isLiked());
            }
        });
        ImageView share = parent.findViewById(R.id.bottom_music_share);
        share.setImageResource(R.drawable.vector_editor_share);
        // The sheet is dismissed before the share flow starts.
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ShareUtils.share(activity, music);
            }
        });
        ImageLoader.loadMusic(cover, this.music);
        title.setText(this.music.getTitle());
        artist.setText(this.music.getArtist());
        // The duration follows a bullet separator so it reads as part of the artist line.
        duration.setText(" \u2022 " + DateUtil.format(this.music.getDuration()));
        this.favoriteView.setSelected(this.music.isLiked());
    }

    @Override
    protected void onMenuItemSelected(MenuDialogHost.MenuItem2 item) {
        // Dismisses before any action, including ids that match no branch.
        dismiss();
        if (item.getId() == R.string.add_to_list) {
            // Only the add-to-playlist action is gated by ClickUtil.isAllowed.
            if (ClickUtil.isAllowed()) {
                ActivityPlaylistSelect.startWithMusic(this.activity, this.music);
            }
        } else if (item.getId() == R.string.dlg_ringtone_2) {
            // Shown on the host fragment manager, while the details and cover dialogs use the
            // activity's support fragment manager.
            CommonDialog.newInstanceWithBinding(6, new DialogBinding().withMusic(this.music)).show(getHostFragmentManager(), (String) null);
        } else if (item.getId() == R.string.details) {
            MusicDetailDialog.newInstance(this.music, getString(R.string.details)).show(((BMusicActivity) this.activity).getSupportFragmentManager(), (String) null);
        } else if (item.getId() == R.string.share) {
            ShareUtils.share(this.activity, this.music);
        } else if (item.getId() == R.string.remove_from_queue_2) {
            AudioController.getInstance().removeMusic(this.music);
        } else if (item.getId() == R.string.delete_from_device) {
            CommonDialog.newInstanceWithBinding(1, new DialogBinding().withMusic(this.music)).show(getHostFragmentManager(), (String) null);
        } else if (item.getId() == R.string.go_to_album) {
            // The set is looked up on a TaskRunner thread with type -5 for the album, then the
            // launch is posted to the UI thread.
            TaskRunner.execute(() -> {
                MusicSet set = MusicDatabase.getInstance().getMusicSet(-5, this.music.getAlbum());
                ((BMusicActivity) this.activity).runOnUiThread(() -> {
                    // The album set is named after the music's album before the launch.
                    set.setName(this.music.getAlbum());
                    ActivityAlbumMusic.launch(this.activity, set, true, false);
                });
            });
        } else if (item.getId() == R.string.go_to_artist) {
            // Same pattern as the album action, using set type -4 keyed by the artist name, with
            // no renaming step.
            TaskRunner.execute(() -> {
                MusicSet set = MusicDatabase.getInstance().getMusicSet(-4, this.music.getArtist());
                ((BMusicActivity) this.activity).runOnUiThread(() -> {
                    ActivityAlbumMusic.launch(this.activity, set, true, false);
                });
            });
        } else if (item.getId() == R.string.edit_tags) {
            ActivityEditTags.start(this.activity, this.music);
        } else if (item.getId() == R.string.change_cover) {
            ManageArtworkDialog.newInstance(ArtworkRequest.fromMusic(this.music)).show(((BMusicActivity) this.activity).getSupportFragmentManager(), (String) null);
        }
    }

    @Override
    public void restoreState(Bundle state) {
        // Reads the same "music" key that newInstance writes.
        this.music = state.getParcelable("music");
    }

    @Override
    public void onMusicChanged(Music music) {
        // Only an update for an equal song is copied, and only its liked flag, before the selected
        // state is refreshed.
        if (this.music.equals(music)) {
            this.music.setLiked(music.isLiked());
            if (this.favoriteView != null) {
                this.favoriteView.setSelected(this.music.isLiked());
            }
        }
    }

    @Override
    public void onRefresh() {
        updateFavoriteIcon();
    }

    @Override
    protected float[] createCornerRadii() {
        float[] radii = new float[8];
        Arrays.fill(radii, 0, 4, DensityUtils.dp(this.activity, 16.0f));
        return radii;
    }

    @Override
    protected void setupBehavior(BottomSheetBehavior behavior, boolean isLandscape, boolean isLargeScreen) {
        // State 4 is BottomSheetBehavior.STATE_COLLAPSED. The peek height is 90% of the screen
        // height in portrait and 68% of the screen width in landscape; for example, a 2000px-tall
        // portrait screen gives 1800px.
        behavior.setState(4);
        float screenHeight = isLandscape
                ? ScreenUtils.getScreenWidth(this.activity)
                : ScreenUtils.getScreenHeight(this.activity);
        behavior.setPeekHeight((int) (screenHeight * (isLandscape ? 0.68f : 0.9f)));
    }

    @Override
    protected List buildMenuItems() {
        // Nine entries; the go-to-artist and remove-from-queue entries are created with the extra
        // flag set to true.
        List<BaseBottomSheetDialog.BottomMenuItem> items = new ArrayList<>();
        items.add(BaseBottomSheetDialog.BottomMenuItem.create(R.string.add_to_list, R.drawable.vector_menu_add_to));
        items.add(BaseBottomSheetDialog.BottomMenuItem.create(R.string.go_to_album, R.drawable.vector_menu_item_album));
        items.add(BaseBottomSheetDialog.BottomMenuItem.createWithFlag(R.string.go_to_artist, R.drawable.vector_menu_item_artist, true));
        items.add(BaseBottomSheetDialog.BottomMenuItem.create(R.string.edit_tags, R.drawable.vector_menu_edit_tags));
        items.add(BaseBottomSheetDialog.BottomMenuItem.create(R.string.change_cover, R.drawable.vector_menu_artwork));
        items.add(BaseBottomSheetDialog.BottomMenuItem.createWithFlag(R.string.remove_from_queue_2, R.drawable.vector_menu_remove, true));
        items.add(BaseBottomSheetDialog.BottomMenuItem.create(R.string.dlg_ringtone_2, R.drawable.vector_menu_ringtone));
        items.add(BaseBottomSheetDialog.BottomMenuItem.create(R.string.delete_from_device, R.drawable.vector_menu_delete));
        items.add(BaseBottomSheetDialog.BottomMenuItem.create(R.string.details, R.drawable.vector_menu_details));
        return items;
    }
}
