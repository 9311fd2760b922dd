/*
 * Lists six sound effects as cards under one header row, and each card has a button that applies
 * its effect or turns the active effect off. Position 0 holds the header view passed in, and
 * positions 1 to 6 map to the effect list shifted by one. The current effect is read from
 * EqualizerSettings whenever a card is bound or refreshed. After each click, refreshStates sends
 * an "updateState" payload to every card so that each button re-reads whether its effect is the
 * one in use.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import equalizer.EqualizerSettings;
import theme.ThemeManager;
import util.ColorUtils;
import util.DensityUtils;
import util.DrawableUtils;
import util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import mediaplayer.mp3.audio.musicplayer.R;

public class EqualizerEffectAdapter extends RecyclerView.Adapter {

	/**
	 * Fixed list built once; its order sets the card order, and each effectId is compared with the
	 * type of the active sound effect.
	 */
	private final List effects;
	private LayoutInflater inflater;
	private View headerView;

	public EqualizerEffectAdapter(LayoutInflater inflater, View headerView) {
		this.inflater = inflater;
		this.headerView = headerView;
		this.effects = createEffectList();
	}

	private static List createEffectList() {
		List list = new ArrayList();
		list.add(new EffectItem(R.drawable.vector_sound_electronic_tube, R.string.equalizer_effect_electronic_tube, 0));
		list.add(new EffectItem(R.drawable.vector_sound_3d_rotate, R.string.equalizer_effect_3d_rotate, 1));
		list.add(new EffectItem(R.drawable.vector_sound_tone_low, R.string.equalizer_effect_tone_low, 2));
		list.add(new EffectItem(R.drawable.vector_sound_surround_sound, R.string.equalizer_effect_surround_sound, 3));
		list.add(new EffectItem(R.drawable.vector_sound_magic_sound, R.string.equalizer_effect_magic_sound, 4));
		list.add(new EffectItem(R.drawable.vector_sound_live_treble, R.string.equalizer_effect_Live_treble, 5));
		return list;
	}

	public void refreshStates() {
		// Starts at 1 and counts getItemCount() - 1, which covers positions 1 to 6, so the header
		// is never rebound.
		notifyItemRangeChanged(1, getItemCount() - 1, "updateState");
	}

	@Override
	public int getItemCount() {
		return this.effects.size() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		if (position != 0) {
			return super.getItemViewType(position);
		}
		// View type 2 marks the header, while effect cards keep the superclass default type.
		return 2;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, List payloads) {
		// Only effect cards whose first payload is "updateState" get the light refresh; the header
		// and every other bind fall through to the full bind.
		if (viewHolder.getItemViewType() != 2 && !payloads.isEmpty() && "updateState".equals(payloads.get(0))) {
			((EffectViewHolder) viewHolder).updateUseState();
		} else {
			// The default implementation forwards to the two-argument onBindViewHolder below.
			super.onBindViewHolder(viewHolder, position, payloads);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		if (viewType == 2) {
			// Every header holder wraps the same view that was given to the constructor.
			return new HeaderViewHolder(this.headerView);
		}
		return new EffectViewHolder(inflater.inflate(R.layout.activity_effect_group_grid_item, viewGroup, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
		// The header is shown as given with nothing bound into it; effect cards read effects at
		// position minus one, so position 1 binds the first effect.
		if (viewHolder.getItemViewType() == 2) {
			return;
		}
		((EffectViewHolder) viewHolder).bind((EffectItem) this.effects.get(i - 1));
	}

	private class HeaderViewHolder extends RecyclerView.ViewHolder {
		public HeaderViewHolder(View view) {
			super(view);
		}
	}

	private class EffectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private final ImageView iconView;
		private final TextView nameView;
		private final TextView useButton;
		private EffectItem effect;

		EffectViewHolder(View view) {
			super(view);
			this.iconView = view.findViewById(R.id.group_effect_item_icon);
			this.nameView = view.findViewById(R.id.group_effect_item_name);
			this.useButton = view.findViewById(R.id.group_effect_item_use);
			this.useButton.setOnClickListener(this);

			// The button background and text color are selectors keyed on the button's selected
			// state, with one look using the theme color and the other a fixed color; the 100dp
			// radius fully rounds the ends of any button shorter than 200dp.
			int colorRes = ThemeManager.getInstance().getTheme().getThemeColor();
			int radius = DensityUtils.dp2px(view.getContext(), 100.0f);
			int strokePx = DensityUtils.dp2px(view.getContext(), 1.5f);
			ViewUtils.setBackground(this.useButton,
					ColorUtils.createSelectedDrawable(
							DrawableUtils.createStrokeRoundRect(radius, strokePx, colorRes, 452984831),
							DrawableUtils.createStrokeRoundRect(radius, strokePx, -2130706433, 452984831),
							null
					)
			);
			useButton.setTextColor(ColorUtils.createSelectedColor(colorRes, -2130706433));
		}

		void bind(EffectItem item) {
			this.effect = item;
			this.iconView.setImageResource(item.iconRes);
			this.nameView.setText(item.nameRes);
			updateUseState();
		}

		void updateUseState() {
			// The button counts as selected when the active effect's type equals this card's
			// effectId.
			boolean unneedEffect = EqualizerSettings.getInstance().getSoundEffect().getType() == this.effect.effectId;
			this.useButton.setSelected(unneedEffect);
			this.useButton.setText(unneedEffect ? R.string.in_use : R.string.use);
		}

		@Override
		public void onClick(View view) {
			// An unselected button applies this card's effect, and a selected one closes the
			// active effect.
			if (!useButton.isSelected()) {
				EqualizerSettings.getInstance().setSoundEffect(effect.effectId, true);
			} else {
				EqualizerSettings.getInstance().closeSoundEffect(false, true);
			}
			// Every card is refreshed because choosing an effect also changes the card that was
			// previously in use.
			EqualizerEffectAdapter.this.refreshStates();
		}
	}

	/**
	 * Holds resource ids for the icon and the name, plus the effect id; effectId runs from 0 to 5
	 * in list order.
	 */
	private static class EffectItem {
		int iconRes;
		int nameRes;
		int effectId;

		public EffectItem(int iconRes, int nameRes, int effectId) {
			this.iconRes = iconRes;
			this.nameRes = nameRes;
			this.effectId = effectId;
		}
	}
}
