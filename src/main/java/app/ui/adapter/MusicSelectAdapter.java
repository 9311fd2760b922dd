/*
 * Lists songs for multi-selection on top of CheckableListAdapter, keeping two separate groups.
 * selectedMusic holds songs already chosen, given through setSelection; those rows are shown
 * disabled and dimmed. The inherited checkedItems holds the rows the user toggles. selectAll
 * checks every listed song that is not already selected, and isAllSelected counts a song as
 * covered if it is in either group. setMusicData stores a sort key that the holder reads to choose
 * the detail shown under each title. Keyword filtering looks at title and artist.
 */
package app.ui.adapter;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.core.widget.TextViewCompat;

import app.art.ImageLoader;
import app.helpers.TextViewStyler;
import res.DrawableCache;
import theme.Theme;
import theme.ThemeManager;
import app.ui.UiHelper;
import util.ColorUtils;
import util.DensityUtils;

import com.prisario.music.entity.Music;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mediaplayer.mp3.audio.musicplayer.R;

import player2.MusicUtils;

public class MusicSelectAdapter extends CheckableListAdapter {
	/**
	 * Set in setMusicData before the list reaches the base class, so rows bound for the new list
	 * read the new key.
	 */
	private String sortType;
	/**
	 * Membership relies on Music's equals and hashCode.
	 */
	private final Set selectedMusic = new HashSet();

	public MusicSelectAdapter(LayoutInflater layoutInflater) {
		super(layoutInflater);
	}

	public boolean isSelected(Music music) {
		return this.selectedMusic.contains(music);
	}

	/**
	 * The keyword is not lowercased here, so callers must pass it in lowercase. For example, "abc"
	 * matches the title "ABC Song", but "ABC" would not. A null title or artist just skips that
	 * field.
	 */
	public boolean matchesKeyword(Music music, String str) {
		return music.getTitle() != null && music.getTitle().toLowerCase().contains(str)
				|| music.getArtist() != null && music.getArtist().toLowerCase()
						.contains(str);
	}

