/*
 * Shows at most the first three songs of a suggestion list. Tapping a row queues the whole list
 * under the stored playlist set and starts from that song; tapping the menu opens an options
 * dialog for it. setData with mode 0 sets the playlist to the recent-play set, and any other mode
 * keeps the earlier value. A theme refresh sends an "updateTheme" payload that re-themes rows
 * without rebinding songs.
 */
package app.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.art.ImageLoader;
import app.helpers.AdNavigator;
import app.helpers.MusicPreferences;
import app.helpers.MusicSetUtils;
import theme.ThemeManager;
import util.ClickUtil;

import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.lb.library.AndroidUtil;
import com.lb.library.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import app.dialog.MusicOptionsDialog;

import player2.AudioController;

import mediaplayer.mp3.audio.musicplayer.R;

public class SuggestedMusicAdapter extends RecyclerView.Adapter {
	private final BaseActivity activity;
	private List musicList;
	private MusicSet playlist;

	public SuggestedMusicAdapter(BaseActivity activity) {
		this.activity = activity;
	}

	public void refreshTheme() {
		notifyItemRangeChanged(0, getItemCount(), "updateTheme");
	}

	public void setData(int i, List list) {
		if (i == 0) {
			// Only mode 0 replaces the playlist. Other modes leave the earlier value in place,
			// which is null if mode 0 was never used.
			this.playlist = MusicSetUtils.recentPlaySet(this.activity);
		}
		musicList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		// Caps the display at three rows. Ten songs still show three rows, though a tap queues all
		// ten.
		return Math.min(CollectionUtils.getSize(this.musicList), 3);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int i, List list) {
		if (list.contains("updateTheme")) {
			// The payload path re-themes the row only and keeps its bound song.
			ThemeManager.getInstance().applyTheme(holder.itemView);
		} else {
			super.onBindViewHolder(holder, i, list);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		return new SuggestedMusicHolder(this.activity.getLayoutInflater().inflate(R.layout.fragment_suggested_child_list_item, viewGroup, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
		((SuggestedMusicHolder) holder).bindMusic((Music) this.musicList.get(i));
	}

	private final class SuggestedMusicHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private final ImageView coverImage;
		private final ImageView menuButton;
		private final TextView artistView;
		private Music music;
		private final TextView titleView;

		public SuggestedMusicHolder(View view) {
			super(view);
			this.coverImage = view.findViewById(R.id.music_item_image);
			this.titleView = view.findViewById(R.id.music_item_title);
			this.artistView = view.findViewById(R.id.music_item_artist);
			this.menuButton = view.findViewById(R.id.music_item_menu);
			if (this.menuButton != null) {
				this.menuButton.setOnClickListener(this);
			}
			view.setOnClickListener(this);
			ThemeManager.getInstance().applyTheme(view);
		}

		public void bindMusic(Music music) {
			this.music = music;
			ImageLoader.load(this.coverImage, music, 1);
			this.titleView.setText(music.getTitle());
			this.artistView.setText(music.getArtist());
		}

		@Override
		public void onClick(View view) {
			// The menu branch returns early, so opening options never starts playback.
			if (this.menuButton == view) {
				if (ClickUtil.isValidClick()) {
					MusicOptionsDialog.newInstance(this.music, SuggestedMusicAdapter.this.playlist, true).show(SuggestedMusicAdapter.this.activity.getSupportFragmentManager(), null);
				}
				return;
			}

			// Copies the full list, not just the three visible rows, so the queue holds every
			// suggested song.
			ArrayList list = new ArrayList(SuggestedMusicAdapter.this.musicList);
			// The track-click preference picks the setMusicFromSet mode. Only mode 1 also opens
			// the play screen.
			if (MusicPreferences.getInstance().isTrackClickOperation()) {
				AudioController.getInstance().setMusicFromSet(SuggestedMusicAdapter.this.playlist, list, this.music, 1);
				// The play screen starts inside the callback given to
				// AdNavigator.showFeatureAdWithCallback.
				AdNavigator.showFeatureAdWithCallback(SuggestedMusicAdapter.this.activity, true, () -> AndroidUtil.start(getOuter().activity, MusicPlayActivity.class));
			} else {
				AudioController.getInstance().setMusicFromSet(SuggestedMusicAdapter.this.playlist, list, this.music, 2);
			}

		}

		private SuggestedMusicAdapter getOuter() {
			return SuggestedMusicAdapter.this;
		}
	}
}
