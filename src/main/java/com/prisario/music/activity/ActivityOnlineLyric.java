/*
 * Searches online lyrics for one song, lists the results, and on a tap downloads the chosen lyric
 * and offers to bind it to the song. The song and the search name come from intent extras in
 * readIntentExtras; initViews starts the search, and LyricSearcher reports back through showLyrics
 * and onLyricSaved. Binding is done by BindLyricClickListener, which reads the package-visible
 * music field, and the search is cancelled in onDestroy.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseActivity;
import app.helpers.DialogFactory;
import app.ui.adapter.LyricListAdapter;
import app.ui.empty.RecyclerEmptyModel;
import com.prisario.music.entity.Music;
import player2.MusicUtils;
import lyric.LyricItem;
import search.LyricSearcher;
import listener.ItemClickListener;

import dialogs.AlertDialogBuilder;

import java.util.List;

import mediaplayer.mp3.audio.musicplayer.R;

import theme.Theme;

import util.ClickUtil;
import util.DensityUtils;
import util.DrawableUtils;
import util.StatusBarUtil;
import util.ToastUtils;
import util.ViewUtils;

public class ActivityOnlineLyric extends BaseActivity implements ItemClickListener, LyricSearcher.Listener {
    private RecyclerView recyclerView;
    private RecyclerEmptyModel emptyView;
    private LyricListAdapter adapter;
    private String musicName;
    /**
     * Package-visible so BindLyricClickListener can read the song when it copies the lyric.
     */
    Music music;
    private LyricSearcher lyricSearcher;

    public static void start(Context context, Music music, String musicName) {
        // Unsupported songs get a toast and the screen is not opened.
        if (MusicUtils.isUnsupported(music)) {
            ToastUtils.show(context, R.string.music_unsupported);
            return;
        }
        Intent intent = new Intent(context, ActivityOnlineLyric.class);
        intent.putExtra("music", music);
        intent.putExtra("musicName", musicName);
        context.startActivity(intent);
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceStata) {
        StatusBarUtil.fitStatusBarSpace(rootView.findViewById(R.id.status_bar_space));
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        // Request code 1 is the one onActivityResult checks, so a successful search there closes
        // this screen too.
        findViewById(R.id.search_more_lyrics).setOnClickListener(v -> ActivityLrcNetSearch.start(ActivityOnlineLyric.this, music, musicName, 1));
        recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new LyricListAdapter(getLayoutInflater());
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);
        emptyView = new RecyclerEmptyModel(recyclerView, rootView.findViewById(R.id.layout_list_empty));
        // The progress stays visible until showLyrics or onLyricSaved hides it.
        emptyView.setProgressVisible(true);
        emptyView.setEmptyText(getString(R.string.no_lrc_1));
        lyricSearcher = new LyricSearcher();
        lyricSearcher.setListener(this);
        // Searches by musicName, which may differ from the song title, plus the song's artist.
        lyricSearcher.search(musicName, music.getArtist());
        emptyView.setProgressVisible(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_online_lyric;
    }

    @Override
    protected boolean readIntentExtras(Bundle saveInstance) {
        if (getIntent() != null) {
            musicName = getIntent().getStringExtra("musicName");
            this.music = getIntent().getParcelableExtra("music");
        }
        // An empty or missing name falls back to the song title, and to "unknown" when there is no
        // song either.
        if (TextUtils.isEmpty(musicName)) {
            if (music != null) {
                musicName = music.getTitle();
            } else {
                musicName = "unknown";
            }
        }
        return super.readIntentExtras(saveInstance);
    }

    @Override
    public void showLyrics(List<LyricItem> items) {
        // With zero results the empty view with its no-lyrics text replaces the list.
        emptyView.setProgressVisible(false);
        if (adapter != null) {
            adapter.setLyrics(items);
            if (adapter.getItemCount() == 0) {
                emptyView.showEmptyView();
            } else {
                emptyView.showRecyclerView();
            }
        }
    }

    @Override
    public void onItemClick(Object lyricItem, View view, int position) {
        onLyricItemClick(((LyricItem) lyricItem), view, position);
    }

    public void onLyricItemClick(LyricItem lyricItem, View view, int position) {
        // Returns early when ClickUtil.canClick refuses the tap; otherwise the progress shows
        // until onLyricSaved.
        if (!ClickUtil.canClick()) {
            return;
        }
        emptyView.setProgressVisible(true);
        lyricSearcher.download(lyricItem);
    }

    @Override
    public void onLyricSaved(LyricItem item, String outFile) {
        emptyView.setProgressVisible(false);
        // A null or empty outFile means the download or save failed; otherwise a confirmation
        // dialog is shown whose OK button copies outFile onto the song.
        if (TextUtils.isEmpty(outFile)) {
            ToastUtils.show(ActivityOnlineLyric.this, R.string.save_lyric_failed);
        }else {
            AlertDialogBuilder.DialogParams params = DialogFactory.createMaterialDialogBuilder(this);
            params.title = getString(R.string.bind_lyric_title);
            params.message = getString(R.string.bind_lyric_tips);
            params.positiveButtonText = getString(R.string.ok);
            params.negativeButtonText = getString(R.string.cancel);
            params.positiveListener = new BindLyricClickListener(ActivityOnlineLyric.this,outFile);
            AlertDialogBuilder.show(this, params);
        }
    }

    @Override
    public boolean applyTheme(Theme theme, Object type, View view) {
        if ("searchMoreButton".equals(type)) {
            // Light and dark themes get different gradient colours, with an 8dp value passed
            // along.
            int shadow = DensityUtils.dpToPx(this, 8);
            int startColor, endColor;
            if (theme.isLight()) {
                startColor = 0x1A000000;
                endColor = 0x1A000000;
            } else {
                startColor = 0x1AFFFFFF;
                endColor = 0x33FFFFFF;
            }
            ViewUtils.setBackground(view, DrawableUtils.createGradientDrawable(startColor, endColor, shadow));
            return true;
        }
        return super.applyTheme(theme, type, view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from the search-more button; a successful search there finishes
        // this screen as well.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the pending search before the activity goes away.
        if (lyricSearcher != null) {
            lyricSearcher.cancel();
        }
        super.onDestroy();
    }
}
