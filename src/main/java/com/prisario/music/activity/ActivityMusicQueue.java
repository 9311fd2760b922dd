/*
 * Shows the playing queue screen, with the queue fragment in the main container and the playback
 * control fragment in the banner slot. Both are added only when there is no saved state.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.translucent.TranslucentBarLinearLayout;

import app.fragment.MainControlFragment;
import app.fragment.PlayingQueueFragment;

import app.ui.UiHelper;

import mediaplayer.mp3.audio.musicplayer.R;

import theme.Theme;

public class ActivityMusicQueue extends BaseActivity {
    public static void launch(Context context) {
        context.startActivity(new Intent(context, ActivityMusicQueue.class));
    }
    
    @Override
    protected void initContent(View rootView, Bundle savedInstanceState) {
        TranslucentBarLinearLayout layout = (TranslucentBarLinearLayout) findViewById(R.id.queue_layout);
        // The layout pads for the navigation bar only when UiHelper.enabled is false, while
        // isNavigationBarPadded returns true in the opposite case.
        layout.setAllowNavigationBarPaddingBottom(!UiHelper.enabled);
        if (savedInstanceState == null) {
            // commitAllowingStateLoss lets the transaction run even after the state has been
            // saved, though the change may then be lost on restore.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_fragment_container, PlayingQueueFragment.newInstance(), PlayingQueueFragment.class.getName())
                    .replace(R.id.main_fragment_banner, MainControlFragment.newInstance(), MainControlFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
        }
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_queue;
    }
    
    @Override
    protected int getBarColor(Theme theme) {
        return super.getBarColor(theme);
    }
    
    @Override
    public boolean isNavigationBarPadded() {
        return UiHelper.enabled;
    }
    
    public void refreshFragment() {
        // Does nothing unless the container currently holds the queue fragment, which is then
        // asked to locate the current track.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        if (fragment instanceof PlayingQueueFragment) {
            ((PlayingQueueFragment) fragment).locateCurrentMusic();
        }
    }
}
