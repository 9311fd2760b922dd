/*
 * Hosts the video section. A toolbar offers search and a "more" menu, a main container shows
 * either a home or a list fragment according to the saved list style, and a controller container
 * is shown or hidden by the type of the item that is playing. On creation it acts on an incoming
 * intent, either opening a "videoPath" extra or relaunching for an external video intent, and then
 * clears those markers. If permission group 2 is missing, it asks for it under request code 12300.
 * Grants from the permission callbacks and from onActivityResult all lead to onPermissionGranted,
 * while a lasting denial shows a settings dialog or closes the screen. A static counter tracks
 * live instances, and onDestroy clears caches when nothing is playing.
 */
package com.prisario.video.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import playback.PlaybackController;

import com.prisario.adv.BannerAdsContainer;
import com.prisario.video.activity.base.VideoBaseActivity;
import com.prisario.video.view.VideoVisualPermissionTipView;
import com.lb.library.AndroidUtil;
import com.lb.library.permission.PermissionSettingsDialog;

import db.CacheCleaner;

import rationale.RationaleHandler;

import fb.VideoStyleEvent;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.base.BaseFragment;

import launcher.AppLauncher;

import permission.PermissionChecker;
import permission.PermissionRequest;
import mc.PermissionUtils;

import mediaplayer.mp3.audio.musicplayer.R;

import theme.Theme;

import video.hide.ExternalIntentUtils;
import video.hide.ListSettings;

import w6.MediaDisplayEvent;

import util.StatusBarUtil;
import util.ViewUtils;

import bus.Subscribe;

import fragment.BasePlayerFragment;

import app.videoplayer.more.VideoControllerFragment;
import app.videoplayer.more.VideoHomeFragment;
import app.videoplayer.more.VideoListFragment;

public class VideoMainActivity extends VideoBaseActivity implements View.OnClickListener {
    private VideoVisualPermissionTipView permissionTipView;
    private Toolbar toolbar;

    public static String pendingPath;

    /**
     * Static, so it counts instances across the whole process: incremented in initView and
     * decremented after super.onDestroy.
     */
    private static final AtomicInteger activeCount = new AtomicInteger(0);

