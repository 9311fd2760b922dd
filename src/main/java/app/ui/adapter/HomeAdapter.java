/*
 * Builds the home screen as one list: a header row with shuffle and play controls, then, for each
 * HomeSection, a title row followed by a content row. Positions map to sections in pairs, so
 * getItemViewType, onCreateViewHolder and onBindViewHolder must all use the same arithmetic. Each
 * content row picks its holder from the section's type, and each holder nests its own list
 * adapter. refreshTheme sends an "updateTheme" payload that makes every holder reapply its styling
 * through refresh instead of rebinding data.
 */
package app.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.ActivityFolderMusic;
import com.prisario.music.activity.ActivitySet;
import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.CollectionUtils;

import java.util.List;

import app.helpers.MusicSetUtils;

import decoration.SpaceItemDecoration;

import app.ui.home.HomeSection;

import skin.NativeAdListener;

import theme.ThemeManager;

import theme.Theme;

import player2.AudioController;

import mediaplayer.mp3.audio.musicplayer.R;

import util.DensityUtils;

import util.DrawableUtils;

import util.ViewUtils;

public class HomeAdapter extends RecyclerView.Adapter {

    private final BaseActivity activity;
    /**
     * Raw list of HomeSection; setItems replaces it as a whole, and the bind methods read it by
     * position.
     */
    private List items;

    public HomeAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    public void refreshTheme() {
        // The payload routes each visible row to the partial branch of onBindViewHolder, so the
        // theme changes without reloading section data.
        notifyItemRangeChanged(0, getItemCount(), "updateTheme");
    }

