/*
 * Shows preset accent color swatches followed by one extra swatch that opens a custom color
 * picker. A single selectedIndex, shared by the adapter and both inner holders, decides which
 * swatch carries the check mark. setSelectedColor or a tap on a preset swatch updates
 * selectedIndex and redraws every row. Binding then marks the preset at that index, or marks the
 * custom swatch when the index is -1. Taps are reported through the optional ColorListener: a
 * preset tap passes its color, while the custom swatch only signals the click.
 */
package app.ui.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.ArrayUtils;

import mediaplayer.mp3.audio.musicplayer.R;

import util.ViewUtils;

public class AccentColorAdapter extends RecyclerView.Adapter {

    private final LayoutInflater inflater;
    private final int[] colors;
    /**
     * -1 means no preset is selected, and that is the state in which the custom swatch shows its
     * mark.
     */
    private int selectedIndex = -1;
    private ColorListener listener;

    public AccentColorAdapter(LayoutInflater inflater, int[] colors) {
        this.inflater = inflater;
        this.colors = colors;
    }
    
    public void setListener(ColorListener listener) {
        this.listener = listener;
    }

    public void setSelectedColor(int color) {
        // A color that indexOf reports as -1 moves the mark to the custom swatch. The full refresh
        // is needed because both the previously marked row and the newly marked row change.
        selectedIndex = ArrayUtils.indexOf(colors, color);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One extra row for the custom swatch: with 8 colors there are 9 rows, and position 8 is
        // the custom one.
        return colors.length + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == getItemCount() - 1) {
            // Type 2 marks the custom swatch; every other position keeps the default type and
            // indexes straight into colors.
            return 2;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == 2) {
            ((CustomColorHolder) holder).setSelected(selectedIndex == -1);
        } else {
            ((ColorHolder) holder).bind(colors[position], selectedIndex == position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 2) {
            return new CustomColorHolder(inflater.inflate(R.layout.dialog_accent_color_picker_item, parent, false));
        }
        return new ColorHolder(inflater.inflate(R.layout.dialog_accent_color_picker_item, parent, false));
    }

    public interface ColorListener {
        void onCustomColorClick();
        void onColorSelected(int color);
    }

    private final class ColorHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView image;
        private final ImageView selectMark;
        private int color;

        public ColorHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.accent_color_image);
            selectMark = itemView.findViewById(R.id.accent_color_select);
            image.setOnClickListener(this);

            // Light oval behind the check mark, built once per holder because it does not depend
            // on the bound color.
            GradientDrawable drawable1 = new GradientDrawable();
            drawable1.setShape(GradientDrawable.OVAL);
            drawable1.setColor(0x0D000000);
            ViewUtils.setBackground(selectMark, drawable1);
        }

        public void bind(int color, boolean selected) {
            this.color = color;
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(color);
            image.setImageDrawable(drawable);
            ViewUtils.setHidden(selectMark, !selected);
        }

        @Override
        public void onClick(View view) {
            // Storing the tapped position rather than the color means a color listed twice in the
            // array marks only the copy that was tapped.
            selectedIndex = getAdapterPosition();
            notifyDataSetChanged();
            if (listener != null) {
                listener.onColorSelected(color);
            }
        }
    }

    private final class CustomColorHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView image;
        private final ImageView selectMark;

        public CustomColorHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.accent_color_image);
            selectMark = itemView.findViewById(R.id.accent_color_select);
            image.setOnClickListener(this);

            // A sweep gradient over a fixed ring of colors draws this swatch, independent of the
            // colors array.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setGradientType(GradientDrawable.SWEEP_GRADIENT);
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColors(new int[]{-324369, -76262, -14090732, -16319503, -10972674, -257560, -324369});
            image.setImageDrawable(drawable);
            image.setOnClickListener(this);

            GradientDrawable drawable1 = new GradientDrawable();
            drawable1.setShape(GradientDrawable.OVAL);
            drawable1.setColor(0x0D000000);
            ViewUtils.setBackground(selectMark, drawable1);
        }

        public void setSelected(boolean selected) {
            ViewUtils.setHidden(selectMark, !selected);
        }

        @Override
        public void onClick(View view) {
            // Unlike a preset tap, this leaves selectedIndex and the marks as they are.
            if (listener != null) {
                listener.onCustomColorClick();
            }
        }
    }
}
