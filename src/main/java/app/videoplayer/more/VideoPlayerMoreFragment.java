/*
 * Builds and runs the video player's overflow menu: a four-column grid of action tiles, quick
 * toggles for night mode, sleep timer and mirroring, repeat-mode and aspect-ratio option groups,
 * and brightness and volume sliders. setupMoreMenu inflates and wires everything, and it rebuilds
 * the whole layout only when the orientation actually changes, so onViewCreated and
 * onConfigurationChanged can both call it safely. The actions go through the PlaybackController
 * singleton and the hosting VideoPlayActivity. Many actions close the menu by calling the
 * activity's onBackPressed. The volume slider covers twice the system maximum, and the upper half
 * drives the VolumeManager boost; updateVolumeUi and onProgressChanged convert between the two
 * scales.
 */
package app.videoplayer.more;

import app.video.dialog.DeleteMediaDialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.helpers.DialogFactory;
import app.player.AudioTrackList;
import app.player.SurfaceTarget;

import playback.AppConfig;
import playback.PlaybackController;
import playback.SleepTimer;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.SeekBar;
import com.prisario.video.activity.VideoActivityEqualizer;
import com.prisario.video.activity.VideoPlayActivity;

import dialogs.CacheCleaner;
import dialogs.DialogUtils;

import mode.PlayMode;
import mode.PlayModeHelper;

import java.util.ArrayList;
import java.util.List;

import display.BrightnessUtils;

import mediaplayer.mp3.audio.musicplayer.R;

import theme.Theme;
import theme.ThemeManager;

import settings.MirrorSettings;
import settings.VideoSettings;

import widget.OptionGroup;

import equalizer.VolumeManager;

import locale.LanguageNames;

import video.hide.FileShareHelper;

import event.VolumeEvent;

import util.ClickUtil;
import util.DensityUtils;
import util.DrawableUtils;
import util.ScreenUtils;
import util.ToastUtils;
import util.ColorUtils;
import util.ViewUtils;

import fragment.BasePlayerFragment;

public class VideoPlayerMoreFragment extends BasePlayerFragment implements SeekBar.SeekBarChangeListener {

    /**
     * Wired in setupMoreMenu, with the "themeSelectItem" tag that applyTheme uses to tint its
     * children.
     */
    private OptionGroup repeatModeGroup;
    private OptionGroup ratioGroup;

    /**
     * Starts at -1, which matches no Configuration orientation, so the first setupMoreMenu call
     * always builds the layout.
     */
    private int orientation = -1;
    private View moreFragmentView;
    private SeekBar brightnessSeekBar;
    private SeekBar voiceSeekBar;
    private RecyclerView recyclerView;
    private MoreAdapter adapter;
    private ScrollView scrollView;

    /**
     * Shared by the slider mapping: progress 0..maxVolume is the plain volume, and
     * maxVolume..2*maxVolume is boost.
     */
    private static final int maxVolume = AppConfig.getInstance().getMaxVolume();
    /**
     * One hardware-key press moves the slider by a fifteenth of the plain range. For small maxima
     * this rounds to 0 (maxVolume 10 gives 0), so setupMoreMenu raises it to at least 1.
     */
    private int volumeStep = maxVolume / 15;

    /**
     * Each title id also serves as the action key that MoreViewHolder.onClick dispatches on. It
     * runs parallel to iconIds, so both arrays must keep the same order and length.
     */
    private final int[] titleIds = {
            R.string.video_player_audio_text,
            R.string.equalizer,
            R.string.video_subtitle,
            R.string.player_ab_repeat,
            R.string.video_player_select_audio_text,
            R.string.video_cl_lock,
            R.string.video_delete,
            R.string.share
    };

    /**
     * The adapter's item count comes only from titleIds. Adding a title without a matching icon
     * makes bind throw for that position.
     */
    private final int itemCount = titleIds.length;


    private final int[] iconIds = {
            R.drawable.video_ic_player_audio,
            R.drawable.video_vector_left_eq,
            R.drawable.video_vector_subtitle,
            R.drawable.video_ic_player_ab_repeat,
            R.drawable.video_ic_player_select_audio,
            R.drawable.video_ic_player_lock_2,
            R.drawable.video_ic_player_delete,
            R.drawable.vector_editor_share
    };


