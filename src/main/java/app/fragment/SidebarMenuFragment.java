/*
 * Drives the side drawer menu of the main screen: each menu row opens an activity, a dialog or an
 * ad flow, and several labels show live state. Library counts are queried on a background task and
 * posted to the UI thread on start and on refresh. The sleep label follows SleepTimerManager
 * callbacks, and the equalizer tip follows EventBus and base-class events. The hidden-folders row
 * and the gift animation follow their own events. onViewCreated registers the drawer, sleep-timer
 * and bus listeners and seeds each label, and onDestroyView removes all three registrations, so
 * the two methods must stay paired.
 */
package app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import app.ui.AppInitializer;
import app.ui.UiHelper;
import app.dialogs.BaseMusicFragment;
import app.helpers.AdNavigator;
import app.helpers.MusicPreferences;
import app.theme.PictureColorTheme;
import com.prisario.appwall.AppWallSidebarAnimLayout;
import com.prisario.music.activity.ActivityDriveMode;
import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.activity.ActivityFeedback;
import com.prisario.music.activity.ActivityHiddenFolders;
import com.prisario.music.activity.ActivitySleep;
import com.prisario.music.activity.ActivityTheme;
import com.prisario.music.activity.ActivityWidget;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.ScanMusicActivity;
import com.prisario.music.activity.SettingActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.video.activity.VideoMainActivity;
import com.lb.library.AndroidUtil;

import database.MusicDatabase;
import data.TaskRunner;

import j8.EqualizerEffect;
import equalizer.EqualizerSettings;

import bus.EventBus;

import effect.EffectGroupEvent;

import mediaplayer.mp3.audio.musicplayer.R;

import theme.Theme;

import event.GiftVisibilityEvent;
import event.HiddenFoldersEvent;

import player2.MusicUtils;
import player2.SleepTimerManager;

import gift.GiftManager;

import util.ViewUtils;

import bus.Subscribe;

public class SidebarMenuFragment extends BaseMusicFragment implements View.OnClickListener, SleepTimerManager.SleepTimerListener, DrawerLayout.DrawerListener {
    private TextView trackCountText;
    private TextView artistCountText;
    private TextView albumCountText;
    /**
     * Shows the remaining sleep time or the end-of-timer message; it is hidden for timer type 2.
     */
    private TextView sleepTimeText;
    /**
     * Shows the active equalizer preset's name, or is empty while the equalizer is disabled.
     */
    private TextView equalizerTipsText;
    /**
     * Drawer owned by MainActivity, kept so this listener can be removed in onDestroyView.
     */
    private DrawerLayout drawerLayout;
    /**
     * Gift row animation; it is visible only while UiHelper.enabled is set and restarts each time
     * the drawer opens.
     */
    private AppWallSidebarAnimLayout giftAnimLayout;

