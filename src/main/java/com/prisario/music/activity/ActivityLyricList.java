/*
 * Shows the lyric files that can be attached to one track and lets the user pick one. Spinner
 * position 0 lists files matched to the track, and other positions list all lyric files. Loading
 * runs on TaskRunner behind a waiting dialog, and the result goes to the adapter. The adapter
 * keeps the full list and a title-filtered copy driven by the search box. That copy highlights the
 * match, switches the empty view and feeds the index bar. Tapping a row closes the screen and
 * makes that file the track's lyric. A long press opens a dialog for the file, and the toolbar
 * menu opens the lyric browser.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.art.AlbumCoverRes;
import app.art.ImageLoader;
import app.dialog.LyricFileDialog;
import app.lyric.LyricFiles;
import app.lyric.LyricLoader;
import app.theme.TagViewApplier;
import app.ui.empty.RecyclerEmptyModel;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.LyricFile;
import com.prisario.music.entity.Music;
import com.prisario.music.view.CustomSpinner;
import com.prisario.music.view.index.IndexBarController;
import com.prisario.music.view.index.RecyclerIndexBar;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.lb.library.AndroidUtil;

import dialogs.CacheCleaner;

import data.TaskRunner;

import java.util.ArrayList;
import java.util.List;

import theme.Theme;
import theme.ThemeManager;

import picker.PickerDialogs;

import player2.MusicUtils;

import mediaplayer.mp3.audio.musicplayer.R;

import util.DensityUtils;
import util.DimenUtil;
import util.DrawableUtils;
import util.EditTextUtils;
import util.KeyboardUtils;
import util.StatusBarUtil;
import util.StringUtils;
import util.ToastUtils;
import util.ViewUtils;

public class ActivityLyricList extends BaseActivity implements TextWatcher,
        AdapterView.OnItemClickListener, View.OnClickListener {

    private Music music;
    private EditText searchEdit;
    private ImageView searchClose;
    private CustomSpinner filterSpinner;
    private MusicRecyclerView recyclerView;
    private LyricAdapter adapter;
    private RecyclerEmptyModel emptyView;
    private IndexBarController indexHelper;

    /**
     * Unsupported tracks only get a toast. checkIntentData reads the track back under KEY_MUSIC.
     */
    public static void start(Context context, Music music) {
        if (MusicUtils.isUnsupported(music)) {
            ToastUtils.show(context, R.string.music_unsupported);
            return;
        }

        Intent intent = new Intent(context, ActivityLyricList.class);
        intent.putExtra("KEY_MUSIC", music);
        DimenUtil.startActivity(context, intent);
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBar(rootView.findViewById(R.id.status_bar_space));

        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.lyrics_selection);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.menu_activity_lyric_list);
        // The listener ignores which item was tapped, so any menu item opens the browser for this
        // track.
        toolbar.setOnMenuItemClickListener(item -> {
            ActivityLrcBrowser.start(ActivityLyricList.this, music);
            return true;
        });
        // Only the first menu item is tinted with the theme's accent color.
        MenuItem item = toolbar.getMenu().getItem(0);
        if (item != null) {
            MenuItemCompat.setIconTintList(item, ColorStateList.valueOf(ThemeManager.getInstance().getTheme().getAccentColor()));
        }

        recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new LyricAdapter(getLayoutInflater());
        recyclerView.setAdapter(adapter);
        // The empty model swaps between the list and the inflated stub, and filter switches it
        // after every change.
        emptyView = new RecyclerEmptyModel(recyclerView, (ViewStub) rootView.findViewById(R.id.layout_list_empty));
        emptyView.setEmptyText(getString(R.string.no_lrc_1));
        searchEdit = rootView.findViewById(R.id.search_edit_text);
        searchEdit.addTextChangedListener(this);
        // The close button uses the id from the material library's search view, which onClick
        // checks against.
        searchClose = rootView.findViewById(com.google.android.material.R.id.search_close_btn);
        searchClose.setOnClickListener(this);
        filterSpinner = rootView.findViewById(R.id.main_info_spinner);
        filterSpinner.setEntriesResourceId(R.array.search_lyric_array);
        filterSpinner.setOnItemClickListener(this);

        RecyclerIndexBar indexBar = rootView.findViewById(R.id.recyclerview_index);
        indexHelper = new IndexBarController(recyclerView, indexBar);
        // The first load uses the spinner's default selection.
        loadLyrics();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lyric_list;
    }

    @Override
    public void applySkin(Theme theme) {
        super.applySkin(theme);
        ThemeManager.getInstance().apply(recyclerView, TagViewApplier.INSTANCE, "TAG_RECYCLER_DIVIDER");
    }

    @Override
    protected boolean checkIntentData(Bundle savedInstanceState) {
        // If no track came in the intent, this returns true without consulting the base class.
        if (getIntent() != null) {
            music = getIntent().getParcelableExtra("KEY_MUSIC");
        }
        if (music == null) {
            return true;
        }
        return super.checkIntentData(savedInstanceState);
    }

    private void hideLoading() {
        // Closes the waiting dialog through CacheCleaner.dismissAll. onDestroy calls it too.
        CacheCleaner.dismissAll();
    }

    @Override
    public void loadLyrics() {
        // The spinner is read on the main thread before the task starts, so the worker only sees a
        // boolean.
        boolean isLocalFile = filterSpinner.getSelection() == 0;

        showLoading();
        // The worker gets the application context rather than the activity.
        final Context context = this.getApplicationContext();
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                List<LyricFile> files;
                if (isLocalFile) {
                    files = LyricFiles.findLyricsForMusic(music);
                } else {
                    files = LyricFiles.findAllLyrics(context);
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Results that arrive after destruction are dropped before any view is
                        // touched.
                        if (isDestroyed()) {
                            return;
                        }
                        hideLoading();
                        // setSourceList reapplies the current search text, so a reload keeps the
                        // filter.
                        adapter.setSourceList(files);
                    }
                });
            }
        });
    }

    private void showLoading() {
        PickerDialogs.showLoading(this, getString(R.string.common_waiting));
    }

    public void updateLyricPath(String oldPath, String newPath) {
        // When the track's cover path equals oldPath, it is replaced with newPath. The list
        // reloads either way.
        if (music.getCoverPath() != null && music.getCoverPath().equals(oldPath)) {
            music.setCoverPath(newPath);
        }

        loadLyrics();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The text is lowercased to match the lowercased titles in filter. Empty input becomes "",
        // and since contains("") is true, every entry with a title is kept.
        String text = StringUtils.isEmpty(editable) ? "" : editable.toString().toLowerCase();
        searchClose.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        adapter.filter(text);
    }

    @Override
    public boolean applyThemeView(Theme theme, Object fieldName, View targetView) {
        if ("editTextBackground".equals(fieldName)) {
            // Translucent black on light themes and translucent white on dark ones, drawn with an
            // 8dp corner radius.
            int accentColor = theme.isLight() ? 0x14000000 : 0x14FFFFFF;
            Drawable drawable = DrawableUtils.createRoundedDrawable(DensityUtils.dp2px(targetView.getContext(), 8.0F), accentColor);
            ViewUtils.setBackground(targetView, drawable);
            return true;
        } else if ("editText".equals(fieldName)) {
            EditTextUtils.applyColors((EditText) targetView, theme.getAccentColor(), theme.getHighlightColor());
            return true;
        }
        return super.applyThemeView(theme, fieldName, targetView);
    }

    @Override
    public void onClick(View v) {
        // Only the search close button is handled. Clearing the text fires afterTextChanged, which
        // restores the full list.
        if (v.getId() != com.google.android.material.R.id.search_close_btn) {
            return;
        }
        searchEdit.setText("");
    }

    @Override
    protected void onDestroy() {
        // Releases the index bar helper and closes any waiting dialog before the base class tears
        // down.
        indexHelper.release();
        hideLoading();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // A new spinner choice reloads from the matching source, either this track's files or all
        // files.
        loadLyrics();
    }

    @Override
    public void onWindowFocusChanged(boolean focus) {
        super.onWindowFocusChanged(focus);
        if (!focus) {
            // The keyboard is hidden whenever the window loses focus.
            KeyboardUtils.hide(searchEdit, this);
        }
    }

    /**
     * Holders are reused, so lyricFile is reassigned on every bind and always matches the row
     * shown.
     */
    private class LyricViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView titleView;
        TextView artistView;
        ImageView albumView;
        LyricFile lyricFile;

        public LyricViewHolder(View view) {
            super(view);
            albumView = view.findViewById(R.id.music_item_album);
            titleView = view.findViewById(R.id.music_item_title);
            artistView = view.findViewById(R.id.music_item_artist);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Ends the screen, then points the lyric loader at the chosen file for this track.
            AndroidUtil.end(ActivityLyricList.this);
            LyricLoader.updateLyricPath(music, lyricFile.getPath());
        }

        @Override
        public boolean onLongClick(View v) {
            LyricFileDialog.newInstance(lyricFile).show(getSupportFragmentManager(), null);
            return true;
        }
    }

    /**
     * sourceList holds the last loaded result and filteredList the rows shown. filteredList is
     * cleared and refilled in place, so the index bar always gets the same list instance.
     */
    private class LyricAdapter extends RecyclerView.Adapter {
        private LayoutInflater inflater;
        private List sourceList;
        private final List filteredList;
        private Theme theme;
        private String filterText = "";

        public LyricAdapter(LayoutInflater inflater) {
            super();
            this.inflater = inflater;
            filteredList = new ArrayList();
            theme = ThemeManager.getInstance().getTheme();
        }

        public void bindItem(LyricViewHolder holder, int position) {
            // Each bound row is registered with the theme manager so it follows theme changes.
            ThemeManager.getInstance().register(holder.itemView);

            LyricFile lyricFile = (LyricFile) filteredList.get(position);
            // Every row shows the default cover, whatever the file is.
            ImageLoader.display(holder.albumView, AlbumCoverRes.getDefaultCover(false));
            // The title is highlighted with the theme color captured when the adapter was built.
            holder.titleView.setText(MusicUtils.highlight(lyricFile.getTitle(), filterText, theme.getHighlightColor()));
            holder.artistView.setText(lyricFile.getArtist());
            holder.lyricFile = lyricFile;
        }

        @Override
        public LyricViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.activity_lyric_list_item, parent, false);
            return new LyricViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindItem((LyricViewHolder) viewHolder, position);
        }

        @Override
        public int getItemCount() {
            return filteredList != null ? filteredList.size() : 0;
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the item id.
            return i;
        }

        public void setSourceList(List files) {
            sourceList = files;
            filter(filterText);
        }

        /**
         * Example: with titles "Hello", "Yellow" and one null title, the text "ell" keeps both
         * named entries and skips the null one. Afterwards the list is refreshed, the empty view
         * or the list is shown, and the index bar is updated.
         */
        public void filter(String text) {
            filterText = text;
            filteredList.clear();
            if (sourceList != null) {
                for (LyricFile lyricFile : (List<LyricFile>) sourceList) {
                    if (lyricFile.getTitle() != null && lyricFile.getTitle().toLowerCase().contains(text)) {
                        filteredList.add(lyricFile);
                    }
                }
            }
            notifyDataSetChanged();
            if (getItemCount() == 0) {
                emptyView.showEmptyView();
            } else {
                emptyView.showRecyclerView();
            }
            indexHelper.setData(filteredList);
        }
    }

}