    @Override
    protected int getLayoutId() {
        return R.layout.video_layout_player_menu;
    }

    /**
     * Sets the volume slider from a volume event. A full plain volume is shown together with the
     * current boost. With maxVolume 15 and boost ratio 0.6, the progress is 15 + 9 = 24. Below the
     * maximum, the boost is not shown.
     */
    public void updateVolumeUi(VolumeEvent event) {
        int volume = event.getVolume();
        if (volume == maxVolume) {
            // progress above the system maximum represents the volume boost
            voiceSeekBar.setProgress(maxVolume + (int) (VolumeManager.getInstance().getBoostRatio() * maxVolume));
        } else {
            voiceSeekBar.setProgress(event.getVolume());
        }
    }

    /**
     * Moves the slider one step, clamped to 0..getMax(). It then applies the level by calling
     * onProgressChanged with fromUser true, because that listener ignores any change not flagged
     * as user-made.
     */
    public void stepVolume(boolean increase) {
        int volume = voiceSeekBar.getProgress();
        volume = increase ? volume + volumeStep : volume - volumeStep;
        volume = Math.max(0, Math.min(voiceSeekBar.getMax(), volume));
        voiceSeekBar.setProgress(volume);
        onProgressChanged(voiceSeekBar, volume, true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The first build uses the activity's current orientation. Later rebuilds arrive through
        // onConfigurationChanged.
        setupMoreMenu(((BaseActivity) activity).getResources().getConfiguration().orientation);
    }

    /**
     * Returns without doing anything if the view is gone or the orientation is the same as the
     * last build. This keeps listeners, adapter state and seek positions from being recreated
     * needlessly.
     */
    private void setupMoreMenu(int orientationNew) {
        ViewGroup group = (ViewGroup) getView();
        if (group == null || orientation == orientationNew) return;
        if (volumeStep < 1) volumeStep = 1;
        // This view is looked up before the group is cleared. Its click listener closes the menu,
        // and onDestroyView detaches that listener.
        moreFragmentView = group.findViewById(R.id.video_player_more_fragment);
        moreFragmentView.setOnClickListener(v -> ((BaseActivity) activity).onBackPressed());
        orientation = orientationNew;
        // The old content is cleared before the new layout is inflated into the same group, so the
        // two never stack.
        group.removeAllViews();
        boolean isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        View view = ((BaseActivity) activity).getLayoutInflater().inflate(R.layout.video_layout_player_menu_protrait, group);

        FrameLayout moreRootView = group.findViewById(R.id.more_root_view);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) moreRootView.getLayoutParams();
        // In landscape the panel is 60% of the long screen side wide and the full short side tall,
        // docked to the end with a 32dp margin. In portrait it is the full short side wide and 60%
        // of the long side tall, docked at the bottom. On a 2000x1000 screen, for example, the
        // panel is 1200 wide in landscape and 1200 tall in portrait.
        if (isLandscape) {
            group.setBackground(((BaseActivity) activity).getResources().getDrawable(R.drawable.video_play_more_shape_lr));
            moreRootView.setBackground(new ColorDrawable(Color.TRANSPARENT));
            layoutParams.width = (int) (ScreenUtils.getScreenLongSide(activity) * 0.6);
            layoutParams.height = ScreenUtils.getScreenShortSide(activity);
            layoutParams.rightMargin = DensityUtils.dp2px(activity, 32);
            layoutParams.gravity = Gravity.END;
        } else {
            group.setBackground(new ColorDrawable(Color.TRANSPARENT));
            moreRootView.setBackground(getResources().getDrawable(R.drawable.video_play_more_bg));
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.width = ScreenUtils.getScreenShortSide(activity);
            layoutParams.height = (int) (ScreenUtils.getScreenLongSide(activity) * 0.6f);
        }
        moreRootView.setLayoutParams(layoutParams);

        scrollView = view.findViewById(R.id.id_scroll_view);
        // Clicks inside the panel that no child consumes also close the menu.
        view.findViewById(R.id.more_root_view).setOnClickListener(v -> ((BaseActivity) activity).onBackPressed());

        recyclerView = view.findViewById(R.id.recycler_player_more);
        adapter = new MoreAdapter();
        // Vertical scrolling is turned off so the grid does not scroll on its own inside the outer
        // ScrollView.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 4, RecyclerView.VERTICAL, false) {
            public boolean canScrollVertically() {
                return false;
            }
        });
        recyclerView.setAdapter(adapter);

        // Each toggle's selected state is read from the activity when the menu is built, and read
        // back again after the toggle runs, so it reflects the actual result.
        ViewUtils.setSelected(view.findViewById(R.id.play_setting_night_mode), getPlayerActivity().isNightModeCoverShown());
        view.findViewById(R.id.play_setting_night_mode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPlayerActivity().toggleNightMode();
                ViewUtils.setSelected(v, getPlayerActivity().isNightModeCoverShown());
            }
        });

        // Shown as selected whenever any timer option is active, including stop-after-current. The
        // tile itself only opens the sleep timer dialog.
        ViewUtils.setSelected(view.findViewById(R.id.play_setting_sleep_timer), getSleepTimerOption() > 0);
        view.findViewById(R.id.play_setting_sleep_timer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) activity).onBackPressed();
                getPlayerActivity().getPresenter().showSleepTimerDialog();
            }
        });

        ViewUtils.setSelected(view.findViewById(R.id.play_setting_mirror), getPlayerActivity().isMirror());
        view.findViewById(R.id.play_setting_mirror).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is stored on the activity and applied to the texture view
                // separately; both steps are needed for the picture to flip.
                boolean mirror = !getPlayerActivity().isMirror();
                getPlayerActivity().setMirror(mirror);
                MirrorSettings.applyMirror(getPlayerActivity().getTextureView(), mirror);
                ViewUtils.setSelected(v, getPlayerActivity().isMirror());
            }
        });

        brightnessSeekBar = view.findViewById(R.id.brightness_seekbar);
        brightnessSeekBar.setOnSeekBarChangeListener(this);
        voiceSeekBar = view.findViewById(R.id.voice_seekbar);
        voiceSeekBar.setOnSeekBarChangeListener(this);

        repeatModeGroup = new OptionGroup();
        repeatModeGroup.attach(view.findViewById(R.id.player_repeat_mode_group), "themeSelectItem");
        // The index comes from getRepeatModeOption, which must stay in step with the
        // position-to-PlayMode mapping in this listener.
        repeatModeGroup.setSelectedIndex(getRepeatModeOption());
        repeatModeGroup.setOnSelectListener((v, position) -> {
            if (position == 0) {
                PlaybackController.getInstance().setPlayMode(PlayMode.create(1, 1));
            } else if (position == 1) {
                PlaybackController.getInstance().setPlayMode(PlayMode.create(0, 1));
            } else if (position == 2) {
                PlaybackController.getInstance().setPlayMode(PlayMode.create(1, 0));
            } else if (position == 3) {
                PlaybackController.getInstance().setPlayMode(PlayMode.create(1, -1));
            } else if (position == 4) {
                PlaybackController.getInstance().setPlayMode(PlayMode.create(1, 3));
            }
            // The toast names the mode read back from the controller, not the one requested.
            ToastUtils.show(activity, PlayModeHelper.getName(PlaybackController.getInstance().getPlayMode()));
            return true;
        });

        ratioGroup = new OptionGroup();
        ratioGroup.attach(view.findViewById(R.id.player_ratio_group), "themeSelectItem");
        ratioGroup.setSelectedIndex(getPlayerActivity().getAspectMode());
        ratioGroup.setOnSelectListener((v, position) -> {
            // Position 8 only closes the menu. Every other position is applied to the player and
            // saved in VideoSettings as the ratio index.
            if (position == 8) {
                ((BaseActivity) activity).onBackPressed();
                return true;
            }
            getPlayerActivity().applyAspectMode(position, true, false);
            VideoSettings.getInstance().setRatioIndex(position);
            return true;
        });

        // Doubled so that the upper half of the slider can express boost. The max must be set
        // before updateVolumeUi sets a progress above maxVolume.
        voiceSeekBar.setMax(AppConfig.getInstance().getMaxVolume() * 2);
        // The brightness fraction (0..1) is scaled to the slider range.
        brightnessSeekBar.setProgress((int) (brightnessSeekBar.getMax() * BrightnessUtils.getBrightness(activity)));
    }

    /**
     * Encodes the sleep timer state as an option index: 4 for stop-after-current (checked first),
     * 1, 2 and 3 for 10, 30 and 60 minutes, 0 when no time is set, and 5 for any other minute
     * value.
     */
    private int getSleepTimerOption() {
        if (PlaybackController.getInstance().isStopAfterCurrent()) return 4;
        int timer = SleepTimer.getInstance().getMinutes();
        if (timer == 10) {
            return 1;
        } else if (timer == 30) {
            return 2;
        } else if (timer == 60) {
            return 3;
        } else if (timer <= 0) {
            return 0;
        }
        return 5;
    }

    // maps the current play mode to the index of its option in the repeat mode group
    private int getRepeatModeOption() {
        // Shuffle takes precedence over the repeat mode. Repeat modes 0, 1 and 3 map to indices 2,
        // 0 and 4, and anything else maps to 3.
        if (PlaybackController.getInstance().getModeInfo().isShuffle()) {
            return 1;
        }
        switch (PlaybackController.getInstance().getModeInfo().getRepeatMode()) {
            case 0:
                return 2;
            case 1:
                return 0;
            case 3:
                return 4;
        }
        return 3;
    }

    public VideoPlayActivity getPlayerActivity() {
        return (VideoPlayActivity) activity;
    }

    public class MoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        AppCompatImageView imageView;
        TextView textView;
        private int actionId;

        public MoreViewHolder(View v) {
            super(v);
            // The tile has two click targets: "outside" closes the menu, and "root" runs the bound
            // action.
            this.imageView = (AppCompatImageView) v.findViewById(R.id.image_player_more_item);
            this.textView = v.findViewById(R.id.text_player_more_item);
            v.findViewById(R.id.outside).setOnClickListener(this);
            v.findViewById(R.id.root).setOnClickListener(this);
        }

        void bind(int position) {
            // Only the action id is kept, and onClick dispatches on it. Because the holder may be
            // rebound to another position, the action always follows the latest bind.
            actionId = titleIds[position];
            imageView.setImageResource(iconIds[position]);
            textView.setText(actionId);
            // The A-B repeat tile is tinted with the theme color while the mode is on and white
            // otherwise. Only this tile gets a color filter.
            if (actionId == R.string.player_ab_repeat) {
                textView.setTextColor(PlaybackController.getInstance().isAbRepeatEnabled() ? ThemeManager.getInstance().getCurrentTheme().getThemeColor() : Color.WHITE);
                imageView.setColorFilter(new LightingColorFilter(
                        PlaybackController.getInstance().isAbRepeatEnabled() ? ThemeManager.getInstance().getCurrentTheme().getThemeColor() : Color.WHITE, 1
                ));
            }
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.outside) {
                ((BaseActivity) activity).onBackPressed();
                return;
            }

            if (actionId == R.string.video_player_audio_text) {
                // Moves playback to a dummy surface target and starts playback only if it is not
                // already playing. Media that the controller flags as unsupported is refused with
                // a toast.
                if (PlaybackController.getInstance().isAudioModeUnsupported()) {
                    ToastUtils.show(activity, R.string.video_unsupport_media_file);
                    return;
                }
                PlaybackController.getInstance().setSurfaceTarget(SurfaceTarget.createDummy());
                if (PlaybackController.getInstance().isPlaying()) {
                    return;
                }
                PlaybackController.getInstance().play();
            } else if (actionId == R.string.equalizer) {
                VideoActivityEqualizer.start(activity, true, PlaybackController.getInstance().isPlaying());
            } else if (actionId == R.string.video_subtitle) {
                // Opens the subtitle menu only when there is a current media item and it reports
                // subtitle support.
                if (PlaybackController.getInstance().getCurrentMedia() == null || !PlaybackController.getInstance().getCurrentMedia().hasSubtitleSupport()) {
                    ToastUtils.show(activity, R.string.video_unsupport_media_file);
                    return;
                }
                ((BaseActivity) activity).onBackPressed();
                getPlayerActivity().showSubtitleMenu();
            } else if (actionId == R.string.player_ab_repeat) {
                // Turning A-B repeat off clears it in both the controller and the activity.
                // Turning it on only switches the activity into its A-B mode. The tile is then
                // rebound so its tint matches.
                if (PlaybackController.getInstance().isAbRepeatEnabled()) {
                    PlaybackController.getInstance().setAbRepeatEnabled(false);
                    getPlayerActivity().setAbRepeatMode(false);
                    ToastUtils.show(activity, R.string.player_ab_repeat_exit);
                } else {
                    getPlayerActivity().setAbRepeatMode(true);
                }
                adapter.notifyItemChanged(getAdapterPosition());
                ((BaseActivity) activity).onBackPressed();
            } else if (actionId == R.string.video_player_select_audio_text) {
                DialogUtils.DialogOptions dialogOptions = DialogFactory.createListDialogBuilder(activity);
                dialogOptions.title = ((BaseActivity) activity).getString(R.string.video_player_select_audio_text);
                List<String> list = new ArrayList<>();
                AudioTrackList trackList = PlaybackController.getInstance().getAudioTracks();
                // An empty track list shows a toast before the click throttle is checked, so that
                // message is never suppressed.
                int count = trackList.getCount();
                if (count <= 0) {
                    ToastUtils.showText(activity, getString(R.string.video_select_audio_none));
                    return;
                }
                if (!ClickUtil.isClickAllowed()) return;
                // Each entry is a 1-based "audio" label followed by the track's language display
                // name. "und" is passed as the second argument to getDisplayName.
                for (int i = 0; i < count; i++) {
                    list.add(((BaseActivity) activity).getString(R.string.video_select_audio_audio, String.valueOf(i + 1))
                            + LanguageNames.getInstance(activity).getDisplayName(
                            trackList.getFormat(i).getLanguage(), "und"));
                }
                dialogOptions.items = list;
                // The dialog's which index is passed directly to trackList.getTrack, and the cache
                // is cleared before the track is switched.
                dialogOptions.onItemClickListener = (dialog, button, which, isChecked) -> {
                    CacheCleaner.clear();
                    PlaybackController.getInstance().selectAudioTrack(trackList.getTrack(which));
                };
                dialogOptions.checkedPosition = trackList.getSelectedIndex();
                DialogUtils.show(activity, dialogOptions);
            } else if (actionId == R.string.video_cl_lock) {
                ((VideoPlayActivity) activity).getPresenter().getControlLayout().setLockMode(true);
                ((BaseActivity) activity).onBackPressed();
            } else if (actionId == R.string.video_delete) {
                // Throttled. The current playing state is saved on the activity before pausing,
                // then the delete dialog is shown for the current media.
                if (!ClickUtil.isClickAllowed()) {
                    return;
                }
                getPlayerActivity().saveWasPlaying(PlaybackController.getInstance().isPlaying());
                PlaybackController.getInstance().pause();
                DeleteMediaDialog.newInstance(PlaybackController.getInstance().getCurrentMedia(),
                        false).show(((BaseActivity) activity).getSupportFragmentManager(), null);
            } else if (actionId == R.string.share) {
                if (!ClickUtil.isClickAllowed()) {
                    return;
                }
                FileShareHelper.shareMedia(activity, PlaybackController.getInstance().getCurrentMedia());
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the ScrollView from taking over the gesture while a slider is being dragged.
        // onStopTrackingTouch gives control back.
        scrollView.requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int seekBarProgress, boolean fromUser) {
        // Programmatic changes, such as updateVolumeUi setting progress, return here, so they
        // never write settings back.
        if (!fromUser) return;
        switch (seekBar.getId()) {
            case R.id.brightness_seekbar:
                // The brightness is the fraction progress / max. When brightness saving is on, it
                // is also stored as a percentage floored at 1, so zero progress saves 1.
                BrightnessUtils.setBrightness(activity, seekBarProgress / (float) seekBar.getMax());
                if (VideoSettings.getInstance().isSaveBrightness()) {
                    VideoSettings.getInstance().setBrightness(Math.max(1, seekBarProgress * 100 / seekBar.getMax()));
                }
                break;
            case R.id.voice_seekbar:
                // Progress above maxVolume keeps the system volume at its maximum and turns the
                // excess into a boost ratio. With maxVolume 15 and progress 24, the ratio is 9/15
                // = 0.6. At or below the maximum, the progress is the volume itself and the boost
                // is reset to 0 and disabled.
                if (seekBarProgress > maxVolume) {
                    AppConfig.getInstance().setVolume(maxVolume);
                    VolumeManager.getInstance().setBoostRatio(1 * ((float) (seekBarProgress - maxVolume) / maxVolume), true);
                    VolumeManager.getInstance().setBoostEnabled(true, true);
                } else {
                    AppConfig.getInstance().setVolume(seekBarProgress);
                    VolumeManager.getInstance().setBoostRatio(0, true);
                    VolumeManager.getInstance().setBoostEnabled(false, true);
                }
                break;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        scrollView.requestDisallowInterceptTouchEvent(false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a rebuild the views are new, so the theme is applied again to tint them.
        setupMoreMenu(newConfig.orientation);
        ThemeManager.getInstance().applyTheme(getView(), ThemeManager.getInstance().getCurrentTheme(), this::applyTheme);
    }

    @Override
    public boolean applyTheme(Theme theme, Object o, View view) {
        // Gives the option-group children a state list of white, the theme color and gray.
        if ("themeSelectItem".equals(o)) {
            if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorUtils.createColorStateList(Color.WHITE, theme.getThemeColor(), 0xff808080));
            } else if (view instanceof TextView) {
                ((TextView) view).setTextColor(ColorUtils.createColorStateList(Color.WHITE, theme.getThemeColor(), 0xff808080));
            }
            return true;
        }
        // The volume slider gets a two-tone progress drawable with a fixed second color, so the
        // boost range can look different. The brightness slider uses a single theme color. Both
        // tracks are white at alpha 0x80, from masking the top byte.
        if ("seekBar".equals(o) && view instanceof SeekBar) {
            int radius = DensityUtils.dp2px(view.getContext(), 8);
            if (view == voiceSeekBar) {
                ((SeekBar) view).setProgressDrawable(DrawableUtils.createTwoToneProgressDrawable(Color.WHITE & 0x80ffffff,
                        0xffff5b38, theme.getThemeColor(), radius));
                ((SeekBar) view).setThumbOverlayColor(ColorUtils.createTwoColorStateList(theme.getThemeColor(), 0xffff5b38));
            } else {
                ((SeekBar) view).setProgressDrawable(DrawableUtils.createProgressDrawable(Color.WHITE & 0x80ffffff, theme.getThemeColor(), radius));
                ((SeekBar) view).setThumbOverlayColor(ColorStateList.valueOf(theme.getThemeColor()));
            }
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        // Detaches the close-menu listener set in setupMoreMenu before the view is torn down.
        if (moreFragmentView != null) {
            moreFragmentView.setOnClickListener(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Syncs the volume slider with the current system volume each time the fragment resumes,
        // since the volume can change while the menu is hidden.
        updateVolumeUi(VolumeEvent.of(AppConfig.getInstance().getVolume()));
    }

    /**
     * A raw-typed adapter whose every holder is a MoreViewHolder. onBindViewHolder casts without a
     * check, so onCreateViewHolder must keep returning that type.
     */
    public class MoreAdapter extends RecyclerView.Adapter {
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((MoreViewHolder) holder, position);
        }

        public void bindItem(MoreViewHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public MoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MoreViewHolder(((BaseActivity) activity).getLayoutInflater().inflate(
                    R.layout.video_layout_item_player_more, parent, false));
        }

        @Override
        public int getItemCount() {
            return itemCount;
        }
    }

}
