/*
 * Base for preference pages. It holds the hosting activity and offers empty lifecycle, event and
 * theme hooks that subclasses override as needed.
 */
package app.ui.preference;

import com.prisario.music.activity.base.BaseActivity;

import theme.Theme;

public abstract class PreferencePage {
    protected final BaseActivity activity;

    public PreferencePage(BaseActivity activity) {
        this.activity = activity;
    }

    public void onEvent(Object event) {
    }

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPlayerStateChanged(Theme theme) {
    }
}
