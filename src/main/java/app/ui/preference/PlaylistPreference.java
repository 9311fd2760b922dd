/*
 * Provides two playlist settings: where newly added songs go in a playlist, and a track limit. The
 * add position is chosen in a list dialog whose clicked index is the stored value. The track limit
 * is edited in PlaylistLimitDialog, and its summary is refreshed whenever a
 * TrackLimitHelper.ChangedEvent reaches onEvent.
 */
package app.ui.preference;

import android.view.View;
import android.widget.AdapterView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.PreferenceItemView;

import dialogs.CacheCleaner;
import dialogs.DialogUtils;

import playlist.TrackLimitHelper;

import app.helpers.DialogFactory;
import app.helpers.MusicPreferences;

import java.util.ArrayList;
import java.util.List;

import mediaplayer.mp3.audio.musicplayer.R;

import util.ClickUtil;

import app.dialog.PlaylistLimitDialog;

public class PlaylistPreference extends PreferencePage implements View.OnClickListener {

    private PreferenceItemView trackLimitItem, addPositionItem;

    public PlaylistPreference(BaseActivity activity) {
        super(activity);
        addPositionItem = activity.findViewById(R.id.preference_playlist_add_position);
        addPositionItem.setOnClickListener(this);
        refreshAddPositionSummary();
        trackLimitItem = activity.findViewById(R.id.preference_playlist_track_limit);
        trackLimitItem.setOnClickListener(this);
        // Feeds a change event through onEvent so the initial summary is filled by the same path
        // as later updates.
        onEvent(new TrackLimitHelper.ChangedEvent());
    }

    private void refreshAddPositionSummary() {
        int position = MusicPreferences.getInstance().getPlaylistAddPosition();
        // 0 shows the top summary and 1 shows the end summary; any other stored value leaves the
        // current tips unchanged.
        if (position != 0) {
            if (position != 1) {
                return;
            }
            addPositionItem.setTips(R.string.add_music_position_end);
            return;
        }
        addPositionItem.setTips(R.string.add_music_position_top);
    }

    private void showAddPositionDialog() {
        List list = new ArrayList(2);
        list.add(activity.getString(R.string.add_music_position_top));
        list.add(activity.getString(R.string.add_music_position_end));
        DialogUtils.DialogOptions options = DialogFactory.createListDialogBuilder(activity);
        options.items = list;
        // Items are listed top then end, matching stored values 0 and 1, so the clicked index is
        // saved unchanged.
        options.selectedIndex = MusicPreferences.getInstance().getPlaylistAddPosition();
        options.itemClickListener = new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView adapterView, View view, int i, long j) {
                CacheCleaner.clean();
                MusicPreferences.getInstance().setPlaylistAddPosition(i);
                refreshAddPositionSummary();
            }
        };
        DialogUtils.show(activity, options);
    }

    @Override public void onEvent(Object event) {
        super.onEvent(event);
        if (event instanceof TrackLimitHelper.ChangedEvent) {
            // The text comes from TrackLimitHelper, so this item reflects whatever limit it
            // reports at the moment the event arrives.
            trackLimitItem.setTips(TrackLimitHelper.getTrackLimitText(activity));
        }
    }

    @Override public void onClick(View view) {
        if (view.getId() == R.id.preference_playlist_track_limit) {
            // Clicks rejected by ClickUtil.canClick do nothing on either row.
            if (ClickUtil.canClick()) {
                PlaylistLimitDialog.newInstance().show(activity.getSupportFragmentManager(), null);
                return;
            }
            return;
        } else if (view.getId() == R.id.preference_playlist_add_position) {
            if (ClickUtil.canClick()) {
                showAddPositionDialog();
                return;
            }
            return;
        } else {
            return;
        }
    }
}