    private View controllerContainer;

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        activeCount.incrementAndGet();
        StatusBarUtil.setStatusBarSpace(findViewById(R.id.status_bar_space));
        permissionTipView = (VideoVisualPermissionTipView) rootView.findViewById(R.id.video_visual_permission_tip_view);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.video_videos);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        toolbar.inflateMenu(R.menu.video_menu_activity_main);
        toolbar.getMenu().findItem(R.id.menu_search).getActionView().setOnClickListener(this);
        toolbar.getMenu().findItem(R.id.menu_more).getActionView().setOnClickListener(this);
        // The banner is switched off here whenever the layout contains one.
        BannerAdsContainer container = findViewById(R.id.main_adv_banner_layout);
        if (container != null) {
            container.setAdEnable(false);
        }

        ListSettings setting = ListSettings.getInstance();
        // force skips the check for the current fragment, so a fragment is always installed on
        // creation.
        showStyle(setting.getStyle(), true);


        controllerContainer = findViewById(R.id.video_controller_container);
        // On recreation the fragment manager restores the controller fragment, so it is only added
        // on a fresh start.
        if (null == savedInstanceState) {
            getSupportFragmentManager().beginTransaction().replace(R.id.video_controller_container,
                    new VideoControllerFragment(), VideoControllerFragment.class.getName()).commitAllowingStateLoss();
        }

        Intent intent = getIntent();
        if (intent != null) {
            String videoPath = intent.getStringExtra("videoPath");
            // A "videoPath" extra takes priority; an external video intent without it relaunches
            // through AppLauncher instead.
            if (videoPath != null) {
                ExternalIntentUtils.openPath(this, videoPath);
            } else if (ExternalIntentUtils.isExternalIntent(intent) && ExternalIntentUtils.isVideoIntent(intent)) {
                AppLauncher.launch(this);
            }
            // Removing the extra and resetting the handled and consumed markers to false means a
            // later read of the same intent does not open the path again.
            intent.removeExtra("videoPath");
            ExternalIntentUtils.setHandled(intent, false);
            ExternalIntentUtils.setConsumed(intent, false);
        }

        // Sets the controller's visibility from the item that is playing now, instead of waiting
        // for the first event.
        onMediaDisplayChanged(MediaDisplayEvent.of(PlaybackController.getInstance().getPlayingItem()));


        // The request goes out only if the permission is missing, under code 12300, which the
        // callbacks below check.
        if (!PermissionUtils.hasPermission(this, 2)) {
            String[] permissions = PermissionUtils.getPermissions(2);
            PermissionChecker.request(new PermissionRequest.PermissionRequestBuilder(this, 12300, permissions)
                    .setRationaleHandler(new RationaleHandler(1))
                    .build());
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.video_activity_main;
    }

    @Override
    public void applyTheme(Theme theme) {
        super.applyTheme(theme);
        permissionTipView.applyTheme(theme);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List permissions) {
        super.onPermissionsGranted(requestCode, permissions);
        if (requestCode == 12300) {
            // A grant callback is checked again, and if group 2 is still incomplete it is treated
            // as a denial.
            if (PermissionUtils.hasPermission(this, 2)) {
                onPermissionGranted();
            } else {
                onPermissionsDenied(requestCode, permissions);
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List permissions) {
        super.onPermissionsDenied(requestCode, permissions);
        if (requestCode == 12300) {
            // A denial callback is checked again as well; if the whole group turns out to be held,
            // the granted path runs instead.
            if (!PermissionUtils.hasPermission(this, 2)) {
                // Still denied: point the user to the permission settings
                new PermissionSettingsDialog.Builder(this)
                        .setRationale(new RationaleHandler(1))
                        .setRequestCode(12300)
                        .build()
                        .show();
                return;
            }
            onPermissionGranted();
        }
    }

    /**
     * Every granted path ends here, refreshing the tip view and starting the ad load.
     */
    protected void onPermissionGranted() {
        permissionTipView.refresh();
        ads.AdManager.getInstance().loadAd();
    }

    @Override
    public void showFragment(BaseFragment fragment, boolean removePrevious, boolean withAnim) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (withAnim) {
            transaction.setCustomAnimations(R.anim.video_right_in, R.anim.video_left_out, R.anim.video_left_in, R.anim.video_right_out);
        }
        // Tagged with the fragment's simple class name. When removePrevious is true the
        // transaction is put on the back stack, so Back returns to the previous fragment; when
        // false it simply replaces it.
        transaction.replace(R.id.main_container, fragment, fragment.getClass().getSimpleName());
        if (removePrevious) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from the settings screen with code 12300, the screen closes if the group is
        // still missing.
        if (requestCode == 12300) {
            if (PermissionUtils.hasPermission(this, 2)) {
                onPermissionGranted();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Both ids belong to the toolbar action views wired up in initView. "More" is passed on
        // only when the fragment shown is a BasePlayerFragment.
        switch (v.getId()) {
            case R.id.menu_search:
                AndroidUtil.start(this, SearchVideoActivity.class);
                break;
            case R.id.menu_more:
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_container);
                if (null != fragment && fragment instanceof BasePlayerFragment) {
                    ((BasePlayerFragment) fragment).showMenu(v);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The cache is cleaned only when there is no playback, and this happens before
        // super.onDestroy.
        if (!PlaybackController.getInstance().hasPlayback()) {
            new CacheCleaner().run();
        }
        super.onDestroy();
        activeCount.decrementAndGet();
    }

    @Subscribe
    public void onMediaDisplayChanged(MediaDisplayEvent event) {
        // The controller container is hidden when the item's media type is 3 and shown for any
        // other type.
        ViewUtils.setVisible(controllerContainer, event.getMediaItem().getMediaType() != 3);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every permission result's request code goes to the tip view, whatever the code.
        permissionTipView.onPermissionResult(requestCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume picks up permission changes made outside the app.
        if (permissionTipView != null) {
            permissionTipView.refresh();
        }
    }

    @Subscribe
    public void onVideoStyleChanged(VideoStyleEvent event) {
        // force is false here, so a style that matches the fragment already shown causes no
        // replacement.
        showStyle(event.getStyle(), false);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Titles go to the toolbar; calls made before initView assigns it are ignored.
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    public void showStyle(int style, boolean force) {
        if (!force) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_container);
            if (fragment != null) {
                // Style id of the fragment currently shown
                int currentStyle;
                // The fragment shown maps to a style id: home is 7, list is 4, and anything else
                // is 3.
                if (fragment instanceof VideoHomeFragment) {
                    currentStyle = 7;
                } else if (fragment instanceof VideoListFragment) {
                    currentStyle = 4;
                } else {
                    currentStyle = 3;
                }
                if (currentStyle == style) {
                    return;
                }
            }
        }
        // Style 4 shows an unscoped list, and any other style shows home. Example: style 3
        // arriving while home is shown does not match 7, so a new home fragment replaces the old
        // one.
        if (style == 4) {
            showFragment(VideoListFragment.newInstance(null, false, -1), false);
        } else {
            showFragment(VideoHomeFragment.newInstance(), false);
        }
    }
}
