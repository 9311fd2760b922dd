/*
 * Supplies a fixed list of locales with display labels, plus a themed check box drawable.
 * supportedLocales builds a fresh list on each call, with Locale.ROOT first. displayName turns
 * each entry into a label in one of three ways: the system default string resource for an empty
 * language code, fixed native names for the listed codes, or the locale's own display language for
 * the rest. tintCheckBox combines two cached drawables into a two-state button drawable.
 */
package app.helpers;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.lb.library.ActivityTracker;
import res.DrawableCache;
import theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mediaplayer.mp3.audio.musicplayer.R;

public abstract class LocaleHelper {

    /**
     * Callers receive the locales in this order. Entries use bare language codes, except the two
     * Chinese variants and Locale.FRANCE, which also carry a country.
     */
    public static List supportedLocales() {
        List localList = new ArrayList<Locale>();
        // ROOT has an empty language, which displayName maps to the system default label.
        localList.add(Locale.ROOT);
        localList.add(Locale.ENGLISH);
        localList.add(new Locale("pt"));
        localList.add(new Locale("es"));
        localList.add(Locale.GERMAN);
        localList.add(Locale.FRANCE);
        // Indonesian is listed here under the legacy code in.
        localList.add(new Locale("in"));
        localList.add(new Locale("ar"));
        localList.add(Locale.ITALIAN);
        localList.add(new Locale("tr"));
        localList.add(new Locale("uk"));
        localList.add(new Locale("nl"));
        localList.add(new Locale("ru"));
        localList.add(Locale.JAPANESE);
        localList.add(new Locale("th"));
        localList.add(new Locale("fa"));
        localList.add(Locale.TRADITIONAL_CHINESE);
        localList.add(Locale.SIMPLIFIED_CHINESE);
        localList.add(Locale.KOREAN);
        localList.add(new Locale("pl"));
        localList.add(new Locale("hi"));
        localList.add(new Locale("ms"));
        localList.add(new Locale("fi"));
        localList.add(new Locale("fil"));
        localList.add(new Locale("he"));
        localList.add(new Locale("hr"));
        localList.add(new Locale("hu"));
        localList.add(new Locale("jv"));
        localList.add(new Locale("km"));
        localList.add(new Locale("lo"));
        localList.add(new Locale("lt"));
        localList.add(new Locale("lv"));
        localList.add(new Locale("mk"));
        localList.add(new Locale("my"));
        localList.add(new Locale("ne"));
        localList.add(new Locale("no"));
        localList.add(new Locale("pa"));
        localList.add(new Locale("ro"));
        localList.add(new Locale("sk"));
        localList.add(new Locale("sl"));
        localList.add(new Locale("sv"));
        localList.add(new Locale("sw"));
        localList.add(new Locale("ur"));
        localList.add(new Locale("vi"));
        return localList;
    }

    public static String displayName(Locale locale) {
        // An empty language, as with Locale.ROOT, reads the system default label from resources
        // through the tracked context.
        if (TextUtils.isEmpty(locale.getLanguage())) {
            return ActivityTracker.getInstance().getContext().getResources().getString(R.string.system_default);
        } else if ("zh".equals(locale.getLanguage())) {
            if ("CN".equals(locale.getCountry())) {
                return "简体中文";
            } else {
                return "繁體中文";
            }
        } else if ("pt".equals(locale.getLanguage())) {
            return "Português";
        } else if ("es".equals(locale.getLanguage())) {
            return "Español";
        } else if ("fr".equals(locale.getLanguage())) {
            return "Français";
        } else if ("it".equals(locale.getLanguage())) {
            return "Italiano";
        } else if ("pl".equals(locale.getLanguage())) {
            return "Polski";
        } else if ("fi".equals(locale.getLanguage())) {
            return "Suomi";
        } else if ("fil".equals(locale.getLanguage())) {
            return "Filipino";
        } else if ("he".equals(locale.getLanguage()) || "iw".equals(locale.getLanguage())) {
            return "עברית";
        } else if ("hr".equals(locale.getLanguage())) {
            return "Hrvatski";
        } else if ("hu".equals(locale.getLanguage())) {
            return "Magyar";
        } else if ("jv".equals(locale.getLanguage())) {
            return "Basa Jawa";
        } else if ("km".equals(locale.getLanguage())) {
            return "ខ្មែរ";
        } else if ("lo".equals(locale.getLanguage())) {
            return "ລາວ";
        } else if ("lt".equals(locale.getLanguage())) {
            return "Lietuvių";
        } else if ("lv".equals(locale.getLanguage())) {
            return "Latviešu";
        } else if ("mk".equals(locale.getLanguage())) {
            return "Македонски";
        } else if ("my".equals(locale.getLanguage())) {
            return "မြန်မာ";
        } else if ("ne".equals(locale.getLanguage())) {
            return "नेपाली";
        } else if ("no".equals(locale.getLanguage()) || "nb".equals(locale.getLanguage())) {
            return "Norsk";
        } else if ("pa".equals(locale.getLanguage())) {
            return "ਪੰਜਾਬੀ";
        } else if ("ro".equals(locale.getLanguage())) {
            return "Română";
        } else if ("sk".equals(locale.getLanguage())) {
            return "Slovenčina";
        } else if ("sl".equals(locale.getLanguage())) {
            return "Slovenščina";
        } else if ("sv".equals(locale.getLanguage())) {
            return "Svenska";
        } else if ("sw".equals(locale.getLanguage())) {
            return "Kiswahili";
        } else if ("ur".equals(locale.getLanguage())) {
            return "اردو";
        } else if ("vi".equals(locale.getLanguage())) {
            return "Tiếng Việt";
        } else {
            // Languages not matched above, such as en, de, ru, ja and ko from the list, are named
            // in their own language. For example, Locale.GERMAN yields Deutsch.
            return locale.getDisplayLanguage(locale);
        }
    }

    public static void tintCheckBox(Context context, AppCompatCheckBox checkBox, int selected, int unselected) {
        // A null check box, or either drawable missing, leaves the view unchanged.
        if (checkBox == null)
            return;
        Drawable selectedDrawable = DrawableCache.getDrawable(context, selected);
        Drawable unselectedDrawable = DrawableCache.getDrawable(context, unselected);
        if (selectedDrawable == null || unselectedDrawable == null)
            return;
        // The checked drawable takes the current theme's primary color and the unchecked one takes
        // the fixed value below. SRC_IN keeps each drawable's shape and replaces its colors.
        selectedDrawable.setColorFilter(ThemeManager.getInstance().getCurrentTheme().getPrimaryColor(), PorterDuff.Mode.SRC_IN);
        unselectedDrawable.setColorFilter(-2134061876, PorterDuff.Mode.SRC_IN);
        StateListDrawable stateListDrawable = new StateListDrawable();
        // The checked entry is added first because StateListDrawable uses the first entry that
        // matches. A state set of just 0 matches any state, so the second entry covers every
        // unchecked case.
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, selectedDrawable);
        stateListDrawable.addState(new int[]{0}, unselectedDrawable);
        checkBox.setButtonDrawable(stateListDrawable);
        // The background is cleared so only the state drawable shows.
        checkBox.setBackground(null);
    }
}
