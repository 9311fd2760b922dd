/*
 * Shows a fixed array of colors as swatches, highlights the swatch equal to the selected color and
 * reports taps through a Callback. Changing the selection sends an "updateState" payload to every
 * row. The payload-aware bind then redraws only the background, while a normal bind draws the
 * swatch through bindColor. Each holder keeps the color it was bound to, and both the highlight
 * check and the click report use that value.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import listener.Callback;
import util.DensityUtils;
import util.DrawableUtils;

import java.util.List;

import mediaplayer.mp3.audio.musicplayer.R;

public class ColorListAdapter extends RecyclerView.Adapter {
	private final int[] colors;
	private final Context context;
	private Callback colorListener;
	/**
	 * Holds a color value, not a position. Each holder compares it with its own bound color.
	 */
	private int selectedColor;

	public ColorListAdapter(Context context, int[] colors) {
		this.context = context;
		this.colors = colors;
	}

	public void setSelectedColor(int i) {
		this.selectedColor = i;
		// Covers every position with the payload, so each visible row re-runs updateBackground
		// without reloading its swatch drawable.
		notifyItemRangeChanged(0, getItemCount(), "updateState");
	}

	public void setColorListener(Callback callback) {
		this.colorListener = callback;
	}

	@Override
	public int getItemCount() {
		return this.colors.length;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int i, List list) {
		if (list.contains("updateState")) {
			((ColorHolder) holder).updateBackground();
		} else {
			// With no "updateState" payload, the base class falls through to the two-argument
			// onBindViewHolder and a full bindColor.
			super.onBindViewHolder(holder, i, list);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		return new ColorHolder(LayoutInflater.from(this.context).inflate(R.layout.activity_sbar_lyric_color_item, viewGroup, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
		((ColorHolder) holder).bindColor(this.colors[i]);
	}

	private class ColorHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private final ImageView colorView;
		private int color;

		public ColorHolder(View view) {
			super(view);
			this.colorView = view.findViewById(R.id.item_image);
			view.setOnClickListener(this);
		}

		void bindColor(int i) {
			this.color = i;
			Drawable createColorDrawable = DrawableUtils.createColorDrawable(DensityUtils.dpToPx(context, 4.0f), i);
			this.colorView.setImageDrawable(createColorDrawable);
			updateBackground();
		}

		void updateBackground() {
			// Matching is by color value, so duplicate colors in the array are all highlighted
			// together.
			if (ColorListAdapter.this.selectedColor == this.color) {
				// Draws a rounded rect with a 4dp radius and a 2dp stroke, filled with the swatch
				// color and stroked with white at alpha 0x33.
				Drawable createStrokedRoundRect = DrawableUtils.createStrokedRoundRect(DensityUtils.dpToPx(context, 4.0f), DensityUtils.dpToPx(context, 2.0f), this.color, 0x33FFFFFF);
				this.colorView.setBackground(createStrokedRoundRect);
				return;
			}
			// A transparent background clears the highlight that a recycled holder may still carry
			// from an earlier selected color.
			this.colorView.setBackground(new ColorDrawable(0));
		}

		@Override
		public void onClick(View view) {
			if (ColorListAdapter.this.colorListener != null) {
				// Passes the bound color value, the tapped view and the current adapter position.
				ColorListAdapter.this.colorListener.onItemClick(this.color, view, getAdapterPosition());
			}
		}
	}
}
