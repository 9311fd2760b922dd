/*
 * Centre dialog for finding lyrics for one track. It fills a search box with the track title and
 * starts a lyric lookup as soon as the view is built. When a result arrives, it shows a hidden
 * edit or add button. Every click closes the dialog and then opens the lyric list, opens an online
 * search with the typed keyword, clears the stored lyric path, or opens the lyric editor. As the
 * load listener, it accepts results only while the requesting context is its own activity.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.dialogs.BaseCenterDialog;
import app.lyric.LyricLoadListener;
import app.lyric.LyricLoader;
import app.lyric.LyricRequest;
import app.ui.LyricFactory;

import com.prisario.music.activity.ActivityLyricEdit;
import com.prisario.music.activity.ActivityLyricList;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;

import lyric2.LyricText;

import lyricsearch.LyricSearchManager;

import mediaplayer.mp3.audio.musicplayer.R;

import player2.MusicUtils;

import theme.Theme;

import util.DrawableUtils;
import util.EditTextUtils;
import util.ToastUtils;
import util.ViewUtils;

public class LrcSearchDialog extends BaseCenterDialog implements View.OnClickListener, LyricLoadListener {
    /**
     * The track travels as a parcelable under the "music" key, which onCreateView reads back
     * before it uses any field.
     */
    public static LrcSearchDialog newInstance(Music m2) {
        LrcSearchDialog lrcSearchDialog = new LrcSearchDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("music", m2);
        lrcSearchDialog.setArguments(bundle);
        return lrcSearchDialog;
    }

    private Music music;
    private EditText searchEdit;
    private TextView editButton;
    private LyricText lrcInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        if (getArguments() != null) {
            music = getArguments().getParcelable("music");
        }
        view = inflater.inflate(R.layout.dialog_music_play_search_lrc, null);
        view.findViewById(R.id.dialog_button_search_online).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        View resetView = view.findViewById(R.id.lrc_search_reset);
        // The reset option is shown only when the cover path is set and does not start with
        // "NONE". Otherwise it is removed from the layout with GONE, so it takes no space.
        if (music.getCoverPath() != null && !music.getCoverPath().startsWith("NONE")) {
            resetView.setOnClickListener(this);
        } else {
            resetView.setVisibility(View.GONE);
        }
        editButton = view.findViewById(R.id.dialog_button_search_edit);
        // This stays hidden until onLyricResult decides its label, so it cannot be clicked before
        // a lookup has answered.
        editButton.setVisibility(View.GONE);
        editButton.setOnClickListener(this);
        searchEdit = view.findViewById(R.id.edittext);
        searchEdit.setText(music.getTitle());
        // Selecting the whole prefilled title lets the first keystroke replace it.
        Selection.selectAll(searchEdit.getText());

        // The lookup starts here, before the view is returned. Results come back through
        // onLyricResult, which checks editButton for null.
        LyricSearchManager.getInstance().load(new LyricRequest(music), 3, this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        searchEdit.requestFocus();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // An unsupported track closes the dialog right after it is created, with a toast, so no
        // search can be made.
        if (MusicUtils.isUnsupported(music)) {
            ToastUtils.show(activity, R.string.music_unsupported);
            dismiss();
        }
    }

    @Override
    public boolean applyViewStyle(Theme theme, Object tag, View view) {
        // Only views tagged "dialogButton" get button colours and a pressed background. Other tags
        // fall through to the base class, whose result is returned as is.
        if ("dialogButton".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getButtonTextColor());
                ViewUtils.setBackground(view, DrawableUtils.createPressedDrawable(0, theme.getButtonPressedColor()));
            }
        } else {
            return super.applyViewStyle(theme, tag, view);
        }
        return true;
    }

    @Override
    public boolean canSearchLyric(Context context) {
        // Checking identity against the hosting activity ties results to this dialog's own
        // activity.
        return activity == context;
    }

    @Override
    public boolean isRequestValid(LyricRequest request) {
        return true;
    }

    @Override
    public void onRequestStart(LyricRequest request) {

    }

    @Override
    public void onLyricResult(LyricRequest request, LyricText lyricInfo) {
        if (editButton != null) {
            // Modes 0 and 5 label the button as edit and keep the result in lrcInfo. Any other
            // mode labels it as add and leaves lrcInfo unchanged.
            if (lyricInfo.getMode() == 0 || lyricInfo.getMode() == 5) {
                editButton.setText(R.string.equalizer_edit);
                lrcInfo = lyricInfo;
            } else {
                editButton.setText(R.string.add);
            }
            editButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // The dialog closes before any branch runs. Each branch uses only the stored activity,
        // music and searchEdit, so it still works after dismissal.
        dismiss();
        int id = view.getId();
        if (id == R.id.dialog_button_ok) {
            ActivityLyricList.start(activity, music);
        } else if (id == R.id.dialog_button_search_online) {
            String keyword = EditTextUtils.getText(searchEdit, false);
            // An empty or missing keyword shows an input error instead of starting an online
            // search.
            if (TextUtils.isEmpty(keyword)) {
                ToastUtils.showWithDuration(activity, R.string.equalizer_edit_input_error, 0);
            } else {
                LyricFactory.openOnlineLyric((BaseActivity) activity, music, keyword);
            }
        } else if (id == R.id.lrc_search_reset) {
            // Passing null as the new path clears the lyric path stored for this track.
            LyricLoader.updateLyricPath(music, null);
        } else if (id == R.id.dialog_button_search_edit) {
            dismiss();
            ActivityLyricEdit.start(activity, music);
        }
    }
}
