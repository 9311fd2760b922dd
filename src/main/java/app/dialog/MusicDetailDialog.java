/*
 * Shows the tags, file facts and audio format of one Music, passed as a parcelable along with an
 * optional title. The edit button dismisses and opens the tag editor, and cancel just dismisses.
 * If the bitrate or sample rate is still -1, the four audio values are read on a background task,
 * written back into the Music, and then shown on the main thread through setAudioInfo. Otherwise
 * the stored values are shown at once. In portrait on narrower screens, the dialog height follows
 * the screen width.
 */
package app.dialog;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import app.dialogs.BaseCenterDialog;

import audio.AudioInfoReader;
import data.TaskRunner;

import com.prisario.music.activity.ActivityEditTags;
import com.prisario.music.entity.Music;

import mediaplayer.mp3.audio.musicplayer.R;

import theme.Theme;

import player2.MusicUtils;

import util.DateUtil;
import util.DensityUtils;
import util.DrawableUtils;
import util.FileNameUtils;
import util.MainThread;
import util.ScreenUtils;

public class MusicDetailDialog extends BaseCenterDialog implements View.OnClickListener {

    /**
     * Parceled in the arguments. Its audio fields are overwritten in place after a background
     * read.
     */
    private Music music;
    /**
     * The audio-info views are kept as fields so setAudioInfo can fill them after the background
     * read ends.
     */
    private TextView channelsText;
    private TextView bitsPerSampleText;
    private TextView bitText;
    private TextView sampleRateText;

