package app.helpers;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.WindowManager;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.List;

import mediaplayer.mp3.audio.musicplayer.R;
import transformer.PageTransformer;
import util.ToastUtils;

/**
 * Sharing songs and the app, and a few small screen helpers.
 */
public class ShareUtils {

    private static Uri uriOf(Music music) {
        return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, music.getId());
    }

    /** Offers the song's audio file to the apps that take one. */
    public static void shareMusic(Activity activity, Music music) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("audio/*");
        intent.putExtra(Intent.EXTRA_STREAM, uriOf(music));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startChooser(activity, intent);
    }

    public static void share(Activity activity, Music music) {
        shareMusic(activity, music);
    }

    /** Offers the songs' audio files together. */
    public static void shareMusics(Activity activity, List<Music> musics) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (Music music : musics) {
            uris.add(uriOf(music));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("audio/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startChooser(activity, intent);
    }

    /** Offers a text with the app's name and its store page. */
    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, activity.getApplicationInfo().loadLabel(activity.getPackageManager())
                + " https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        startChooser(activity, intent);
    }

    private static void startChooser(Activity activity, Intent intent) {
        try {
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
        } catch (Exception e) {
            ToastUtils.show(activity, R.string.failed);
        }
    }

    public static void showError(Activity activity) {
        ToastUtils.show(activity, R.string.failed);
    }

    /** The intent that brings the app's own start screen to the front. */
    public static Intent getLocalIntent(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN).setPackage(context.getPackageName());
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return intent;
    }

    /** With keepScreenOn set the screen stays on while the activity shows. */
    public static void configure(Activity activity, boolean keepScreenOn) {
        if (keepScreenOn) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * The label telling what clearing the set does (most played, recently played, favourites),
     * or null for a set that cannot be cleared.
     */
    public static String getClearDescription(Context context, MusicSet musicSet) {
        if (musicSet.getId() == -11) {
            return context.getString(R.string.clear_most_play);
        } else if (musicSet.getId() == -2) {
            return context.getString(R.string.clear_recent_play);
        } else if (musicSet.getId() == 1) {
            return context.getString(R.string.clear_favorite);
        }
        return null;
    }

    /** The transformer that gives the play screen's pages their look. */
    public static PageTransformer createPageTransformer() {
        return new PageTransformer();
    }
}
