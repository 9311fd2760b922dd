/*
 * Base activity for the music screens. It runs one-time process setup, applies theme and
 * system-bar styling, sends hardware media and volume keys to the playback singletons, and manages
 * the audio permission. The permission flow runs from onStart to requestPermissions, then through
 * the PermissionChecker results to onPermissionsDenied, or after the settings screen to
 * onActivityResult. Every step uses request code 12306 and is gated by permissionReady, so a
 * second request is not started while one is outstanding. Once access is granted, the theme loader
 * reloads and initAfterPermission triggers the scan and media reload. The activity joins
 * AudioController's listeners in onAfterCreate and leaves them in onDestroy.
 */
package com.prisario.music.activity.base;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.prisario.base.activity.BActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.service.MediaButtonReceiver;
import com.lb.library.ActivityTracker;
import com.lb.library.CollectionUtils;
import com.lb.library.permission.AppSettingsDialog;

import loader.MediaLoader;

import guard.ClickGuard;

import app.helpers.AdNavigator;
import helpers.InsetsHelper;
import app.helpers.MusicPreferences;
import app.helpers.RingtoneHelper;
import app.helpers.SubscriptionHelper;

import locale.LocaleHelper;

import java.util.List;

import player2.AudioController;
import player2.MusicUtils;
import player.PlaybackHelper;

import mediaplayer.mp3.audio.musicplayer.R;

import skin.NativeAdListener;
import theme.Theme;
import theme.ThemeManager;

import util.PathUtils;

import app.dialogs.MusicStateListener;

import util.StatusBarUtil;

import app.dialog.ManageArtworkDialog;
import app.dialog.ResumePlayDialog;

import app.ui.AppInitializer;

import dialogs.CacheCleaner;

import rationale.RationaleHandler;

import permission.PermissionChecker;
import permission.PermissionRequest;

import popup.BasePopup;

import com.prisario.mediaplayer.entity.MediaItem;