    public static MusicDetailDialog newInstance(Music music, String title) {
        MusicDetailDialog instance = new MusicDetailDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("music", music);
        bundle.putString("title", title);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    protected int getDialogHeight(Configuration configuration) {
        // In portrait, a screen up to 1000dp wide gets a height of 72% of its width, truncated:
        // 1080px gives 777px. Landscape, or a wider screen, uses the base height.
        if (!ScreenUtils.isLandscape(configuration)) {
            int screenWidth = ScreenUtils.getScreenWidth(this.activity, true);
            if (DensityUtils.pxToDp(this.activity, (float) screenWidth) > 1000.0f) {
                return super.getDialogHeight(configuration);
            }
            return (int) (((float) screenWidth) * 0.72f);
        }
        return super.getDialogHeight(configuration);
    }

    @Override
    public boolean applyTheme(Theme theme, Object key, View parent) {
        // Each handled key applies fixed ARGB constants chosen by light or dark theme and returns
        // true. Unknown keys go to super. The buttonEdit and buttonCancel branches cast without a
        // check, so views themed with those keys must be TextViews.
        if ("dialogContentMessage".equals(key)) {
            if (parent instanceof TextView) {
                ((TextView) parent).setTextColor(theme.isLightTheme() ? -13619152 : -1);
            }
            return true;
        } else if ("dialogMessage".equals(key)) {
            if (parent instanceof TextView) {
                ((TextView) parent).setTextColor(theme.isLightTheme() ? -1724895184 : -855638017);
            }
            return true;
        } else if ("buttonEdit".equals(key)) {
            ((TextView) parent).setTextColor(theme.isLightTheme() ? -570425344 : -1);
            // The second color and an 8dp corner radius for the rounded edit-button background,
            // again picked by light or dark theme.
            int i = theme.isLightTheme() ? 637534208 : 872415231;
            int a2 = DensityUtils.dpToPx(this.activity, 8);
            parent.setBackground(DrawableUtils.createRoundedBackground(theme.isLightTheme() ? 218103808 : 234881023, i, a2));
            return true;
        } else if (!"buttonCancel".equals(key)) {
            return super.applyTheme(theme, key, parent);
        } else {
            ((TextView) parent).setTextColor(-1);
            // Cancel keeps the same text color in every theme and fills its background with the
            // accent color.
            parent.setBackground(DrawableUtils.createRoundedBackground(theme.getAccentColor(), 872415231, DensityUtils.dpToPx(this.activity, 8)));
            return true;
        }
    }

    @Override
    public void onClick(View view) {
        // Edit dismisses before opening the tag editor for the same Music.
        if (view.getId() == R.id.dialog_button_edit) {
            dismiss();
            ActivityEditTags.start(this.activity, this.music);
        } else if (view.getId() == R.id.dialog_button_cancel) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The title stays null when not given, which leaves the layout's own title text.
        String title = null;
        if (getArguments() != null) {
            this.music = getArguments().getParcelable("music");
            title = getArguments().getString("title", (String) null);
        }
        // Inflated against the container without attaching, so the layout params come from the
        // parent.
        View view = layoutInflater.inflate(R.layout.dialog_music_detail, viewGroup, false);
        if (title != null) {
            ((TextView) view.findViewById(R.id.dialog_title)).setText(title);
        }
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        // In the rows below, the track number and year are concatenated with a string so setText
        // gets a CharSequence, not an int that TextView would treat as a resource id. A year of 0
        // shows "unknown", and both dates use the pattern yyyy-MM-dd HH:mm.
        view.findViewById(R.id.dialog_button_edit).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.music_edit_name)).setText(this.music.getTitle());
        ((TextView) view.findViewById(R.id.music_edit_album)).setText(this.music.getAlbum());
        ((TextView) view.findViewById(R.id.music_edit_artist)).setText(this.music.getArtist());
        ((TextView) view.findViewById(R.id.music_edit_genre)).setText(this.music.getGenre());
        ((TextView) view.findViewById(R.id.tv_music_detail_path)).setText(this.music.getPath());
        ((TextView) view.findViewById(R.id.tv_music_detail_number)).setText(this.music.getTrackNumber() + "");
        ((TextView) view.findViewById(R.id.tv_music_detail_duration)).setText(MusicUtils.formatDuration(this.music.getDuration()));
        ((TextView) view.findViewById(R.id.tv_music_detail_size)).setText(MusicUtils.formatFileSize(getActivity(), this.music.getSize()));
        ((TextView) view.findViewById(R.id.tv_music_detail_date)).setText(DateUtil.format(this.music.getDateAdded(), "yyyy-MM-dd HH:mm"));
        ((TextView) view.findViewById(R.id.tv_music_detail_year)).setText(this.music.getYear() == 0 ? "unknown" : this.music.getYear() + "");
        ((TextView) view.findViewById(R.id.tv_music_detail_modified_date)).setText(DateUtil.format(this.music.getLastModified(), "yyyy-MM-dd HH:mm"));
        ((TextView) view.findViewById(R.id.tv_music_detail_file_name)).setText(FileNameUtils.getFileName(this.music.getPath(), true));
        this.channelsText = view.findViewById(R.id.tv_music_detail_channels);
        this.bitsPerSampleText = view.findViewById(R.id.tv_music_detail_bits_per_sample);
        this.bitText = view.findViewById(R.id.tv_music_detail_bit);
        this.sampleRateText = view.findViewById(R.id.tv_music_detail_sample);
        // Either value at -1 triggers a full read. Otherwise the four stored values are shown
        // directly.
        if (this.music.getBitrate() == -1 || this.music.getSampleRate() == -1) {
            // Audio info not known yet: read it in the background, then show it on the main thread
            TaskRunner.execute(new Runnable() {
                public void run() {
                    // The array holds bitrate, sample rate, channels and bit depth at indexes 0 to
                    // 3, as the setters use them. Updating the Music lets a later opening of the
                    // dialog skip the read.
                    int[] info = AudioInfoReader.getInstance().readAudioInfo(MusicDetailDialog.this.music);
                    MusicDetailDialog.this.music.setBitrate(info[0]);
                    MusicDetailDialog.this.music.setSampleRate(info[1]);
                    MusicDetailDialog.this.music.setChannels(info[2]);
                    MusicDetailDialog.this.music.setBitDepth(info[3]);
                    // Views may only be touched on the main thread, so the display step is posted
                    // there.
                    MainThread.getInstance().post(new Runnable() {
                        public void run() {
                            MusicDetailDialog musicDetailDialog = MusicDetailDialog.this;
                            int[] values = info;
                            musicDetailDialog.setAudioInfo(values[0], values[1], values[2], values[3]);
                        }
                    });
                }
            });
        } else {
            setAudioInfo(this.music.getBitrate(), this.music.getSampleRate(), this.music.getChannels(), this.music.getBitDepth());
        }
        NestedScrollView nestedScrollView = (NestedScrollView) view.findViewById(R.id.scroll_view);
        // Posting the scroll runs it after the first layout pass, so the details open at the top.
        nestedScrollView.post(() -> nestedScrollView.scrollTo(0, 0));
        return view;
    }

    private void setAudioInfo(int bitrate, int sampleRate, int channels, int bitsPerSample) {
        // Returns early if called before onCreateView has bound the views.
        if (this.sampleRateText == null) {
            return;
        }

        // Zero or negative shows "unknown"; 44100 shows "44100 Hz".
        if (sampleRate <= 0) {
            this.sampleRateText.setText("unknown");
        } else {
            this.sampleRateText.setText(sampleRate + " Hz");
        }

        // Bitrates below 1000 stay in bps, and larger ones use integer division to kbps. So 999
        // shows "999 bps", 128500 shows "128 kbps" and 320000 shows "320 kbps".
        if (bitrate <= 0) {
            this.bitText.setText("unknown");
        } else if (bitrate < 1000) {
            this.bitText.setText(bitrate + " bps");
        } else {
            this.bitText.setText((bitrate / 1000) + " kbps");
        }

        if (channels <= 0) {
            this.channelsText.setText("unknown");
        } else {
            // Concatenating with a string keeps setText on the CharSequence overload instead of
            // the resource-id one.
            this.channelsText.setText("" + channels);
        }

        if (bitsPerSample <= 0) {
            this.bitsPerSampleText.setText("unknown");
        } else {
            this.bitsPerSampleText.setText("" + bitsPerSample);
        }
    }
}
