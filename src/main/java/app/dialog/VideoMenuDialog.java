/*
 * A bottom-sheet menu of actions for one video: play, play as audio, rename, trim, hide, unhide,
 * delete, subtitles, share and info. newInstance puts the item, its set and the menu type in the
 * argument bundle and parks the video list in ArgumentStore, and onReadArguments pulls them back
 * out. createMenuItems chooses the entries from the menu type. onMenuItemClick dismisses the menu
 * and routes each choice by its title resource to playback, a helper, or a follow-up dialog.
 * setupTitleViews fills the header with the title, duration and a thumbnail.
 */
package app.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.gift.filter.GiftFilter;
import app.video.dialog.DeleteMediaDialog;
import app.video.dialog.SubtitleSettingDialog;
import app.video.dialog.VideoInfoDialog;
import videodialog.VideoOperations;

import playback.MediaListFactory;
import playback.PlaybackController;

import com.prisario.appwall.GiftEntity;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.reflect.VideoPlayOpener;
import com.prisario.music.activity.base.BMusicActivity;
import com.prisario.video.activity.VideoCutActivity;

import com.bumptech.glide.load.DecodeFormat;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mediaplayer.mp3.audio.musicplayer.R;

import theme.ThemeManager;

import media.MediaItemUtil;

import player2.MusicUtils;

import gift.GiftCenter;

import video.hide.FileUtils;
import video.hide.MediaHideUtils;

import ads.GiftAds;

import util.ArgumentStore;
import util.DensityUtils;
import util.ScreenUtils;

public class VideoMenuDialog extends BaseBottomMenuDialog {
    /**
     * Read in onReadArguments; it decides whether the hide entry appears in menu types 1 and 3.
     */
    private boolean hideOptionEnabled;
    private MediaItem mediaItem;
    private MediaSet mediaSet;
    /**
     * Set to 1 (the default), 2 or 3; any other value produces an empty menu.
     */
    private int menuType;
    private List videoList;

    public static VideoMenuDialog newInstance(MediaSet mediaSet, List list, MediaItem infoBean, int menuType) {
        VideoMenuDialog menuDialog = new VideoMenuDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("music", infoBean);
        bundle.putParcelable("set", mediaSet);
        bundle.putInt("menuType", menuType);
        // The list does not go into the bundle. It travels through ArgumentStore under a fixed key
        // and is fetched again in onReadArguments.
        ArgumentStore.put("videoList", list);
        menuDialog.setArguments(bundle);
        return menuDialog;
    }

    private void runAfterGiftAd(Activity activity, Runnable runnable) {
        // The filter returns the first gift that is not yet installed and carries the given tag,
        // or null when none matches.
        GiftEntity giftEntity = (GiftEntity) GiftCenter.getInstance().getStore().findGift(new GiftFilter() {
            @Override
            public GiftEntity apply(List list) {
                for (GiftEntity entity : (List<GiftEntity>) list) {
                    if (!entity.isInstalled() && "veditorMaker".equals(entity.getTag())) {
                        return entity;
                    }
                }
                return null;
            }
        });
        // If a matching gift exists, the ad is shown and given the runnable to run afterwards;
        // otherwise the action runs at once.
        if (giftEntity != null) {
            GiftAds.show(activity, giftEntity, runnable);
        } else {
            runnable.run();
        }
    }

    @Override
    protected void onMenuItemClick(MenuItem2 menuItem) {
        // The menu is closed before any action; every branch then works from the host activity.
        dismiss();
        // Items are identified only by their title string resource, so each entry built in
        // createMenuItems needs a distinct title for this dispatch to reach it.
        int title = menuItem.getTitleRes();
        if (title == R.string.video_play_2) {
            // Both play branches load a playlist built from the set and the item into
            // PlaybackController, then VideoPlayOpener opens the item together with the full video
            // list.
            PlaybackController.getInstance().play(MediaItemUtil.buildPlayList(mediaSet, mediaItem));
            VideoPlayOpener.doVideoItemClicked(activity, videoList, mediaItem);
        } else if (title == R.string.video_play_as_audio) {
            PlaybackController.getInstance().play(MediaItemUtil.buildPlayList(mediaSet, mediaItem));
            VideoPlayOpener.doVideoAsAudioClicked(activity, videoList, mediaItem);
        } else if (title == R.string.video_rename) {
            VideoOperations.rename(activity, mediaItem);
        } else if (title == R.string.video_cut_video) {
            // Trimming is routed through runAfterGiftAd. Inside the runnable, current playback is
            // paused before the cut screen starts.
            runAfterGiftAd(activity, new Runnable() {
                @Override
                public void run() {
                    // 是否正在播放
                    if (PlaybackController.getInstance().isPlaying()) {
                        PlaybackController.getInstance().pause();
                    }
                    VideoCutActivity.start(activity, mediaItem);
                }
            });
        } else if (title == R.string.video_hide_video) {
            VideoOperations.hide(activity, mediaItem, 1, false);
        } else if (title == R.string.delete) {
            DeleteMediaDialog.newInstance(mediaItem, false).show(((BMusicActivity) activity).getSupportFragmentManager(), null);
        } else if (title == R.string.video_subtitle) {
            SubtitleSettingDialog.newInstance(mediaItem).show(((BMusicActivity) activity).getSupportFragmentManager(), null);
        } else if (title == R.string.video_share) {
            FileUtils.shareVideo(activity, mediaItem.getPath());
        } else if (title == R.string.video_video_info) {
            // Menu type 2 is the list that offers unhiding, and this flag tells the info dialog
            // whether that list is in use.
            VideoInfoDialog.newInstance(mediaItem, menuType == 2).show(((BMusicActivity) activity).getSupportFragmentManager(), null);
        } else if (title == R.string.video_clean_hide) {
            // The single item is wrapped in a one-element list because MediaHideUtils.unhide takes
            // a list.
            MediaHideUtils.unhide(activity, MediaListFactory.ofOne(mediaItem),1);
        }
    }

