/*
 * Shows suggested music sets as cards one third of the screen wide. When listMode is 1, it adds
 * one trailing tile that opens a new-playlist dialog. Positions inside the list are view type 0,
 * and any position past it is type 1. A theme refresh sends an "updateTheme" payload that
 * re-themes rows without rebinding data; the add tile re-registers its own theme callback. Tapping
 * a card opens a folder or album screen depending on the set type, and listMode 2 also shows each
 * set's subtitle.
 */
package app.ui.adapter;

import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.art.AlbumCoverRes;
import app.art.ImageLoader;
import app.dialog.NewPlaylistDialog;
import app.helpers.ColorUtils;
import skin.NativeAdListener;
import theme.Theme;
import theme.ThemeManager;
import util.ClickUtil;
import util.DensityUtils;
import util.DimenUtil;
import util.DrawableUtils;
import util.ScreenUtils;
import app.widget.RoundCornerHelper;

import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.ActivityFolderMusic;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;
import com.lb.library.CollectionUtils;

import java.util.List;

import mediaplayer.mp3.audio.musicplayer.R;

public class SuggestedAdapter extends RecyclerView.Adapter {
	private final BaseActivity activity;
	private int listMode;
	private final int itemWidth;
	private List items;

	public SuggestedAdapter(BaseActivity activity) {
		this.activity = activity;
		// Computed once from the screen width when the adapter is built, and shared by all card
		// widths and the add-tile height.
		itemWidth = ScreenUtils.getScreenWidth(activity) / 3;
	}

	public void refreshTheme() {
		notifyItemRangeChanged(0, getItemCount(), "updateTheme");
	}

	/**
	 * Stores the mode along with the list, because both item count and subtitle display depend on
	 * it.
	 */
	public void setItems(int i, List list) {
		this.listMode = i;
		items = list;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		int count = CollectionUtils.getSize(items);
		// Only mode 1 adds the extra tile. For example, 5 sets give 6 positions, and position 5 is
		// the add tile.
		return listMode == 1 ? count + 1 : count;
	}

	@Override
	public int getItemViewType(int i) {
		// Any position at or beyond the list size is type 1, which is only the trailing add tile.
		return i >= CollectionUtils.getSize(items) ? 1 : 0;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int i, List list) {
		if (list.contains("updateTheme")) {
			// The add tile re-registers its own callback, while set cards just get the current
			// theme applied.
			if (holder instanceof AddPlaylistHolder) {
				ThemeManager.getInstance().register(holder.itemView, (AddPlaylistHolder) holder);
			} else {
				ThemeManager.getInstance().applyTheme(holder.itemView);
			}
		} else {
			super.onBindViewHolder(holder, i, list);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		if (i == 0) {
			return new SuggestedSetHolder(this.activity.getLayoutInflater().inflate(R.layout.fragment_suggested_child_grid_item, viewGroup, false));
		} else {
			return new AddPlaylistHolder(this.activity.getLayoutInflater().inflate(R.layout.fragment_add_playlist_item, viewGroup, false));
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
		// Type-0 rows are bound first and then themed, so the newly set views pick up the current
		// theme.
		if (getItemViewType(i) == 0) {
			((SuggestedSetHolder) holder).bindMusicSet((MusicSet) this.items.get(i));
			ThemeManager.getInstance().applyTheme(holder.itemView);
			return;
		}
		// The add tile is registered again on every full bind, as well as in its constructor.
		ThemeManager.getInstance().register(holder.itemView, (AddPlaylistHolder) holder);
	}

	private final class SuggestedSetHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private final ImageView coverImage;
		private MusicSet musicSet;
		private final ImageView menuButton;
		private final TextView artistView;
		private final TextView titleView;

		public SuggestedSetHolder(View view) {
			super(view);
			this.coverImage = view.findViewById(R.id.music_item_image);
			this.titleView = view.findViewById(R.id.music_item_title);
			this.artistView = view.findViewById(R.id.music_item_artist);
			this.menuButton = view.findViewById(R.id.music_item_menu);
			ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
			if (layoutParams != null) {
				// Forces the card width to a third of the screen before the row is laid out.
				layoutParams.width = itemWidth;
				view.setLayoutParams(layoutParams);
			}
			if (this.menuButton != null) {
				this.menuButton.setOnClickListener(this);
			}
			view.setOnClickListener(this);
			ThemeManager.getInstance().applyTheme(view);
			RoundCornerHelper.setCornerRadius(this.coverImage, DimenUtil.getDimension(view.getContext(), R.dimen.item_image_corner_radius));
		}

		public void bindMusicSet(MusicSet musicSet) {
			this.musicSet = musicSet;
			// The fallback cover is chosen from the set type.
			ImageLoader.loadWithDefault(this.coverImage, musicSet, AlbumCoverRes.getCover(musicSet.getType(), true));
			this.titleView.setText(this.musicSet.getName());
			if (listMode == 2) {
				this.artistView.setText(this.musicSet.getSubtitle());
			} else {
				// Other modes clear the subtitle, because the holder may be recycled from a mode-2
				// binding.
				this.artistView.setText("");
			}
		}

		@Override
		public void onClick(View view) {
			// Types above 1 open the folder screen, and all others open the album screen. The menu
			// button shares this listener, so it takes the same route.
			if (musicSet.getType() > 1) {
				ActivityFolderMusic.start(activity, musicSet);
			} else {
				ActivityAlbumMusic.start(activity, musicSet, false);
			}
		}
	}

	private class AddPlaylistHolder extends RecyclerView.ViewHolder implements NativeAdListener {
		public AddPlaylistHolder(View view) {
			super(view);
			ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
			if (layoutParams != null) {
				// Sets the tile height to the card width, one third of the screen.
				layoutParams.height = itemWidth;
				view.setLayoutParams(layoutParams);
			}
			view.findViewById(R.id.add_playlist).setOnClickListener((view2) -> {
				// Opens the dialog only when ClickUtil.isValidClick allows it.
				if (ClickUtil.isValidClick()) {
					NewPlaylistDialog.newInstance(0).show(getOuter().activity.getSupportFragmentManager(), null);
				}
			});
			ThemeManager.getInstance().register(view, this);
		}

		@Override
		public boolean applyTheme(Theme theme, Object obj, View view) {
			// Handles only the "homePlaylistAdd" key and returns false for any other key.
			if (!"homePlaylistAdd".equals(obj)) {
				return false;
			}
			if (view instanceof ImageView) {
				// Builds a rounded 4dp background that includes the theme's primary color, and
				// tints the icon white at 0.8 alpha through ColorUtils.withAlpha.
				view.setBackground(DrawableUtils.createRoundRect(0x0DFFFFFF, ThemeManager.getInstance().getTheme().getPrimaryColor(), DensityUtils.dpToPx(activity, 4.0f)));
				ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(ColorUtils.withAlpha(0xffffff, 0.8f)));
			}
			return true;
		}

		/**
		 * Gives the click lambda access to the adapter's activity.
		 */
		private SuggestedAdapter getOuter() {
			return SuggestedAdapter.this;
		}
	}

}
