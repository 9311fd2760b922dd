package com.prisario.video.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import loader.MediaLoader;
import mediaplayer.mp3.audio.musicplayer.R;
import theme.Theme;

/**
 * The tip above the video lists while the user let the app see only some videos (Android 14's
 * partial media access): it says so, and its button asks for all videos again. It hides itself
 * once every video may be read.
 */
public class VideoVisualPermissionTipView extends LinearLayout implements View.OnClickListener {

    private static final int REQUEST_CODE = 12301;

    private final TextView tipView;
    private final TextView allowView;

    public VideoVisualPermissionTipView(Context context) {
        this(context, null);
    }

    public VideoVisualPermissionTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding / 2, padding, padding / 2);
        tipView = new TextView(context);
        tipView.setText(R.string.video_visual_permission_tip);
        addView(tipView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        allowView = new TextView(context);
        allowView.setText(R.string.permission_allow);
        allowView.setPadding(padding, padding / 2, 0, padding / 2);
        allowView.setOnClickListener(this);
        addView(allowView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        refresh();
    }

    private boolean granted(String permission) {
        return ContextCompat.checkSelfPermission(getContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Shown only while some videos, not all, may be read. */
    public void refresh() {
        boolean partial = Build.VERSION.SDK_INT >= 34
                && granted(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
                && !granted(Manifest.permission.READ_MEDIA_VIDEO);
        setVisibility(partial ? VISIBLE : GONE);
    }

    public void applyTheme(Theme theme) {
        tipView.setTextColor(theme.getTextColor());
        allowView.setTextColor(theme.getThemeColor());
    }

    /** The answer to a permission request came in: the tip and the library are brought up to date. */
    public void onPermissionResult(int requestCode) {
        refresh();
        if (requestCode == REQUEST_CODE) {
            MediaLoader.getInstance().reload();
        }
    }

    @Override
    public void onClick(View v) {
        if (getContext() instanceof Activity && Build.VERSION.SDK_INT >= 34) {
            ActivityCompat.requestPermissions((Activity) getContext(), new String[]{
                    Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED}, REQUEST_CODE);
        }
    }
}
