/*
 * Lets the user choose a ReplayGain mode and open the preamp dialog. The mode is stored under
 * "replay_gain_mode" as 0 for none, 1 for track or 2 for album. Choosing a mode stores it, applies
 * it to the player through AudioController and refreshes the summary. The summary also hides the
 * preamp row while the mode is none.
 */
package app.ui.preference;

import android.view.View;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.PreferenceItemView;

import app.helpers.DialogFactory;
import app.helpers.MusicPreferences;

import app.dialog.ReplayGainPreampDialog;

import dialogs.CacheCleaner;
import dialogs.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import mediaplayer.mp3.audio.musicplayer.R;

import playback.AudioPlayer;

import player2.AudioController;

import util.ClickUtil;
import util.ViewUtils;

public class ReplayGainPreference extends PreferencePage implements View.OnClickListener {

    private final PreferenceItemView replayGainModeItem;
    private final View preampItem;

    public ReplayGainPreference(BaseActivity activity) {
        super(activity);
        replayGainModeItem = activity.findViewById(R.id.preference_replay_gain_mode);
        replayGainModeItem.setOnClickListener(this);
        preampItem = activity.findViewById(R.id.preference_replay_gain_preamp);
        preampItem.setOnClickListener(this);
        refreshReplayGainSummary();
    }

    private void refreshReplayGainSummary() {
        int mode = MusicPreferences.getInstance().getInt("replay_gain_mode", 0);
        // Any value other than 1 or 2 shows as none; a stored 3, for example, shows none and hides
        // the preamp row.
        int summaryRes = mode == 1 ? R.string.replay_gain_track
                : mode == 2 ? R.string.replay_gain_album : R.string.replay_gain_none;
        replayGainModeItem.setSummeryOn(activity.getString(summaryRes));
        // The preamp row is only shown or hidden when the view was found.
        if (preampItem != null) {
            ViewUtils.setGone(preampItem, summaryRes == R.string.replay_gain_none);
        }
    }

    @Override public void onClick(View view) {
        if (view.getId() == R.id.preference_replay_gain_mode) {
            if (ClickUtil.canClick()) {
                List list = new ArrayList(2);
                // Item order matches the stored codes, so the clicked position is both the
                // selected index and the value saved.
                list.add(activity.getString(R.string.replay_gain_none));
                list.add(activity.getString(R.string.replay_gain_track));
                list.add(activity.getString(R.string.replay_gain_album));
                DialogUtils.DialogOptions options = DialogFactory.createListDialogBuilder(activity);
                options.title = activity.getString(R.string.replay_gain_mode);
                options.items = list;
                options.selectedIndex = MusicPreferences.getInstance().getInt("replay_gain_mode", 0);
                options.checkDrawable = R.drawable.vector_single_check_selector;
                options.itemClickListener = (parent, itemView, position, id) -> {
                    CacheCleaner.clean();
                    MusicPreferences.getInstance().putInt("replay_gain_mode", position);
                    // The new mode reaches the player through applyAudioEffects, which casts the
                    // player to AudioPlayer before setting it.
                    AudioController.getInstance().applyAudioEffects(player -> ((AudioPlayer) player).setReplayGainMode(position), false);
                    refreshReplayGainSummary();
                };
                DialogUtils.show(activity, options);
            }
        } else if (view.getId() == R.id.preference_replay_gain_preamp) {
            if (ClickUtil.canClick()) {
                ReplayGainPreampDialog.newInstance().show(activity.getSupportFragmentManager(), null);
            }
        }
    }
}
