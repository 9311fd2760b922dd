/*
 * Drives the About section of the settings screen: it wires clicks for the language, share, rate,
 * feedback, hot-app, update-check and update-reminder rows, and keeps their summaries and badges
 * current. Two outside sources push state in. HotAppManager calls onDataChanged with a new count
 * for the badge, and UpdateManager calls onUpdateResult to show or hide the update indicator. The
 * language summary is rebuilt on each resume from the stored locale, so a choice made in the
 * language screen shows on return. The hot-app listener added in the constructor is removed again
 * in onCreate.
 */
package app.ui.preference;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.prisario.music.activity.ActivityFeedback;
import com.prisario.music.activity.ActivitySelectLanguage;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.PreferenceItemView;

import app.helpers.AdNavigator;
import app.helpers.LocaleHelper;
import app.helpers.MusicPreferences;

import app.ui.UiHelper;

import appwall.AppWall;

import java.util.Locale;

import mediaplayer.mp3.audio.musicplayer.R;

import hotapp.HotAppManager;

import update.UpdateInfo;
import update.UpdateListener;
import update.UpdateManager;

import app.helpers.ShareUtils;
import util.ClickUtil;
import util.ViewUtils;

public class AboutPreference extends PreferencePage implements View.OnClickListener, AppWall.OnDataChangedListener, UpdateListener {

    /**
     * Badge for the hot-app count. onDataChanged writes the count into it and hides it at zero,
     * and the constructor gives it a GradientDrawable background built in code.
     */
    private final TextView hotAppCountView;
    private PreferenceItemView checkUpdateItem, languageItem, hideUpdateReminderItem;

    public AboutPreference(BaseActivity activity) {
        super(activity);
        languageItem = activity.findViewById(R.id.preference_select_language);
        languageItem.setOnClickListener(this);
        activity.findViewById(R.id.preference_share).setOnClickListener(this);
        activity.findViewById(R.id.preference_rate_for_us).setOnClickListener(this);
        activity.findViewById(R.id.preference_feedback).setOnClickListener(this);
        hotAppCountView = activity.findViewById(R.id.preference_hot_app_count);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(1);
        drawable.setColor(-121306);
        ViewUtils.setBackground(hotAppCountView, drawable);
        // When UiHelper.enabled is false, no HotAppManager listener is registered and the hot-app
        // row is hidden; its divider is hidden only if findViewById finds it.
        if (UiHelper.enabled) {
            activity.findViewById(R.id.preference_hot_app).setOnClickListener(this);
            HotAppManager.getInstance().addListener(this);
            // Called once directly so the badge shows the current count before the first change
            // notification arrives.
            onDataChanged();
        } else {
            activity.findViewById(R.id.preference_hot_app).setVisibility(View.GONE);
            View divider = activity.findViewById(R.id.preference_hot_app_divider);
            if (divider != null) {
                divider.setVisibility(View.GONE);
            }
        }

        hideUpdateReminderItem = activity.findViewById(R.id.preference_hide_update_reminder);
        // The reminder toggle starts from UpdateManager's stored state; each click flips it and
        // writes the new value back.
        hideUpdateReminderItem.setSelected(UpdateManager.getInstance().isReminderHidden());
        hideUpdateReminderItem.setOnClickListener(this);

        checkUpdateItem = activity.findViewById(R.id.preference_check_update);
        checkUpdateItem.setOnClickListener(this);
        // The check-update row's select box acts as a new-version marker. It starts hidden, and
        // onUpdateResult shows it only when hasNewVersion is true.
        checkUpdateItem.getSelectBox().setTag(null);
        ViewUtils.setGone(checkUpdateItem.getSelectBox(), true);
        UpdateManager.getInstance().register(activity, this);
    }

    @Override
    public void onUpdateResult(UpdateInfo updateData) {
        ViewUtils.setGone(this.checkUpdateItem.getSelectBox(), !updateData.hasNewVersion());
    }

    /**
     * Undoes the listener registration from the constructor, under the same UiHelper.enabled
     * condition, so HotAppManager stops calling back into this page.
     */
    @Override public void onCreate() {
        if (UiHelper.enabled) {
            HotAppManager.getInstance().removeListener(this);
        }
        super.onCreate();
    }

    @Override public void onResume() {
        super.onResume();
        String language = MusicPreferences.getInstance().getLocalLanguage();
        String country = MusicPreferences.getInstance().getLocalCountry();
        // An empty stored language shows the display name of Locale.ROOT. Otherwise language and
        // country are joined into one Locale, for example "pt" and "BR" give new Locale("pt",
        // "BR").
        if (TextUtils.isEmpty(language)) {
            languageItem.setSummeryOn(LocaleHelper.displayName(Locale.ROOT));
        } else {
            languageItem.setSummeryOn(LocaleHelper.displayName(new Locale(language, country)));
        }
    }

    @Override public void onClick(View view) {
        if (view.getId() == R.id.preference_hot_app) {
            HotAppManager.getInstance().open(activity);
            return;
        } else if (view.getId() == R.id.preference_rate_for_us) {
            AdNavigator.showUpgradeDialog(activity);
            return;
        } else if (view.getId() == R.id.preference_share && ClickUtil.canClick()) {
            ShareUtils.shareApp(activity);
            return;
        } else if (view.getId() == R.id.preference_hide_update_reminder) {
            boolean hidden = !hideUpdateReminderItem.isSelected();
            hideUpdateReminderItem.setSelected(hidden);
            UpdateManager.getInstance().setReminderHidden(hidden);
            return;
        } else if (view.getId() == R.id.preference_check_update) {
            UpdateManager.getInstance().checkUpdate(this.activity);
            return;
        } else if (view.getId() == R.id.preference_feedback) {
            ActivityFeedback.start(this.activity);
            return;
        } else if (view.getId() == R.id.preference_select_language) {
            ActivitySelectLanguage.start(this.activity, 0);
        }
    }

    @Override
    public void onDataChanged() {
        int count = HotAppManager.getInstance().getCount();
        this.hotAppCountView.setText(String.valueOf(count));
        // A count of 0 hides the badge; any other count shows it as plain text, for example 3
        // shows "3".
        ViewUtils.setInvisible(this.hotAppCountView, count == 0);
    }
}
