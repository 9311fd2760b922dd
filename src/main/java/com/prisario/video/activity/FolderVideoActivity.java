/*
 * Shows the videos of one MediaSet, passed in as the "videoSet" intent extra, inside a
 * MoreListFragment, with a ControllerFragment in a separate container below. The toolbar title
 * comes from the set, and the menu opens search or the set's MoreMenu. Controller visibility
 * follows MediaDisplayChangedEvent. It is set once from the current display item at the end of
 * initView and again on each event after that.
 */
package com.prisario.video.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import bus.Subscribe;

import com.prisario.adv.BannerAdsContainer;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.video.activity.base.VideoBaseActivity;
import com.lb.library.AndroidUtil;

import display.MediaDisplayChangedEvent;

import fragment.ControllerFragment;
import fragment.MoreListFragment;

import java.io.File;

import mediaplayer.mp3.audio.musicplayer.R;

import playback.PlaybackController;

import popup.MoreMenu;

import util.StatusBarUtil;
import util.ViewUtils;

public class FolderVideoActivity extends VideoBaseActivity {
    /**
     * The set travels as a parcelable extra. initView reads it back under the same key.
     */
    public static void launch(Activity from, MediaSet set) {
        Intent intent = new Intent(from, FolderVideoActivity.class);
        intent.putExtra("videoSet", set);
        from.startActivity(intent);
    }

    private MediaSet mediaSet;
    private View controllerContainer;

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // mediaSet stays null when the extra is absent, and the title and fragments then fall back
        // to their null handling.
        if (getIntent() != null) mediaSet = getIntent().getParcelableExtra("videoSet");
        StatusBarUtil.fitStatusBar(findViewById(R.id.status_bar_space));
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        if (mediaSet == null) {
            toolbar.setTitle(R.string.video_videos);
        } else if (mediaSet.getId() == -6) {
            // For this set the name is a path, so only its last segment is shown
            toolbar.setTitle(new File(mediaSet.getName()).getName());
        } else {
            toolbar.setTitle(mediaSet.getName());
        }
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        toolbar.inflateMenu(R.menu.video_menu_activity_folder_video);
        toolbar.setOnMenuItemClickListener(item -> {
            int id = item.getItemId();
            if (id == R.id.menu_search) {
                AndroidUtil.start(FolderVideoActivity.this, SearchVideoActivity.class);
            } else if (id == R.id.menu_more) {
                View opView = toolbar.findViewById(item.getItemId());
                if (opView != null) new MoreMenu(FolderVideoActivity.this, mediaSet).show(opView);
            }
            // Every menu click is reported as handled, including items that match neither id.
            return true;
        });
        BannerAdsContainer container = findViewById(R.id.main_adv_banner_layout);
        if (container != null) {
            // The banner container is optional in the layout, and when present its ads are turned
            // off for this screen.
            container.setAdEnable(false);
        }
        controllerContainer = findViewById(R.id.video_controller_container);
        // Fragments are added only on first creation. After recreation the FragmentManager
        // restores them, and replacing them again would discard that state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_container, MoreListFragment.newInstance(mediaSet, false, -1),
                            MoreListFragment.class.getSimpleName())
                    .replace(R.id.video_controller_container, new ControllerFragment(),
                            ControllerFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
        }
        // Applies the current display state once, because no event may arrive before the screen is
        // shown.
        onMediaDisplayChanged(MediaDisplayChangedEvent.create(PlaybackController.getInstance().getDisplayItem()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_activity_folder_video;
    }

    @Subscribe
    public void onMediaDisplayChanged(MediaDisplayChangedEvent displayChange) {
        // The controller is hidden only when the display item's type is 3, and is shown for every
        // other type.
        ViewUtils.setVisible(controllerContainer, displayChange.getDisplayItem().getType() != 3);
    }
}
