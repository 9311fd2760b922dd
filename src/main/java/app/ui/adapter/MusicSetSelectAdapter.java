/*
 * Lists MusicSet entries in the same row layout used for song selection, but only for display. The
 * duration, size and menu views are hidden, and refreshState does nothing, so no check state is
 * ever drawn. Every position reports view type 2, and filtering compares the keyword with each
 * set's path. Sets of type -6 show the file name of the path as the title and the full path below
 * it. Other sets show the path as the title and MusicSetUtils' title text below it.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.art.ImageLoader;
import app.helpers.MusicSetUtils;
import app.helpers.TextViewStyler;
import theme.Theme;
import theme.ThemeManager;
import app.ui.UiHelper;
import util.FileNameUtils;

import com.prisario.music.entity.MusicSet;

import mediaplayer.mp3.audio.musicplayer.R;

import player2.MusicUtils;

public class MusicSetSelectAdapter extends SongListAdapter {
	public MusicSetSelectAdapter(LayoutInflater layoutInflater) {
		super(layoutInflater);
	}

	/**
	 * Matches on path only; keyword must already be lowercased, and a null path never matches.
	 */
	public boolean matchesKeyword(MusicSet musicSet, String keyword) {
		return musicSet.getPath() != null && musicSet.getPath().toLowerCase().contains(keyword);
	}

	@Override
	public MusicSetSelectHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		return new MusicSetSelectHolder(this, this.inflater.inflate(R.layout.activity_music_select_item, viewGroup, false));
	}

	public static class MusicSetSelectHolder extends BaseListAdapter.BaseViewHolder {
		private final ImageView coverImage;
		private final ImageView menuButton;
		private final TextView artistView;
		private final TextView titleView;

		public MusicSetSelectHolder(BaseListAdapter baseListAdapter, View view) {
			super(baseListAdapter, view);
			this.coverImage = view.findViewById(R.id.music_item_image);
			this.menuButton = view.findViewById(R.id.music_item_menu);
			// The menu icon is made unclickable and then hidden, so it never takes taps.
			this.menuButton.setClickable(false);
			this.titleView = view.findViewById(R.id.music_item_title);
			this.artistView = view.findViewById(R.id.music_item_artist);
			TextViewStyler.applyStyle(this.titleView, this.artistView);
			view.findViewById(R.id.music_item_duration).setVisibility(View.GONE);
			this.menuButton.setVisibility(View.GONE);
			// The size view is hidden only if the layout contains it.
			View findViewById = view.findViewById(R.id.music_item_size);
			if (findViewById != null) {
				findViewById.setVisibility(View.GONE);
			}
			// Applies the theme once at creation instead of registering a callback, so these rows
			// handle no theme keys of their own.
			ThemeManager.getInstance().applyTheme(view);
		}

		@Override
		public void refreshState() {
		}

		@Override
		public void bindContent(Object item) {
			bindMusicSet((MusicSet) item);
		}

		public void bindMusicSet(MusicSet musicSet) {
			Theme theme = ThemeManager.getInstance().getTheme();
			ImageLoader.load(this.coverImage, musicSet, 1);
			MusicSetSelectAdapter adapter = (MusicSetSelectAdapter) getAdapter();
			// Type -6 splits the path into a file-name title and a full-path subtitle. The return
			// skips the generic binding below.
			if (musicSet.getType() == -6) {
				this.titleView.setText(MusicUtils.formatMusicText(FileNameUtils.getFileName(musicSet.getPath()), adapter.getLocale(), theme.getTextColor()));
				this.artistView.setText(MusicUtils.formatMusicText(musicSet.getPath(), adapter.getLocale(), theme.getTextColor()));
				return;
			}
			this.titleView.setText(MusicUtils.formatMusicText(musicSet.getPath(), adapter.getLocale(), theme.getTextColor()));
			// The subtitle uses MusicSetUtils' title text, unformatted, while the path becomes the
			// formatted title.
			this.artistView.setText(MusicSetUtils.musicSetTitle(musicSet));
		}
	}

	@Override
	public boolean matchesFilter(Object item, String keyword) {
		return matchesKeyword((MusicSet) item, keyword);
	}

	@Override
	public int getItemViewType(int i) {
		// Every position reports type 2; onCreateViewHolder builds the same holder for any type.
		return 2;
	}

	@Override
	protected int getColumnWidth(int i) {
		// Returns the list row height, whatever the position.
		return UiHelper.getListItemHeight(this.inflater.getContext());
	}
}
