/*
 * Shows one SeekBar row per equalizer band and keeps each bar in step with the current preset's
 * level for that band. RecyclerView creates rows through onCreateViewHolder, and bind reads the
 * level for the row's position from EqualizerSettings. User drags are forwarded to one shared
 * listener set by the caller. The adapter keeps the row count, the enabled flag and per-band
 * "animate next bind" flags, which all rows read. The payload strings "updateState" and
 * "updateAnimation" let the caller refresh only the enabled state, or replay the slide animation,
 * without a full rebind.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.empty.EffectDrawables;

import com.prisario.music.view.SeekBar;

import j8.EqualizerPresets;
import equalizer.EqualizerSettings;

import java.util.Arrays;
import java.util.List;

import mediaplayer.mp3.audio.musicplayer.R;

import math.MathUtils;

public class EqualizerAdapter extends RecyclerView.Adapter {


    /**
     * Rows shown until setItemCount is called. Changing it triggers a full notifyDataSetChanged.
     */
    private int itemCount = 5;
    private LayoutInflater inflater;
    private boolean enabled;
    private SeekBar.SeekBarChangeListener itemListener;
    /**
     * One flag per band, indexed by adapter position, so bind only works for positions 0 to 9. A
     * true flag makes the next bind slide the bar to its value; bind then clears it.
     */
    private final boolean[] animated = new boolean[10];

    public EqualizerAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
        // All flags start true, so the first bind of each band animates.
        Arrays.fill(animated, true);
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
        notifyDataSetChanged();
    }

    public void setEnabledState(boolean enabled) {
        this.enabled = enabled;
        // The "updateState" payload reaches the three-argument onBindViewHolder, which only
        // toggles enabled flags and leaves progress untouched.
        notifyItemRangeChanged(0, getItemCount(), "updateState");
    }

    public void setItemListener(SeekBar.SeekBarChangeListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    public void resetAnimation() {
        Arrays.fill(animated, true);
        // Re-arms every band's animation. The "updateAnimation" payload leads to a full bind,
        // which consumes the flag again.
        notifyItemRangeChanged(0, getItemCount(), "updateAnimation");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((EqualizerHolder) holder).bind();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EqualizerHolder(inflater.inflate(R.layout.include_equalizer_seekbar, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // Only the first payload is checked. An unknown or empty payload falls through to a full
        // bind.
        if (!payloads.isEmpty()) {
            Object action = payloads.get(0);
            if ("updateAnimation".equals(action)) {
                onBindViewHolder(holder, position);
                return;
            } else if ("updateState".equals(action)) {
                ((EqualizerHolder) holder).updateEnabled();
                return;
            }
        }
        onBindViewHolder(holder, position);
    }

    private class EqualizerHolder extends RecyclerView.ViewHolder implements SeekBar.SeekBarChangeListener {
        private SeekBar seekBar;
        private TextView titleText;
        private TextView valueText;

        public EqualizerHolder(View itemView) {

            super(itemView);
            seekBar = itemView.findViewById(R.id.equalizer_item_seek);
            titleText = itemView.findViewById(R.id.equalizer_item_text);
            valueText = itemView.findViewById(R.id.equalizer_item_value);
            seekBar.setOnSeekBarChangeListener(this);
            EffectDrawables.applyStyle(itemView.getContext(), "equalizerSeekBar", seekBar);
            EffectDrawables.applyStyle(itemView.getContext(), "effectText", titleText);
            EffectDrawables.applyStyle(itemView.getContext(), "effectText", valueText);
        }


        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (itemListener != null) {
                itemListener.onStartTrackingTouch(seekBar);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (itemListener != null) {
                itemListener.onStopTrackingTouch(seekBar);
            }
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (itemListener != null) {
                itemListener.onProgressChanged(seekBar, progress, fromUser);
            }
            // Fraction of the bar's range, 0 to 1; for example, progress 50 with max 100 gives
            // 0.5. It is then mapped onto the -15 to 15 span for the label.
            float rate = progress / (float) seekBar.getMax();
            valueText.setText(String.valueOf(MathUtils.lerp(-15, 15, rate)));
        }

        public void updateEnabled() {
            seekBar.setEnabled(enabled);
            titleText.setEnabled(enabled);
            valueText.setEnabled(enabled);
        }

        public void bind() {
            int position = getAdapterPosition();
            // The stored band level is normalized and scaled to the bar's max to get an integer
            // progress.
            int progress = (int) (EqualizerPresets.normalize(EqualizerSettings.getInstance().getEqualizer().getCurrentPreset().getLevel(position)) * seekBar.getMax());
            // Only the first bind after a reset animates, so rebinding during scrolling does not
            // replay the slide.
            if (animated[position]) {
                seekBar.setProgress(progress,true);
                animated[position] = false;
            } else {
                seekBar.setProgress(progress);
            }
            // The band index is stored on the bar so the single shared itemListener can tell which
            // band fired.
            seekBar.setTag(R.id.seek_bar_index, position);
            titleText.setText(EqualizerPresets.getBandName(position));
            updateEnabled();
        }
    }
}
