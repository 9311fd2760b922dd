package com.prisario.video.activity.base;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.prisario.music.activity.base.BaseActivity;

import java.util.List;

import app.base.BaseFragment;
import app.helpers.ToolbarStyler;
import mediaplayer.mp3.audio.musicplayer.R;
import page.PageFragment;

/**
 * Base of the video screens. On top of the music screens' base it offers the video screens'
 * hooks: the layout as getLayoutRes, onPrepare and interceptCreate (true closes the screen before
 * its views are made), pages shown with showFragment (with or without an animation), and
 * onPermissionsGranted when a permission request comes back granted. The screen's toolbar
 * (R.id.toolbar) is styled unless isToolbarEnabled says the screen has none.
 */
public abstract class VideoBaseActivity extends BaseActivity {

    @Override
    protected boolean onPreInit(Bundle savedInstanceState) {
        return super.onPreInit(savedInstanceState)
                || onPrepare(savedInstanceState)
                || interceptCreate(savedInstanceState);
    }

    protected boolean onPrepare(Bundle savedInstanceState) {
        return false;
    }

    protected boolean interceptCreate(Bundle savedInstanceState) {
        return false;
    }

    @Override
    protected int getLayoutResId() {
        return getLayoutRes();
    }

    protected int getLayoutRes() {
        return 0;
    }

    /** Loads the screen's data again for a saved state: loadData and onDataLoaded get it. */
    protected void restoreState(Parcelable state) {
        startTask(state);
    }

    /** The screen's content view. */
    public View getRootView() {
        return rootView;
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isToolbarEnabled()) {
            View toolbar = view.findViewById(R.id.toolbar);
            if (toolbar instanceof Toolbar) {
                ToolbarStyler.apply((Toolbar) toolbar);
            }
        }
    }

    /** A page goes to the screen's page container; other fragments to the main container. */
    @Override
    public void showFragment(BaseFragment fragment, boolean addToBackStack) {
        if (fragment instanceof PageFragment) {
            showFragment((PageFragment) fragment, addToBackStack, false);
        } else {
            showFragment(fragment, addToBackStack, false);
        }
    }

    public void showFragment(BaseFragment fragment, boolean addToBackStack, boolean animation) {
        super.showFragment(fragment, addToBackStack);
    }

    public void showFragment(PageFragment fragment, boolean addToBackStack, boolean animation) {
        showFragment((BaseFragment) fragment, addToBackStack, animation);
    }

    @Override
    public void onPermissionsResult(int requestCode, List perms) {
        super.onPermissionsResult(requestCode, perms);
        onPermissionsGranted(requestCode, perms);
    }

    /** Every permission of the request with this code was granted. */
    public void onPermissionsGranted(int requestCode, List perms) {
    }
}
