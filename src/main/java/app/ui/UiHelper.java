/*
 * Static UI helpers for the music screens: file-name building, sizes, colours and resources, the
 * classes of the main and player activities, and opening dialogs, popups and fragments. Values
 * come from resources, ThemeManager's current theme and MusicPreferences, so results follow the
 * active theme and settings at call time.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.prisario.music.activity.ActivityHiddenFolders;
import com.prisario.music.activity.ActivityMusicSelect;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import dialogstyle.FooterStyle;
import dialogstyle.HeaderStyle;

import app.helpers.MusicPreferences;
import app.helpers.MusicSetUtils;

import java.util.List;

import mediaplayer.mp3.audio.musicplayer.R;

import theme.Theme;
import theme.ThemeColors;
import theme.ThemeManager;

import app.fragment.MainControlFragment;
import app.fragment.SlidingControlFragment;

import popup.PopupConfig;
import popup.PopupManager;

import span.ColorClickSpan;

import util.DimenUtil;

import app.dialog.MusicOptionsDialog;
import app.dialog.SongSortDialog;
import app.dialog.SongSortDialog2;

public abstract class UiHelper {
    public static boolean enabled = true;

    /**
     * Builds the lyric file name: ("song", "2") gives "song.lrc 2", while a null or empty suffix
     * gives "song.lrc".
     */
    public static String lyricFileName(String name, String suffix) {
        StringBuilder sb = new StringBuilder();
        sb.append(name);
        sb.append(".lrc");
        if (!TextUtils.isEmpty(suffix)) {
            sb.append(" ");
            sb.append(suffix);
        }
        return sb.toString();
    }

    public static int getListItemHeight(Context context) {
        return DimenUtil.getPixelSize(context, R.dimen.music_list_item_height);
    }

    public static int getAppIconRes() {
        return R.mipmap.ic_launcher;
    }

    /**
     * Black shadow blended from two layers: as fraction goes from 0 to 1 the lower layer fades
     * from alpha 13 to 0 and the upper rises from 0 to 51. At 0.5, alphas 6 and 25 composite to
     * alpha 31.
     */
    public static int getShadowColor(float fraction) {
        int overlay = androidx.core.graphics.ColorUtils.setAlphaComponent(-16777216, (int) ((1.0f - fraction) * 13.0f));
        return androidx.core.graphics.ColorUtils.compositeColors(androidx.core.graphics.ColorUtils.setAlphaComponent(-16777216, (int) (fraction * 51.0f)), overlay);
    }

    public static String getFeedbackEmail() {
        return "feedback@app.example";
    }

    public static Class getMainActivityClass() {
        return MainActivity.class;
    }

    public static Class getPlayActivityClass() {
        return MusicPlayActivity.class;
    }

    /**
     * Always 0 whatever activity or theme is given.
     */
    public static int getPlaceholderHeight(Activity activity, Theme theme) {
        return 0;
    }

    /** Tint of an unselected select box or icon on a light (true) or dark skin. */
    public static int getUnselectedColor(boolean light) {
        return ThemeColors.getUnselectedColor(light);
    }

    public static int getPlayerStyle(boolean value) {
        return ThemeColors.getStyle(value);
    }

    public static void showTwoFragments(BaseActivity baseActivity, int firstId, int secondId) {
        // Both containers are replaced in one commit, each fragment tagged with its class's simple
        // name.
        baseActivity.getSupportFragmentManager().beginTransaction().replace(firstId, MainControlFragment.newInstance(), MainControlFragment.class.getSimpleName()).replace(secondId, SlidingControlFragment.newInstance(), SlidingControlFragment.class.getSimpleName()).commit();
    }

    public static void setLockBackground(ImageView imageView) {
        // Setting value 1, also the default when unset, shows the built-in image; any other value
        // uses the current theme's lock drawable.
        if (MusicPreferences.getInstance().getInt("lock_background", 1) == 1) {
            imageView.setImageResource(R.drawable.default_lock);
        } else {
            imageView.setImageDrawable(ThemeManager.getInstance().getCurrentTheme().getLockDrawable());
        }
    }

    public static void showHiddenFoldersTip(Activity activity) {
        String folders = activity.getString(R.string.hidden_folders);
        // The folder label is formatted into the tip, then its last occurrence is made clickable;
        // the tip must contain the label, since lastIndexOf gives -1 otherwise.
        String tips = activity.getString(R.string.hidden_files_tips, new Object[]{folders});
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        SpannableString spannableString = new SpannableString(tips);
        ColorClickSpan clickSpan = new ColorClickSpan(theme.getAccentColor());
        // A tap closes the popup before opening the hidden folders screen.
        clickSpan.setOnClickListener(view -> {
            PopupManager.dismiss(activity);
            ActivityHiddenFolders.start(activity);
        });
        int lastIndexOf = tips.lastIndexOf(folders);
        // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so text typed at either edge is not styled.
        spannableString.setSpan(clickSpan, lastIndexOf, folders.length() + lastIndexOf, 33);
        PopupManager.show(new PopupConfig(activity).setHeaderStyle(new HeaderStyle()).setFooterStyle(new FooterStyle()).setMode(1).setMessage(spannableString));
    }

    public static void showMusicInfoDialog(BaseActivity baseActivity, List list, Music music, View view) {
        // Opens the song's options dialog, passing the directory set built by MusicSetUtils for
        // this activity.
        MusicOptionsDialog.newInstance(music, MusicSetUtils.musicDirectorySet(baseActivity), false).show(baseActivity.getSupportFragmentManager(), (String) null);
    }

    public static void showSelectDialog(ActivityMusicSelect activityMusicSelect, View view) {
        // Both select-screen dialogs show through the select activity's fragment manager with no
        // tag.
        SongSortDialog.newInstance().show(activityMusicSelect.getSupportFragmentManager(), (String) null);
    }

    public static void showMusicSetDialog(ActivityMusicSelect activityMusicSelect, MusicSet musicSet, View view) {
        SongSortDialog2.newInstance(musicSet).show(activityMusicSelect.getSupportFragmentManager(), (String) null);
    }
}
