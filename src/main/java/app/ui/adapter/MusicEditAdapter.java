/*
 * Backs an editable track list for one music set, keeping the set's full track list, a filtered
 * copy for display, a selection of tracks and optional drag reordering. A search keyword narrows
 * displayList to tracks whose title or artist contains it, and the selection methods report the
 * new selection size to IndexSelectListener after updating the list. When dragging is enabled,
 * touching a row's handle starts an ItemTouchHelper drag. Each move swaps the two tracks in both
 * lists and schedules a delayed background write of the new order to MusicDatabase, followed by a
 * MusicChangeEvent. Rows also show an extra column chosen by the set's sort style and highlight
 * the currently playing track.
 */
package app.ui.adapter;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.art.ImageLoader;
import database.MusicDatabase;
import data.TaskRunner;
import app.event.MusicChangeEvent;
import res.DrawableCache;
import app.helpers.MusicPreferences;
import app.helpers.TextViewStyler;
import app.history.PlayHistory;
import player2.MusicUtils;
import player2.AudioController;
import executor.DelayedExecutor;
import theme.Theme;
import theme.ThemeManager;
import app.ui.UiHelper;
import app.ui.drag.ItemMoveListener;
import app.ui.drag.ItemTouchCallback;
import app.ui.drag.ItemTouchViewHolder;
import util.DensityUtils;

import com.prisario.music.entity.DuplicateMusic;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.lb.library.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import mediaplayer.mp3.audio.musicplayer.R;

public class MusicEditAdapter extends ScrollProgressHelper implements ItemMoveListener {
	/**
	 * Null until setMusicList is called; until then, filterMusic leaves displayList empty.
	 */
	private List allMusic;
	/**
	 * The rows shown, in order: the same as allMusic when no keyword is set, otherwise the
	 * matching subset.
	 */
	private final List displayList;
	/**
	 * Insertion-ordered, so tracks stay in the order they were selected; it may hold tracks that
	 * the current filter hides.
	 */
	private final Set selectedSet;
	private IndexSelectListener selectionListener;
	private MusicSet musicSet;
	/**
	 * Holds the theme color, used for keyword highlights and for the row of the playing track.
	 */
	private final int textColorPrimary;
	/**
	 * Holds the theme's primary text color, used for the titles of rows that are not playing.
	 */
	private final int textColorSecondary;
	/**
	 * Holds the theme's secondary text color, used for the artists of rows that are not playing
	 * and for the extra column.
	 */
	private final int accentColor;

	/**
	 * Created only when dragging is enabled; onTouch, its only user, is attached only in that
	 * case.
	 */
	private ItemTouchHelper touchHelper;
	private final RecyclerView recyclerView2;
	private final boolean dragEnabled;
	private String searchKeyword;
	/**
	 * The set's sort style, read once, which picks what the extra column shows.
	 */
	private final String sortField;
	private LayoutInflater inflater;

	public MusicEditAdapter(RecyclerView recyclerView, LayoutInflater inflater3, MusicSet musicSet2, boolean dragEnabled2) {
		this.recyclerView2 = recyclerView;
		this.inflater = inflater3;
		this.musicSet = musicSet2;
		this.dragEnabled = dragEnabled2;
		this.selectedSet = new LinkedHashSet();
		this.displayList = new ArrayList();
		Theme theme = ThemeManager.getInstance().getTheme();
		this.textColorPrimary = theme.getThemeColor();
		this.textColorSecondary = theme.getPrimaryTextColor();
		this.accentColor = theme.getSecondaryTextColor();
		if (dragEnabled2) {
			// Long-press dragging is off, so a drag can start only from the handle's touch
			// listener.
			ItemTouchCallback itemTouchCallback = new ItemTouchCallback(null);
			itemTouchCallback.setLongPressDragEnabled(false);
			this.touchHelper = new ItemTouchHelper(itemTouchCallback);
			this.touchHelper.attachToRecyclerView(recyclerView);
		}
		this.sortField = MusicPreferences.getInstance().getSortStyle(musicSet2.getId());
	}

	public Set getSelectedSet() {
		return this.selectedSet;
	}

