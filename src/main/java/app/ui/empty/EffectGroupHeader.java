/*
 * Builds and drives the header view of the effect-group screen. The constructor inflates the
 * layout for a RecyclerView without attaching it. It wires the enable box to EqualizerSettings,
 * the volume bar to VolumeManager, and the boost toggle to the boost settings, then registers the
 * view with the theme manager. bind shows a group's name and enabled state from an
 * EffectGroupEvent. updateVolume pulls the current volume back into the bar.
 */
package app.ui.empty;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.ActivityEffectGroup;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.SelectBox;

import equalizer.EqualizerGroups;
import equalizer.EqualizerSettings;
import equalizer.EqualizerSupport;

import effect.EffectGroup;
import effect.EffectGroupEvent;

import player2.VolumeManager;

import theme.ThemeManager;

import mediaplayer.mp3.audio.musicplayer.R;

import util.StatusBarUtil;

public class EffectGroupHeader {
    private final View root;
    private final ActivityEffectGroup activity;
    private TextView nameView;
    private SelectBox selectBox;
    private SeekBar volumeSeekBar;

    public EffectGroupHeader(ActivityEffectGroup activity, RecyclerView headerView) {
        this.activity = activity;
        // Inflated with attachToRoot false; callers place the view themselves, using getView.
        root = activity.getLayoutInflater().inflate(
                R.layout.activity_effect_group_header, headerView, false);
        // Sizes the spacer to the status bar so the header content starts below it.
        StatusBarUtil.applyStatusBarHeight(root.findViewById(R.id.status_bar_space));
        nameView = root.findViewById(R.id.effect_group_name);

        selectBox = (SelectBox) root.findViewById(R.id.effect_group_select);
        selectBox.setOnSelectChangedListener(new SelectBox.OnSelectChangedListener() {
            @Override
            public void onSelectChanged(SelectBox selectBox, boolean byUser, boolean isSelected) {
                // Only user changes are written to EqualizerSettings, so the setSelected calls in
                // bind do not write settings back.
                if (byUser) {
                    EqualizerSettings.getInstance().setEnabled(isSelected, true);
                }
            }
        });

        volumeSeekBar = root.findViewById(R.id.effect_group_volume_seek);
        // Range and position come from VolumeManager, so the bar starts at the device's current
        // volume.
        volumeSeekBar.setMax(VolumeManager.getInstance().getMaxVolume());
        volumeSeekBar.setProgress(VolumeManager.getInstance().getVolume());
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.SeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the RecyclerView from taking the drag as a scroll while the thumb moves;
                // the flag is released when tracking stops.
                headerView.requestDisallowInterceptTouchEvent(true);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                headerView.requestDisallowInterceptTouchEvent(false);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    VolumeManager.getInstance().setVolume(progress);
                }
            }
        });

        View bootView = root.findViewById(R.id.effect_group_boost);
        // Without equalizer support the boost toggle is hidden and gets no listener.
        if (!EqualizerSupport.supported) {
            bootView.setVisibility(View.GONE);
        } else {
            bootView.setSelected(EqualizerSettings.getInstance().isBoostEnabled());
            bootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The view's selected flag is the toggle state: it is flipped first, then
                    // written to the settings.
                    v.setSelected(!v.isSelected());
                    EqualizerSettings.getInstance().setBoostEnabled(v.isSelected(), true);
                    if (v.isSelected()) {
                        // Turning boost on raises a low level to the 0.3 floor: a level of 0.1
                        // becomes 0.3, while 0.5 is kept.
                        if (EqualizerSettings.getInstance().getBoostLevel() < 0.3f) {
                            EqualizerSettings.getInstance().setBoostLevel(0.3f, true);
                        }
                    }
                }
            });
        }
        ((TextView) root.findViewById(R.id.effect_group_tip_1)).append(" : ");
        ((TextView) root.findViewById(R.id.effect_group_tip_2)).append(" : ");
        // Registering with ThemeManager lets the header follow theme changes for this activity.
        ThemeManager.getInstance().register(root, activity);
    }

    public View getView() {
        return root;
    }

    public void bind(EffectGroupEvent groupEvent) {
        EffectGroup group = groupEvent.getGroup();
        // A group id of -1 shows the name of the group EqualizerGroups stores as current and marks
        // both views unselected. Any other id shows that group's own name and selects both.
        if (group.getId() == -1) {
            EffectGroup currentGroup = EffectGroup.obtain(EqualizerGroups.getCurrentGroupId(), true);
            nameView.setText(currentGroup.getName(activity));
            nameView.setSelected(false);
            selectBox.setSelected(false);
        } else {
            nameView.setText(group.getName(activity));
            selectBox.setSelected(true);
            nameView.setSelected(true);
        }
    }

    public void updateVolume() {
        // While the user holds the thumb, external volume updates are skipped so the drag is not
        // overwritten.
        if (volumeSeekBar.isPressed())
            return;
        volumeSeekBar.setProgress(VolumeManager.getInstance().getVolume());
    }
}
