/*
 * Lets the user choose display options for remaining time, clock and battery, and whether their
 * location is top. The pending state lives only in each ImageView's selected flag and in the
 * spinner's selection. Nothing reaches VideoSettings until OK copies all four values, so cancel
 * discards every change.
 */
package app.video.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prisario.music.view.CustomSpinner;

import mediaplayer.mp3.audio.musicplayer.R;

import settings.VideoSettings;

import app.dialogs.BaseDialog;

public class PlaybackDisplayDialog extends BaseDialog {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_layout_playback_display_dialog, null);
        final ImageView remainingImage = view.findViewById(R.id.image_remaining);
        final ImageView clockImage = view.findViewById(R.id.image_clock);
        final ImageView batteryImage = view.findViewById(R.id.image_battery);

        // Each image starts from the stored setting, and a tap only flips its selected state.
        remainingImage.setSelected(VideoSettings.getInstance().isShowRemaining());
        clockImage.setSelected(VideoSettings.getInstance().isShowClock());
        batteryImage.setSelected(VideoSettings.getInstance().isShowBattery());
        remainingImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remainingImage.setSelected(!remainingImage.isSelected());
            }
        });
        clockImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clockImage.setSelected(!clockImage.isSelected());
            }
        });
        batteryImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                batteryImage.setSelected(!batteryImage.isSelected());
            }
        });
        final CustomSpinner locationSpinner =
                (CustomSpinner) view.findViewById(R.id.spinner_location);
        locationSpinner.setEntriesResourceId(R.array.display_location);
        // Spinner position 0 means top and 1 the other location; the OK handler maps back with the
        // same rule.
        locationSpinner.setSelection(VideoSettings.getInstance().isLocationTop() ? 0 : 1);
        locationSpinner.setOnPopupStateChangeListener(new CustomSpinner.OnPopupStateChangeListener(){

            @Override
            public void onPopupStateChange(boolean z) {
                if (z) {
                    if (getDialog() != null)
                        getDialog().setCanceledOnTouchOutside(false);
                } else {
                    locationSpinner.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getDialog() != null)
                                getDialog().setCanceledOnTouchOutside(true);
                        }
                    }, 360);
                }
            }
        });
        view.findViewById(R.id.text_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four values are written together and only here, then the dialog closes.
                VideoSettings.getInstance().setShowBattery(batteryImage.isSelected());
                VideoSettings.getInstance().setShowClock(clockImage.isSelected());
                VideoSettings.getInstance().setShowRemaining(remainingImage.isSelected());
                VideoSettings.getInstance().setLocationTop(locationSpinner.getSelection() == 0);
                dismiss();
            }
        });
        // Cancel closes without touching VideoSettings.
        view.findViewById(R.id.text_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

}
