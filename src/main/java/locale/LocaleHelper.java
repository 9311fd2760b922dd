package locale;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import java.util.Locale;
import java.util.WeakHashMap;

import language.LanguageManager;

/**
 * Shows each activity in the language LanguageManager names. An activity that comes back after
 * the language was changed is recreated in the new one.
 */
public class LocaleHelper {

    private static final WeakHashMap<Activity, Locale> CREATED_WITH = new WeakHashMap<>();

    /** The base context of an activity, with the app's locale. */
    public static Context wrap(Context base) {
        Locale locale = LanguageManager.getAppLocale();
        if (locale == null) {
            return base;
        }
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(locale);
        return base.createConfigurationContext(configuration);
    }

    /** Remembers the activity's locale and gives the application's resources the same one. */
    @SuppressWarnings("deprecation")
    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        Locale locale = LanguageManager.getAppLocale();
        CREATED_WITH.put(activity, currentLocale());
        if (locale != null) {
            Resources resources = activity.getApplicationContext().getResources();
            Configuration configuration = new Configuration(resources.getConfiguration());
            configuration.setLocale(locale);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }

    /** Recreates the activity when the app's language changed since it was created. */
    public static void onResume(Activity activity) {
        Locale created = CREATED_WITH.get(activity);
        if (created != null && !created.equals(currentLocale())) {
            CREATED_WITH.remove(activity);
            activity.recreate();
        }
    }

    public static void onDestroy(Activity activity) {
        CREATED_WITH.remove(activity);
    }

    /** The new configuration, keeping the app's locale when the system one changes. */
    public static Configuration updateConfiguration(Activity activity, Configuration newConfig) {
        Locale locale = LanguageManager.getAppLocale();
        if (locale == null) {
            return newConfig;
        }
        Configuration configuration = new Configuration(newConfig);
        configuration.setLocale(locale);
        return configuration;
    }

    private static Locale currentLocale() {
        Locale locale = LanguageManager.getAppLocale();
        return locale != null ? locale : LanguageManager.getSystemLocale();
    }
}