	public List getDisplayList() {
		return this.displayList;
	}

	/**
	 * Checks only the displayed rows, so with a filter active this is true once every match is
	 * selected, even if hidden tracks are not; an empty list gives false.
	 */
	public boolean isAllSelected() {
		if (this.displayList.isEmpty()) {
			return false;
		}
		for (Music music : (List<Music>) this.displayList) {
			if (!this.selectedSet.contains(music)) {
				return false;
			}
		}
		return true;
	}

	public void setSearchKeyword(String keyword) {
		this.searchKeyword = keyword;
		// The selection is kept across filtering; only the rows shown change.
		filterMusic(keyword);
		notifyDataSetChanged();
	}

	public void setSelectionListener(IndexSelectListener selectIndexChangeListener) {
		this.selectionListener = selectIndexChangeListener;
	}

	public void selectAll(boolean selectAll) {
		if (this.displayList.isEmpty()) {
			return;
		}
		// Selecting adds every displayed row. Deselecting without a keyword clears the whole
		// selection, while with a keyword it removes only the shown matches, so 5 selected tracks
		// of which 2 match leaves 3.
		if (selectAll) {
			this.selectedSet.addAll(this.displayList);
		} else if (TextUtils.isEmpty(this.searchKeyword)) {
			this.selectedSet.clear();
		} else {
			// Wrapped in a HashSet so that each lookup made by removeAll takes constant time.
			this.selectedSet.removeAll(new HashSet(this.displayList));
		}
		notifyDataSetChanged();
		if (this.selectionListener != null) {
			this.selectionListener.onIndexSelected(this.selectedSet.size());
		}
	}

	public void setMusicList(List list) {
		this.allMusic = list;
		// Drops selected tracks that are absent from the new list, so with 5 selected and 2 gone
		// the listener hears 3; the listener is called only if something was dropped.
		int removedCount = CollectionUtils.removeIf(this.selectedSet, music -> {
			return !this.allMusic.contains(music);
		});
		// Reapplies the current keyword so the new list is filtered the same way.
		filterMusic(this.searchKeyword);
		notifyDataSetChanged();
		if (removedCount > 0 && this.selectionListener != null) {
			this.selectionListener.onIndexSelected(this.selectedSet.size());
		}
	}

	public void clearSelection() {
		this.selectedSet.clear();
		notifyDataSetChanged();
		if (this.selectionListener != null) {
			this.selectionListener.onIndexSelected(this.selectedSet.size());
		}
	}

	public void selectMusic(Music music) {
		this.selectedSet.add(music);
		notifyDataSetChanged();
		if (this.selectionListener != null) {
			this.selectionListener.onIndexSelected(this.selectedSet.size());
		}
	}

	@Override
	public void onItemMove(int from, int to) {
		// Positions from a drag index allMusic and displayList alike, since dragging is blocked
		// while a keyword filters the list.
		if (CollectionUtils.isIndexInvalid(this.allMusic, from) || CollectionUtils.isIndexInvalid(this.allMusic, to)) {
			// Ignores any move where either index falls outside allMusic.
			return;
		}
		Collections.swap(this.allMusic, from, to);
		Collections.swap(this.displayList, from, to);
		PlayHistory.onSortChanged(this.musicSet.getId());

		// The new order is saved once moving has paused for a while
		String updateMusicSort = "updateMusicSort" + hashCode();
		// The task key includes this adapter's hashCode, so moves in one adapter reset only that
		// adapter's own pending save; the pause is 1500 ms.
		DelayedExecutor.schedule(updateMusicSort, () -> {
			// The order is copied when the delayed task runs, so the background write works on a
			// fixed list even if further moves follow.
			List<Music> list = new ArrayList(MusicEditAdapter.this.allMusic);
			TaskRunner.execute(() -> {
				MusicDatabase.getInstance().updateMusicSort(list, MusicEditAdapter.this.musicSet.getId());
				// Announced from the background task, and only after the database write.
				AudioController.getInstance().dispatchEvent(new MusicChangeEvent(0));
			});
		}, 1500L);
	}

	@Override
	protected int getItemSpan(int position) {
		// Every row reports the same height, whatever its position.
		return UiHelper.getListItemHeight(this.recyclerView2.getContext());
	}

