/*
 * Shows a row of ThemeEntity thumbnails, each drawn with its theme's blurred background, and puts
 * a check mark on the row at selectedPosition. A tap reports the row's adapter position to an
 * AdapterView.OnItemClickListener. The adapter never moves the check itself; only
 * setSelectedPosition does.
 */
package app.base.music.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.base.music.model.theme.ThemeEntity;
import mediaplayer.mp3.audio.musicplayer.R;

/**
 * The theme guide's row of theme thumbnails; the selected one has a check mark. A tap goes to the
 * item click listener (the parent given to it is null).
 */
public class ThemeListAdapter extends RecyclerView.Adapter<ThemeListAdapter.ThumbHolder> {
    private final LayoutInflater inflater;
    private final List<ThemeEntity> themes;
    private AdapterView.OnItemClickListener listener;
    /**
     * Starts at 0, so the first theme shows the check until setSelectedPosition is called.
     */
    private int selectedPosition;

    public ThemeListAdapter(Context context, List<ThemeEntity> themes) {
        this.inflater = LayoutInflater.from(context);
        this.themes = themes;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Rebinds only the row losing the check and the row gaining it; moving from 0 to 3, for
     * example, redraws rows 0 and 3 and leaves the rest alone.
     */
    public void setSelectedPosition(int position) {
        int old = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(old);
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    @Override
    public ThumbHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThumbHolder(inflater.inflate(R.layout.dialog_skin_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ThumbHolder holder, int position) {
        holder.imageView.setImageDrawable(themes.get(position).getTheme().getBlurredBackground());
        holder.checkView.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
    }

    class ThumbHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView imageView;
        final ImageView checkView;

        ThumbHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.theme_image);
            checkView = itemView.findViewById(R.id.theme_check);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION comes back while the row is being removed or adapter updates are
            // pending, so such taps are dropped.
            int position = getAdapterPosition();
            if (listener != null && position != RecyclerView.NO_POSITION) {
                // The parent argument is null because there is no AdapterView. No stable ids are
                // set, so the id passed is RecyclerView.NO_ID.
                listener.onItemClick(null, v, position, getItemId());
            }
        }
    }
}
