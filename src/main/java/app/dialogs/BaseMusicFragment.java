package app.dialogs;

import android.os.Bundle;
import android.view.View;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.index.RecyclerLocationView;

import app.base.BaseFragment;

import player2.AudioController;

import skin.NativeAdListener;
import theme.Theme;
import theme.ThemeManager;

/**
 * Fragment base that receives playback and theme callbacks. Every callback defaults to doing
 * nothing, except that events are passed on to onEventReceived, a queue or library change
 * (onInitData) to onRefresh and onDataChanged, the playing position to setProgress, the play
 * state to setPlayingState, the theme to onSkinChanged and the more button to onMenuClick.
 */
public abstract class BaseMusicFragment extends BaseFragment<BaseActivity> implements MusicStateListener, NativeAdListener {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Current music and theme are applied before the listener is registered, so the first
        // state comes from here rather than from a callback.
        onMusicChanged(AudioController.getInstance().getCurrentMusic());
        applyTheme(ThemeManager.getInstance().getCurrentTheme());
        AudioController.getInstance().addListener(this);
        // Posted, so the activity hears about the new view only after this pass finishes.
        view.post(new Runnable() {
            @Override
            public void run() {
                ((BaseActivity) activity).onFragmentViewCreated();
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the view is torn down, so no callback reaches a destroyed view.
        AudioController.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void applyTheme(Theme theme) {
        ThemeManager.getInstance().dispatchTheme(rootView, theme, this);
        onSkinChanged(theme);
    }

    public void onSkinChanged(Theme theme) {

    }

    /** The controller reports the playing position through this callback. */
    @Override
    public void onPlayStateChanged(int state) {
        setProgress(state);
    }

    /** The controller reports whether it is playing through this callback. */
    @Override
    public void onEditModeChanged(boolean inEditMode) {
        setPlayingState(inEditMode);
    }

    public void setProgress(int progress) {
        setCurrentTime(progress);
    }

    public void setPlayingState(boolean playing) {
        setControllerEnabled(playing);
    }

    public void setCurrentTime(int time) {

    }

    public void setControllerEnabled(boolean playing) {

    }

    public void showMusic(Music music) {

    }

    public void onMoreClick(View view) {
        onMenuClick(view);
    }

    public void onMenuClick(View view) {

    }

    @Override
    public void onMusicListChanged() {

    }

    @Override
    public void onMusicChanged(Music music) {
        showMusic(music);
    }

    /** The queue or the library changed: the page is brought up to date and loads again. */
    @Override
    public void onInitData() {
        onRefresh();
        onDataChanged(null);
    }

    @Override
    public void onEvent(Object event) {
        onEventReceived(event);
    }

    @Override
    public boolean applyViewTheme(Theme theme, Object source, View view) {
        return false;
    }

    public void onViewAttached(View view) {

    }

    /**
     * Either argument may be null. Each one given is hidden on its own.
     */
    public void hideFloatingAndLocation(CustomFloatingActionButton fabButton, RecyclerLocationView locationView) {
        if (fabButton != null) {
            fabButton.setSelected(false);
            fabButton.attachToRecyclerView(null, null);
        }
        if (locationView != null) {
            locationView.setAllowShown(false);
        }
    }
}
