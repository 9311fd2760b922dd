package app.video.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.prisario.mediaplayer.entity.MediaItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import bus.EventBus;
import executor.ThreadPool;
import mediaplayer.mp3.audio.musicplayer.R;
import net.ServiceAddress;
import subtitleevent.SubtitleDownloadResult;

/**
 * The online subtitle download of a video (the name is the one its caller uses). The subtitle
 * "<video name>.srt" is fetched from the subtitle service's files and saved beside the video; the
 * result goes out as a SubtitleDownloadResult. The service address is the setting
 * ServiceAddress.SUBTITLE_SEARCH; with none set, the download fails.
 */
public class AlbumSongsFragment extends DialogFragment {

    private MediaItem mediaItem;

    public static AlbumSongsFragment newInstance(MediaItem mediaItem) {
        AlbumSongsFragment fragment = new AlbumSongsFragment();
        Bundle args = new Bundle();
        args.putParcelable("mediaItem", mediaItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mediaItem = requireArguments().getParcelable("mediaItem");
        final Context context = requireContext().getApplicationContext();
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.download)
                .setMessage(mediaItem.getTitle())
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.download, (dialog, which) -> {
                    final SubtitleDownloadResult.Request request = new SubtitleDownloadResult.Request(mediaItem);
                    ThreadPool.getInstance().execute(() -> EventBus.getDefault()
                            .post(new SubtitleDownloadResult(request, download(context, mediaItem))));
                })
                .create();
    }

    /** The saved subtitle's path, or null when it could not be had. */
    static String download(Context context, MediaItem item) {
        String base = ServiceAddress.get(context, ServiceAddress.SUBTITLE_SEARCH, "");
        File video = new File(item.getPath());
        String name = video.getName();
        int dot = name.lastIndexOf('.');
        String subtitleName = (dot > 0 ? name.substring(0, dot) : name) + ".srt";
        if (base.isEmpty() || video.getParentFile() == null) {
            return null;
        }
        File target = new File(video.getParentFile(), subtitleName);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(base + "/files/"
                    + URLEncoder.encode(subtitleName, "UTF-8").replace("+", "%20")).openConnection();
            if (connection.getResponseCode() != 200) {
                return null;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } catch (Exception e) {
                // Only a file this download began writing is deleted; a subtitle already there stays.
                target.delete();
                throw e;
            }
            return target.getAbsolutePath();
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
