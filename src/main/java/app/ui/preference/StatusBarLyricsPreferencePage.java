/*
 * Ties the desk-lyrics and status-bar-lyrics rows to the activity lifecycle. onStart checks the
 * floating-window permission and turns desk lyrics on when it is granted. onResume lets the
 * desk-lyrics row react to a missing permission and refreshes the status-bar summary from
 * RenreVikManager's settings. That refresh makes the summary current after returning from
 * ActivityStatusBarLyrics.
 */
package app.ui.preference;

import android.view.View;

import com.prisario.music.activity.ActivityStatusBarLyrics;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.PreferenceDeskLrcItemView;
import com.prisario.music.view.PreferenceItemView;

import permission.FloatWindowPermission;

import mediaplayer.mp3.audio.musicplayer.R;

import renrevik.RenreVikManager;
import desklrc.DeskLrcManager;

public class StatusBarLyricsPreferencePage extends PreferencePage implements View.OnClickListener {
    private final PreferenceDeskLrcItemView deskLrcItem;
    private final PreferenceItemView statusBarLyricsItem;

    public StatusBarLyricsPreferencePage(BaseActivity activity) {
        super(activity);
        this.deskLrcItem = (PreferenceDeskLrcItemView) activity.findViewById(R.id.preference_show_desk_lrc);
        this.statusBarLyricsItem = (PreferenceItemView) activity.findViewById(R.id.preference_status_bar_lyrics);
        this.statusBarLyricsItem.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Request code 20. The callback only ever enables desk lyrics; a denial changes nothing
        // here.
        FloatWindowPermission.check(this.activity, 20, hasPermission -> {
            if (hasPermission) {
                DeskLrcManager.getInstance().setEnabled(true);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a permission revoked outside the app is reflected when the page
        // returns.
        this.deskLrcItem.disableLrcWithoutPermission();
        this.statusBarLyricsItem.setSummeryOn(RenreVikManager.getInstance().getSettings().isOpened() ? this.activity.getString(R.string.sbar_lyric_opened) : this.activity.getString(R.string.sbar_lyric_closed));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.preference_status_bar_lyrics) {
            ActivityStatusBarLyrics.start(this.activity);
        }
    }
}