	public boolean isAllSelected() {
		// Returns false when nothing is checked, even if every row is preselected.
		if (this.checkedItems.isEmpty() || this.items == null || this.items.isEmpty()) {
			return false;
		}
		// A single song that is neither preselected nor checked makes the result false.
		for (Music music : (List<Music>)this.items) {
			if (!isSelected(music) && !isChecked(music)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public MusicSelectHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		return new MusicSelectHolder(this, this.inflater.inflate(
				R.layout.activity_music_select_item, viewGroup, false));
	}

	public void setSelection(List list) {
		this.selectedMusic.clear();
		// Replaces the previous selection instead of merging with it.
		this.selectedMusic.addAll(list);
	}

	public void selectAll(boolean select) {
		if (this.items != null) {
			if (select) {
				// Adds everything and then removes the preselected songs. With items A, B, C and B
				// preselected, checkedItems ends as {A, C}.
				this.checkedItems.addAll(this.items);
				this.checkedItems.removeAll(this.selectedMusic);
			} else {
				// Only songs in the current list are unchecked. Checked entries outside it are
				// left in place.
				this.checkedItems.removeAll(new HashSet(this.items));
			}
		}
		// Runs even when items is null, so rows refresh in every case.
		notifyStateChanged();
	}

	public void setMusicData(List list, String str) {
		this.sortType = str;
		super.setItemList(list);
	}

	@Override
	protected int getColumnWidth(int i) {
		// Returns the list row height, whatever the position.
		return UiHelper.getListItemHeight(this.inflater.getContext());
	}

	@Override
	protected void onItemsChanged() {
		super.onItemsChanged();
		// Refreshes check state after the base class handles the new items, so the indicators
		// match the new list.
		notifyStateChanged();
	}

	public static class MusicSelectHolder extends BaseListAdapter.BaseViewHolder {
		private final ImageView coverImage;
		private final TextView infoView;
		private final ImageView menuButton;
		private final TextView artistView;
		private final TextView titleView;
		private final TextView sizeView;

		public MusicSelectHolder(BaseListAdapter baseListAdapter, View view) {
			super(baseListAdapter, view);
			this.coverImage = view.findViewById(R.id.music_item_image);
			this.menuButton = view.findViewById(R.id.music_item_menu);
			// The menu icon acts only as a check indicator. Making it unclickable leaves taps to
			// the row.
			this.menuButton.setClickable(false);
			this.titleView = view.findViewById(R.id.music_item_title);
			this.artistView = view.findViewById(R.id.music_item_artist);
			this.infoView = view.findViewById(R.id.music_item_duration);
			this.sizeView = view.findViewById(R.id.music_item_size);
			TextViewStyler.applyStyle(this.titleView, this.artistView);
			// Handles only the "selectBox" key and returns false for any other key. For ImageViews
			// it tints with a list built from the player style and the theme text color.
			ThemeManager.getInstance().register(view, (theme, obj, view2) -> {
				if (!"selectBox".equals(obj)) {
					return false;
				}
				if (view2 instanceof ImageView) {
					int playerStyle = UiHelper.getPlayerStyle(theme.isDarkMode());
					ImageViewCompat.setImageTintList((ImageView) view2, ColorUtils
							.createTintList(playerStyle, theme.getTextColor(), playerStyle));
				}
				return true;
			});
		}

		@Override
		public void refreshState() {
			MusicSelectAdapter musicSelectAdapter = (MusicSelectAdapter) getAdapter();
			// Preselected rows are disabled and show a selected indicator at 0.2 alpha. The early
			// return skips the checked-state branch.
			if (musicSelectAdapter.isSelected((Music) this.item)) {
				this.itemView.setEnabled(false);
				this.menuButton.setSelected(true);
				this.menuButton.setAlpha(0.2f);
				return;
			}
			// Both enabled state and alpha must be reset, because this holder may be recycled from
			// a preselected row.
			this.itemView.setEnabled(true);
			this.menuButton.setAlpha(1.0f);
			this.menuButton.setSelected(musicSelectAdapter.isChecked((Music) this.item));
		}

		@Override
		public void bindContent(Object obj) {
			bindMusic((Music) obj);
		}

		public void bindMusic(Music music) {
			Theme theme = ThemeManager.getInstance().getTheme();
			ImageLoader.load(this.coverImage, music, 1);
			MusicSelectAdapter adapter = (MusicSelectAdapter) getAdapter();
			this.titleView.setText(
					MusicUtils.formatMusicText(music.getTitle(), adapter.getLocale(),
							theme.getTextColor()));
			this.artistView.setText(
					MusicUtils.formatMusicText(music.getArtist(), adapter.getLocale(),
							theme.getTextColor()));
			TextView textView = this.infoView;
			if (textView != null) {
				// Chooses the detail from sortType. Any other key, including null, falls back to
				// duration. Each branch except "count" clears compound drawables, because a
				// recycled holder may still show the count icon.
				if ("size".equals(adapter.sortType)) {
					textView.setText(MusicUtils.formatSize(textView.getContext(), music.getSize()));
					textView.setVisibility(0);
					textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
				} else if ("date".equals(adapter.sortType)) {
					textView.setText(MusicUtils.formatDate(music.getDateAdded()));
					textView.setVisibility(0);
					textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
				} else if ("duration".equals(adapter.sortType)) {
					textView.setText(MusicUtils.formatDuration(music.getDuration()));
					textView.setVisibility(0);
					textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
				} else if ("date_modified".equals(adapter.sortType)) {
					textView.setText(MusicUtils.formatDate(music.getLastModified()));
					textView.setVisibility(0);
					textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
				} else if ("count".equals(adapter.sortType)) {
					// Shows the order index next to a count icon, with 2dp padding and a tint
					// matching the current text color.
					textView.setText(String.valueOf(music.getOrderIndex()));
					textView.setVisibility(0);
					Drawable drawable = DrawableCache.getDrawable(textView.getContext(), R.drawable.vector_play_count_icon);
					textView.setCompoundDrawablePadding(DensityUtils.dpToPx(textView.getContext(), 2.0f));
					textView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, (Drawable) null, (Drawable) null, (Drawable) null);
					TextViewCompat.setCompoundDrawableTintList(textView, ColorStateList.valueOf(textView.getCurrentTextColor()));
				} else {
					textView.setText(MusicUtils.formatDuration(music.getDuration()));
					textView.setVisibility(0);
					textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
				}
			}
		}
	}

	@Override
	public boolean matchesFilter(Object obj, String str) {
		// Assumes every filtered item is a Music.
		return matchesKeyword((Music) obj, str);
	}
}
