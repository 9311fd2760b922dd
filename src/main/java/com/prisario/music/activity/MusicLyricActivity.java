/*
 * Shows the current track's lyrics with its title, artist, artwork, play/pause and favorite
 * buttons and a seek bar. The flipper has three children: child 0 is set whenever a different
 * track or path arrives, child 1 shows the lyrics and child 2 is an error page with search and
 * edit links. initView wires the views, restores saved positions and then pulls the current track
 * and play state from AudioController. showMusic starts a LyricLoader load whose state callback
 * picks the flipper child. setCurrentTime drives the seek bar and lyric view together, and user
 * drags on the seek bar go back out through AudioController.seekTo.
 */
package com.prisario.music.activity;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.model.ViewFlipHelper;
import com.prisario.music.entity.Music;
import com.prisario.music.model.lrc.view.LyricView;
import com.prisario.music.view.SeekBar;
import com.lb.library.translucent.TranslucentBarFrameLayout;

import helpers.ContentLayoutHelper;
import app.helpers.MusicPreferences;
import app.helpers.PulseAnimator;

import app.dialog.LyricMoreDialog;
import app.dialog.LyricSettingDialog;
import app.art.ImageLoader;
import app.fragment.LyricFragment;
import app.lyric.LyricAutoScroller;
import app.lyric.LyricLoader;
import app.lyric.ViewLyricListener;
import app.lyric.MusicHolder;
import app.ui.LyricFactory;
import app.ui.UiHelper;
import lyric3.ViewClickHandler;
import player2.AudioController;
import shape.CornerUtils;
import theme.Theme;

import mediaplayer.mp3.audio.musicplayer.R;

import event.LyricOptionsEvent;

import util.ClickUtil;
import util.DensityUtils;
import util.DrawableUtils;
import util.StatusBarUtil;
import util.StringUtils;
import util.ToastUtils;
import util.ViewUtils;

public class MusicLyricActivity extends BaseActivity implements View.OnClickListener, SeekBar.SeekBarChangeListener {

    private LyricView lyricView;
    private ImageView playPauseButton;
    private ImageView favoriteButton;
    private TextView titleView;
    private TextView artistView;
    private ImageView albumImage;
    private LyricAutoScroller lyricPresenter;
    private ViewFlipHelper flipHelper;
    private ViewFlipper flipper;
    private SeekBar progressSeekBar;
    /**
     * Path of the last non-null track shown; showMusic compares it so a track that is still equal
     * but has a new path resets the flipper.
     */
    private String lastMusicKey;
    /**
     * Stays null until showMusic gets a non-null track, which is why the click handlers check for
     * null and for id -1.
     */
    private Music music;
    private ImageView errorIcon;
    private TextView errorTitle;
    private TextView errorContent;
    /**
     * Shared by every lyric load started in showMusic; it only switches views, so loads that
     * finish late still update the current page.
     */
    private ViewLyricListener.Action lyricCallback = new ViewLyricListener.Action() {
        @Override
        public void onLyricState(int state) {
            // States 0 and 5 show the lyric page, any other state shows the error page; 2 means no network
            if (state == 5 || state == 0) {
                flipper.setDisplayedChild(1);
            } else {
                flipper.setDisplayedChild(2);
                if (state == 2) {
                    errorIcon.setImageResource(R.drawable.vector_lyric_net_error);
                    errorContent.setText(R.string.open_network_to_search_lyrics);
                } else {
                    errorIcon.setImageResource(R.drawable.music_play_lyric_error);
                    errorContent.setText(R.string.lyrics_not_found);
                }
                if (errorTitle != null) {
                    // The title is disabled only in the no-network state, so a state such as 3
                    // shows the generic error icon with an enabled title.
                    ViewUtils.setViewEnabled(errorTitle, state != 2);
                }
            }
        }
    };

