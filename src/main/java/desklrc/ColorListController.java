/*
 * Builds a horizontal list with one round swatch per entry of DeskLrcUiController.currentColors
 * and rings the swatch whose index equals the saved preset position. A tap saves that index,
 * recolours the lyric view and both seek bar thumbs through applyPreset, and rebinds every swatch
 * so the ring moves. The saved position in MusicPreferences is the only shared state. Binding,
 * tapping and showPresetColors all read it from there instead of keeping a copy here.
 */
package desklrc;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.model.lrc.desk.DeskLrcUiController;
import com.prisario.music.model.lrc.view.LyricView;
import com.prisario.music.view.SeekBar;

import app.helpers.MusicPreferences;
import util.DensityUtils;

/**
 * The preset colours of the desk lyric: a row of swatches, each the colour of the current line
 * over white for the other lines. Picking one colours the lyric and is saved; a custom colour
 * from the bars leaves no swatch picked.
 */
public class ColorListController {

    /**
     * White for the other lines of every preset; the ring of the picked swatch uses it too.
     */
    private static final int NORMAL_COLOR = 0xFFFFFFFF;

    private final LyricView lyricView;
    private final SeekBar currentColorSeekBar;
    private final SeekBar normalColorSeekBar;
    private final Adapter adapter = new Adapter();

    public ColorListController(Context context, RecyclerView recyclerView, LyricView lyricView, SeekBar currentColorSeekBar, SeekBar normalColorSeekBar) {
        this.lyricView = lyricView;
        this.currentColorSeekBar = currentColorSeekBar;
        this.normalColorSeekBar = normalColorSeekBar;
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Colours the lyric with the saved preset and marks its swatch.
     */
    public void showPresetColors() {
        int position = MusicPreferences.getInstance().getDeskLrcPresetColorPosition();
        // A saved position outside the array, such as a negative one, leaves the lyric colours as
        // they are. The swatches are still redrawn, with none ringed.
        if (position >= 0 && position < DeskLrcUiController.currentColors.length) {
            applyPreset(position);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Redraws the swatches after the saved choice changed elsewhere.
     */
    public void refreshColors() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Sets both lyric colours and both thumb overlays together, so the bars show the colours the
     * lyric now uses.
     */
    private void applyPreset(int position) {
        int color = DeskLrcUiController.currentColors[position];
        lyricView.setCurrentTextColor(color);
        lyricView.setNormalTextColor(NORMAL_COLOR);
        currentColorSeekBar.setThumbOverlayColor(color);
        normalColorSeekBar.setThumbOverlayColor(NORMAL_COLOR);
    }

    private class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            // A 28 dp swatch with a 6 dp margin on every side takes 40 dp of the row.
            int size = DensityUtils.dp2px(context, 28f);
            int margin = DensityUtils.dp2px(context, 6f);
            View swatch = new View(context);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            swatch.setLayoutParams(params);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is needed to
            // wrap the plain view.
            return new RecyclerView.ViewHolder(swatch) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Context context = holder.itemView.getContext();
            boolean selected = MusicPreferences.getInstance().getDeskLrcPresetColorPosition() == position;
            // A new drawable is built for each bind. The picked swatch gets a 3 dp white ring and
            // the others a 1 dp translucent white one.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(DeskLrcUiController.currentColors[position]);
            drawable.setStroke(DensityUtils.dp2px(context, selected ? 3f : 1f), selected ? NORMAL_COLOR : 0x66FFFFFF);
            holder.itemView.setBackground(drawable);
            holder.itemView.setSelected(selected);
            holder.itemView.setOnClickListener(v -> {
                // The position is read when the tap happens rather than taken from the bind, so it
                // stays right after items move; NO_POSITION means the view is no longer bound.
                int index = holder.getAdapterPosition();
                if (index == RecyclerView.NO_POSITION) {
                    return;
                }
                MusicPreferences.getInstance().setDeskLrcPresetColorPosition(index);
                applyPreset(index);
                // A full refresh is needed because the ring must leave the old swatch as well as
                // appear on the new one.
                notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            return DeskLrcUiController.currentColors.length;
        }
    }
}
