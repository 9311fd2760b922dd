package popup;

import android.app.Activity;

import dialogstyle.FooterStyle;
import dialogstyle.HeaderStyle;

/**
 * What PopupManager shows: a message between an optional header and footer. Mode 1 makes the
 * clickable spans of the message work; mode 0 shows it as plain text.
 */
public class PopupConfig {
    final Activity activity;
    HeaderStyle headerStyle;
    FooterStyle footerStyle;
    int mode;
    CharSequence message;

    public PopupConfig(Activity activity) {
        this.activity = activity;
    }

    public PopupConfig setHeaderStyle(HeaderStyle headerStyle) {
        this.headerStyle = headerStyle;
        return this;
    }

    public PopupConfig setFooterStyle(FooterStyle footerStyle) {
        this.footerStyle = footerStyle;
        return this;
    }

    public PopupConfig setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public PopupConfig setMessage(CharSequence message) {
        this.message = message;
        return this;
    }
}
