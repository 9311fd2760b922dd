/*
 * Shows a centered dialog from the feedback-completed layout at a 0.7 height ratio; its OK button
 * dismisses the dialog and then finishes the host activity, which must be a BaseActivity.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.prisario.music.activity.base.BaseActivity;

import mediaplayer.mp3.audio.musicplayer.R;

import app.dialogs.BaseCenterDialog;

public class FeedbackCompletedDialog extends BaseCenterDialog {
    public static FeedbackCompletedDialog newInstance() {
        return new FeedbackCompletedDialog();
    }

    @Override
    protected float getHeightRatio() {
        return 0.7f;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.dialog_feedback_completed, null);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(v -> {
            dismiss();
            ((BaseActivity) activity).finish();
        });
        return view;
    }
}
