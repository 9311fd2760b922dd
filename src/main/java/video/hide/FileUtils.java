/*
 * Small file helpers for the UI: timestamp formatting, a name-entry guard for an EditText, and a
 * share intent for a video. The name guard stacks two InputFilters, a 120-character cap and a
 * character blacklist, and adds a TextWatcher that warns once the cap is reached. Sharing uses a
 * FileProvider content Uri on Android 7.0 and later and a file Uri before that, and any failure
 * becomes a log entry and a toast.
 */
package video.hide;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mediaplayer.mp3.audio.musicplayer.R;

import util.DebugFlags;
import util.ToastUtils;

public abstract class FileUtils {

    public static String formatDate(long timestamp) {
        // A new SimpleDateFormat is made on each call, in the device's default locale and time
        // zone; for example, 0 gives 1970-01-01 00:00:00 only in a UTC zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(timestamp));
    }

    public static void limitFileNameInput(EditText editText, final Context context) {
        // Filters run in array order, so the length cap trims an insertion before the blacklist
        // checks what is left.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(120)
                ,new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The class matches backslash, slash, colon, asterisk, question mark, double
                // quote, dot, both angle brackets and the vertical bar, so a dot can't be typed
                // either.
                Pattern pattern = Pattern.compile("[\\\\/:*?\"\\.<>|]");
                Matcher m = pattern.matcher(source.toString());
                // find() searches the whole inserted text. An insertion containing any of these
                // characters is rejected: returning "" drops it, and null keeps the input
                // unchanged.
                if (m.find()) {
                    ToastUtils.showText(context, String.format(context.getString(R.string.video_rename_input_fliter), "[\\\\/:*?\"\\.<>|]"));
                    return "";
                }
                return null;
            }
        }});
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The length filter stops the text at 120 characters, so this only fires when a
                // change leaves it at exactly 120.
                if (s.length() >= 120) {
                    ToastUtils.show(context, R.string.video_input_so_long_tips);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public static void shareVideo(Context context, String path) {
        try {
            File file = new File(path);
            Intent videoIntent = new Intent(Intent.ACTION_SEND);
            videoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri contentUri = null;
            // From Android 7.0 a file Uri in an intent is refused. The file is therefore shared
            // through the FileProvider whose authority is the file_provider_name string, with read
            // and write grants for the receiving app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                contentUri = FileProvider.getUriForFile(context, context.getString(R.string.file_provider_name), file);
                videoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }

            videoIntent.putExtra(Intent.EXTRA_STREAM, contentUri != null ? contentUri : Uri.fromFile(file));
            videoIntent.setType("video/*");
            context.startActivity(videoIntent);
        } catch (Exception e) {
            DebugFlags.logError("Share", e);
            ToastUtils.showWithDuration(context, R.string.video_share_failed, Toast.LENGTH_SHORT);
        }

    }

}