    /**
     * Runs the three database queries off the UI thread and posts only their sizes back. The UI
     * update is skipped if the activity has been destroyed in the meantime.
     */
    private void refreshLibraryCounts() {
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                // Each query argument selects which collection is counted; only the returned list
                // sizes are used.
                final int trackTotal = MusicDatabase.getInstance().queryMusicsByType(-1).size();
                final int albumTotal = MusicDatabase.getInstance().queryMusicSets(-5).size();
                final int artistTotal = MusicDatabase.getInstance().queryMusicSets(-4).size();
                if (!((BaseActivity) activity).isDestroyed()) {
                    ((BaseActivity) activity).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            trackCountText.setText(String.valueOf(trackTotal));
                            albumCountText.setText(String.valueOf(albumTotal));
                            artistCountText.setText(String.valueOf(artistTotal));
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        refreshLibraryCounts();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_more;
    }

    @Override
    public void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // Assumes the host is MainActivity, because its drawer is fetched through a cast further
        // down; any other host would fail at that cast.
        view.findViewById(R.id.sliding_menu_video).setOnClickListener(this);
        view.findViewById(R.id.slidingmenu_rate).setOnClickListener(this);
        view.findViewById(R.id.slidingmenu_feedback).setOnClickListener(this);
        view.findViewById(R.id.slidingmenu_gift).setOnClickListener(this);
        view.findViewById(R.id.sliding_menu_equalizer).setOnClickListener(this);
        view.findViewById(R.id.sliding_menu_theme).setOnClickListener(this);
        view.findViewById(R.id.sliding_menu_sleep).setOnClickListener(this);
        view.findViewById(R.id.slidingmenu_drive).setOnClickListener(this);
        view.findViewById(R.id.slidingmenu_scan).setOnClickListener(this);
        view.findViewById(R.id.slidingmenu_widget).setOnClickListener(this);
        view.findViewById(R.id.slidingmenu_setting).setOnClickListener(this);
        view.findViewById(R.id.slidingmenu_hidden_folders).setOnClickListener(this);
        view.findViewById(R.id.slidingmenu_quit).setOnClickListener(this);
        this.sleepTimeText = view.findViewById(R.id.sliding_menu_sleep_surplus_time);
        this.trackCountText = view.findViewById(R.id.sliding_track_count);
        this.albumCountText = view.findViewById(R.id.sliding_album_count);
        this.artistCountText = view.findViewById(R.id.sliding_artist_count);
        this.giftAnimLayout = (AppWallSidebarAnimLayout) view.findViewById(R.id.slidingmenu_gift_anim);
        // Visibility comes from UiHelper.enabled here and again on each GiftVisibilityEvent.
        this.giftAnimLayout.setVisibility(UiHelper.enabled ? View.VISIBLE : View.GONE);
        this.equalizerTipsText = view.findViewById(R.id.sliding_menu_equalizer_tips);
        this.drawerLayout = ((MainActivity) this.activity).getDrawerLayout();
        this.drawerLayout.addDrawerListener(this);
        setupBaseFragment();
        SleepTimerManager.getInstance().addListener(this);
        // Seeds the sleep label from the timer's current type and time, so it is correct before
        // the first callback arrives.
        onSleepTimerChanged(SleepTimerManager.getInstance().getSleepTimerType(), SleepTimerManager.getInstance().getSleepTimerTime());
        boolean isShowHidden = MusicPreferences.getInstance().getBoolean("show_hidden_folders", true);
        // A locally built event goes through the same handler that base-class events use, so the
        // hidden-folders row starts out matching the saved "show_hidden_folders" setting (shown by
        // default).
        onEventReceived(new HiddenFoldersEvent(isShowHidden));
        // A constructed change event is fed through the equalizer handler once, so the tip is
        // evaluated before any bus event. The handler only writes the tip when the event reports
        // an effect or settings change.
        onEqualizerChanged(new EqualizerEffect.ChangeEvent(true, false, false, false));
        // Bus registration comes after every view that the subscriber methods touch has been
        // looked up.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onSleepTimerChanged(int timerType, long remainingTime) {
        // Type 0 shows the remaining time formatted by MusicUtils. Type 1 shows sleep_end_stop
        // when the after-timer operation is 0 and sleep_end_exit otherwise. Type 2 clears and
        // hides the label, and any other type leaves it unchanged.
        if (timerType != 0) {
            if (timerType != 1) {
                if (timerType != 2) {
                    return;
                }
                this.sleepTimeText.setText("");
                this.sleepTimeText.setVisibility(View.GONE);
                return;
            }
            this.sleepTimeText.setVisibility(View.VISIBLE);
            if (MusicPreferences.getInstance().getAfterTimerOperation() == 0) {
                this.sleepTimeText.setText(R.string.sleep_end_stop);
                return;
            }
            this.sleepTimeText.setText(R.string.sleep_end_exit);
            return;
        }
        this.sleepTimeText.setVisibility(View.VISIBLE);
        this.sleepTimeText.setText(MusicUtils.formatTime(remainingTime));
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // The gift animation restarts every time the drawer finishes opening.
        if (this.giftAnimLayout != null) {
            this.giftAnimLayout.start();
        }
    }

