/*
 * Presents a bottom sheet of actions for one track inside a music set. A header shows artwork,
 * title, artist and duration, and the menu is built partly from the set's id. The track, set and
 * favourite flag go in as arguments, and restoreState reads back the same three keys that
 * fillHeader and createMenuItems depend on. Every menu click dismisses the sheet first, then
 * dispatches on the item's title resource to AudioController, an activity or another dialog. While
 * open, onMusicChanged keeps the favourite icon in step with like changes to the same track.
 */
package app.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.prisario.music.activity.ActivityAudioEditor;
import com.prisario.music.activity.ActivityEditTags;
import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.activity.base.BMusicActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.image.artwork.ArtworkRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import player2.MusicUtils;

import mediaplayer.mp3.audio.musicplayer.R;

import theme.Theme;

import binding.DialogBinding;

import app.dialogs.BaseBottomSheetDialog;
import app.dialogs.BaseMenuDialog;

import app.helpers.PulseAnimator;
import app.helpers.ShareUtils;

import app.art.ImageLoader;

import player2.AudioController;

import util.ClickUtil;
import util.ColorUtils;
import util.DensityUtils;
import util.ScreenUtils;

public class MusicOptionsDialog extends BaseBottomSheetDialog {
    private Music music;
    private MusicSet set;
    private ImageView favoriteView;
    /**
     * When false, the favourite icon is hidden and both onMusicChanged and applySkin leave it
     * alone.
     */
    private boolean favoriteVisible;

    /**
     * The keys "music", "set" and "favoriteVisible" must match those read in restoreState.
     */
    public static MusicOptionsDialog newInstance(Music music, MusicSet set, boolean showFavorite) {
        MusicOptionsDialog musicOptionsDialog = new MusicOptionsDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("music", music);
        bundle.putParcelable("set", set);
        bundle.putBoolean("favoriteVisible", showFavorite);
        musicOptionsDialog.setArguments(bundle);
        return musicOptionsDialog;
    }

