/*
 * Shows a centered auto-play prompt with rounded corners: OK stores auto-play mode 1 in
 * VideoSettings and closes, while cancel only closes.
 */
package app.video.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import mediaplayer.mp3.audio.musicplayer.R;

import settings.VideoSettings;

import app.dialogs.BaseCenterDialog;

import app.widget.RoundCornerHelper;

import util.DensityUtils;

public class AutoPlayDialog extends BaseCenterDialog {

    public static AutoPlayDialog newInstance() {
        return new AutoPlayDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_auto_play_layout, null);
        // The 12 dp radius is converted to pixels for the current screen density before it is
        // applied to the inflated content.
        RoundCornerHelper.setCornerRadius(contentView, DensityUtils.dpToPx(context, 12));
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This is the only handler that writes a setting, and the dialog closes right after the
        // write.
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(v -> {
            VideoSettings.getInstance().setAutoPlayMode(1);
            dismiss();
        });

        ((TextView) view.findViewById(R.id.dialog_button_cancel)).setText(R.string.dialog_auto_play_cancel);
        // The cancel label is replaced in code just above with the auto-play specific string, and
        // tapping the button only dismisses the dialog.
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(v -> dismiss());
    }
}
