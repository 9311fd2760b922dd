/*
 * Shows groups of duplicate tracks as an expandable list: each group row presents one
 * representative track, and expanding it inserts one row per duplicate beneath it. Selection lives
 * in the DuplicateViewModel rather than in the adapter, and child rows read and toggle it there.
 * refreshStates pushes an "updateState" payload so bound child rows re-read their selected state
 * without a full rebind. Groups are replaced as a whole through setGroups, and each DuplicateGroup
 * tracks its own expanded state, which the group row flips on click before announcing the inserted
 * or removed range.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.art.ImageLoader;
import app.duplicate.DuplicateGroup;
import player2.MusicUtils;
import theme.ThemeManager;
import app.ui.empty.DuplicateViewModel;
import app.ui.expandable.ExpandableAdapter;
import util.DateUtil;
import util.FileNameUtils;

import com.prisario.music.entity.Music;
import com.lb.library.CollectionUtils;

import java.util.List;

import mediaplayer.mp3.audio.musicplayer.R;

public class DuplicateFinderAdapter extends ExpandableAdapter {

	private final LayoutInflater inflater;
	private final DuplicateViewModel listener;
	/**
	 * Raw list of DuplicateGroup objects, cast to DuplicateGroup on each access and replaced only
	 * by setGroups.
	 */
	private List groups;

	public DuplicateFinderAdapter(LayoutInflater inflater, DuplicateViewModel listener) {
		this.inflater = inflater;
		this.listener = listener;
	}

	@Override
	public int getGroupCount() {
		return CollectionUtils.getSize(groups);
	}

	@Override
	public void onBindChildViewHolder(RecyclerView.ViewHolder viewHolder, int i, int i2, List list) {
		// Child rows are addressed by their group index i and by their index i2 within that group.
		DuplicateGroup group = (DuplicateGroup) groups.get(i);
		((ChildViewHolder) viewHolder).bind(group.getChild(i2), i2);
	}

	@Override
	public void onBindGroupViewHolder(RecyclerView.ViewHolder viewHolder, int position, List payloads) {
		DuplicateGroup group = (DuplicateGroup) groups.get(position);
		((GroupViewHolder) viewHolder).bind(group);
	}

	/**
	 * Returns 0 for a collapsed group and the group's child count for an expanded one, so an
	 * expanded group of 3 duplicates gives 3.
	 */
	@Override
	public int getItemType(int i) {
		DuplicateGroup group = (DuplicateGroup) groups.get(i);
		if (!group.isExpanded()) {
			return 0;
		}
		return group.getChildCount();
	}

	@Override
	public RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup viewGroup) {
		return new ChildViewHolder(this.inflater.inflate(R.layout.activity_duplicated_finder_child_item, viewGroup, false));
	}

	@Override
	public RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup viewGroup) {
		return new GroupViewHolder(this.inflater.inflate(R.layout.activity_duplicated_finder_group_item, viewGroup, false));
	}

	public void refreshStates() {
		// Covers every row, groups included, but the "updateState" payload makes onBindViewHolder
		// refresh only the selection markers of child rows.
		notifyItemRangeChanged(0, getItemCount(), "updateState");
	}

	public void setGroups(List groups) {
		this.groups = groups;
		notifyGroupsChanged();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i, List list) {
		// A payload-only pass updates nothing but the selection marker of child rows, and group
		// rows get no update at all in this case.
		if (list.contains("updateState")) {
			if (viewHolder instanceof ChildViewHolder) {
				((ChildViewHolder) viewHolder).updateSelection();
			}
		} else {
			// Any other bind, with or without payloads, goes to the base class for a full bind.
			super.onBindViewHolder(viewHolder, i, list);
		}
	}

	private final class ChildViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private Music music;
		private final TextView titleView;
		private final TextView artistView;
		private final TextView numberView;
		private final ImageView menuView;

		public ChildViewHolder(View view) {
			super(view);
			this.numberView = view.findViewById(R.id.music_item_number);

			this.menuView = view.findViewById(R.id.music_item_menu);
			this.titleView = view.findViewById(R.id.music_item_title);
			this.artistView = view.findViewById(R.id.music_item_artist);
			view.setOnClickListener(this);
		}

		void bind(Music music, int position) {
			this.music = music;
			// The first line shows the file name taken from the path, and the second line shows
			// the date added rather than an artist.
			this.titleView.setText(FileNameUtils.getFileName(music.getPath()));
			this.artistView.setText(DateUtil.formatDate(music.getDateAdded(), null));
			// Children are numbered from 1 within their group.
			this.numberView.setText(String.valueOf(position + 1));
			updateSelection();
			ThemeManager.getInstance().applyTheme(this.itemView);
		}

		void updateSelection() {
			this.menuView.setSelected(DuplicateFinderAdapter.this.listener.isSelected(this.music));
		}

		@Override
		public void onClick(View view) {
			// Asks the view model to flip the state that menuView currently shows; the marker
			// itself changes only when the row is rebound or refreshed.
			DuplicateFinderAdapter.this.listener.setSelected(this.music, !this.menuView.isSelected());
		}
	}

	private final class GroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private final ImageView albumView;
		private final TextView titleView;
		private final TextView artistView;

		private final ImageView menuView;
		private DuplicateGroup group;

		public GroupViewHolder(View view) {
			super(view);
			this.albumView = view.findViewById(R.id.music_item_album);

			this.titleView = view.findViewById(R.id.music_item_title);
			this.artistView = view.findViewById(R.id.music_item_artist);

			this.menuView = view.findViewById(R.id.music_item_menu);
			view.setOnClickListener(this);
		}

		void bind(DuplicateGroup group) {
			this.group = group;
			Music music = group.getMusic();
			this.titleView.setText(music.getTitle());
			this.artistView.setText(MusicUtils.formatSize(this.artistView.getContext(), music.getSize()));
			// The second line reads as the formatted size, then a space, then the artist.
			this.artistView.append(" " + music.getArtist());
			ImageLoader.loadMusicImage(this.albumView, music, 4);
			ThemeManager.getInstance().applyTheme(this.itemView);
		}

		@Override
		public void onClick(View view) {
			// The flag is flipped first, then updatePositions runs, then the change is announced;
			// a group with no children only has its flag flipped.
			boolean expand = group.isExpanded();
			group.setExpanded(!expand);
			int childCount = group.getChildCount();
			if (childCount > 0) {
				DuplicateFinderAdapter.this.updatePositions();
				// Child rows sit right after their group row, so a group at adapter position 4
				// with 3 children inserts or removes positions 5 to 7.
				int insertPos = getAdapterPosition() + 1;
				if (!expand) {
					DuplicateFinderAdapter.this.notifyItemRangeInserted(insertPos, childCount);
					// This runs only after expanding, so that freshly inserted children below the
					// visible area are brought into view.
					scrollIntoViewIfNeeded(itemView.getParent(), insertPos);
				} else {
					DuplicateFinderAdapter.this.notifyItemRangeRemoved(insertPos, childCount);
				}
			}
		}

		private void scrollIntoViewIfNeeded(ViewParent viewParent, int position) {
			if (viewParent instanceof RecyclerView) {
				RecyclerView recyclerView = (RecyclerView) viewParent;
				if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
					LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
					// Scrolls only when the first child lies below the last fully visible item;
					// children already on screen leave the list where it is.
					if (position > layoutManager.findLastCompletelyVisibleItemPosition()) {
						layoutManager.scrollToPosition(position);
					}
				}
			}
		}
	}
}
