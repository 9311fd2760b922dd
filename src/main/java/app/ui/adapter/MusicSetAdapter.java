/*
 * Base adapter for the screen that edits music sets. It shows the caller's sets as list or grid
 * rows, and tapping a row adds the set to, or removes it from, the caller's selection collection.
 * Subclasses supply the holder through createItemView and add extra binding in bindExtras. Rows
 * are themed through ThemeManager with this adapter as listener, so applyTheme draws the check box
 * images for the "selectBox2" and "circleBox" groups. After every toggle, the activity's
 * updateTitle is called so the title stays in step with the shared selection.
 */
package app.ui.adapter;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.helpers.MusicSetUtils;
import app.helpers.TextViewStyler;

import com.prisario.music.activity.ActivityMusicSetEdit;
import com.prisario.music.entity.MusicSet;
import com.lb.library.CollectionUtils;

import java.io.File;
import java.util.Collection;
import java.util.List;

import res.DrawableCache;

import mediaplayer.mp3.audio.musicplayer.R;

import skin.NativeAdListener;
import theme.Theme;
import theme.ThemeColors;
import theme.ThemeManager;

import util.DrawableUtils;
import utils.StateDrawableUtils;
import util.ViewUtils;

public abstract class MusicSetAdapter extends ScrollProgressHelper implements NativeAdListener {

    protected final List musicSets;
    protected final ActivityMusicSetEdit activity;
    protected final LayoutInflater inflater;
    protected boolean checkable;
    public boolean gridMode;
    protected final RecyclerView recyclerView;
    /**
     * Shared with the caller. Row clicks change it in place, and bind reads it to set each check
     * box.
     */
    protected final Collection selectedSets;

    public MusicSetAdapter(ActivityMusicSetEdit activity, RecyclerView recyclerView, List musicSets, Collection selectedSets) {
        inflater = activity.getLayoutInflater();
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.musicSets = musicSets;
        this.selectedSets = selectedSets;
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids follow position and move when the list changes.
        return position;
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.getSize(musicSets);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 2 is the grid layout and type 1 the list layout. onCreateViewHolder maps 1 to the
        // list item and any other type to the grid.
        return gridMode ? 2 : 1;
    }

    /**
     * Only stores the mode. Rows change layout when RecyclerView next asks for view types and
     * creates holders.
     */
    public void setGridMode(boolean gridMode) {
        this.gridMode = gridMode;
    }

    @Override
    public MusicSetHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId = viewType == 1 ? R.layout.activity_music_set_edit_item : R.layout.activity_music_set_edit_grid;
        return createItemView(inflater.inflate(layoutId, parent, false));
    }

    protected abstract MusicSetHolder createItemView(View view);

    public abstract class MusicSetHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        public ImageView checkBox;
        public ImageView albumImage;
        public TextView titleView;
        public TextView artistView;
        public TextView countView;

        public MusicSet musicSet;

        public MusicSetHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.music_item_checkbox);
            // The check box ignores taps itself, so the row's click handler alone toggles the
            // selection.
            checkBox.setClickable(false);
            albumImage = itemView.findViewById(R.id.music_item_image);
            titleView = itemView.findViewById(R.id.music_item_title);
            artistView = itemView.findViewById(R.id.music_item_artist);
            TextViewStyler.applyStyle(titleView, artistView);
            countView = itemView.findViewById(R.id.music_item_count);
            itemView.setOnClickListener(this);
        }


        public void bind(MusicSet musicSet, int position) {
            this.musicSet = musicSet;
            // Subclass extras run first. The title, artist and count set below overwrite any
            // changes a subclass makes to those views.
            bindExtras(musicSet, position);
            if (countView != null) {
                // The count is hidden by default and shown again only in the id -6 branch.
                ViewUtils.setGone(countView, true);
            }
            if (this.musicSet.getId() == -6) {           // folder sets show the directory name and full path
                File file = new File(this.musicSet.getPath());
                titleView.setText(file.getName());
                artistView.setText(this.musicSet.getPath());
                if (countView != null) {
                    countView.setText(MusicSetUtils.songCountText(this.musicSet.getSongCount()));
                    countView.setVisibility(View.VISIBLE);
                }
            } else {
                titleView.setText(this.musicSet.getPath());
                artistView.setText(MusicSetUtils.musicSetTitle(this.musicSet));
            }
            // For the set with id -5, text is shortened in the middle instead of at the end, so
            // both the start and the end of the text stay visible.
            if (musicSet.getId() == -5) {
                artistView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            } else {
                artistView.setEllipsize(TextUtils.TruncateAt.END);
            }
            checkBox.setSelected(selectedSets.contains(this.musicSet));
        }

        public abstract void bindExtras(MusicSet musicSet, int position);

        @Override
        public void onClick(View v) {
            // Flips the selected state, mirrors it into selectedSets, then refreshes the activity
            // title.
            checkBox.setSelected(!checkBox.isSelected());
            if (checkBox.isSelected()) {
                selectedSets.add(musicSet);
            } else {
                selectedSets.remove(musicSet);
            }
            activity.updateTitle();
        }
    }

    @Override
    public boolean applyTheme(Theme theme, Object group, View view) {
        // Returns true for this group even when the view is not an ImageView, so the group counts
        // as handled either way.
        if ("selectBox2".equals(group)) {
            if (view instanceof ImageView) {
                Drawable bgDrawable = DrawableUtils.tint(DrawableCache.getDrawable(activity, R.drawable.vector_multi_select_unselected_bg), 0x33000000);
                Drawable unselectedDrawable = DrawableUtils.tint(DrawableCache.getDrawable(activity, R.drawable.vector_multi_select_unselected), ThemeColors.getColor(theme.isDark()));
                // Layers a tinted background under the unselected mark, then combines it with the
                // accent-tinted selected mark into one state drawable.
                Drawable foregroundDrawable = DrawableUtils.tint(DrawableCache.getDrawable(activity, R.drawable.vector_multi_select_selected), theme.getAccentColor());
                ((ImageView) view).setImageDrawable(StateDrawableUtils.combine(new LayerDrawable(new Drawable[]{bgDrawable, unselectedDrawable}), foregroundDrawable, null));
            }
            return true;
        }
        if ("circleBox".equals(group)) {
            if (view instanceof ImageView) {
                Drawable bgDrawable = DrawableUtils.tint(DrawableCache.getDrawable(activity, R.drawable.vector_single_unchecked_bg), 0x33000000);
                Drawable unselectedDrawable = DrawableUtils.tint(DrawableCache.getDrawable(activity, R.drawable.vector_single_unchecked), ThemeColors.getColor(theme.isDark()));
                Drawable foregroundDrawable = DrawableUtils.tint(DrawableCache.getDrawable(activity, R.drawable.vector_single_circle_checked), theme.getAccentColor());
                ((ImageView) view).setImageDrawable(StateDrawableUtils.combine(new LayerDrawable(new Drawable[]{bgDrawable, unselectedDrawable}), foregroundDrawable, null));
            }
            return true;
        }
        // Groups other than the two handled above are left to the default theming.
        return false;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((MusicSetHolder) holder, position);
    }

    public void bindItem(MusicSetHolder holder, int position) {
        // Passing this adapter as listener routes the check box theme groups to applyTheme above.
        ThemeManager.getInstance().bindTheme(holder.itemView, this);
        holder.bind((MusicSet) musicSets.get(position), position);
    }
}
