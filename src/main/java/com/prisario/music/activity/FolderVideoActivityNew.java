/*
 * Video folder screen: the toolbar is titled from the MediaSet extra and offers search and a
 * folder menu, with a FolderFragment in the main area and a VideoControllerFragment below it.
 * onMediaDisplayChanged runs once at the end of initView and again on each MediaDisplayEvent. It
 * picks which of the two bottom containers is visible from the display type and whether the
 * current media's id differs from -1.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.player.module.PlayerManager;
import com.prisario.music.activity.fragment.FolderFragment;
import com.prisario.video.activity.fragment.VideoControllerFragment;
import com.prisario.video.activity.base.VideoBaseActivity;
import com.lb.library.AndroidUtil;
import util.StatusBarUtil;

import app.base.media.player.event.MediaDisplayEvent;
import app.base.music.dialog.FolderMenuDialog;
import app.event.bus.EventSubscribe;

import java.io.File;

import mediaplayer.mp3.audio.musicplayer.R;

// 文件夹
public class FolderVideoActivityNew extends VideoBaseActivity implements View.OnClickListener {
	// 专辑(或文件夹)
	private MediaSet mediaSet;
	private View controlContainer;

	/**
	 * Passes the set under "videoSet", which initView reads back.
	 */
	public static void start(Activity activity, MediaSet set) {
		Intent intent = new Intent(activity, FolderVideoActivityNew.class);
		intent.putExtra("videoSet", set);
		activity.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.menu_search) {
			AndroidUtil.start(this, SearchVideoActivityNew.class);
		} else if (id == R.id.menu_more) {
			new FolderMenuDialog(this, mediaSet).show(v);
		}
	}

	@EventSubscribe
	public void onMediaDisplayChanged(MediaDisplayEvent event) {
		// Returns early if either container is absent from the layout.
		View videoContainer = findViewById(R.id.video_controller_container);
		View musicContainer = findViewById(R.id.main_control_container);
		if (videoContainer == null || musicContainer == null) {
			return;
		}
		switch (event.getMediaDisplay().getType()) {
			// Type 4 shows the music container only when the current media id is not -1; with id
			// -1 nothing changes.
			case 4:
				if (PlayerManager.getInstance().getCurrentMedia().getId() == -1) {
					return;
				}
				findViewById(R.id.main_control_container).setVisibility(View.VISIBLE);
				findViewById(R.id.video_controller_container).setVisibility(View.GONE);
				break;
			// Type 3 shows the video controller only when the current media id is not -1;
			// otherwise the containers keep their state.
			case 3:
				if (PlayerManager.getInstance().getCurrentMedia().getId() != -1) {
					findViewById(R.id.main_control_container).setVisibility(View.GONE);
					findViewById(R.id.video_controller_container).setVisibility(View.VISIBLE);
				}
				break;
			// Any other display type hides both containers.
			default:
				findViewById(R.id.main_control_container).setVisibility(View.GONE);
				findViewById(R.id.video_controller_container).setVisibility(View.GONE);
				break;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.video_activity_folder_video;
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void initView(View contentView, Bundle savedInstanceState) {
		if (getIntent() != null) {
			mediaSet = getIntent().getParcelableExtra("videoSet");
		}
		StatusBarUtil.fitStatusBar(findViewById(R.id.status_bar_space));
		// 标题栏
		Toolbar toolbar = contentView.findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.drawable.video_vector_menu_back);
		if (mediaSet == null) {
			toolbar.setTitle(R.string.video_video);
		} else {
			// For a set with id -6 the title is the last path segment of the set's name; otherwise
			// the name is shown whole.
			toolbar.setTitle(mediaSet.getId() == -6 ? new File(mediaSet.getName()).getName() : mediaSet.getName());
		}
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		toolbar.inflateMenu(R.menu.video_menu_activity_folder_video);
		// The listeners go on the action views, so onClick receives the view that was tapped and
		// the more-menu dialog is anchored to it.
		toolbar.getMenu().findItem(R.id.menu_search).getActionView().setOnClickListener(this);
		toolbar.getMenu().findItem(R.id.menu_more).getActionView().setOnClickListener(this);

		controlContainer = findViewById(R.id.main_control_container);
		// Fragments are added only on a fresh start; after recreation the fragment manager
		// restores them.
		if (savedInstanceState == null) {
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.main_container, FolderFragment.newInstance(mediaSet, false, -1), FolderFragment.class.getSimpleName())
					.replace(R.id.video_controller_container, new VideoControllerFragment(), VideoControllerFragment.class.getSimpleName())
					.commitAllowingStateLoss();
		}
		// Applies the player's current display state now rather than waiting for the next event.
		onMediaDisplayChanged(MediaDisplayEvent.from(PlayerManager.getInstance().getMediaDisplay()));
	}
}
