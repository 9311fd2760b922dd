/*
 * Shows a video's title, duration, size, resolution, modification date, path, and up to two stream
 * lines. The item and a hidden-video flag come in as arguments and are read in onCreateView, which
 * fills the text fields and then calls probeStreams. probeStreams reads the container bit rate
 * with MediaMetadataRetriever and the track formats with MediaExtractor. It builds the stream text
 * through the codec name mappers and the two format helpers, and any row whose entry stays null is
 * hidden. Any click handled here closes the dialog.
 */
package app.video.dialog;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.lb.library.AESUtil;

import java.io.File;
import java.io.IOException;

import player2.MusicUtils;

import mediaplayer.mp3.audio.musicplayer.R;

import theme.ThemeManager;

import media.MediaFormatter;
import n7.MediaSourceUtils;

import video.hide.FileUtils;

import util.DebugFlags;
import util.ViewUtils;

import app.dialogs.BaseDialog;

public class VideoInfoDialog extends BaseDialog implements View.OnClickListener {

    private MediaItem mediaItem;
    /**
     * When true, the on-disk file name is passed through AESUtil.decrypt for the path that is
     * shown.
     */
    private boolean hideVideo;
    /**
     * Joins the parts with commas, and videoKbps is already in kb/s. Example: h264, 2000,
     * 1920x1080 and 30 give VIDEO,h264,2000kb/s,1920x1080,30fps.
     */
    private String formatVideoStream(String videoCodec, int videoKbps, String resolution, int resolutionRate) {
        String codecPart = videoCodec + ",";
        String kbpsPart = videoKbps + "kb/s,";
        String resolutionPart = resolution + ",";
        String ratePart = resolutionRate + "fps";
        return "VIDEO," + codecPart + kbpsPart + resolutionPart + ratePart;
    }

    /**
     * Takes the bit rate in bit/s and divides it by 1000 with integer truncation, so 128000 and
     * 128999 both print 128. Example: aac, 128000 and 44100 give AUDIO,aac,128kb/s,44100Hz.
     */
    private String formatAudioStream(String audioCodec, int bitRate, int samplingRate) {
        audioCodec = audioCodec + ",";
        bitRate = bitRate / 1000;
        String output = bitRate + "kb/s,";
        return "AUDIO," + audioCodec + output + samplingRate + "Hz";
    }

    public static VideoInfoDialog newInstance(MediaItem mediaItem, boolean z) {
        VideoInfoDialog dialogVideoInfo = new VideoInfoDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("video", mediaItem);
        bundle.putBoolean("isHideVideo", z);
        dialogVideoInfo.setArguments(bundle);
        return dialogVideoInfo;
    }

    /**
     * Any type not listed falls back to aac. Callers pass only non-null types that contain audio.
     */
    private String audioCodecName(String mime) {
        return switch (mime) {
            case "audio/mpeg" -> "mpeg";
            case "audio/ac3" -> "ac3";
            case "audio/eac3", "audio/eac3-joc" -> "eac3";
            case "audio/flac" -> "flac";
            case "audio/vorbis" -> "vorbis";
            case "audio/amr-wb" -> "amr";
            case "audio/gsm" -> "gsm";
            case "audio/qcelp" -> "qcelp";
            case "video/3gpp" -> "h263";
            case "audio/3gpp" -> "3gp";
            case "audio/ac4" -> "ac4";
            case "audio/scrambled" -> "scrambled";
            case "audio/raw" -> "raw";
            case "audio/g711-alaw", "audio/g711-mlaw" -> "g711";
            case "audio/opus" -> "opus";
            default -> "aac";
        };
    }

    /**
     * Any type not listed, such as video/avc, falls back to h264.
     */
    private String videoCodecName(String mime) {
        return switch (mime) {
            case "video/hevc" -> "h265";
            case "video/mp4v-es" -> "mpeg4";
            case "video/x-vnd.on2.vp8" -> "vp8";
            case "video/x-vnd.on2.vp9" -> "vp9";
            case "video/mpeg2" -> "mpeg2";
            case "video/av01" -> "av1";
            case "video/3gpp" -> "h263";
            default -> "h264";
        };
    }

