/*
 * Shows a preference row that switches desktop lyrics on and off, with a lock icon that is visible
 * only while they are on. Its initial state comes from MusicPreferences. Clicks are forwarded to
 * DeskLrcManager, and the row updates only through that manager's listener callbacks, which are
 * registered while the view is attached. If the floating-window permission is missing when the
 * user turns the lyrics on, it asks for the permission instead.
 */
package com.prisario.music.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import permission.FloatWindowPermission;

import app.helpers.MusicPreferences;

import mediaplayer.mp3.audio.musicplayer.R;

import util.ClickUtil;
import util.DensityUtils;

import desklrc.DeskLrcManager;

public class PreferenceDeskLrcItemView extends ConstraintLayout implements View.OnClickListener, DeskLrcManager.DeskLrcListener {
    private ImageView checkBox;
    private ImageView lockView;

    public PreferenceDeskLrcItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.preference_desk_lrc_item, this);

        int padding = DensityUtils.dp2px(context, 10f);
        setPadding(0, padding, 0, padding);

        lockView = findViewById(R.id.desk_lrc_lock);
        // The checkbox state is kept in the view's selected flag, not a checked state.
        checkBox = findViewById(com.google.android.material.R.id.checkbox);
        lockView.setOnClickListener(this);
        setOnClickListener(this);

        lockView.setSelected(MusicPreferences.getInstance().isDeskLrcLock());
        setLrcViewShowState(MusicPreferences.getInstance().isShowDesktopLyrics());
    }

    private void setLrcViewShowState(boolean show) {
        if (show) {
            checkBox.setSelected(true);
            lockView.setVisibility(View.VISIBLE);
        } else {
            checkBox.setSelected(false);
            lockView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // A click on the lock icon toggles the lock; any other click (the row itself) toggles
        // showing.
        if (v.getId() == R.id.desk_lrc_lock) {
            DeskLrcManager.getInstance().toggleLock();
        } else {
            // Nothing is changed locally; onDeskLrcShowChanged updates the checkbox once the
            // manager reports the change.
            if (!checkBox.isSelected()) {
                if (FloatWindowPermission.hasPermission(getContext())) {
                    DeskLrcManager.getInstance().setShowDeskLrc(true);
                } else {
                    // ClickUtil.canClick limits repeated permission requests; the cast requires
                    // the context to be an Activity, and 20 is the request code passed along.
                    if (ClickUtil.canClick())
                        FloatWindowPermission.requestPermission((Activity) getContext(), getResources().getString(R.string.float_window_permission_tip), 20);
                }
            } else {
                DeskLrcManager.getInstance().setShowDeskLrc(false);
            }
        }
    }

    @Override
    public void onLockStateChanged(boolean lock) {
        lockView.setSelected(lock);
    }

    @Override
    public void onDeskLrcShowChanged(boolean show) {
        setLrcViewShowState(show);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!this.isInEditMode()) {
            DeskLrcManager.getInstance().addListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removal happens even in edit mode, where nothing was added.
        DeskLrcManager.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }

    /**
     * Turns the desktop lyrics off when the float window permission is missing.
     */
    public void disableLrcWithoutPermission() {
        // Only acts when the preference says lyrics are on but the permission is absent, for
        // example after it was revoked.
        if (MusicPreferences.getInstance().isShowDesktopLyrics() && !FloatWindowPermission.hasPermission(getContext())) {
            DeskLrcManager.getInstance().setShowDeskLrc(false);
        }
    }
}
