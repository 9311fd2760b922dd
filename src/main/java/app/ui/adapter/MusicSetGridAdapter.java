/*
 * Grid variant of MusicSetAdapter that creates GridViewHolder rows and reports a row height for
 * each position. Cover art is picked per set, and in grid mode a rounded background is drawn
 * behind it.
 */
package app.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.art.AlbumCoverRes;
import app.art.ImageLoader;
import util.DensityUtils;
import util.DimenUtil;
import util.DrawableUtils;
import util.FileNameUtils;
import util.ScreenUtils;
import util.ViewUtils;

import com.prisario.music.activity.ActivityMusicSetEdit;
import com.prisario.music.entity.MusicSet;

import java.util.List;

import mediaplayer.mp3.audio.musicplayer.R;

public class MusicSetGridAdapter extends MusicSetAdapter {

	public MusicSetGridAdapter(ActivityMusicSetEdit activity, RecyclerView recyclerView, List albumArtists, List artists) {
		super(activity, recyclerView, albumArtists, artists);
	}

	@Override
	protected MusicSetHolder createItemView(View view) {
		return new GridViewHolder(view);
	}

	@Override
	protected int getItemSpan(int position) {
		// Position 2 gets a height derived from the grid cell width, and every other position uses
		// the list item height dimension.
		if (position == 2) {
			RecyclerView recyclerView = this.recyclerView;
			if (recyclerView != null) {
				RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
				if (layoutManager instanceof GridLayoutManager) {
					int paddingH;
					int padding;
					if (gridMode) {
						paddingH = DensityUtils.dp2px(activity, 16.0f);
						padding = DensityUtils.dp2px(activity, 8.0f);
					} else {
						paddingH = DensityUtils.dp2px(activity, 2.0f);
						padding = DensityUtils.dp2px(activity, 2.0f);
					}
					int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
					// Cell width minus twice paddingH, plus 20dp and twice padding; at 1080px wide
					// with 3 spans and 2px per dp in grid mode, this gives 360 - 64 + 40 + 32 =
					// 368.
					return ((ScreenUtils.getScreenWidth(activity) / spanCount) - (paddingH * 2)) + DensityUtils.dp2px(activity, 20.0f) + (padding * 2);
				}
			}
			// Gives 0 when there is no RecyclerView or it is not laid out by a GridLayoutManager.
			return 0;
		}
		return DimenUtil.getDimension(activity, R.dimen.music_list_item_height);
	}

	public class GridViewHolder extends MusicSetHolder {
		ImageView coverView;

		public GridViewHolder(View view) {
			super(view);
			// coverView stays null outside grid mode, and bindExtras checks for that.
			if (gridMode) {
				this.coverView = view.findViewById(R.id.music_item_bg);
			}
		}

		@Override
		public void bindExtras(MusicSet set, int position) {
			// For a set with id -6, the cover resource passed to loadSetImage comes from the path
			// type of the set's name; other sets use a resource keyed on their id.
			if (set.getId() == -6) {
				ImageLoader.loadSetImage(albumImage, set, AlbumCoverRes.forPathType(FileNameUtils.getPathType(set.getName())));
			} else {
				ImageLoader.loadSetImage(albumImage, set, AlbumCoverRes.forSetId(set.getId()));
			}
			if (coverView != null) {
				// Puts a background with 4dp rounded corners behind the cover.
				ViewUtils.setBackground(coverView, DrawableUtils.createRoundRect(DensityUtils.dp2px(activity, 4.0f), 452984831));
			}
		}
	}
}
