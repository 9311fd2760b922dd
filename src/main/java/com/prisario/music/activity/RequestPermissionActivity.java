/*
 * Asks for the app's permissions before the main screen opens. Tapping the button, or pressing
 * back, requests them or, if they are already granted, goes straight on. Once they are granted,
 * setWaitingState disables the button, shows the image and asks AdNavigator for an interstitial.
 * Its callback opens MainActivity and finishes this one.
 */
package com.prisario.music.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import app.helpers.AdNavigator;

import mediaplayer.mp3.audio.musicplayer.R;

import theme.Theme;

import util.DrawableUtils;

public class RequestPermissionActivity extends BaseActivity {

    private View permissionView;

    private ImageView permissionImage;

    @Override
    protected boolean needsPermissionCheck() {
        // Returns false so this screen handles its own permission request.
        return false;
    }

    @Override
    public boolean isThemeEnabled() {
        return true;
    }

    @Override
    protected boolean isLightStatusBar(Theme theme) {
        return true;
    }

    @Override
    protected boolean isLightNavigationBar(Theme theme) {
        return true;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        this.permissionView = view.findViewById(R.id.allow_permission_view);
        this.permissionView.setBackground(DrawableUtils.createRoundedDrawable(0xff1570f8, 0x33ffffff, 1000));

        this.permissionImage = view.findViewById(R.id.allow_permission_image);
        this.permissionView.setOnClickListener(v -> checkPermissions());
        // If permissions are already granted on entry, the screen goes straight into the waiting
        // state and moves on.
        setWaitingState(isPermissionGranted());
    }

    private void checkPermissions() {
        // When already granted, this calls onPermissionGranted directly, so it reaches the same
        // waiting path as a fresh grant.
        if (!isPermissionGranted()) requestAppPermissions();
        else onPermissionGranted();
    }

    @Override
    protected void onPermissionGranted() {
        super.onPermissionGranted();
        setWaitingState(true);
    }

    @Override
    protected void onPermissionDenied() {
        setWaitingState(false);
    }

    private void setWaitingState(boolean waiting) {
        // The button's enabled state also serves as the not-waiting flag that onBackPressed
        // checks.
        permissionView.setEnabled(!waiting);
        permissionImage.setVisibility(waiting ? View.VISIBLE : View.GONE);
        if (waiting) {
            AdNavigator.showMainInterstitial(this, false, () -> {
                AndroidUtil.start(this, MainActivity.class);
                finish();
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_request_permission;
    }

    /**
     * Back re-runs the permission check instead of leaving the screen, unless it is already waiting.
     */
    @Override
    public void onBackPressed() {
        if (!permissionView.isEnabled()) return;
        checkPermissions();
    }
}
