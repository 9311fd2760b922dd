/*
 * Shows cut progress as a percentage label next to a seek bar; callers push values through
 * setProgressValue once the view exists.
 */
package app.video.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.dialogs.BaseDialog;

import com.prisario.music.view.SeekBar;

import mediaplayer.mp3.audio.musicplayer.R;

import theme.ThemeManager;

public class CutProgressDialog extends BaseDialog {
    private SeekBar seekBar;
    private TextView progressText;

    public static CutProgressDialog newInstance() {
        return new CutProgressDialog();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.video_dialog_cut_progress, viewGroup, false);
        this.seekBar = inflate.findViewById(R.id.progressBar);
        this.progressText = inflate.findViewById(com.youth.banner.R.id.text);
        ThemeManager.getInstance().apply(inflate);
        return inflate;
    }

    /**
     * Copies the value into both views, so 42 gives "42%" and bar position 42. The dialog closes
     * only at exactly 100, so 99 or 101 leave it open. A call before onCreateView finds both
     * fields still null.
     */
    public void setProgressValue(int i) {
        TextView textView = this.progressText;
        textView.setText(i + "%");
        this.seekBar.setProgress(i);
        if (i == 100) {
            dismiss();
        }
    }
}