	@Override
	public int getItemCount() {
		return this.displayList.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
		// Selection is looked up on each bind, so rows reflect selectedSet after any notify.
		Music music = (Music) this.displayList.get(i);
		((ItemViewHolder) viewHolder).bind(music, this.selectedSet.contains(music));
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		return new ItemViewHolder(this.inflater.inflate(R.layout.activity_music_edit_list_item, viewGroup, false));
	}

	/**
	 * Rebuilds displayList from allMusic, keeping allMusic's order.
	 */
	public void filterMusic(String keyword) {
		this.displayList.clear();
		if (this.allMusic == null) {
			return;
		}

		// A null or empty keyword shows every track.
		if (TextUtils.isEmpty(keyword)) {
			this.displayList.addAll(this.allMusic);
			return;
		}

		for (Music music : (List<Music>) this.allMusic) {
			// A track matches when its lowercased title or artist contains the keyword as given; a
			// null title or artist never matches.
			if ((music.getTitle() != null && music.getTitle().toLowerCase().contains(keyword)) || (music.getArtist() != null && music.getArtist().toLowerCase().contains(keyword))) {
				this.displayList.add(music);
			}
		}
	}

	private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ItemTouchViewHolder, View.OnTouchListener {
		Music music;
		ImageView dragView;

		ImageView albumView;
		ImageView menuView;
		TextView titleView, durationView, artistView, sizeView;

		ItemViewHolder(View view) {
			super(view);
			this.dragView = view.findViewById(R.id.music_item_drag);
			this.albumView = view.findViewById(R.id.music_item_album);

			this.menuView = view.findViewById(R.id.music_item_menu);
			this.titleView = view.findViewById(R.id.music_item_title);
			this.durationView = view.findViewById(R.id.music_item_duration);
			this.artistView = view.findViewById(R.id.music_item_artist);
			this.sizeView = view.findViewById(R.id.music_item_size);
			TextViewStyler.applyStyle(this.titleView, this.artistView);
			this.itemView.setOnClickListener(this);
			ThemeManager.getInstance().applyTheme(view);
			// When dragging is off, the handle is hidden and gets no touch listener.
			if (MusicEditAdapter.this.dragEnabled) {
				this.dragView.setVisibility(View.VISIBLE);
				this.dragView.setOnTouchListener(this);
			} else {
				this.dragView.setVisibility(View.GONE);
			}
		}

		@Override
		public void onItemSelected() {
			// Dims the row while it is being dragged, and onItemClear restores it.
			this.itemView.setAlpha(0.8f);
		}

		@Override
		public void onItemClear() {
			this.itemView.setAlpha(1.0f);
		}

		public void bind(Music music, boolean selected) {
			this.music = music;
			ImageLoader.loadMusicImage(this.albumView, music, 2);
			// Keyword matches in the title and the artist are highlighted in the theme color.
			this.titleView.setText(MusicUtils.getHighlightText(music.getTitle(), MusicEditAdapter.this.searchKeyword, MusicEditAdapter.this.textColorPrimary));
			this.artistView.setText(MusicUtils.getHighlightText(music.getArtist(), MusicEditAdapter.this.searchKeyword, MusicEditAdapter.this.textColorPrimary));
			if (MusicEditAdapter.this.dragEnabled) {
				// The handle is disabled while a keyword filters the list, which matches the
				// keyword check in onTouch.
				this.dragView.setEnabled(TextUtils.isEmpty(MusicEditAdapter.this.searchKeyword));
			}
			this.menuView.setSelected(selected);
			// Resets any dimming left on a recycled holder.
			this.itemView.setAlpha(1.0f);

			if (this.durationView != null) {
				TextView textView = this.durationView;
				// The extra column follows the sort style: size, date added, date modified, play
				// count with an icon, or duration by default. Every branch other than count clears
				// compound drawables so that a recycled row does not keep the count icon.
				if ("size".equals(MusicEditAdapter.this.sortField)) {
					textView.setText(MusicUtils.formatSize(textView.getContext(), music.getSize()));
					textView.setVisibility(View.VISIBLE);
					textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
				} else if ("date".equals(MusicEditAdapter.this.sortField)) {
					textView.setText(MusicUtils.formatDate(music.getDateAdded()));
					textView.setVisibility(View.VISIBLE);
					textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
				} else if ("date_modified".equals(MusicEditAdapter.this.sortField)) {
					textView.setText(MusicUtils.formatDate(music.getLastModified()));
					textView.setVisibility(View.VISIBLE);
					textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
				} else if ("count".equals(MusicEditAdapter.this.sortField)) {
					textView.setText(String.valueOf(music.getPlayCount()));
					textView.setVisibility(View.VISIBLE);
					Drawable drawable = DrawableCache.getDrawable(this.sizeView.getContext(), R.drawable.vector_play_count_icon);
					// Leaves a 2dp gap between the icon and the count.
					textView.setCompoundDrawablePadding(DensityUtils.dp2px(textView.getContext(), 2.0f));
					textView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
				} else {
					textView.setText(MusicUtils.formatDuration(music.getDuration()));
					textView.setVisibility(View.VISIBLE);
					textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
				}
			}
			updateTextColors(this.durationView);
		}

		public void updateTextColors(TextView textView) {
			boolean isCurrent = false;
			// A DuplicateMusic row counts as current when its adapter position equals the player's
			// playlist position; any other track counts as current when it equals the current
			// music.
			if (this.music instanceof DuplicateMusic) {
				isCurrent = getAdapterPosition() == AudioController.getInstance().getPlaylistPosition();
			} else {
				isCurrent = this.music.equals(AudioController.getInstance().getCurrentMusic());
			}
			// The playing row shows title and artist in the theme color, while other rows use the
			// primary text color for the title and the secondary text color for the artist.
			if (isCurrent) {
				this.titleView.setTextColor(MusicEditAdapter.this.textColorPrimary);
				this.artistView.setTextColor(MusicEditAdapter.this.textColorPrimary);
				if (textView != null) {
					textView.setTextColor(MusicEditAdapter.this.accentColor);
					if ("count".equals(MusicEditAdapter.this.sortField)) {
						// Tints the play-count icon to the text color that was just set.
						TextViewCompat.setCompoundDrawableTintList(textView, ColorStateList.valueOf(textView.getCurrentTextColor()));
					}
				}
			} else {
				this.titleView.setTextColor(MusicEditAdapter.this.textColorSecondary);
				this.artistView.setTextColor(MusicEditAdapter.this.accentColor);
				if (textView != null) {
					textView.setTextColor(MusicEditAdapter.this.accentColor);
					if ("count".equals(MusicEditAdapter.this.sortField)) {
						TextViewCompat.setCompoundDrawableTintList(textView, ColorStateList.valueOf(textView.getCurrentTextColor()));
					}
				}
			}
		}

		@Override
		public void onClick(View view) {
			// Toggles the marker directly and mirrors the change into selectedSet, so no rebind is
			// needed.
			this.menuView.setSelected(!this.menuView.isSelected());
			if (this.menuView.isSelected()) {
				MusicEditAdapter.this.selectedSet.add(this.music);
			} else {
				MusicEditAdapter.this.selectedSet.remove(this.music);
			}
			if (MusicEditAdapter.this.selectionListener != null) {
				MusicEditAdapter.this.selectionListener.onIndexSelected(MusicEditAdapter.this.selectedSet.size());
			}
		}

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// Only ACTION_DOWN (0) with no keyword can start a drag; other events are left
			// unconsumed.
			if (event.getAction() != 0 || !TextUtils.isEmpty(MusicEditAdapter.this.searchKeyword)) {
				return false;
			}
			RecyclerView.ItemAnimator itemAnimator = MusicEditAdapter.this.recyclerView2.getItemAnimator();
			// While item animations are running, the touch is consumed without starting a drag.
			if (itemAnimator != null && itemAnimator.isRunning()) {
				return true;
			}
			// touchHelper is non-null here because this listener is attached only when dragging is
			// enabled.
			MusicEditAdapter.this.touchHelper.startDrag(this);
			return true;
		}
	}
}
