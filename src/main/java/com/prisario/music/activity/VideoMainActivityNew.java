/*
 * Hosts the main video screen: a toolbar with search and more buttons, a main container that shows
 * either a folder fragment or a video list fragment, and a controller container holding
 * VideoControllerFragment. initViews sets up the toolbar, shows the saved main style, adds the
 * controller fragment on first creation, and acts on the starting intent's video path or launch
 * and play flags before clearing them. Style and display events from the bus swap the main
 * fragment and show or hide the control and controller containers.
 */
package com.prisario.music.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import app.base.BaseFragment;
import com.prisario.music.activity.fragment.FolderFragment;
import com.prisario.music.activity.fragment.VideoListFragment;
import com.prisario.mediaplayer.player.module.PlayerManager;
import com.prisario.video.activity.fragment.VideoControllerFragment;
import com.prisario.video.activity.base.VideoBaseActivity;
import com.prisario.video.activity.base.VideoMenuProvider;
import com.lb.library.AndroidUtil;
import util.StatusBarUtil;

import lib.bus.annotation.EventHandler;
import lib.core.player.event.display.MediaDisplayEvent;
import lib.core.video.module.event.VideoStyleEvent;
import lib.core.video.module.launch.VideoLaunchHelper;
import lib.core.video.module.release.PlaybackReleaser;
import lib.core.video.util.VideoItemUtil;
import settings.VideoSettings;

import java.util.concurrent.atomic.AtomicInteger;

import mediaplayer.mp3.audio.musicplayer.R;

public class VideoMainActivityNew extends VideoBaseActivity implements View.OnClickListener {
    public static String currentVideoPath;

    private Toolbar toolbar;
    private View mainControlContainer;

    /**
     * Counts live instances; initViews increments it and onDestroy decrements it.
     */
    private static final AtomicInteger activeInstanceCount = new AtomicInteger(0);

    @Override
    public void showFragment(BaseFragment baseFragment, boolean show, boolean animate) {
        // Replaces whatever is in the main container and tags the fragment with its class's simple
        // name. When show is true the change goes on the back stack, so Back undoes it. Committing
        // with state loss allowed lets this run even after the activity state has been saved.
        androidx.fragment.app.FragmentTransaction beginTransaction = getSupportFragmentManager()
                .beginTransaction();
        if (animate) {
            beginTransaction.setCustomAnimations(R.anim.video_right_in, R.anim.video_left_out,
                    R.anim.video_left_in, R.anim.video_right_out);
        }
        beginTransaction.replace(R.id.main_container, baseFragment,
                baseFragment.getClass().getSimpleName());
        if (show) {
            beginTransaction.addToBackStack(null);
        }
        beginTransaction.commitAllowingStateLoss();
    }

