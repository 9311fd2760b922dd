/*
 * Decides whether a LyricView auto-scrolls: it scrolls only while the activity and fragment are
 * both visible, the user is idle and the stored preference is on. Every setter and matching
 * settings event recomputes this and pushes it to the view. All four flags start false and the
 * constructor pushes no value, so the view keeps its own setting until the first setter runs.
 */
package app.lyric;

import app.dialog.LyricSettingDialog;
import app.helpers.MusicPreferences;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.model.lrc.view.LyricView;

import event.LyricOptionsEvent;

public class LyricAutoScroller {

    private final BaseActivity activity;
    private final LyricView lyricView;
    private boolean userIdle;
    private boolean autoScrollEnabled;
    private boolean fragmentVisible;
    private boolean activityVisible;
    private boolean hasLyricText;

    public LyricAutoScroller(BaseActivity activity, LyricView lyricView) {
        this.activity = activity;
        this.lyricView = lyricView;
        // Each lyric text change stores whether LyricSettingDialog.updateTimestampError returned
        // true, and hasLyricText reports that stored value.
        lyricView.setOnLyricTextChangeListener(lyricText ->
                hasLyricText = LyricSettingDialog.updateTimestampError(activity, lyricText));
        autoScrollEnabled = MusicPreferences.getInstance().getBoolean("lyric_auto_scroll", false);
    }

    private void updateAutoScroll() {
        boolean autoScroll = activityVisible && fragmentVisible && autoScrollEnabled && userIdle;
        lyricView.setAutoScroll(autoScroll);
    }

    public boolean hasLyricText() {
        return hasLyricText;
    }

    public void onSettingsChanged(LyricOptionsEvent event) {
        // The preference is reread, default false, only when the event flags an auto-scroll
        // change; other option changes leave scrolling untouched.
        if (event.isAutoScrollChanged()) {
            autoScrollEnabled = MusicPreferences.getInstance().getBoolean("lyric_auto_scroll", false);
            updateAutoScroll();
        }
    }

    public void setUserIdle(boolean idle) {
        this.userIdle = idle;
        updateAutoScroll();
    }

    public void setFragmentVisible(boolean visible) {
        this.fragmentVisible = visible;
        updateAutoScroll();
    }

    public void setActivityVisible(boolean visible) {
        this.activityVisible = visible;
        updateAutoScroll();
    }

}