    public void setItems(List items) {
        // Each new section restores from the previous list before that list is dropped, so this
        // loop must run before this.items is overwritten. On the first call the previous list is
        // still null.
        for (HomeSection item : (List<HomeSection>) items) {
            item.restoreFrom(this.items);
        }
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One header plus two rows per section: three sections give 7 rows.
        return CollectionUtils.size(items) * 2 + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return -1;
        }
        // Skipping the header makes even offsets title rows and odd offsets content rows. Position
        // 3 gives offset 2, a title; position 4 gives offset 3, the content of section 3/2 = 1.
        position = position - 1;
        int index = position % 2;
        if (index == 0) {
            return -2;
        }
        index = position / 2;
        // Content rows use the section type as their view type, so section types must not be -1 or
        // -2.
        return ((HomeSection) items.get(index)).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // Theme-only update: the holder restyles itself and keeps the section it already shows.
        if (payloads.contains("updateTheme")) {
            ((HomeBaseHolder) holder).refresh();
            return;
        }
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == -1) {
            return new HeaderHolder(activity.getLayoutInflater().inflate(R.layout.fragment_home_header, parent, false));
        } else if (viewType == -2) {
            return new SectionHeaderHolder(activity.getLayoutInflater().inflate(R.layout.fragment_home_recycler_header, parent, false));
        }
        // Type 0 gets a nested song list, type 4 a horizontal video row, and any other type a
        // horizontal row of generic items.
        if (viewType == 0) {
            return new HorizontalListHolder(activity.getLayoutInflater().inflate(R.layout.fragment_home_recycler_item2, parent, false));
        } else if (viewType == 4) {
            return new VideoRowHolder(activity.getLayoutInflater().inflate(R.layout.fragment_home_recycler_item, parent, false));
        } else {
            return new ItemRowHolder(activity.getLayoutInflater().inflate(R.layout.fragment_home_recycler_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == -1) {
            // The header has no section to bind.
            return;
        }
        // Integer division maps a title row and the content row after it to the same section:
        // positions 3 and 4 both give index 1.
        HomeSection item = (HomeSection) items.get((position - 1) / 2);
        ((HomeBaseHolder) holder).bind(item);
    }

    private final class HeaderHolder extends HomeBaseHolder implements View.OnClickListener, NativeAdListener {

        public HeaderHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.shuffle_layout).setOnClickListener(this);
            itemView.findViewById(R.id.play_layout).setOnClickListener(this);

            // The theme is applied with this holder as handler, so applyTheme below can style the
            // "suggestedLayout" view. refresh repeats the same call.
            ThemeManager.getInstance().applyThemeWithHandler(itemView, this);
        }

        @Override
        public void refresh() {
            ThemeManager.getInstance().applyThemeWithHandler(itemView, this);
        }

        @Override
        public boolean applyTheme(Theme theme, Object type, View view) {
            // Only this tag gets a custom rounded pressed background; returning false for any
            // other tag reports it as not handled here.
            if ("suggestedLayout".equals(type)) {
                ViewUtils.setBackground(view, DrawableUtils.createPressedDrawable(0, 0x1AFFFFFF, DensityUtils.dpToPx(activity, 8.0F)));
                return true;
            }
            return false;
        }

        @Override
        public void onClick(View view) {
            // Shuffle starts playback of the full song set. The play control, the only other view
            // wired to this listener, passes the same set to setMusicSet instead.
            if (view.getId() == R.id.shuffle_layout) {
                AudioController.getInstance().playMusicList(MusicSetUtils.songsSet(activity), null);
            } else {
                AudioController.getInstance().setMusicSet(MusicSetUtils.songsSet(activity), null);
            }
        }
    }

    /**
     * Common base, so bind and refresh can be called without knowing the row type. bind does
     * nothing unless a subclass overrides it.
     */
    private abstract static class HomeBaseHolder extends RecyclerView.ViewHolder {
        public HomeBaseHolder(View itemView) {
            super(itemView);
        }

        public void bind(HomeSection data) {
        }

        public abstract void refresh();
    }


    // MARK: - SectionHeaderHolder
    private final class SectionHeaderHolder extends HomeBaseHolder implements View.OnClickListener {

        private final TextView titleView;
        private HomeSection section;

        public SectionHeaderHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.music_item_title);
            itemView.findViewById(R.id.music_item_more).setOnClickListener(this);
            ThemeManager.getInstance().applyTheme(itemView);
        }

        @Override
        public void bind(HomeSection data) {
            section = data;
            titleView.setText(data.getTitle());
        }

        @Override
        public void refresh() {
            ThemeManager.getInstance().applyTheme(itemView);
        }

        @Override
        public void onClick(View view) {
            // Section type 0 opens the recent-play folder; every other type opens the set screen
            // for that type.
            if (section.getType() == 0) {
                ActivityFolderMusic.start(activity, MusicSetUtils.recentPlaySet(activity));
            } else {
                ActivitySet.start(activity, section.getType());
            }
        }
    }

    // MARK: - HorizontalListHolder
    private final class HorizontalListHolder extends HomeBaseHolder {
        private final SuggestedMusicAdapter adapter;

        public HorizontalListHolder(View itemView) {
            super(itemView);
            adapter = new SuggestedMusicAdapter(activity);
            RecyclerView recyclerView = itemView.findViewById(R.id.music_item_recycler);
            // The single-argument LinearLayoutManager is vertical, so these songs stack rather
            // than scroll sideways. Padding is cleared after the adapter is attached.
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            recyclerView.setAdapter(adapter);
            recyclerView.setPadding(0, 0, 0, 0);
        }

        @Override
        public void bind(HomeSection data) {
            adapter.setData(data.getType(), data.getItems());
        }

        @Override
        public void refresh() {
            adapter.refreshTheme();
        }
    }

    private class VideoRowHolder extends HomeBaseHolder {

        private final SuggestedVideoAdapter adapter;

        public VideoRowHolder(View itemView) {
            super(itemView);
            adapter = new SuggestedVideoAdapter(activity);
            RecyclerView recyclerView = itemView.findViewById(R.id.music_item_recycler);
            // Horizontal row with 4 dp gaps between cells; the adapter itself caps the row at five
            // videos.
            recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setAdapter(adapter);
            recyclerView.addItemDecoration(
                    new SpaceItemDecoration(
                            DensityUtils.dpToPx(activity, 4.0F)
                    )
            );
        }

        @Override
        public void bind(HomeSection data) {
            adapter.setItems(data.getItems());
        }

        @Override
        public void refresh() {
            adapter.refreshTheme();
        }
    }


    // MARK: - ItemRowHolder
    private final class ItemRowHolder extends HomeBaseHolder {

        private final SuggestedAdapter adapter;


        public ItemRowHolder(View itemView) {
            super(itemView);
            adapter = new SuggestedAdapter(activity);
            RecyclerView recyclerView = itemView.findViewById(R.id.music_item_recycler);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setAdapter(adapter);
            recyclerView.addItemDecoration(
                    new SpaceItemDecoration(
                            DensityUtils.dpToPx(activity, 4.0F)
                    )
            );
        }

        @Override
        public void bind(HomeSection data) {
            // Unlike the video row, this adapter receives the section type along with the items,
            // since this one holder serves every type other than 0 and 4.
            adapter.setItems(data.getType(), data.getItems());
        }

        @Override
        public void refresh() {
            adapter.refreshTheme();
        }
    }
}
