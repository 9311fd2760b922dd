/*
 * Relays the folder switches on the preferences screen to the player as events. The hidden-folders
 * switch sends a HiddenFoldersEvent and the show-directory switch sends a ShowDirectoryEvent, each
 * carrying the new checked state, through AudioController. The page keeps no state of its own.
 */
package app.ui.preference;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.PreferenceItemView;

import mediaplayer.mp3.audio.musicplayer.R;

import events.ShowDirectoryEvent;
import event.HiddenFoldersEvent;

import player2.AudioController;

public class FolderPreferencePage extends PreferencePage implements PreferenceItemView.OnPreferenceChangedListener {
    public FolderPreferencePage(BaseActivity activity) {
        super(activity);
        ((PreferenceItemView) activity.findViewById(R.id.preference_show_hidden_folders)).setOnPreferenceChangedListener(this);
        ((PreferenceItemView) activity.findViewById(R.id.preference_show_directory)).setOnPreferenceChangedListener(this);
    }
    
    @Override
    public void onPreferenceChanged(PreferenceItemView itemView, boolean checked) {
        // Rows are told apart by view id. A change from any other row is ignored.
        if (itemView.getId() == R.id.preference_show_hidden_folders) {
            AudioController.getInstance().dispatchEvent(new HiddenFoldersEvent(checked));
        } else if (itemView.getId() == R.id.preference_show_directory) {
            AudioController.getInstance().dispatchEvent(new ShowDirectoryEvent(checked));
        }
    }
}