    /**
     * When wait is false, the fragment on screen is mapped to a style code (7 for the video list,
     * 4 for folders, 3 otherwise), and nothing is done if it already matches. For example, if the
     * video list is shown and style 7 arrives, nothing changes; if style 4 arrives, the folder
     * fragment is opened. Style 4 opens folders, and every other style opens the video list.
     */
    public void showVideoStyle(int viewStyle, boolean wait) {
        if (!wait) {
            androidx.fragment.app.Fragment currentFragment = getSupportFragmentManager()
                    .findFragmentById(R.id.main_container);

            if (currentFragment != null) {
                int current;
                if (currentFragment instanceof VideoListFragment) {
                    current = 7;
                } else if (currentFragment instanceof FolderFragment) {
                    current = 4;
                } else {
                    current = 3;
                }
                if (current == viewStyle) {
                    return;
                }
            }
        }

        openFragment(viewStyle == 4
                ? FolderFragment.newInstance(null, false, -1)
                : VideoListFragment.newInstance(), false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.menu_search) {
            // Search opens the search activity. The more button passes the menu to the current
            // fragment, but only if that fragment implements VideoMenuProvider.
            AndroidUtil.start(this, SearchVideoActivityNew.class);
        } else if (id == R.id.menu_more) {
            androidx.fragment.app.Fragment fragment = getSupportFragmentManager()
                    .findFragmentById(R.id.main_container);
            if (fragment != null && fragment instanceof VideoMenuProvider) {
                ((VideoMenuProvider) fragment).showMoreMenu(v);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Playback resources are released only when nothing is playing, so video that is still
        // playing keeps going after this screen is destroyed.
        if (!PlayerManager.getInstance().isPlaying()) {
            new PlaybackReleaser().release();
        }
        super.onDestroy();
        activeInstanceCount.decrementAndGet();
    }

    @EventHandler
    public void onMediaDisplayChanged(MediaDisplayEvent event) {
        // Type 4 shows the main control bar only when the queue has a current item. Type 3 shows
        // the controller in place of the control bar when there is a current item, and returns
        // early so the controller is not hidden again below. Any other type hides both. For
        // example, type 3 with a current index of -1 leaves both containers unchanged.
        switch (event.getDisplay().getType()) {
            case 4:
                if (PlayerManager.getInstance().getPlayQueue().getCurrentIndex() == -1) {
                    return;
                }
                findViewById(R.id.main_control_container).setVisibility(View.VISIBLE);
                break;
            case 3:
                if (PlayerManager.getInstance().getPlayQueue().getCurrentIndex() != -1) {
                    findViewById(R.id.main_control_container).setVisibility(View.GONE);
                    findViewById(R.id.video_controller_container).setVisibility(View.VISIBLE);
                }
                return;
            default:
                findViewById(R.id.main_control_container).setVisibility(View.GONE);

                break;
        }
        findViewById(R.id.video_controller_container).setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @EventHandler
    public void onVideoStyleChanged(VideoStyleEvent event) {
        showVideoStyle(event.getStyle(), false);
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        activeInstanceCount.incrementAndGet();

        StatusBarUtil.applyStatusBarSpace(findViewById(R.id.status_bar_space));
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.video_vector_menu_back);
        toolbar.setTitle(R.string.video_view_folder);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.video_menu_activity_main);
        toolbar.getMenu().findItem(R.id.menu_search).getActionView().setOnClickListener(this);
        toolbar.getMenu().findItem(R.id.menu_more).getActionView().setOnClickListener(this);

        // Passing wait as true skips the same-style check, so the saved style's fragment is always
        // placed when the views are built.
        showVideoStyle(VideoSettings.getInstance().getMainViewStyle(), true);
        mainControlContainer = findViewById(R.id.main_control_container);

        // Only added on first creation; after a recreation the fragment manager restores it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.video_controller_container, new VideoControllerFragment(),
                            VideoControllerFragment.class.getName())
                    .commitAllowingStateLoss();
        }

        Intent intent = getIntent();
        if (intent != null) {
            String videoPath = intent.getStringExtra("videoPath");
            // A video path in the intent takes priority over the launch and play flags.
            if (videoPath != null) {
                VideoItemUtil.openVideo(this, videoPath);
            } else if (VideoItemUtil.hasLaunchFlag(intent) && VideoItemUtil.hasPlayFlag(intent)) {
                VideoLaunchHelper.launch(this);
            }
            // Clears the extra and both flags, so the same intent does not open the video or
            // launch playback a second time.
            intent.removeExtra("videoPath");
            VideoItemUtil.setLaunchFlag(intent, false);
            VideoItemUtil.setPlayFlag(intent, false);
        }
        // Applies the player's current display state at once, instead of waiting for the next
        // display event.
        onMediaDisplayChanged(MediaDisplayEvent.create(PlayerManager.getInstance().getDisplayState()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_activity_main;
    }

    @Override
    public void setTitle(CharSequence title) {
        // Titles set before initViews assigns the toolbar are ignored.
        Toolbar toolbar = this.toolbar;
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }
}
