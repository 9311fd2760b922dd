/*
 * Handles launcher shortcuts and incoming intents for the player. createShortcuts publishes four
 * fixed dynamic shortcuts, and addToHomeScreen and createShortcut pin a shortcut for one music
 * set. Every shortcut starts ActivityShortcutLauncher with either an action or a serialized set.
 * handleInputIntent routes incoming intents: external matches, pinned-set shortcuts, and shared or
 * viewed media. Media is resolved on a pool thread, then either played on the main thread or
 * handed to the video opener. isMusicIntent repeats that routing's flag and action tests.
 */
package app.helpers;

import util.PathUtils;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import androidx.core.graphics.drawable.IconCompat;

import app.art.AlbumArtTarget;
import app.art.AlbumCoverRes;
import app.art.ImageLoader;
import app.ui.UiHelper;

import com.prisario.music.activity.ActivityShortcutLauncher;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import database.MusicDatabase;

import executor.ThreadPool;

import java.util.ArrayList;
import java.util.List;

import launcher.AppLauncher;

import mediaplayer.mp3.audio.musicplayer.R;

import permission.PermissionManager;
import permission.PermissionState;

import player2.AudioController;
import player2.MusicUtils;

import resolver.IntentFormatter;

import util.BitUtils;
import utils.BuildUtils;
import util.DebugFlags;
import util.FileNameUtils;
import util.MainThread;
import util.ScreenUtils;
import util.ToastUtils;

import video.hide.ExternalIntentUtils;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;

public abstract class ShortcutUtil {
    // ===== Public API =====

    public static void createShortcuts(final Context context) {
        // Below level 25, as reported by BuildUtils.isAtLeast, nothing is published.
        if (!BuildUtils.isAtLeast(25)) {
            return;
        }
        try {
            // If the first existing entry already targets ActivityShortcutLauncher, nothing is
            // rebuilt. Otherwise the old shortcuts are removed before the four entries below are added.
            List infos = ShortcutManagerCompat.getDynamicShortcuts(context);
            if (!infos.isEmpty()) {
                ComponentName name = ((ShortcutInfoCompat) infos.get(0)).getActivity();
                if (name != null && ActivityShortcutLauncher.class.getName().equals(name.getClassName())) {
                    return;
                }
                ShortcutManagerCompat.removeAllDynamicShortcuts(context);
            }

            // Shuffle and continue set flag value 32768 on their intents; recent added and search
            // do not. Every one of the four intents carries hideEnterAd.
            List infos2 = new ArrayList(4);
            infos2.add(new ShortcutInfoCompat.Builder(context, "shortcut_shuffle_all")
                    .setIcon(IconCompat.createWithResource(context, R.drawable.shortcut_shuffle_all))
                    .setShortLabel(context.getString(R.string.shortcut_shuffle_all))
                    .setLongLabel(context.getString(R.string.shortcut_shuffle_all))
                    .setIntent(new Intent(context, ActivityShortcutLauncher.class)
                            .setAction("com.prisario.music.ACTION_SHUFFLE")
                            .putExtra("hideEnterAd", true)
                            .setFlags(32768))
                    .build());

            infos2.add(new ShortcutInfoCompat.Builder(context, "shortcut_continue_play")
                    .setIcon(IconCompat.createWithResource(context, R.drawable.shortcut_continue_play))
                    .setShortLabel(context.getString(R.string.shortcut_continue_play))
                    .setLongLabel(context.getString(R.string.shortcut_continue_play))
                    .setIntent(new Intent(context, ActivityShortcutLauncher.class)
                            .setAction("com.prisario.music.ACTION_PLAY")
                            .putExtra("hideEnterAd", true)
                            .setFlags(32768))
                    .build());

            infos2.add(new ShortcutInfoCompat.Builder(context, "shortcut_recent_added")
                    .setIcon(IconCompat.createWithResource(context, R.drawable.shortcut_recent_added))
                    .setShortLabel(context.getString(R.string.shortcut_recent_added))
                    .setLongLabel(context.getString(R.string.shortcut_recent_added))
                    .setIntent(new Intent(context, ActivityShortcutLauncher.class)
                            .setAction("com.prisario.music.ACTION_RECENT_ADDED")
                            .putExtra("hideEnterAd", true))
                    .build());

            infos2.add(new ShortcutInfoCompat.Builder(context, "shortcut_search_songs")
                    .setIcon(IconCompat.createWithResource(context, R.drawable.shortcut_search_songs))
                    .setShortLabel(context.getString(R.string.shortcut_search_songs))
                    .setLongLabel(context.getString(R.string.shortcut_search_songs))
                    .setIntent(new Intent(context, ActivityShortcutLauncher.class)
                            .setAction("com.prisario.music.ACTION_SEARCH")
                            .putExtra("hideEnterAd", true))
                    .build());

            // Any failure while reading, removing or adding shortcuts is logged and swallowed,
            // leaving whatever shortcuts already exist.
            ShortcutManagerCompat.addDynamicShortcuts(context, infos2);
        } catch (Exception e) {
            DebugFlags.logError("ShortcutUtil", e);
        }
    }

