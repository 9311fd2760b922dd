/*
 * Lets the user pick songs from the whole library to add to the music set passed in the intent,
 * then saves them in the background. loadMusics queries the library (sorted by the spinner choice)
 * and the set's current songs off the main thread, then on the UI thread stores the set's songs in
 * addedMusics and hands the library to the adapter. The adapter's filter rebuilds filteredList
 * from the search keyword and refreshes the rows, the empty view, the select-all state and the
 * index bar. Row clicks, select-all and saveSelection all share selectedMusics; songs already in
 * the set show as disabled and select-all skips them. The selection survives recreation through
 * StateCache.
 */
package com.prisario.music.activity;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.helper.EmptyStateView;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.image.AlbumImageHelper;
import com.prisario.music.model.image.ImageOptions;
import com.prisario.music.model.player.module.PlayerController;
import com.prisario.music.view.CustomSpinner;
import com.prisario.music.view.index.IndexBarController;
import com.prisario.music.view.index.RecyclerIndexBar;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.lb.library.ColorUtil;
import util.DimenUtil;
import com.lb.library.DrawableUtil;
import com.lb.library.EditTextUtil;
import com.lb.library.ListUtil;
import com.lb.library.StateCache;
import util.StatusBarUtil;
import com.lb.library.StringUtil;
import com.lb.library.ViewUtil;

import theme.Theme;
import theme.ThemeManager;
import app.base.music.model.data.BackgroundExecutor;
import app.base.music.model.data.MusicDataManager;
import app.base.music.model.theme.DividerStyle;
import app.base.music.dialog.MusicSortDialog;
import app.base.music.util.MenuHelper;
import app.base.music.util.MusicMenuHelper;
import app.base.music.util.ToolbarUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

import mediaplayer.mp3.audio.musicplayer.R;

/**
 * 音乐选择
 */
