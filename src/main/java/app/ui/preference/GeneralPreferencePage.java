/*
 * Wires the general section of the preferences screen. Most rows send their clicks to onClick,
 * which branches on view id and opens a dialog or an activity. The dialogs are usually behind
 * ClickUtil.canClick, so repeated taps are dropped. The lyric-loading and playlist rows open list
 * dialogs. A pick there either writes to MusicPreferences and refreshes the row summary, or starts
 * playlist work. Theme changes come back through onPlayerStateChanged, which keeps the dark-mode
 * row's selected state in step with the active theme.
 */
package app.ui.preference;

import android.content.Context;
import android.view.View;

import app.theme.DarkTheme;
import app.theme.GradientTheme;
import app.theme.PictureColorTheme;

import com.prisario.music.activity.ActivityFaq;
import com.prisario.music.activity.ActivityFeedback;
import com.prisario.music.activity.SubscriptionManagerActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.PreferenceItemView;
import com.lb.library.AndroidUtil;

import backup.BackupManager;
import dialogs.CacheCleaner;
import dialogs.DialogUtils;
import database.MusicDatabase;
import data.TaskRunner;
import executor.ThreadPool;

import app.helpers.DialogFactory;
import app.helpers.MusicPreferences;

import java.util.ArrayList;
import java.util.List;

import mediaplayer.mp3.audio.musicplayer.R;

import app.ui.empty.MainTabHelper;

import util.ClickUtil;
import util.ToastUtils;

import app.dialog.AccentColorPickerDialog;
import app.dialog.PageEffectDialog;
import app.dialog.RecoveryListDialog;
import app.dialog.TabManagerDialog;

import theme.Theme;
import theme.ThemeManager;

import player2.AudioController;

public class GeneralPreferencePage extends PreferencePage implements View.OnClickListener {
    /**
     * Kept as a field because onPlayerStateChanged updates its selected state long after
     * construction.
     */
    private PreferenceItemView darkModeItem;
    private PreferenceItemView playlistSettingItem;
    /**
     * Kept so that refreshLyricsSummary can rewrite its summary after a choice is made in the
     * lyrics dialog.
     */
    private PreferenceItemView autoLoadLyricsItem;
    
