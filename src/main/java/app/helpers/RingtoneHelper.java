/*
 * Sets a song as the default ringtone, detouring through the system write-settings screen when
 * that permission is missing. pendingRingtoneId carries the song across that detour. setAsRingtone
 * stores it before launching the screen, handlePendingRingtone applies it once the permission
 * holds, and setRingtone clears it before doing the work on a pool thread.
 */
package app.helpers;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;

import com.prisario.music.entity.Music;

import mediaplayer.mp3.audio.musicplayer.R;

import player2.MusicUtils;
import executor.ThreadPool;

import utils.BuildUtils;
import util.DebugFlags;
import util.ToastUtils;

public abstract class RingtoneHelper {
    /**
     * 0 means no song is waiting; the field is static, so only the latest request survives.
     */
    private static int pendingRingtoneId;

    // ===== Public API =====

    public static void setAsRingtone(Activity activity, Music music) {
        if (MusicUtils.isUnsupported(music)) {
            ToastUtils.show(activity, R.string.music_unsupported);
            return;
        }
        // When isAtLeastM holds and writing is not allowed, the id is kept and the settings screen
        // is opened with request code 19263. If launching throws, the id is dropped and a failure
        // toast is shown.
        if (BuildUtils.isAtLeastM() && !Settings.System.canWrite(activity)) {
            try {
                pendingRingtoneId = music.getId();
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivityForResult(intent, 19263);
                return;
            } catch (Exception e) {
                if (DebugFlags.debug) {
                    e.printStackTrace();
                }
                pendingRingtoneId = 0;
                ToastUtils.show(activity, R.string.dlg_ringtone_failed);
                return;
            }
        }

        setRingtone(music.getId());
    }

    public static void handlePendingRingtone() {
        if (DebugFlags.debug) {
            Log.i("RingtoneHelper", "handleRingtoneRequest");
        }

        Application app = com.lb.library.ActivityTracker.getInstance().getApplication();
        // Does nothing unless a song is pending and the permission is now granted; otherwise the
        // id stays pending for a later call.
        if (pendingRingtoneId != 0 && BuildUtils.isAtLeastM() && app != null && Settings.System.canWrite(app)) {
            setRingtone(pendingRingtoneId);
        }
    }

    // ===== Internal helper =====

    private static void setRingtone(final int musicId) {
        // Cleared first, so a missing application or a failed update does not leave the song
        // pending.
        pendingRingtoneId = 0;
        Application app = com.lb.library.ActivityTracker.getInstance().getApplication();
        if (app == null) {
            return;
        }

        executor.ThreadPool.getExecutor().execute(new Runnable() {
            public void run() {
                try {
                    ContentValues values = new ContentValues();
                    // Marks the MediaStore row with the matching _id as a ringtone, then points
                    // the default ringtone at that row's URI, which is the audio URI with the id
                    // appended.
                    values.put("is_ringtone", Boolean.valueOf(true));

                    ContentResolver contentResolver = app.getContentResolver();
                    Uri audioUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    contentResolver.update(audioUri, values, "_id=?", new String[]{String.valueOf(musicId)});

                    Uri uri = Uri.withAppendedPath(audioUri, String.valueOf(musicId));
                    RingtoneManager.setActualDefaultRingtoneUri(app, 1, uri);
                    ToastUtils.show(app, R.string.dlg_ringtone_success);
                } catch (Exception e) {
                    if (DebugFlags.debug) {
                        e.printStackTrace();
                    }
                    ToastUtils.show(app, R.string.dlg_ringtone_failed);
                }
            }
        });
    }
}