public abstract class BMusicActivity extends BActivity
    implements NativeAdListener, MusicStateListener, PermissionChecker.Callbacks {

  /**
   * Chosen once by SDK level. API 33 and up asks for READ_MEDIA_AUDIO alone, and older devices ask
   * for both storage permissions, so the array holds 1 or 2 entries. onPermissionsDenied compares
   * the denied count against that length.
   */
  private static String[] permissions =
      Build.VERSION.SDK_INT >= 33
          ? new String[] {Manifest.permission.READ_MEDIA_AUDIO}
          : new String[] {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
          };

  /**
   * requestPermissions clears this and a 12306 result sets it again, so shouldCheckPermissions is
   * false while a request is in flight and onStart does not start a duplicate.
   */
  private boolean permissionReady = true;

  /**
   * One-shot flag set through setPendingRefresh and consumed in onPause, which runs CacheCleaner
   * once and resets it.
   */
  private boolean pendingRefresh = false;

  @Override
  public void initApplication(Application application) {
    super.initApplication(application);
    new AppInitializer().initialize(application);
  }

  @Override
  public void applyTheme(Theme theme) {
    ThemeManager.getInstance().applyTheme(contentView, theme, this);
    if (appliesSystemBarStyle()) {
      StatusBarUtil.setBarStyle(
          this, shouldShowNavigationBar(theme), 0, shouldShowStatusBar(theme), 0);
      int contentTopOffset = getContentTopOffset(theme);
      InsetsHelper.applyTopOffset(getContentView(), contentTopOffset);
    }
  }

  @Override
  public void onEditModeChanged(boolean action) {}

  @Override
  protected boolean onPreCreate(Bundle bundle) {
    LocaleHelper.onCreate(this, bundle);

    if (!skipsInitialization()) {
      if (!ActivityTracker.getInstance().isInitialized()) {
        ActivityTracker.getInstance().setInitialized(true);
        ThemeManager.getInstance().getLoader().load(getApplicationContext());
        AdNavigator.initAds(getApplicationContext());
        ClickGuard.getInstance().register(this, true);
        MediaLoader.getInstance().reload();
      }
    }
    AdNavigator.prepareAppOpenAd(getIntent());
    return false;
  }


  @Override
  public void onInitData() {
  }

  @Override
  protected void onAfterCreate() {
    AudioController.getInstance().addListener(this);
    if (contentView != null) {
      contentView.post(() -> {
        if (contentView != null) {
          contentView.requestApplyInsets();
        }
      });
    }
  }

  @Override
  public void onEvent(Object event) {}

  @Override
  public void onMusicListChanged() {}

  @Override
  public void onMusicChanged(Music music) {}

  @Override
  public void onPlayStateChanged(int playState) {}

  @Override
  public void onPermissionsDenied(int permsRequestCode, List perms) {
    if (permsRequestCode == 12306) {
      permissionReady = true;
      if (PermissionChecker.hasPermissions(this, permissions)) {
        ThemeManager.getInstance().getLoader().load(getApplicationContext());
        initAfterPermission();
      } else {
        int deniedCount = CollectionUtils.size(perms);
        if (deniedCount == permissions.length) {
          onPermissionsPermanentlyDenied(permsRequestCode, perms);
        }
      }
    }
  }

  @Override
  protected void attachBaseContext(Context base) {
    // Wraps the base context so resources resolve with the locale LocaleHelper supplies.
    super.attachBaseContext(LocaleHelper.wrap(base));
  }

  @Override
  protected void onSetupWindow(Bundle savedInstanceState) {
    if (appliesSystemBarStyle()) {
      StatusBarUtil.setupSystemBars(this, false, true);
    }
    if (isImmersiveMode()) {
      StatusBarUtil.applyImmersive(this);
    }
  }

  public androidx.activity.result.ActivityResultLauncher getResultLauncher(int code) {
    return null;
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // Touches are reported to AdNavigator before normal dispatch, and dispatch itself is
    // unchanged.
    AdNavigator.handleTouch(this, ev);
    return super.dispatchTouchEvent(ev);
  }

  protected int getContentTopOffset(Theme theme) {
    return 0;
  }

  protected View getContentView() {
    return contentView;
  }

  @Override
  public void finish() {
    // Applies the activity animation pair after finishing; startActivityForResult uses the same
    // pair on launch.
    super.finish();
    overridePendingTransition(R.anim.music_activity_in, R.anim.music_activity_out);
  }

  public boolean hasPermissions() {
    return PermissionChecker.hasPermissions(this, permissions);
  }

  public void cancelTask() {
    // backgroundTask comes from the base class; null means there is nothing to cancel, and
    // cancel(true) allows interrupting a running task.
    if (backgroundTask != null) {
      backgroundTask.cancel(true);
    }
  }

  public boolean isImmersiveMode() {
    return false;
  }

  @Override
  public boolean isDestroyed() {
    // A finishing activity counts as destroyed, so shouldCheckPermissions stops asking as soon as
    // finish has been called.
    return super.isDestroyed() || isFinishing();
  }

  protected boolean shouldShowStatusBar(Theme theme) {
    return theme.showsStatusBar();
  }

  protected boolean shouldShowNavigationBar(Theme theme) {
    return theme.showsNavigationBar();
  }

  @Override
  public void onPermissionsPermanentlyDenied(int permsRequestCode, List perms) {
    if (permsRequestCode == 12306) {
      // Opens the app settings screen under code 12306, so the user's return arrives in
      // onActivityResult with that code.
      new AppSettingsDialog.Builder(this)
          .setHandler(new RationaleHandler(0))
          .setRequestCode(12306)
          .build()
          .show();
    }
  }

  protected void exitApp() {
    // Finishes this task's activities, then every activity ActivityTracker holds.
    finishAffinity();
    ActivityTracker.getInstance().finishAll();
  }

  @Override
  public boolean handleThemeTag(Theme theme, final Object obj, View view) {
    return false;
  }

  protected void initAfterPermission() {
    // The first-start scan is requested once and the flag is cleared right away, so later grants
    // only reload the media list.
    if (MusicPreferences.getInstance().isFirstStart()) {
      MusicUtils.requestScan(true);
      MusicPreferences.getInstance().setFirstStart(false);
    }
    MediaLoader.getInstance().reload();
  }

  public void updateItem(MediaItem item, boolean updateList) {
    // Passes updateList for both the list flag and the playing-list flag; subclasses react by
    // overriding onItemUpdated.
    onItemUpdated(item, updateList, updateList);
  }

  public void onItemUpdated(MediaItem item, boolean updateList, boolean updatePlayingList) {}

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Code 12306 means the user is back from the settings screen. permissionReady is restored, and
    // if access is still missing the app exits instead of asking again. Every other code goes to
    // ManageArtworkDialog.
    if (requestCode == 12306) {
      permissionReady = true;
      if (PermissionChecker.hasPermissions(this, permissions)) {
        ThemeManager.getInstance().getLoader().load(getApplicationContext());
        initAfterPermission();
      } else {
        exitApp();
      }
    } else {
      ManageArtworkDialog.handleActivityResult(this, requestCode, resultCode, data);
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    // Applies the app locale to the new configuration before the framework handles it, then closes
    // open popups.
    super.onConfigurationChanged(LocaleHelper.updateConfiguration(this, newConfig));
    BasePopup.dismissAll(this);
  }

  @Override
  protected void onDestroy() {
    // Popups and the playback listener are released before super so no callback reaches a
    // torn-down activity.
    BasePopup.dismissAll(this);
    LocaleHelper.onDestroy(this);
    AudioController.getInstance().removeListener(this);
    super.onDestroy();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Each handled key returns true, so the framework's default handling, including the system
    // volume change, does not run. Play is consumed even when PathUtils reports nothing playable.
    switch (keyCode) {
      case KeyEvent.KEYCODE_MEDIA_PLAY:
        if (PathUtils.getInstance().canPlay()) {
          AudioController.getInstance().play();
        }
        return true;

      case KeyEvent.KEYCODE_MEDIA_PAUSE:
        AudioController.getInstance().pause();
        return true;

      case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
        MediaButtonReceiver.handlePlayPause();
        return true;

      case KeyEvent.KEYCODE_MEDIA_NEXT:
        AudioController.getInstance().next();
        return true;

      case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
        AudioController.getInstance().previous();
        return true;

      case KeyEvent.KEYCODE_VOLUME_UP:
        PlaybackHelper.getInstance().adjustVolume(true);
        return true;

      case KeyEvent.KEYCODE_VOLUME_DOWN:
        PlaybackHelper.getInstance().adjustVolume(false);
        return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    // The matching key-up events are consumed as well, and volume key-ups tell PlaybackHelper that
    // the press ended.
    switch (keyCode) {
      case KeyEvent.KEYCODE_MEDIA_PLAY:
      case KeyEvent.KEYCODE_MEDIA_PAUSE:
      case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
      case KeyEvent.KEYCODE_MEDIA_NEXT:
      case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
        return true;

      case KeyEvent.KEYCODE_VOLUME_UP:
      case KeyEvent.KEYCODE_VOLUME_DOWN:
        PlaybackHelper.getInstance().onVolumeKeyUp();
        return true;
    }
    return super.onKeyUp(keyCode, event);
  }

  @Override
  protected void onNewIntent(Intent newIntent) {
    super.onNewIntent(newIntent);
    // Repeats the app-open ad preparation for intents delivered to an existing instance.
    AdNavigator.prepareAppOpenAd(newIntent);
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (pendingRefresh) {
      pendingRefresh = false;
      CacheCleaner.clean(this);
    }
  }

  @Override
  public void onRequestPermissionsResult(
      int requestCode,
      String[] permissions,
      int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Forwards the results to PermissionChecker, which calls back into this activity's Callbacks
    // methods such as onPermissionsDenied.
    PermissionChecker.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    RingtoneHelper.handlePendingRingtone();
  }

  @Override
  protected void onResume() {
    super.onResume();
    LocaleHelper.onResume(this);
    // The flag is cleared before the dialog shows, so the dialog appears once per pending resume;
    // activities that skip initialization leave the flag set.
    if (!skipsInitialization() && PlaybackHelper.getInstance().isResumePending()) {
      PlaybackHelper.getInstance().setResumePending(false);
      ResumePlayDialog.newInstance().show(getSupportFragmentManager(), null);
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Without access, any pending resume is dropped and a playing, valid track is paused at once
    // without a fade, then the request starts. shouldCheckPermissions blocks this while a request
    // is outstanding or the activity is finishing.
    if (shouldCheckPermissions() && !hasPermissions()) {
      PlaybackHelper.getInstance().setResumePending(false);
      if (AudioController.getInstance().isPlaying()
          && !AudioController.getInstance().isCurrentInvalid()) {
        AudioController.getInstance().pauseNoFade();
      }

      requestPermissions();
    }
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    // Restores the immersive state each time the window regains focus.
    if (hasFocus && isImmersiveMode()) {
      StatusBarUtil.applyImmersive(this);
    }
  }

  public void requestPermissions() {
    // Marks the request as in flight before asking; the outcome comes back through
    // onRequestPermissionsResult under code 12306.
    permissionReady = false;
    PermissionChecker.request(
        new PermissionRequest.PermissionRequestBuilder(this, 12306, permissions)
            .setHandler(new RationaleHandler(0))
            .build());
  }

  public void setPendingRefresh(boolean pendingRefresh) {
    this.pendingRefresh = pendingRefresh;
  }

  protected boolean shouldCheckPermissions() {
    return permissionReady && !skipsInitialization() && !isDestroyed();
  }

  public boolean isFullScreen() {
    return false;
  }

  @Override
  public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
    // SubscriptionHelper sees every intent and request code before launch, and the entry animation
    // is applied afterwards.
    SubscriptionHelper.onActivityIntent(intent, requestCode, options);
    super.startActivityForResult(intent, requestCode, options);
    overridePendingTransition(R.anim.music_activity_in, R.anim.music_activity_out);
  }
}
