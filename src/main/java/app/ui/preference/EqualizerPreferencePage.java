package app.ui.preference;

import android.view.View;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.PreferenceItemView;

import feature.FeatureSwitch;
import equalizer.EqualizerSettings;

import mediaplayer.mp3.audio.musicplayer.R;

public class EqualizerPreferencePage extends PreferencePage implements PreferenceItemView.OnPreferenceChangedListener {
    public EqualizerPreferencePage(BaseActivity activity) {
        super(activity);
        PreferenceItemView itemView = (PreferenceItemView) activity.findViewById(R.id.preference_use_ten_bands);
        // The ten-band row works only behind feature switch 1. Otherwise the row and its divider
        // are hidden and no listener is attached.
        if (FeatureSwitch.isEnabled(1)) {
            // The switch starts on when the band config mode is 1, which aligns it with the
            // equalizer before any toggle.
            itemView.setDefaultValue(EqualizerSettings.getInstance().getEqualizer().getBandConfig().getMode() == 1);
            itemView.setOnPreferenceChangedListener(this);
            return;
        }
        itemView.setVisibility(View.GONE);
        activity.findViewById(R.id.preference_use_ten_bands_divider).setVisibility(View.GONE);
    }
    
    @Override
    public void onPreferenceChanged(PreferenceItemView itemView, boolean checked) {
        if (itemView.getId() == R.id.preference_use_ten_bands) {
            // Toggles instead of applying checked, so the switch and the equalizer stay in step
            // only because the initial state was aligned.
            EqualizerSettings.getInstance().getEqualizer().toggleTenBands();
        }
    }
}