public class ActivityMusicSelectNew extends BaseActivity implements View.OnClickListener, TextWatcher,
		AdapterView.OnItemClickListener {
	private Toolbar toolbar;
	private ImageView selectAllView;
	private MusicRecyclerView recyclerView;
	private MusicSelectAdapter adapter;
	private EmptyStateView emptyView;
	/**
	 * Target set read from the KEY_MUSIC_SET extra; loadMusics reads its current songs and
	 * saveSelection adds the picks to it.
	 */
	private MusicSet musicSet;

	// 选择的音乐
	private final LinkedHashSet<Music> selectedMusics = new LinkedHashSet<>();
	// 添加的音乐
	private final ArrayList<Music> addedMusics = new ArrayList<>();
	private EditText searchEdit;
	private ImageView clearButton;
	private CustomSpinner sortSpinner;
	/**
	 * Receives filteredList on every filter pass and is released in onDestroy.
	 */
	private IndexBarController indexController;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_music_select_new;
	}

	@Override
	protected boolean initIntentData(Bundle bundle) {
		if (getIntent() != null) {
			musicSet = getIntent().getParcelableExtra("KEY_MUSIC_SET");
		}
		// With no set extra the result is true and the base check is skipped; otherwise the base
		// class decides.
		return musicSet == null || super.initIntentData(bundle);
	}

	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		StatusBarUtil.fitStatusBar(view.findViewById(R.id.status_bar_space));

		toolbar = view.findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.drawable.vector_menu_back);
		toolbar.setTitle(R.string.add_songs);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		toolbar.inflateMenu(R.menu.menu_activity_music_select);
		toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(final MenuItem arg0) {
				int id = arg0.getItemId();
				if (id == R.id.menu_save) {
					saveSelection();
				} else if (id == R.id.menu_sort) {
					// Opens the sort dialog anchored to the toolbar.
					new MusicSortDialog(ActivityMusicSelectNew.this, MenuHelper.getSortOptions(ActivityMusicSelectNew.this), false).show(toolbar);
				}
				// Every menu click is reported as handled, including ids other than save and sort.
				return true;
			}
		});

		recyclerView = view.findViewById(R.id.recyclerview);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new MusicSelectAdapter(getLayoutInflater());
		recyclerView.setAdapter(adapter);
		// Swapped in by filter whenever the filtered list is empty.
		emptyView = new EmptyStateView(recyclerView, view.findViewById(R.id.layout_list_empty));

		selectAllView = view.findViewById(R.id.main_info_selectall);
		selectAllView.setOnClickListener(this);

		// On recreation the selection is rebuilt from what onSaveInstanceState put into
		// StateCache, replacing anything already in the set.
		if (savedInstanceState != null) {
			selectedMusics.clear();
			//noinspection unchecked
			Collection<Music> cachedMusics = (Collection<Music>) StateCache.get("KEY_SELECT_MUSIC", true);
			if (cachedMusics != null) {
				selectedMusics.addAll(cachedMusics);
			}
		}

		clearButton = findViewById(R.id.search_edit_clear);
		clearButton.setOnClickListener(this);
		searchEdit = view.findViewById(R.id.search_edit_text);
		// Caps the search text at 120 characters.
		EditTextUtil.limitLength(searchEdit, 120);
		searchEdit.addTextChangedListener(this);

		sortSpinner = view.findViewById(R.id.main_info_spinner);
		sortSpinner.setEntriesResourceId(R.array.search_set_array);
		sortSpinner.setOnItemClickListener(this);

		RecyclerIndexBar indexBar = view.findViewById(R.id.recyclerview_index);
		indexController = new IndexBarController(recyclerView, indexBar);

		// Must stay last: loadMusics reads sortSpinner, and the filter it triggers uses emptyView,
		// sortSpinner and indexController, so all of them must already be assigned.
		loadMusics();
	}

	/**
	 * Shows a progress dialog and does the write on a new thread, then closes the dialog and
	 * leaves on the UI thread; an empty selection skips the write and only leaves.
	 */
	private void saveSelection() {
		showLoading();
		new Thread() {
			public void run() {
				// Snapshot of the selection in click order, because the set is a LinkedHashSet.
				List<Music> musics = new ArrayList<>(selectedMusics);
				if (!musics.isEmpty()) {
					MusicDataManager.getInstance().addMusicsToSet(musics, musicSet);
					// For the set with id 1, each song also gets its favorite value set to that id
					// and is pushed to the player so its copy matches.
					if (musicSet.getId() == 1) {
						for (Music music : musics) {
							music.setFavorite(musicSet.getId());
						}
						PlayerController.getInstance().updateMusics(musics);
					}
					PlayerController.getInstance().notifyMusicsChanged();
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissLoading();
						onBackPressed();
					}
				});
			}
		}.start();
	}

	private void showLoading() {
		com.lb.library.progress.ProgressHelper.show(this, getString(R.string.common_loading));
	}

	private void dismissLoading() {
		com.lb.library.dialog.DialogManager.dismissAll();
	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	public void afterTextChanged(Editable editable) {
		// Lowercased so the comparison in filter, which lowercases titles and artists, ignores
		// case. Empty or null text becomes "", which matches every song that has a non-null title
		// or artist.
		String content = StringUtil.isEmpty(editable) ? "" : editable.toString().toLowerCase();
		adapter.filter(content);
		// The clear button is shown only while there is text.
		ViewUtil.setHidden(clearButton, TextUtils.isEmpty(editable));
	}

	@Override
	public void applyTheme(Theme theme) {
		super.applyTheme(theme);
		emptyView.applyTheme(theme);
		// Rebinds the rows so the keyword highlight picks up the new accent color.
		adapter.notifyDataSetChanged();
		ThemeManager.getInstance().applyDecoration(recyclerView, DividerStyle.DEFAULT, "TAG_RECYCLER_DIVIDER");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.search_edit_clear) {
			searchEdit.setText("");
		} else if (id == R.id.main_info_selectall) {
			// Toggles select-all. When turned on it adds every visible song, then removes those
			// already in the set. When turned off it removes only the visible songs, so songs
			// picked earlier but hidden by the search stay selected.
			v.setSelected(!v.isSelected());
			if (v.isSelected()) {
				selectedMusics.addAll(adapter.filteredList);
				selectedMusics.removeAll(addedMusics);
			} else {
				selectedMusics.removeAll(adapter.filteredList);
			}
			adapter.notifyDataSetChanged();
			updateSelectState();
		}
	}

	@Override
	protected void onDestroy() {
		dismissLoading();
		if (indexController != null) {
			indexController.release();
		}
		super.onDestroy();
	}

	// 更新选择状态
	private void updateSelectState() {
		// Refreshes the select-all icon and puts the selection count in the title, using the
		// singular string only when the count is exactly 1.
		selectAllView.setSelected(isAllSelected());
		int count = selectedMusics.size();
		toolbar.setTitle(count == 1 ? getString(R.string.select_music, count) : getString(R.string.select_musics, count));
		ToolbarUtil.update(toolbar);
	}

	// 是否全选
	private boolean isAllSelected() {
		// True only when something is selected and every visible song is either selected or
		// already in the set. Example: visible A, B, C with A in the set and B, C selected gives
		// true. If every visible song is already in the set but nothing is selected, the result is
		// false because of the empty check.
		List<Music> musics = adapter.filteredList;
		if (selectedMusics.isEmpty() || musics.isEmpty()) {
			return false;
		}
		for (Music item : musics) {
			if (!selectedMusics.contains(item) && !addedMusics.contains(item)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The sort menu is shown only for spinner position 0; any spinner pick then reloads the
		// list.
		MenuItem item = toolbar.getMenu().findItem(R.id.menu_sort);
		if (item != null) {
			item.setVisible(position == 0);
		}
		loadMusics();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The selection is handed to StateCache rather than the Bundle, and read back in initView.
		super.onSaveInstanceState(outState);
		// 保存已选择的音乐
		StateCache.put("KEY_SELECT_MUSIC", selectedMusics);
	}

	@Override
	public void loadMusics() {
		// Spinner position 0 maps to sort type -1 and any other position to -2; filter uses the
		// same mapping for the index bar's MusicSet.
		final int sortType = sortSpinner.getSelection() == 0 ? -1 : -2;
		BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				MusicQueryResult result = new MusicQueryResult();
				result.allMusics = MusicDataManager.getInstance().queryMusics(sortType);
				result.filteredMusics = MusicDataManager.getInstance().querySetMusics(musicSet);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Results can arrive after the activity is gone, so they are dropped in
						// that case.
						if (!isDestroyed()) {
							// addedMusics is replaced before setMusics because the filter and row
							// binding that follow read it to disable songs already in the set.
							addedMusics.clear();
							addedMusics.addAll(result.filteredMusics);
							adapter.setMusics(result.allMusics);
						}
					}
				});
			}
		});
	}

	/**
	 * Carries both query results from the worker to the UI thread; filteredMusics holds the target
	 * set's songs, not search results.
	 */
	private class MusicQueryResult {
		List<Music> allMusics, filteredMusics;
	}

	/**
	 * 音乐项
	 */
	private class MusicItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		// 专辑图片，歌曲名称,艺术家名称,菜单
		ImageView imageView, menuView;
		TextView titleView, artistView;
		Music music;

		MusicItemHolder(View view) {
			super(view);
			imageView = view.findViewById(R.id.music_item_image);
			menuView = view.findViewById(R.id.music_item_menu);
			titleView = view.findViewById(R.id.music_item_title);
			artistView = view.findViewById(R.id.music_item_artist);
			itemView.setOnClickListener(this);
		}

		// 更新数据
		public void bind(Music music, int position) {
			Theme theme = ThemeManager.getInstance().getCurrentTheme();
			// 专辑图片
			AlbumImageHelper.load(imageView, music, ImageOptions.of(Color.WHITE));
			// 歌曲名称
			titleView.setText(MusicMenuHelper.highlightKeyword(music.getTitle(), adapter.keyword, theme.getAccentColor()));
			// 艺术家名称
			artistView.setText(MusicMenuHelper.highlightKeyword(music.getArtist(), adapter.keyword, theme.getAccentColor()));

			this.music = music;
			// Songs already in the set are disabled and shown checked with a faded icon; other
			// rows show whether they are selected.
			if (addedMusics.contains(music)) {
				itemView.setEnabled(false);
				menuView.setSelected(true);
				menuView.setAlpha(0.20f);
			} else {
				itemView.setEnabled(true);
				menuView.setSelected(selectedMusics.contains(music));
				menuView.setAlpha(1f);
			}
		}

		@Override
		public void onClick(View v) {
			if (!menuView.isEnabled()) {
				return;
			}
			// Toggles the check icon and keeps selectedMusics in step, then refreshes the count
			// and select-all state.
			menuView.setSelected(!menuView.isSelected());
			if (menuView.isSelected()) {
				selectedMusics.add(music);
			} else {
				selectedMusics.remove(music);
			}
			updateSelectState();
		}
	}

	/**
	 * 音乐数据源，可根据条件过滤
	 */
	private class MusicSelectAdapter extends RecyclerView.Adapter<MusicItemHolder> {
		/**
		 * Final so the activity's select-all and isAllSelected code and the index bar always read
		 * the same list object that filter refills.
		 */
		private final List<Music> filteredList;
		private List<Music> musics;
		private LayoutInflater inflater;
		/**
		 * Kept so setMusics can reapply the current search and bind can highlight it.
		 */
		private String keyword = "";

		public MusicSelectAdapter(LayoutInflater inflater) {
			this.inflater = inflater;
			filteredList = new ArrayList<>();
		}

		@Override
		public MusicItemHolder onCreateViewHolder(ViewGroup parent, int arg1) {
			return new MusicItemHolder(inflater.inflate(R.layout.activity_music_select_item, parent, false));
		}

		@Override
		public void onBindViewHolder(MusicItemHolder holder, int position) {
			ThemeManager.getInstance().applySkin(holder.itemView);
			holder.bind(filteredList.get(position), position);
		}

		@Override
		public int getItemCount() {
			return ListUtil.size(filteredList);
		}

		/**
		 * New data is filtered by the current keyword at once, so a reload keeps the search
		 * applied.
		 */
		public void setMusics(List<Music> musics) {
			this.musics = musics;
			filter(keyword);
		}

		// 过滤
		public void filter(String newText) {
			this.keyword = newText;
			filteredList.clear();
			if (musics != null) {
				for (Music item : musics) {
					// A song is kept when its lowercased title or artist contains the keyword; a
					// song whose title and artist are both null never matches.
					if (item.getTitle() != null && item.getTitle().toLowerCase().contains(newText)
							|| (item.getArtist() != null && item.getArtist().toLowerCase().contains(newText))) {
						filteredList.add(item);
					}
				}
			}
			notifyDataSetChanged();
			// Runs after each filter pass so the select-all icon and title match the new visible
			// set.
			updateSelectState();
			if (getItemCount() == 0) {
				emptyView.show();
			} else {
				emptyView.hide();
			}
			// MusicSet -1 or -2 follows the spinner, matching the sort types used in loadMusics.
			MusicSet set = sortSpinner.getSelection() == 0 ? new MusicSet(-1) : new MusicSet(-2);
			indexController.setData(set, filteredList);
		}
	}

	@Override
	public boolean applySkin(Theme theme, Object tag, View view) {
		// Handles three custom skin tags; any other tag goes to the base class.
		if ("selectAll".equals(tag)) {
			int normal;
			int selected;
			// When primary and accent colors are equal, icon and title colors are used so the
			// selected tint still stands out.
			if (theme.getPrimaryColor() == theme.getAccentColor()) {
				normal = theme.getIconColor();
				selected = theme.getTitleTextColor();
			} else {
				normal = theme.getHintTextColor();
				selected = theme.getAccentColor();
			}
			ColorStateList stateList = ColorUtil.createStateList(normal, selected);
			androidx.core.widget.ImageViewCompat.setImageTintList((ImageView) view, stateList);
			return true;
		}
		if ("editTextBackground".equals(tag)) {
			// Rounded 8dp background: low-alpha black on light themes and low-alpha white on dark
			// ones.
			Drawable drawable = DrawableUtil.createRoundRect(DimenUtil.dp2px(view.getContext(), 8f), theme.isLightTheme() ? 0x14000000 : 0x14ffffff);
			ViewUtil.setBackground(view, drawable);
			return true;
		}
		if ("titleColor".equals(tag)) {
			if (view instanceof TextView) {
				TextView textView = (TextView) view;
				textView.setTextColor(theme.getTitleTextColor());
				textView.setHintTextColor(theme.getHintTextColor());
			} else if (view instanceof ImageView) {
				androidx.core.widget.ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.getTitleTextColor()));
			}
			return true;
		}
		return super.applySkin(theme, tag, view);
	}
}