    /**
     * Adds LyricFragment only if none is registered under its class-name tag, so repeated taps
     * never stack instances. It does nothing before initView has created flipHelper.
     */
    public void showLyricFragment() {
        if (this.flipHelper != null) {
            String className = LyricFragment.class.getName();
            if (getSupportFragmentManager().findFragmentByTag(className) == null) {
                // commitAllowingStateLoss lets this run even after the activity state has been
                // saved.
                getSupportFragmentManager().beginTransaction().replace(R.id.music_play_lyric_container, new LyricFragment(), className).commitAllowingStateLoss();
            }
            this.flipHelper.setPosition(1);
        }
    }

    @Override
    protected void initView(View view, Bundle bundle) {
        StatusBarUtil.applyStatusBarHeight(view.findViewById(R.id.status_bar_space));
        ContentLayoutHelper.setup(findViewById(R.id.music_play_content_layout), R.id.music_play_lyric_container);
        ((TranslucentBarFrameLayout) findViewById(R.id.music_play_content_layout)).setAllowNavigationBarPaddingBottom(!UiHelper.enabled);
        // flipHelper must exist before the position restore below and before onBackPressed or
        // onSaveInstanceState read it.
        this.flipHelper = new ViewFlipHelper();
        this.flipHelper.attach((ViewGroup) findViewById(R.id.music_play_content_layout));
        if (bundle != null) {
            // Restores the flip position saved in onSaveInstanceState, with 0 as the default.
            this.flipHelper.setPosition(bundle.getInt("KEY_FLIP_POSITION", 0));
        }
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setContentInsetStartWithNavigation(0);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MusicLyricActivity.this.onBackPressed();
            }
        });
        this.errorIcon = view.findViewById(R.id.lyric_error_icon);
        this.errorTitle = view.findViewById(R.id.lyric_error_title);
        this.errorContent = view.findViewById(R.id.lyric_error_content);
        this.favoriteButton = view.findViewById(R.id.music_play_lrc_favorite);
        this.favoriteButton.setOnClickListener(this);
        view.findViewById(R.id.music_play_lrc_setting).setOnClickListener(this);
        view.findViewById(R.id.music_play_lrc_edit).setOnClickListener(this);
        view.findViewById(R.id.music_lrc_more).setOnClickListener(this);
        this.playPauseButton = view.findViewById(R.id.music_play_lrc_play_pause);
        this.playPauseButton.setOnClickListener(this);
        this.lyricView = (LyricView) view.findViewById(R.id.music_play_lrc_view);
        this.lyricView.setOnClickListener(new ViewClickHandler() {
            @Override
            protected void onViewClick(View view) {
                // Taps open the fragment only when a lyric is loaded, so the empty and error
                // states ignore them.
                if (MusicLyricActivity.this.lyricView.hasLyric()) {
                    MusicLyricActivity.this.showLyricFragment();
                }
            }
        });
        this.titleView = view.findViewById(R.id.music_title);
        this.artistView = view.findViewById(R.id.music_artist);
        this.albumImage = view.findViewById(R.id.music_image);
        CornerUtils.setRoundCorner(this.albumImage, DensityUtils.dp2px(this, 4.0f));
        // Needs lyricView to be assigned already, and showMusic, onPlayStateChanged and
        // applyLyricStyle all use it below.
        this.lyricPresenter = new LyricAutoScroller(this, this.lyricView);
        findViewById(R.id.online_search_text).setOnClickListener(this);
        findViewById(R.id.manual_search_text).setOnClickListener(this);
        findViewById(R.id.edit_lyric_text).setOnClickListener(this);
        this.flipper = (ViewFlipper) view.findViewById(R.id.music_play_flipper);
        this.flipper.setAnimateFirstView(false);
        this.progressSeekBar = view.findViewById(R.id.music_play_progress);
        this.progressSeekBar.setOnSeekBarChangeListener(this);
        // Restores the saved child, but showMusic runs right after and may set child 0 again.
        if (bundle != null) {
            this.flipper.setDisplayedChild(bundle.getInt("key_displayed_child"));
        }
        // Pushes the controller's current track and play state through the same methods that later
        // receive updates.
        showMusic(AudioController.getInstance().getCurrentMusic());
        onPlayStateChanged(AudioController.getInstance().isPlaying());
        // Applies the saved lyric preferences on start through the same path used for later
        // LyricOptionsEvent updates.
        applyLyricStyle(new LyricOptionsEvent(true, true, false, true, true));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_lyric;
    }

    @Override
    public void onPlayStateChanged(boolean isPlaying) {
        super.onPlayStateChanged(isPlaying);
        // The button's selected state mirrors isPlaying, and the scroller gets the same flag
        // through setUserIdle.
        this.playPauseButton.setSelected(isPlaying);
        this.lyricPresenter.setUserIdle(isPlaying);
    }

    @Override
    public void showMusic(Music music) {
        boolean sameMusic = StringUtils.isEqual(music, this.music);
        if (!sameMusic || (music != null && !StringUtils.isEqual(music.getPath(), this.lastMusicKey))) {
            this.flipper.setDisplayedChild(0);
        }
        if (music != null) {
            this.titleView.setText(music.getTitle());
            this.artistView.setText(music.getArtist());
            if (this.favoriteButton != null) {
                this.favoriteButton.setSelected(music.isLiked());
            }
            ImageLoader.loadMusicImage(this.albumImage, music);
            if (!sameMusic) {
                this.progressSeekBar.setProgress(0);
                // The max is the duration cast to int, and setCurrentTime feeds progress in the
                // same units.
                this.progressSeekBar.setMax((int) music.getDuration());
                // A track with id -1 gets a disabled seek bar, the same id the click handlers
                // reject.
                this.progressSeekBar.setEnabled(music.getId() != -1);
            }
            this.lyricView.setTimeOffset(music.getSourceType());
            LyricLoader.loadLyricWithAction(this.lyricView, music, this.lyricCallback);
            // Both fields are stored after the load call and serve as the comparison keys for the
            // next showMusic.
            this.music = music;
            this.lastMusicKey = music.getPath();
        }
    }

    @Override
    public void setCurrentTime(int currentTimeMs) {
        // Skips the seek bar while it is pressed so an ongoing drag isn't overwritten; the lyric
        // view keeps advancing either way.
        if (!this.progressSeekBar.isPressed()) {
            this.progressSeekBar.setProgress(currentTimeMs);
        }
        if (this.lyricView != null) {
            this.lyricView.setCurrentTime(currentTimeMs);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only changes flagged as coming from the user trigger a seek.
        if (fromUser) {
            AudioController.getInstance().seekTo(progress, false);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public boolean isThemeEnabled() {
        return UiHelper.enabled;
    }

    @Override
    public boolean applyThemeToView(Theme theme, Object tag, View view) {
        if ("playPauseBg".equals(tag)) {
            view.setBackground(DrawableUtils.createDrawable(theme.getThemeColor(), 452984831));
            return true;
        } else if ("lyricError".equals(tag)) {
            ViewUtils.setViewBackground(view, DrawableUtils.createRoundedDrawable(452984831, 872415231, DensityUtils.dp2px(this, 30.0f)));
            return true;
        } else if (!"progressBar".equals(tag)) {
            return super.applyThemeToView(theme, tag, view);
        } else {
            if (view instanceof ProgressBar) {
                ((ProgressBar) view).getIndeterminateDrawable().setColorFilter(-1, PorterDuff.Mode.SRC_IN);
            }
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first returns the flip helper to position 0 and leaves the activity only when it is
        // already there.
        if (this.flipHelper.getPosition() != 0) {
            this.flipHelper.setPosition(0);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.music_play_lrc_favorite) {
            // The pulse runs only when toggleFavorite returns true; this.music may still be null
            // here.
            if (AudioController.getInstance().toggleFavorite(this.music)) {
                PulseAnimator.getInstance().pulse(view);
            }
        } else if (id == R.id.music_play_lrc_play_pause) {
            AudioController.getInstance().playOrPause();
        } else if (id == R.id.music_play_lrc_edit) {
            // This edit button also goes through ClickUtil.canClick, while the error-page edit
            // link below does not.
            if (this.music == null || this.music.getId() == -1) {
                ToastUtils.show(this, R.string.no_music_enqueue);
            } else if (ClickUtil.canClick()) {
                ActivityLyricEdit.start(this, this.music);
            }
        } else if (id == R.id.music_lrc_more) {
            LyricMoreDialog.newInstance(this.music).show(getSupportFragmentManager(), null);
        } else if (id == R.id.music_play_lrc_setting) {
            // The settings dialog is told whether the scroller currently has lyric text.
            LyricSettingDialog.showLyricSettings(this, this.lyricPresenter.hasLyricText());
        } else if (id == R.id.online_search_text) {
            if (this.music == null || this.music.getId() == -1) {
                ToastUtils.show(this, R.string.no_music_enqueue);
            } else {
                LyricFactory.openOnlineLyric(this, this.music, this.music.getTitle());
            }
        } else if (id == R.id.manual_search_text) {
            if (this.music == null || this.music.getId() == -1) {
                ToastUtils.show(this, R.string.no_music_enqueue);
            } else {
                ActivityLyricList.start(this, this.music);
            }
        } else if (id != R.id.edit_lyric_text) {
        } else {
            if (this.music == null || this.music.getId() == -1) {
                ToastUtils.show(this, R.string.no_music_enqueue);
            } else {
                ActivityLyricEdit.start(this, this.music);
            }
        }
    }

    @Override
    public void onPause() {
        // Visibility is cleared before super.onPause and set again in onResume after
        // super.onResume, which keeps the presenter paired with the activity's visible lifetime.
        this.lyricPresenter.setFragmentVisible(false);
        this.lyricPresenter.setActivityVisible(false);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keep the screen on while lyrics are shown
        getWindow().addFlags(128);
        // Syncs the seek bar and lyric view to the controller's position as soon as the screen
        // returns.
        setCurrentTime(AudioController.getInstance().getPlayingPosition());
        this.lyricPresenter.setFragmentVisible(true);
        this.lyricPresenter.setActivityVisible(true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The null checks cover a save that happens before initView has assigned these; the keys
        // match the ones read in initView.
        if (this.flipHelper != null) {
            outState.putInt("KEY_FLIP_POSITION", this.flipHelper.getPosition());
        }
        if (this.flipper != null) {
            outState.putInt("key_displayed_child", this.flipper.getDisplayedChild());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onEvent(Object eventType) {
        super.onEvent(eventType);
        // A MusicHolder updates the time offset only when it holds the track being shown, so
        // updates for other tracks are ignored.
        if (eventType instanceof LyricOptionsEvent) {
            applyLyricStyle((LyricOptionsEvent) eventType);
        } else if (eventType instanceof MusicHolder) {
            Music m = ((MusicHolder) eventType).getMusic();
            if (StringUtils.isEqual(this.music, m)) {
                this.lyricView.setTimeOffset(m.getSourceType());
            }
        }
    }

    /**
     * Each flag reads only its own preference, with align and style defaulting to 0. The presenter
     * is told about every event, and nothing happens before lyricView exists.
     */
    public void applyLyricStyle(LyricOptionsEvent event) {
        if (this.lyricView != null) {
            if (event.isTextSizeChanged()) {
                this.lyricView.setTextSize(MusicPreferences.getInstance().getLyricTextSize());
            }
            if (event.isColorChanged()) {
                this.lyricView.setCurrentTextColor(MusicPreferences.getInstance().getLyricColor());
            }
            if (event.isAlignChanged()) {
                int textAlign = MusicPreferences.getInstance().getInt("lyric_align", 0);
                this.lyricView.setTextAlign(textAlign);
            }
            if (event.isStyleChanged()) {
                int textTypeface = MusicPreferences.getInstance().getInt("lyric_style", 0);
                this.lyricView.setTextTypeface(textTypeface);
            }
            this.lyricPresenter.onSettingsChanged(event);
        }
    }
}