    @Override
    public void onReadArguments(Bundle bundle) {
        hideOptionEnabled = MediaItemUtil.isHideEnabled();
        mediaItem = bundle.getParcelable("music");
        mediaSet = bundle.getParcelable("set");
        // Falls back to type 1 when the key is absent.
        menuType = bundle.getInt("menuType", 1);
        videoList = (List) ArgumentStore.get("videoList", true);
    }

    @Override
    protected float[] getCornerRadii() {
        // Android drawable radii come as x/y pairs per corner, starting at the top-left. Filling
        // indices 0 to 3 rounds only the two top corners with 16dp, converted to pixels, and
        // leaves the bottom corners square.
        float[] radii = new float[8];
        Arrays.fill(radii, 0, 4, DensityUtils.dpToPx(activity, 16));
        return radii;
    }

    @Override
    protected List<MenuItem2> createMenuItems() {
        List<MenuItem2> menuItems = new ArrayList<>();

        // Types 1 and 3 build identical lists. Type 2 is a shorter list of play, unhide, delete
        // and info.
        if (menuType == 1) {
            menuItems.add(MenuItem2.create(R.string.video_play_2, R.drawable.vector_menu_play));
            menuItems.add(MenuItem2.create(R.string.video_play_as_audio, R.drawable.vector_menu_as_audio));
            menuItems.add(MenuItem2.create(R.string.video_rename, R.drawable.vector_menu_rename));
            menuItems.add(MenuItem2.create(R.string.video_cut_video, R.drawable.vector_menu_trim));
            if (hideOptionEnabled) {
                menuItems.add(MenuItem2.create(R.string.video_hide_video, R.drawable.vector_menu_video_hide));
            }
            menuItems.add(MenuItem2.create(R.string.delete, R.drawable.vector_menu_delete));
            menuItems.add(MenuItem2.create(R.string.video_subtitle, R.drawable.vector_menu_subtitle));
            menuItems.add(MenuItem2.create(R.string.video_share, R.drawable.vector_menu_share));
            menuItems.add(MenuItem2.create(R.string.video_video_info, R.drawable.vector_menu_video_info));
        } else if (menuType == 2) {
            menuItems.add(MenuItem2.create(R.string.video_play_2, R.drawable.vector_menu_play));
            menuItems.add(MenuItem2.create(R.string.video_clean_hide, R.drawable.vector_video_unhide));
            menuItems.add(MenuItem2.create(R.string.delete, R.drawable.vector_menu_delete));
            menuItems.add(MenuItem2.create(R.string.video_video_info, R.drawable.vector_menu_video_info));
        } else if (menuType == 3) {
            menuItems.add(MenuItem2.create(R.string.video_play_2, R.drawable.vector_menu_play));
            menuItems.add(MenuItem2.create(R.string.video_play_as_audio, R.drawable.vector_menu_as_audio));
            menuItems.add(MenuItem2.create(R.string.video_rename, R.drawable.vector_menu_rename));
            menuItems.add(MenuItem2.create(R.string.video_cut_video, R.drawable.vector_menu_trim));
            if (hideOptionEnabled) {
                menuItems.add(MenuItem2.create(R.string.video_hide_video, R.drawable.vector_menu_video_hide));
            }
            menuItems.add(MenuItem2.create(R.string.delete, R.drawable.vector_menu_delete));
            menuItems.add(MenuItem2.create(R.string.video_subtitle, R.drawable.vector_menu_subtitle));
            menuItems.add(MenuItem2.create(R.string.video_share, R.drawable.vector_menu_share));
            menuItems.add(MenuItem2.create(R.string.video_video_info, R.drawable.vector_menu_video_info));
        }
        return menuItems;
    }

    @Override
    protected void setupTitleViews(View titleParent, ImageView titleImage, TextView titleText, TextView subTitleText, ImageView titleIcon) {
        titleText.setText(this.mediaItem.getTitle());
        // A zero or negative duration shows the unknown label instead of a formatted time.
        if (this.mediaItem.getDuration() <= 0) {
            subTitleText.setText(((BMusicActivity) this.activity).getString(R.string.video_unknown));
        } else {
            subTitleText.setText(MusicUtils.formatDuration(this.mediaItem.getDuration()));
        }
        int screenWidth = ScreenUtils.getScreenWidth(titleImage.getContext());

        // The placeholder drawable depends on the theme: the _2 variant on dark themes, the other
        // one otherwise.
        int placeHolderRes = ThemeManager.getInstance().getCurrentTheme().isDarkTheme()? R.drawable.video_item_ablum_default_2 : R.drawable.video_item_ablum_default;
        // A null path is replaced by an empty string before loading. The same placeholder also
        // serves as the error image, and the bitmap is requested in ARGB_8888 at screen width by
        // screen width.
        Glide.with(titleImage.getContext()).asBitmap().load((this.mediaItem.getPath() == null ? "" : this.mediaItem.getPath())).placeholder(placeHolderRes).error(placeHolderRes).format(DecodeFormat.PREFER_ARGB_8888).override(screenWidth, screenWidth).into(titleImage);
    }
}
