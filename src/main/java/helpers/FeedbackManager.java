package helpers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import util.DebugFlags;
import util.PhotoPicker;

/**
 * Holds what the feedback form collects (tags, text, picked images) and sends it: the text and
 * the images are handed to a mail app by an ACTION_SEND or ACTION_SEND_MULTIPLE intent,
 * addressed to the feedback address. The images are copied into the cache first and shared
 * through the app's FileProvider, so the mail app can read them.
 */
public class FeedbackManager {
    private static final int REQUEST_PICK_PHOTO = 1101;
    private static final int REQUEST_SEND_FEEDBACK = 1102;

    private final Activity activity;
    private final List<String> tags = new ArrayList<>();
    private final List<Uri> attachments = new ArrayList<>();
    private String appName;
    private String version;
    private String fileProvider;
    private String email;
    private String content;

    public FeedbackManager(Activity activity) {
        this.activity = activity;
    }

    public FeedbackManager setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public FeedbackManager setVersion(String version) {
        this.version = version;
        return this;
    }

    public FeedbackManager setFileProvider(String fileProvider) {
        this.fileProvider = fileProvider;
        return this;
    }

    public FeedbackManager setEmail(String email) {
        this.email = email;
        return this;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getTags() {
        return tags;
    }

    public List<Uri> getAttachments() {
        return attachments;
    }

    public void openPicker() {
        PhotoPicker.pick(activity, REQUEST_PICK_PHOTO);
    }

    /** Takes the picker's result; false when the result is not the picker's. */
    public boolean handlePhotoResult(int requestCode, int resultCode, Intent data, PhotoPicker.PickListener listener) {
        if (requestCode != REQUEST_PICK_PHOTO) {
            return false;
        }
        PhotoPicker.handleResult(resultCode, data, listener);
        return true;
    }

    /** True when the mail app handed the feedback back, whatever it answers. */
    public boolean handleFeedbackResult(int requestCode, int resultCode, Intent data) {
        return requestCode == REQUEST_SEND_FEEDBACK;
    }

    public void send() {
        ArrayList<Uri> streams = new ArrayList<>();
        for (int i = 0; i < attachments.size(); i++) {
            streams.add(shareableUri(attachments.get(i), i));
        }
        Intent intent = new Intent(streams.size() > 1 ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        intent.putExtra(Intent.EXTRA_SUBJECT, appName + " feedback");
        intent.putExtra(Intent.EXTRA_TEXT, buildText());
        if (streams.size() > 1) {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, streams);
        } else if (streams.size() == 1) {
            intent.putExtra(Intent.EXTRA_STREAM, streams.get(0));
        }
        if (!streams.isEmpty()) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        activity.startActivityForResult(Intent.createChooser(intent, appName), REQUEST_SEND_FEEDBACK);
    }

    private String buildText() {
        StringBuilder builder = new StringBuilder();
        for (String tag : tags) {
            builder.append('#').append(tag).append(' ');
        }
        if (!tags.isEmpty()) {
            builder.append('\n');
        }
        if (content != null) {
            builder.append(content);
        }
        builder.append("\n\n").append(appName).append(' ').append(version)
                .append("\nDevice: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL)
                .append("\nAndroid: ").append(Build.VERSION.RELEASE);
        return builder.toString();
    }

    /**
     * The picked image copied into the cache and shared through the FileProvider; the picked
     * Uri itself where the copy fails.
     */
    private Uri shareableUri(Uri uri, int index) {
        File dir = new File(activity.getCacheDir(), "feedback");
        File file = new File(dir, "attachment_" + index + ".jpg");
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return uri;
            }
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return uri;
            }
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            }
            return FileProvider.getUriForFile(activity, fileProvider, file);
        } catch (IOException | IllegalArgumentException | SecurityException e) {
            DebugFlags.logError("FeedbackManager", e);
            return uri;
        }
    }
}
