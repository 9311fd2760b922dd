package dialog;

import android.app.AlertDialog;
import android.provider.Settings;

import com.prisario.video.activity.VideoSettingsActivity;

import app.video.dialog.FloatWindowDialog;
import mediaplayer.mp3.audio.musicplayer.R;
import settings.VideoSettings;

/**
 * The option lists of the video settings screen: each shows its choices with the stored one
 * checked, stores the pick and updates the row on the screen.
 */
public final class SettingsDialogs {

    private SettingsDialogs() {
    }

    /**
     * What leaving the player does. Playing on in a floating window needs the permission to draw
     * over other apps, which is asked for when missing.
     */
    public static void showBackgroundOptions(final VideoSettingsActivity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.video_setting_background_play)
                .setSingleChoiceItems(activity.getBackgroundOptions(), VideoSettings.getInstance().getBackgroundPlayMode(), (dialog, which) -> {
                    dialog.dismiss();
                    VideoSettings.getInstance().setBackgroundMode(which);
                    activity.updateBackgroundText();
                    if (which == 1 && !Settings.canDrawOverlays(activity)) {
                        new FloatWindowDialog().show(activity.getSupportFragmentManager(), null);
                    }
                })
                .show();
    }

    public static void showResumePlayOptions(final VideoSettingsActivity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.video_setting_resume_play)
                .setSingleChoiceItems(activity.getResumePlayOptions(), VideoSettings.getInstance().getResumePlayMode(), (dialog, which) -> {
                    dialog.dismiss();
                    VideoSettings.getInstance().setResumePlayIndex(which);
                    activity.updateResumePlayText();
                })
                .show();
    }

    public static void showScreenOrientation(final VideoSettingsActivity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.video_setting_screen_orientation)
                .setSingleChoiceItems(activity.getScreenOrientationOptions(), VideoSettings.getInstance().getScreenOrientation(), (dialog, which) -> {
                    dialog.dismiss();
                    VideoSettings.getInstance().setScreenOrientation(which);
                    activity.updateScreenText();
                })
                .show();
    }

    /**
     * Which videos are too small to list; the lists are told to refresh.
     */
    public static void showVideoSizeOptions(final VideoSettingsActivity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.video_setting_video_size)
                .setSingleChoiceItems(activity.getVideoSizeOptions(), VideoSettings.getInstance().getVideoSizeLimit(), (dialog, which) -> {
                    dialog.dismiss();
                    VideoSettings.getInstance().setVideoSizeLimit(which);
                    activity.updateVideoSizeText(false);
                })
                .show();
    }
}
