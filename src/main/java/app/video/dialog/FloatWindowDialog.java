/*
 * A centered dialog with width ratio 0.7 that asks the user to grant the floating-window
 * permission. The OK button, relabelled permission_allow, tries to open the permission settings.
 * If that succeeds it marks the permission as requested and closes; if not it shows a toast and
 * stays open. Cancel just closes it.
 */
package app.video.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.dialogs.BaseCenterDialog;

import floatwindow.FloatWindowHelper;

import mediaplayer.mp3.audio.musicplayer.R;

import util.ToastUtils;

public class FloatWindowDialog extends BaseCenterDialog {
    @Override
    protected float getWidthRatio() {
        return 0.7f;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.layout_float_window_dialog, (ViewGroup) null);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        TextView textView = view.findViewById(R.id.dialog_button_ok);
        textView.setText(R.string.permission_allow);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(clicked -> dismiss());
        textView.setOnClickListener(clicked -> {
            if (FloatWindowHelper.openPermissionSettings(this.activity)) {
                FloatWindowHelper.setRequested(true);
                dismiss();
                return;
            }
            ToastUtils.show(this.activity, R.string.open_permission_failed);
        });
    }
}
