/*
 * Shows the videos of one media set in selection mode and applies bulk actions to the chosen
 * items: delete, a "more" popup menu, and hide or unhide. initData reads the set and an initial
 * selection index from the intent, falling back to a default set. initView then builds the toolbar
 * and creates the list fragment, or adopts the one restored with the activity. Every action reads
 * the selection from listFragment.adapter. A set id of -14 switches the safe action and its icon
 * from hiding to unhiding.
 */
package com.prisario.video.activity;

import app.video.dialog.DeleteMediaDialog;
import app.video.dialog.SafeDialogs;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.video.activity.base.VideoBaseActivity;

import app.helpers.ToolbarStyler;

import java.util.ArrayList;

import mb.MediaMenu;

import mediaplayer.mp3.audio.musicplayer.R;

import theme.Theme;

import media.MediaItemUtil;

import video.hide.MediaSetUtil;

import util.ClickUtil;
import util.StatusBarUtil;
import util.ToastUtils;

import app.videoplayer.more.VideoListFragment;

public class VideoEditActivity extends VideoBaseActivity implements Toolbar.OnMenuItemClickListener {
    private Toolbar toolbar;

    private MediaSet mediaSet;

    private VideoListFragment listFragment;

    /**
     * -1 is the value used when no index is passed; it goes to the list fragment unchanged.
     */
    private int selectIndex = -1;

    public static void start(Context context, MediaSet set, int selectIndex) {
        Intent intent = new Intent(context, VideoEditActivity.class);
        intent.putExtra("KEY_EDIT_SET", set);
        intent.putExtra("KEY_EDIT_SELECT_INDEX", selectIndex);
        context.startActivity(intent);
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarSpace(rootView.findViewById(R.id.status_bar_space));
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title starts at a count of zero; updateTitle changes it later.
        toolbar.setTitle(getString(R.string.video_select_media, 0));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.video_menu_activity_video_editor);
        toolbar.setOnMenuItemClickListener(this);
        MenuItem safeItem = toolbar.getMenu().findItem(R.id.menu_safe);
        // The safe action is hidden when MediaItemUtil.isSafeSupported returns false; its icon is
        // set only when the item is visible.
        safeItem.setVisible(MediaItemUtil.isSafeSupported());
        if (safeItem.isVisible()) {
            safeItem.setIcon(mediaSet.getId() == -14 ? R.drawable.video_vector_menu_safe2 : R.drawable.video_vector_menu_safe1);
        }
        listFragment = VideoListFragment.newInstance(mediaSet, true, selectIndex);
        // A new fragment is added only on a fresh start. After recreation, the fragment restored
        // under the class-name tag replaces the new instance, so that the menu actions read the
        // adapter of the fragment on screen.
        if (null == savedInstanceState) {
            getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, listFragment, VideoListFragment.class.getName()).commitAllowingStateLoss();
        } else {
            VideoListFragment restored = (VideoListFragment) getSupportFragmentManager().findFragmentByTag(VideoListFragment.class.getName());
            if (restored != null) {
                listFragment = restored;
            }
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.video_activity_video_edit;
    }

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        // Both extras are read only when an intent exists; selectIndex otherwise keeps its -1.
        if (getIntent() != null) {
            this.mediaSet = getIntent().getParcelableExtra("KEY_EDIT_SET");
            this.selectIndex = getIntent().getIntExtra("KEY_EDIT_SELECT_INDEX", -1);
        }
        if (this.mediaSet == null) {
            this.mediaSet = MediaSetUtil.getDefaultSet(this, 1);
        }
        return super.initData(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On API 30 and above, request 111 retries hiding the current selection, but only if
        // all-files storage access is now granted; otherwise nothing happens.
        if (Build.VERSION.SDK_INT >= 30 && requestCode == 111) {
            if (Environment.isExternalStorageManager()) {
                SafeDialogs.hideMedia(this, (ArrayList) listFragment.adapter.getSelected(), 1);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void updateTitle(int selectCount) {
        // A count of 0 or 1 uses video_select_media and any other count uses video_select_medias,
        // so 2 selected items take the plural string.
        if (selectCount == 1 || selectCount == 0) {
            toolbar.setTitle(getString(R.string.video_select_media, selectCount));
        } else {
            toolbar.setTitle(getString(R.string.video_select_medias, selectCount));
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // A missing adapter or an empty selection only shows a toast; the click is still reported
        // as handled.
        if (null == listFragment.adapter || listFragment.adapter.getSelected().size() == 0) {
            ToastUtils.show(this, R.string.video_select_videos_is_blank);
            return true;
        } else {
            switch (item.getItemId()) {
                case R.id.menu_delete:
                    if (ClickUtil.isAllowed()) {
                        // The dialog gets a new ArrayList holding the same items, so later changes
                        // to the adapter's selection do not alter the list it was given.
                        DeleteMediaDialog.newInstanceForMusics(new ArrayList<>(listFragment.adapter.getSelected()), 1).show(getSupportFragmentManager(), null);
                    }
                    break;
                case R.id.menu_more: {
                    // The popup is anchored to the toolbar view for the menu item and is skipped
                    // if that view cannot be found.
                    View anchor = toolbar.findViewById(item.getItemId());
                    if (anchor != null) {
                        new MediaMenu(this, listFragment.adapter.getSelected()).show(anchor);
                    }
                    break;
                }
                case R.id.menu_safe: {
                    if (ClickUtil.isAllowed()) {
                        // In set -14 the selection is unhidden, and in any other set it is hidden;
                        // both use media type 1.
                        if (mediaSet.getId() == -14) {
                            SafeDialogs.unhideMedia(this, (ArrayList) listFragment.adapter.getSelected(), 1);
                        } else {
                            SafeDialogs.hideMedia(this, (ArrayList) listFragment.adapter.getSelected(), 1);
                        }
                    }
                    break;
                }
            }
            // Every menu item is reported as handled, even ids not matched above.
            return true;
        }
    }

    @Override
    public void applyTheme(Theme theme) {
        super.applyTheme(theme);
        // The toolbar is styled after the base theme has been applied.
        ToolbarStyler.apply(toolbar, theme);
    }
}