    @Override
    public void onDrawerClosed(View drawerView) {
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    @Override
    public void onClick(View v) {
        // Each menu row maps to one destination. The sleep screen is started through the host
        // activity with request code 20, so its result goes to that activity rather than to this
        // fragment.
        int id = v.getId();
        if (id == R.id.sliding_menu_video) {
            AndroidUtil.start(this.activity, VideoMainActivity.class);
        } else if (id == R.id.slidingmenu_rate) {
            AdNavigator.showUpgradeDialog(this.activity);
        } else if (id == R.id.slidingmenu_feedback) {
            ActivityFeedback.start(this.activity);
        } else if (id == R.id.slidingmenu_gift) {
            GiftManager.getInstance().show(this.activity);
        } else if (id == R.id.sliding_menu_equalizer) {
            AndroidUtil.start(this.activity, ActivityEqualizer.class);
        } else if (id == R.id.sliding_menu_theme) {
            AndroidUtil.start(this.activity, ActivityTheme.class);
        } else if (id == R.id.sliding_menu_sleep) {
            ((BaseActivity) this.activity).startActivityForResult(new Intent(this.activity, ActivitySleep.class), 20);
        } else if (id == R.id.slidingmenu_drive) {
            ActivityDriveMode.start(this.activity);
        } else if (id == R.id.slidingmenu_scan) {
            ScanMusicActivity.start(this.activity, true);
        } else if (id == R.id.slidingmenu_widget) {
            AndroidUtil.start(this.activity, ActivityWidget.class);
        } else if (id == R.id.slidingmenu_setting) {
            AndroidUtil.start(this.activity, SettingActivity.class);
        } else if (id == R.id.slidingmenu_hidden_folders) {
            // The hidden-folders screen opens from a callback handed to AdNavigator, not directly.
            AdNavigator.showFeatureAdWithCallback(this.activity, true, () -> ActivityHiddenFolders.start(this.activity));
        } else if (id == R.id.slidingmenu_quit) {
            // Quit hands a callback that runs AppInitializer startup to the reward-ad helper; when
            // the callback runs depends on that helper.
            AdNavigator.showRewardAd(this.activity, () -> new AppInitializer().startup());
        }
    }

    @Override
    public void onDestroyView() {
        // Removes all three registrations made in onViewCreated before the base class tears the
        // view down.
        EventBus.getDefault().unregister(this);
        this.drawerLayout.removeDrawerListener(this);
        SleepTimerManager.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Subscribe
    public void onEqualizerChanged(EqualizerEffect.ChangeEvent event) {
        EqualizerEffect effect = EqualizerSettings.getInstance().getEffect();
        if (event.isEffectChanged() || event.isSettingsChanged()) {
            if (EqualizerSettings.getInstance().isEnabled()) {
                this.equalizerTipsText.setText(effect.getPreset().getDisplayName(this.activity));
            } else {
                this.equalizerTipsText.setText("");
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Counts refresh on every start as well as on each onRefresh.
        refreshLibraryCounts();
    }

    @Override
    public boolean applyCustomAttribute(Theme theme, Object attr, View view) {
        // Only the "activityBackgroundColor" attribute is handled here, by painting the view with
        // the theme's background colour; this casts the theme to PictureColorTheme. Returning true
        // marks it handled, and every other attribute goes to the base class.
        if (!"activityBackgroundColor".equals(attr)) {
            return super.applyCustomAttribute(theme, attr, view);
        }
        ViewUtils.setBackgroundColor(view, ((PictureColorTheme) theme).getBackgroundColor());
        return true;
    }

    @Override
    public void onEventReceived(Object event) {
        super.onEventReceived(event);
        if (event instanceof HiddenFoldersEvent) {
            // The root view may not exist yet when the event arrives, and then the row lookup is
            // skipped.
            if (this.rootView != null) {
                ViewUtils.setHidden(this.rootView.findViewById(R.id.slidingmenu_hidden_folders), 
                    !((HiddenFoldersEvent) event).isShow());
            }
        } else if (event instanceof EffectGroupEvent) {
            // Unlike onEqualizerChanged, an EffectGroupEvent always refreshes the tip, with no
            // change check.
            if (EqualizerSettings.getInstance().isEnabled()) {
                EqualizerEffect effect = EqualizerSettings.getInstance().getEffect();
                this.equalizerTipsText.setText(effect.getPreset().getDisplayName(this.activity));
            } else {
                this.equalizerTipsText.setText("");
            }
        } else if (event instanceof GiftVisibilityEvent) {
            // Visibility is re-read from UiHelper.enabled, not taken from the event.
            this.giftAnimLayout.setVisibility(UiHelper.enabled ? View.VISIBLE : View.GONE);
        }
    }
}
