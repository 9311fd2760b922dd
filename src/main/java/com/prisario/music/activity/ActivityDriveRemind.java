/*
 * Shows a warning before drive mode is first opened. Cancel simply goes back. Confirm clears the
 * drive-warning preference and opens ActivityDriveMode, so ActivityDriveMode.start skips this
 * screen from then on.
 */
package com.prisario.music.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.helpers.MusicPreferences;

import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import mediaplayer.mp3.audio.musicplayer.R;

import theme.ThemeManager;

import util.DensityUtils;
import util.DrawableUtils;
import util.ViewUtils;

public class ActivityDriveRemind extends BaseActivity implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_drive_remind;
    }

    @Override
    protected void initContent(View view, Bundle savedInstanceState) {
        TextView cancelView = view.findViewById(R.id.drive_warning_cancel);
        View confirmView = view.findViewById(R.id.drive_warning_confirm);

        int color = ThemeManager.getInstance().getCurrentTheme().getThemeColor();
        // A 100dp radius is applied to both buttons; the stroke width applies only to the cancel
        // outline.
        int corner = DensityUtils.dp2px(this, 100.0F);
        int stroke = DensityUtils.dp2px(this, 2.0F);
        ViewUtils.setBackground(cancelView, DrawableUtils.createStrokeDrawable(corner, stroke, 0x99ffffff, 0x33ffffff));

        ViewUtils.setBackground(confirmView, DrawableUtils.createRoundDrawable(color, 0x33ffffff, corner));
        cancelView.setTextColor(0x99ffffff);
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.drive_warning_cancel) {
            onBackPressed();
        } else if (id == R.id.drive_warning_confirm) {
            MusicPreferences.getInstance().setDriveWarning(false);
            // Finishing before starting drive mode keeps this screen out of the back stack, so
            // Back from drive mode does not return here.
            finish();
            AndroidUtil.start(this, ActivityDriveMode.class);
        }
    }
}