    @Override
    protected void fillHeader(LayoutInflater inflater, LinearLayout layout) {
        inflater.inflate(R.layout.dialog_bottom_music_title, layout, true);

        ImageView imageView = layout.findViewById(R.id.bottom_image);
        TextView title = layout.findViewById(R.id.bottom_main_text);
        TextView subTitle = layout.findViewById(R.id.bottom_extra_text);
        TextView duration = layout.findViewById(R.id.bottom_duration_text);
        ImageLoader.load(imageView, music);
        title.setText(music.getTitle());
        subTitle.setText(music.getArtist() + " • " + MusicUtils.formatTime(music.getDuration()));
        // Middle ellipsis keeps both the start of the artist and the duration at the end visible
        // when the line is too long.
        subTitle.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        title.setOnClickListener(v -> {
            dismiss();
            ActivityEditTags.start(activity, music);
        });
        favoriteView = layout.findViewById(R.id.bottom_music_favorite);
        if (favoriteVisible) {
            favoriteView.setVisibility(View.VISIBLE);
            favoriteView.setImageDrawable(ColorUtils.createSelectorDrawable(favoriteView.getContext(), new int[]{R.drawable.vector_favourite_default, R.drawable.vector_favourite_select}));
            favoriteView.setSelected(music.isLiked());
            // The icon's state is read back from music after toggleFavorite rather than flipped
            // locally. The pulse plays only when toggleFavorite returns true.
            favoriteView.setOnClickListener(v -> {
                if (AudioController.getInstance().toggleFavorite(music)) {
                    PulseAnimator.getInstance().pulse(v);
                }
                favoriteView.setSelected(music.isLiked());
            });
        } else {
            favoriteView.setVisibility(View.GONE);
        }

        ImageView shareView = layout.findViewById(R.id.bottom_music_share);
        shareView.setImageResource(R.drawable.vector_editor_share);
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ShareUtils.shareMusic(activity, music);
            }
        });
    }

    /**
     * Dismisses first for every item, including those that open another dialog. Those dialogs use
     * getHostFragmentManager, except change_cover, which uses the activity's manager through a
     * BMusicActivity cast.
     */
    @Override
    protected void onMenuItemClick(BaseMenuDialog.MenuItem2 menuItem) {
        dismiss();
        if (menuItem.getTitleRes() == R.string.play_next_2) {
            AudioController.getInstance().appendToNext(music);
        } else if (menuItem.getTitleRes() == R.string.add_to_queue) {
            AudioController.getInstance().appendMusic(music);
        } else if (menuItem.getTitleRes() == R.string.add_to_list) {
            // Only the playlist picker is gated by ClickUtil.isValidClick, so a rejected click
            // still closes the sheet without opening anything.
            if (ClickUtil.isValidClick())
                ActivityPlaylistSelect.startWithMusic(activity, music);
        } else if (menuItem.getTitleRes() == R.string.audio_editor_title) {
            ActivityAudioEditor.start(activity, music);
        } else if (menuItem.getTitleRes() == R.string.dlg_ringtone) {
            // The kind numbers 6, 2 and 1 pick which CommonDialog is built. Only the
            // remove-from-playlist case also binds the set.
            CommonDialog.newInstanceWithBinding(6, new DialogBinding().setMusic(music)).show(getHostFragmentManager(), null);
        } else if (menuItem.getTitleRes() == R.string.change_cover) {
            ManageArtworkDialog.newInstance(ArtworkRequest.of(music)).show(((BMusicActivity) activity).getSupportFragmentManager(), null);
        } else if (menuItem.getTitleRes() == R.string.dlg_share_music) {
            ShareUtils.shareMusic(activity, music);
        } else if (menuItem.getTitleRes() == R.string.edit_tags) {
            ActivityEditTags.start(activity, music);
        } else if (menuItem.getTitleRes() == R.string.remove_from_playlist) {
            CommonDialog.newInstanceWithBinding(2, new DialogBinding().setMusic(music).setMusicSet(set)).show(getHostFragmentManager(), null);
        } else if (menuItem.getTitleRes() == R.string.delete_from_device) {
            CommonDialog.newInstanceWithBinding(1, new DialogBinding().setMusic(music)).show(getHostFragmentManager(), null);
        } else if (menuItem.getTitleRes() == R.string.details) {
            MusicDetailDialog.newInstance(music, getString(R.string.details)).show(getHostFragmentManager(), null);
        }
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        music = savedInstanceState.getParcelable("music");
        set = savedInstanceState.getParcelable("set");
        favoriteVisible = savedInstanceState.getBoolean("favoriteVisible", false);
    }

    @Override
    public void onMusicChanged(Music playMusic) {
        if (favoriteVisible && music.equals(playMusic)) {
            music.setLiked(playMusic.isLiked());
            if (favoriteView != null) {
                favoriteView.setSelected(music.isLiked());
            }
        }
    }

    @Override
    public boolean applySkin(Theme theme, Object tag, final View view) {
        // The favourite icon gets a tint list of the theme text colour and a fixed second colour.
        // This happens only when the icon is shown and the view is an ImageView; other cases go to
        // the base class.
        if ("favoriteImage".equals(tag) && favoriteVisible && view instanceof ImageView) {
            ImageViewCompat.setImageTintList((ImageView) view, ColorUtils.createColorStateList(theme.getTextColor(), -42406));
            return true;
        }
        return super.applySkin(theme, tag, view);
    }

    /**
     * Eight values make two per corner. Indices 0 to 3 get 16dp and the rest stay 0, which in
     * Android's usual corner-radii order rounds only the two top corners.
     */
    @Override
    protected float[] getCornerRadii() {
        float[] radii = new float[8];
        Arrays.fill(radii, 0, 4, DensityUtils.dp(activity, 16));
        return radii;
    }

    @Override
    protected void setupBehavior(BottomSheetBehavior behavior, boolean inflate, boolean arrow) {
        behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        if (inflate)
            behavior.setPeekHeight((int) (ScreenUtils.getScreenHeight(activity) * 0.68f));
        else
            behavior.setPeekHeight((int) (ScreenUtils.getScreenWidth(activity) * 0.9f));
    }

    @Override
    protected List createMenuItems() {
        List menuItemList = new ArrayList();
        menuItemList.add(BaseBottomSheetDialog.MenuEntry.createItem(R.string.play_next_2, R.drawable.vector_menu_play_next));
        menuItemList.add(BaseBottomSheetDialog.MenuEntry.createItem(R.string.add_to_list, R.drawable.vector_menu_add_to));
        menuItemList.add(BaseBottomSheetDialog.MenuEntry.createCheckableItem(R.string.add_to_queue, R.drawable.vector_menu_enqueue, true));
        menuItemList.add(BaseBottomSheetDialog.MenuEntry.createItem(R.string.audio_editor_title, R.drawable.vector_menu_trim));
        menuItemList.add(BaseBottomSheetDialog.MenuEntry.createItem(R.string.dlg_ringtone, R.drawable.vector_menu_ringtone));
        menuItemList.add(BaseBottomSheetDialog.MenuEntry.createCheckableItem(R.string.change_cover, R.drawable.vector_menu_artwork, true));
        menuItemList.add(BaseBottomSheetDialog.MenuEntry.createItem(R.string.edit_tags, R.drawable.vector_menu_edit_tags));
        menuItemList.add(BaseBottomSheetDialog.MenuEntry.createItem(R.string.details, R.drawable.vector_menu_details));
        // Ids -11 and -2 and any positive id get remove_from_playlist; every other id gets
        // delete_from_device. For example, id 0 or -5 gives delete, and id 7 gives remove.
        if (set.getId() != -11 && set.getId() != -2 && set.getId() <= 0) {
            menuItemList.add(BaseMenuDialog.MenuItem2.create(R.string.delete_from_device, R.drawable.vector_menu_delete));
        } else {
            menuItemList.add(BaseMenuDialog.MenuItem2.create(R.string.remove_from_playlist, R.drawable.vector_menu_remove));
        }
        return menuItemList;
    }
}