    public GeneralPreferencePage(BaseActivity activity) {
        super(activity);
        this.darkModeItem = (PreferenceItemView) activity.findViewById(R.id.preference_dark_mode);
        this.darkModeItem.setOnClickListener(this);
        activity.findViewById(R.id.preference_page_effect).setOnClickListener(this);
        activity.findViewById(R.id.preference_accent_color).setOnClickListener(this);
        activity.findViewById(R.id.preference_manage_subscribe).setOnClickListener(this);
        activity.findViewById(R.id.preference_feedback).setOnClickListener(this);
        activity.findViewById(R.id.preference_faq).setOnClickListener(this);
        playlistSettingItem = (PreferenceItemView) activity.findViewById(R.id.preference_playlist_setting);
        // The playlist row has its own listener instead of the shared onClick. It still ignores
        // taps that ClickUtil rejects.
        playlistSettingItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtil.canClick()) {
                    GeneralPreferencePage.this.showPlaylistBackupDialog();
                }
            }
        });
        autoLoadLyricsItem = (PreferenceItemView) activity.findViewById(R.id.preference_automatically_load_lyrics);
        autoLoadLyricsItem.setOnClickListener(this);
        // Shows the stored lyric-loading mode before any dialog has been opened.
        refreshLyricsSummary();
        
        PreferenceItemView libraryOrderItem = (PreferenceItemView) activity.findViewById(R.id.preference_library_order);
        // The summary puts the current tab names into a formatted string. It is set only here in
        // the constructor and is not recomputed after TabManagerDialog closes.
        libraryOrderItem.setSummeryOn(getLibraryOrderTip());
        libraryOrderItem.setOnClickListener(this);
    }
    
    private String getLibraryOrderTip() {
        return this.activity.getString(R.string.library_order_custom_tip, MainTabHelper.getTabNamesText());
    }
    
    private void showLyricsLoadDialog() {
        // Item positions 0, 1 and 2 use the same numbering as getAutoLoadLyrics, so checkedIndex
        // marks the stored choice and the clicked index can be saved directly.
        List list = new ArrayList(3);
        list.add(this.activity.getString(R.string.load_lyrics_setting_01));
        list.add(this.activity.getString(R.string.load_lyrics_setting_02));
        list.add(this.activity.getString(R.string.load_lyrics_setting_03));
        DialogUtils.DialogOptions builder = DialogFactory.createListDialogBuilder(this.activity);
        builder.title = this.activity.getString(R.string.automatically_load_lyrics);
        builder.items = list;
        builder.checkedIndex = MusicPreferences.getInstance().getAutoLoadLyrics();
        // CacheCleaner.clear runs before the picked index is stored. After the save, the summary
        // is refreshed from the preference instead of from the clicked view.
        builder.itemClickListener = (view, view2, index, id) -> {
            CacheCleaner.clear();
            MusicPreferences.getInstance().setAutoLoadLyrics(index);
            refreshLyricsSummary();
        };
        DialogUtils.show(this.activity, builder);
    }
    
    private void showPlaylistBackupDialog() {
        // The capacity is only a hint and the list grows to three entries. The click listener
        // below branches on their positions.
        List list = new ArrayList(2);
        list.add(this.activity.getString(R.string.list_backup));
        list.add(this.activity.getString(R.string.list_recovery));
        list.add(this.activity.getString(R.string.list_delete_empty));
        DialogUtils.DialogOptions builder = DialogFactory.createListDialogBuilder(this.activity);
        builder.items = list;
        builder.itemClickListener = (view, view2, index, id) -> {
            CacheCleaner.clear();
            // Index 0 backs up, index 1 opens the recovery list, and any other index (the
            // delete-empty entry) removes empty playlists.
            if (index == 0) {
                BackupManager.getInstance().backup();
            } else if (index == 1) {
                RecoveryListDialog.newInstance().show(this.activity.getSupportFragmentManager(), null);
            } else {
                // The scan and the deletions run through TaskRunner instead of inside the dialog's
                // click callback.
                TaskRunner.execute(() -> {
                    MusicDatabase instance = MusicDatabase.getInstance();
                    int deleted = 0;
                    for (MusicSet musicSet : instance.getMusicSets(false)) {
                        // Only sets with an id above 1 and zero songs are deleted. For example, id
                        // 5 with 0 songs is removed, while id 1 with 0 songs is kept.
                        if (musicSet.getId() > 1 && musicSet.getMusicCount() == 0) {
                            MusicDatabase.getInstance().deleteMusicSet(musicSet);
                            // Works as a flag. It becomes 1 on the first deletion and stays 1, so
                            // a single toast reports the whole pass.
                            deleted = 1;
                        }
                    }
                    if (deleted != 0) {
                        ToastUtils.show(this.activity, R.string.delete_success);
                        // Playlist listeners are notified only when at least one set was deleted.
                        AudioController.getInstance().notifyPlaylistChanged();
                    } else {
                        ToastUtils.show(this.activity, R.string.list_delete_empty_failed);
                    }
                });
            }
        };
        DialogUtils.show(this.activity, builder);
    }
    
    @Override
    public void onPlayerStateChanged(Theme theme) {
        super.onPlayerStateChanged(theme);
        // The row is selected exactly when the new theme is a DarkTheme.
        this.darkModeItem.setSelected(theme instanceof DarkTheme);
    }
    
    public void refreshLyricsSummary() {
        String resolvedString;
        int type = MusicPreferences.getInstance().getAutoLoadLyrics();
        // Any stored value other than 0 or 1, including out-of-range ones, gets the third label.
        if (type == 0) {
            resolvedString = this.activity.getString(R.string.load_lyrics_setting_01);
        } else if (type == 1) {
            resolvedString = this.activity.getString(R.string.load_lyrics_setting_02);
        } else {
            resolvedString = this.activity.getString(R.string.load_lyrics_setting_03);
        }
        autoLoadLyricsItem.setSummeryOn(resolvedString);
    }
    
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.preference_page_effect) {
            if (ClickUtil.canClick()) {
                PageEffectDialog.newInstance().show(this.activity.getSupportFragmentManager(), null);
            }
        } else if (view.getId() == R.id.preference_dark_mode) {
            // The cast requires the current theme to be a PictureColorTheme. A DarkTheme with id
            // 29 or lower is copied as a GradientTheme with createCopy(1, false). A higher-id
            // DarkTheme uses createCopy(2, true), and any non-dark theme uses createCopy(99,
            // true). For example, a DarkTheme with id 12 takes the first branch.
            PictureColorTheme picture = (PictureColorTheme) ThemeManager.getInstance().getCurrentTheme();
            PictureColorTheme picture2 = picture instanceof DarkTheme
                    ? picture.getId() <= 29 ? ((GradientTheme) picture).createCopy(1, false)
                    : picture.createCopy(2, true)
                    : picture.createCopy(99, true);
            // The task captures the application context rather than the activity.
            Context context = this.activity.getApplicationContext();
            // Bitmaps are prepared on the thread pool first. setCurrentTheme runs only after
            // prepareBitmaps returns.
            ThreadPool.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    picture2.prepareBitmaps(context);
                    ThemeManager.getInstance().setCurrentTheme(picture2);
                }
            });
        } else if (view.getId() == R.id.preference_accent_color) {
            if (ClickUtil.canClick()) {
                new AccentColorPickerDialog().show(this.activity.getSupportFragmentManager(), null);
            }
        } else if (view.getId() == R.id.preference_manage_subscribe) {
            // The subscription, feedback and FAQ rows open their screens without the ClickUtil
            // guard.
            AndroidUtil.start(this.activity, SubscriptionManagerActivity.class);
        } else if (view.getId() == R.id.preference_feedback) {
            ActivityFeedback.start(this.activity);
        } else if (view.getId() == R.id.preference_automatically_load_lyrics) {
            if (ClickUtil.canClick()) {
                showLyricsLoadDialog();
            }
        } else if (view.getId() == R.id.preference_library_order) {
            if (ClickUtil.canClick()) {
                TabManagerDialog.newInstance().show(this.activity.getSupportFragmentManager(), null);
            }
        } else if (view.getId() == R.id.preference_faq) {
            ActivityFaq.start(this.activity);
        }
    }
}