    public static void addToHomeScreen(Activity activity, MusicSet musicSet) {
        if (DebugFlags.debug) {
            Log.e("ShortcutUtil", "addToHomeScreen:" + musicSet.getName());
        }
        PermissionManager permissionManager = PermissionManager.getInstance();
        // Checks permission code 16. Status 1, or status 2 while the shortcut-permission
        // preference is set, shows the explanation dialog instead of creating the shortcut.
        PermissionState permissionState = permissionManager.checkPermission(activity, 16);
        if (permissionState.getStatus() == 1 || (permissionState.getStatus() == 2 && MusicPreferences.getInstance().isShortcutPermission())) {
            showPermissionDialog(activity, permissionManager, permissionState);
            return;
        }
        // The icon is one fifth of the screen width in pixels, the same size createShortcut uses
        // for its fallback icon; loading the art is left to ImageLoader.
        int size = ScreenUtils.getScreenWidth(activity) / 5;
        AlbumArtTarget target = new AlbumArtTarget(musicSet);
        ImageLoader.loadShortcutIcon(activity.getApplicationContext(), target, musicSet, size);
    }

    public static void createShortcut(Context context, MusicSet musicSet, Bitmap icon) {
        Bitmap shortcutIcon = icon;
        // A null icon falls back to the set's default cover resource drawn into a new bitmap. If
        // that also yields null, a failure toast ends the call.
        if (shortcutIcon == null) {
            int size = ScreenUtils.getScreenWidth(context) / 5;
            int defaultRes = AlbumCoverRes.getDefaultCoverRes(musicSet.getId());
            shortcutIcon = loadIconBitmap(context, defaultRes, size);
        }

        if (shortcutIcon == null) {
            ToastUtils.show(context, R.string.failed);
            return;
        }

        IconCompat iconCompat = IconCompat.createWithBitmap(shortcutIcon);
        Intent intent = new Intent(context, ActivityShortcutLauncher.class);
        intent.putExtra("hideEnterAd", true);
        intent.putExtra("extra_type", "music_set");
        // The launcher gets type music_set and the set as JSON. handleInputIntent reads these back
        // from extra_type and extra_data under ACTION_SHORTCUT.
        intent.putExtra("extra_data", MusicSetUtils.musicSetToJson(musicSet));

        try {
            // Sets with id -6 are labeled by the file-name part of their name; all others by the
            // name itself.
            String label = musicSet.getId() == -6 ? FileNameUtils.getFileName(musicSet.getName()) : musicSet.getName();
            intent.setAction("com.prisario.music.ACTION_SHORTCUT");
            // The id joins set id, name and description, so pinning the same set with unchanged
            // text reuses the same shortcut id.
            String id = "music_set" + musicSet.getId() + musicSet.getName() + musicSet.getDescription();
            ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, id)
                    .setIcon(iconCompat)
                    .setShortLabel(label)
                    .setIntent(intent)
                    .build();
            // When requestPinShortcut returns false, for example on a launcher without pin
            // support, a failure toast is shown; exceptions are only logged.
            if (!ShortcutManagerCompat.requestPinShortcut(context, info, null)) {
                ToastUtils.show(context, R.string.failed);
            }
        } catch (Exception e) {
            DebugFlags.logError("ShortcutUtil", e);
        }
    }

    public static void stopPlaybackIfInvalid() {
        // Supported tracks are left alone; only an unsupported current track is cleared from the
        // controller.
        Music music = AudioController.getInstance().getCurrentMusic();
        if (MusicUtils.isUnsupported(music)) {
            AudioController.getInstance().clearMusic();
        }
    }

    public static void handleInputIntent(final Activity activity, final Intent intent, final boolean finishActivity) {
        // Intents matched by ExternalIntentUtils are consumed here, before any other check. They
        // launch the app only when they are launch requests.
        if (ExternalIntentUtils.matches(intent)) {
            if (ExternalIntentUtils.isLaunchRequest(intent)) {
                AppLauncher.launch(activity);
            }
            return;
        }

        // Ignores null or action-less intents, MAIN, and intents with flag bit 1048576, which
        // isMusicIntent's log calls a start from recents.
        if (intent == null || intent.getAction() == null || "android.intent.action.MAIN".equals(intent.getAction()) || BitUtils.hasFlag(intent.getFlags(), 1048576)) {
            if (DebugFlags.debug) {
                Log.e("ShortcutUtil", "handleInputIntent : invalid intent!");
            }
            return;
        }

        if (DebugFlags.debug) {
            Log.e("ShortcutUtil", "handleInputIntent :" + intent);
        }

        // A pinned music-set shortcut is forwarded only when both extras are present; otherwise it
        // is dropped silently.
        if ("com.prisario.music.ACTION_SHORTCUT".equals(intent.getAction())) {
            String type = intent.getStringExtra("extra_type");
            String data = intent.getStringExtra("extra_data");
            if (type != null && data != null) {
                ActivityShortcutLauncher.start(activity, type, data);
            }
            return;
        }

        if ("android.intent.action.SEND".equals(intent.getAction()) || "android.intent.action.VIEW".equals(intent.getAction()) || "android.intent.action.MUSIC_PLAYER".equals(intent.getAction())) {
            if (DebugFlags.debug) {
                Log.e("ShortcutUtil", "handleInputIntent uri: " + IntentFormatter.defaultResolver().resolve(intent));
            }

            // URI resolution and the database lookup run on the pool thread; only playback is
            // posted back to the main thread.
            ThreadPool.getExecutor().execute(() -> {
                IntentFormatter.ResolvedUri resolved = IntentFormatter.resolveIntent(activity, intent,
                    new IntentFormatter.UriResolverOptions()
                            .setResolver(IntentFormatter.defaultResolver())
                            .setFlags(2)
                            .setResolvePath(true));
                Uri uri = resolved.getUri();
                if (uri == null) {
                    if (DebugFlags.debug) {
                        Log.e("ShortcutUtil", "handleInputIntent path: null!");
                    }
                    ToastUtils.show(activity, R.string.failed);
                    return;
                }

                // Video is detected by MIME type or by path. The video opener gets the resolved
                // path when there is one, otherwise the URI string, and the activity is finished
                // only when finishActivity is true.
                if (resolved.isMimeType("video") || PathUtils.isVideoPath(resolved.getPath())) {
                    ExternalIntentUtils.openVideo(activity, resolved.getPath() != null ? resolved.getPath() : resolved.getUri().toString());
                    if (finishActivity) {
                        activity.finish();
                    }
                    return;
                }

                Music music = new Music();
                // Only local files are looked up by path, and -1 means the file is not in the
                // database. Unknown files, and every file while DebugFlags.debug is on, become a
                // temporary Music with id -2 that plays straight from the URI.
                int dbId = resolved.isLocalFile() ? MusicDatabase.getInstance().findIdByPath(resolved.getPath()) : -1;
                if (DebugFlags.debug || dbId == -1) {
                    music.setId(-2);
                    music.setAlbum("Unknown");
                    music.setArtist("Unknown");
                    music.setGenre("Unknown");
                    music.setPath(uri.toString());
                    music.setTitle(resolved.getTitle());
                } else {
                    music.setId(dbId);
                }

                // playMusic chooses how to play this Music from its id, -2 or a database id.
                MainThread.getInstance().post(() -> playMusic(activity, music));
            });
        }
    }

    public static boolean isMusicIntent(Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return false;
        }
        // Uses the same recents-flag test and the same three actions as handleInputIntent, so true
        // means handleInputIntent would resolve and play the intent unless ExternalIntentUtils
        // matches it first.
        if ((intent.getFlags() & 1048576) != 0) {
            if (DebugFlags.debug) {
                Log.e("ShortcutUtil", "isActionMatched error: Start from recent");
            }
            return false;
        }
        return "android.intent.action.SEND".equals(intent.getAction()) || "android.intent.action.VIEW".equals(intent.getAction()) || "android.intent.action.MUSIC_PLAYER".equals(intent.getAction());
    }

    // ===== Internal helpers =====

    private static Bitmap loadIconBitmap(Context context, int iconRes, int size) {
        Bitmap bitmap = null;
        try {
            // RGB_565 has no alpha, so the background color is painted first and the drawable
            // drawn over it. OutOfMemoryError is not an Exception, so it needs its own catch. The
            // result is null only when allocation fails; if drawing fails afterwards, the
            // allocated bitmap is still returned.
            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);
            Drawable drawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(context, iconRes);
            drawable.setBounds(0, 0, size, size);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(-14342875);
            drawable.draw(canvas);
        } catch (Exception e) {
            DebugFlags.logError("ShortcutUtil", e);
        } catch (OutOfMemoryError e) {
            DebugFlags.logError("ShortcutUtil", e);
        }
        return bitmap;
    }

    private static void showPermissionDialog(Activity activity, PermissionManager permissionManager, PermissionState permissionState) {
        dialogs.AlertDialogBuilder.DialogParams builder = DialogFactory.createMaterialDialogBuilder(activity);
        builder.title = activity.getString(R.string.permission_title);
        builder.message = activity.getString(R.string.permission_shortcut, permissionState.getName());
        builder.positiveText = activity.getString(R.string.permission_open);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                permissionManager.requestPermission(activity, permissionState);
                // Tapping open requests the permission and clears the preference, so a later
                // status of 2 on its own no longer brings this dialog back.
                MusicPreferences.getInstance().setShortcutPermission(false);
                dialogs.CacheCleaner.clear();
            }
        };
        dialogs.AlertDialogBuilder.show(activity, builder);
    }

    private static void playMusic(Context context, Music music) {
        // A temporary -2 track is played as a one-item list and the play screen is opened; a
        // database track is played within the set from MusicSetUtils.songsSet.
        if (music.getId() == -2) {
            AudioController.getInstance().setMusicsAt(com.lb.library.CollectionUtils.asList(music), 0, 5);
            Intent intent = new Intent(context, UiHelper.getPlayActivityClass());
            intent.addFlags(268435456);
            context.startActivity(intent);
            return;
        }
        AudioController.getInstance().setMusicFromSet(MusicSetUtils.songsSet(context), null, music, 5);
    }
}
