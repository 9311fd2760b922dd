/*
 * Offers a small menu of lyric actions for one Music item passed in as a parcelable argument.
 * newInstance stores the item under the "music" key, and createContentView reads it back before
 * wiring the three option views. onClick dismisses the dialog, then routes the tapped option to an
 * online lyric search, the local lyric list screen, or a lyric path reset.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.dialogs.BaseDialog;

import app.lyric.LyricLoader;

import app.ui.LyricFactory;

import com.prisario.music.activity.ActivityLyricList;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;

import mediaplayer.mp3.audio.musicplayer.R;

public class LyricMoreDialog extends BaseDialog implements View.OnClickListener {

    private Music music;

    public static LyricMoreDialog newInstance(Music music) {
        LyricMoreDialog lyricDialog = new LyricMoreDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("music", music);
        lyricDialog.setArguments(bundle);
        return lyricDialog;
    }

    @Override
    public void onClick(View v) {
        // Dismissing first means the dialog closes on every tap, including taps whose action then
        // opens another screen.
        dismiss();
        if (v.getId() == R.id.search_online) {
            LyricFactory.openOnlineLyric((BaseActivity) activity, music, music.getTitle());
        } else if (v.getId() == R.id.add_local_lyric) {
            ActivityLyricList.start(activity, music);
        } else if (v.getId() == R.id.lrc_search_reset) {
            // Hands a null lyric path to LyricLoader for this music; this is the reset option.
            LyricLoader.updateLyricPath(music, null);
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // music stays null when no arguments were set, and the getCoverPath call below would
            // then throw, so the dialog must be created through newInstance.
            readArguments(bundle);
        }
        View view = inflater.inflate(R.layout.dialog_lryic_more, null);
        view.findViewById(R.id.search_online).setOnClickListener(this);
        view.findViewById(R.id.add_local_lyric).setOnClickListener(this);
        View viewReset = view.findViewById(R.id.lrc_search_reset);
        // Reset is only offered when a path is set and not marked as "NONE"
        if (music.getCoverPath() != null && !music.getCoverPath().startsWith("NONE")) {
            viewReset.setOnClickListener(this);
        } else {
            viewReset.setVisibility(View.GONE);
        }
        return view;
    }

    public void readArguments(Bundle arguments) {
        music = arguments.getParcelable("music");
    }
}