    /**
     * Resolves stream format strings: out[0] receives the video stream, out[1] the audio stream.
     * Entries stay null when no such stream is found.
     *
     * @param out array of two entries to fill
     */
    private void probeStreams(String[] out) {
        MediaExtractor extractor = new MediaExtractor();
        MediaMetadataRetriever metaDataReader = new MediaMetadataRetriever();
        try {
            MediaSourceUtils.setDataSource(metaDataReader, mediaItem);
            String bitrateString = metaDataReader.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            MediaSourceUtils.setDataSource(extractor, mediaItem);

            // With two or more tracks, track 0 is read as video and track 1 as audio, and later
            // tracks are ignored. Each is used only if its MIME type contains video or audio
            // respectively.
            if (extractor.getTrackCount() > 1) {

                MediaFormat trackVideoFormat = extractor.getTrackFormat(0);
                MediaFormat trackAudioFormat = extractor.getTrackFormat(1);
                String videoMime = trackVideoFormat.getString("mime");
                String audioMime = trackAudioFormat.getString("mime");
                // This is read before either MIME check. If the second track has no bit rate,
                // 0 is used so the video entry can still be filled.
                int audioBitRate = trackAudioFormat.containsKey(MediaFormat.KEY_BIT_RATE) ? trackAudioFormat.getInteger(MediaFormat.KEY_BIT_RATE) : 0;
                if (videoMime != null && videoMime.contains("video")) {
                    String videoCodec = videoCodecName(videoMime);
                    int frequencyBand = trackVideoFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
                    // This is the container bit rate minus the audio track's, in kb/s. For
                    // example, 2128000 total with 128000 audio gives (2128000 - 128000) / 1000 =
                    // 2000.
                    int bitRate = (Integer.parseInt(bitrateString) - audioBitRate) / 1000;
                    String resolution = trackVideoFormat.getInteger(MediaFormat.KEY_WIDTH) + "x" + trackVideoFormat.getInteger(MediaFormat.KEY_HEIGHT);
                    out[0] = formatVideoStream(videoCodec, bitRate, resolution, frequencyBand);
                }
                if (audioMime != null && audioMime.contains("audio")) {
                    String audioCodec = audioCodecName(audioMime);
                    int samplingRate = trackAudioFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    out[1] = formatAudioStream(audioCodec, trackAudioFormat.getInteger(MediaFormat.KEY_BIT_RATE), samplingRate);
                }
            } else {

                // With a single track, a video track gets the whole container bit rate, while an
                // audio track uses its own bit rate.
                MediaFormat trackFormat = extractor.getTrackFormat(0);
                String mime = trackFormat.getString("mime");
                if (mime != null && mime.contains("video")) {
                    String videoCodec = videoCodecName(mime);
                    int frequencyBand = trackFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
                    int bitRate = Integer.parseInt(bitrateString) / 1000;
                    String resolution = trackFormat.getInteger(MediaFormat.KEY_WIDTH) + "x" + trackFormat.getInteger(MediaFormat.KEY_HEIGHT);
                    out[0] = formatVideoStream(videoCodec, bitRate, resolution, frequencyBand);
                } else if (mime != null && mime.contains("audio")) {
                    String audioCodec = audioCodecName(mime);
                    int bitRate = trackFormat.getInteger(MediaFormat.KEY_BIT_RATE);
                    int samplingRate = trackFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    out[1] = formatAudioStream(audioCodec, bitRate, samplingRate);
                }
            }
        } catch (Exception e) {
            // Any exception ends probing, such as a missing format key or a bit rate string that
            // Integer.parseInt cannot read. Entries already written stay and the rest remain null,
            // and the trace prints only when DebugFlags.DEBUG is set.
            if (DebugFlags.DEBUG)
                e.printStackTrace();
        } finally {
            // Both readers are released whatever happened. The retriever's release can throw
            // IOException, which is logged here instead of leaving the method.
            extractor.release();
            try {
                metaDataReader.release();
            } catch (IOException e) {
                DebugFlags.log("DialogVideoInfo", e);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // This listener is registered only on the confirm view. State loss is allowed so the
        // dialog can still close after the activity has saved its state.
        this.dismissAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (this.getArguments() != null) {
            this.mediaItem = this.getArguments().getParcelable("video");
            this.hideVideo = this.getArguments().getBoolean("isHideVideo");
        }
        View inflate = inflater.inflate(R.layout.video_dialog_video_info, container, false);
        TextView textViewName = inflate.findViewById(R.id.tv_video_info_name);
        TextView textViewDuration = inflate.findViewById(R.id.tv_video_info_duration);
        TextView textViewSize = inflate.findViewById(R.id.tv_video_info_size);
        TextView textViewResolution = inflate.findViewById(R.id.tv_video_info_resolution);
        TextView textViewModify = inflate.findViewById(R.id.tv_video_info_modify);
        TextView textViewPath = inflate.findViewById(R.id.tv_video_info_path);
        TextView confirmView = inflate.findViewById(R.id.confirm);
        LinearLayout stream1Row = inflate.findViewById(R.id.ll_stream1);
        LinearLayout stream2Row = inflate.findViewById(R.id.ll_stream2);
        TextView stream1Text = inflate.findViewById(R.id.tv_video_info_stream1);
        TextView stream2Text = inflate.findViewById(R.id.tv_video_info_stream2);
        ViewUtils.setBackground(confirmView, context.getResources().getDrawable(R.drawable.video_selector_item_bg));
        confirmView.setOnClickListener(this);
        // The title and the duration each fall back to the unknown string when empty or zero.
        if (TextUtils.isEmpty(this.mediaItem.getTitle())) {
            textViewName.setText(R.string.video_unknown);
        } else {
            textViewName.setText(this.mediaItem.getTitle());
        }
        if (this.mediaItem.getDuration() == 0L) {
            textViewDuration.setText(R.string.video_unknown);
        } else {
            textViewDuration.setText(MusicUtils.formatTime(this.mediaItem.getDuration()));
        }
        // A stored size of 0 is replaced by the length of the file at the item's path.
        if (this.mediaItem.getSize() == 0L) {
            textViewSize.setText(MediaFormatter.formatSize(context, new File(this.mediaItem.getPath()).length()));
        } else {
            textViewSize.setText(MediaFormatter.formatSize(context, this.mediaItem.getSize()));
        }

        // Resolution counts as unknown only when both width and height are 0.
        if (this.mediaItem.getWidth() == 0 && this.mediaItem.getHeight() == 0) {
            textViewResolution.setText(R.string.video_unknown);
        } else {
            textViewResolution.setText(this.mediaItem.getWidth() + " x " + this.mediaItem.getHeight());
        }

        textViewModify.setText(FileUtils.formatDate(new File(this.mediaItem.getPath()).lastModified()));
        // The displayed path puts the decrypted file name under the same parent folder.
        if (this.hideVideo) {
            File file = new File(this.mediaItem.getPath());
            String decryptFileName = AESUtil.decrypt(file.getName());
            StringBuilder sb = new StringBuilder();
            sb.append(file.getParent());
            sb.append(File.separator);
            sb.append(decryptFileName);
            textViewPath.setText(sb.toString());
        } else {
            textViewPath.setText(this.mediaItem.getPath());
        }

        // The probe runs synchronously here, before the stream rows are filled or hidden and
        // before the theme is applied to the view.
        String[] formats = new String[] {null, null};
        probeStreams(formats);

        if (formats[0] == null) {
            stream1Row.setVisibility(View.GONE);
        } else {
            stream1Text.setText(formats[0]);
        }


        if (formats[1] == null) {
            stream2Row.setVisibility(View.GONE);
        } else {
            stream2Text.setText(formats[1]);
        }

        ThemeManager.getInstance().apply(inflate);
        return inflate;
    }
}
