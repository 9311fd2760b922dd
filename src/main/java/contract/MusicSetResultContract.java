package contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

import com.prisario.music.activity.ActivityMusicSelect;
import com.prisario.music.entity.MusicSet;

/**
 * Opens the song picker for a music set (a new playlist) and hands back the set once songs were
 * added to it, or null when the picker was left without adding.
 */
public class MusicSetResultContract extends ActivityResultContract<MusicSet, MusicSet> {

    @Override
    public Intent createIntent(Context context, MusicSet musicSet) {
        Intent intent = new Intent(context, ActivityMusicSelect.class);
        intent.putExtra("KEY_MUSIC_SET", musicSet);
        return intent;
    }

    @Override
    public MusicSet parseResult(int resultCode, Intent intent) {
        if (resultCode != Activity.RESULT_OK || intent == null) {
            return null;
        }
        return intent.getParcelableExtra("KEY_MUSIC_SET");
    }
}
