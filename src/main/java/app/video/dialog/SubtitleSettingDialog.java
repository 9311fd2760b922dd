/*
 * Lets the user adjust subtitles for one video: choose a local or downloaded file, set the timing
 * offset, toggle visibility, and pick color and size. Style changes are written to VideoSettings
 * and announced with a SubtitleEvent on EventBus. Offset changes update the MediaItem, post
 * SubtitleOffsetKey, and are saved later on a pool thread. The dialog is registered on EventBus
 * from onCreateContentView until onDestroyView. While registered, it follows SelectMediaEvent to
 * switch items, SubtitleLoadResult to show a found subtitle, and LyricFinishedEvent to close. The
 * offset field and the plus and minus buttons all go through setSubtitleOffset, which acts only on
 * a real change.
 */
package app.video.dialog;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.view.ColorSelectView;
import com.prisario.mediaplayer.view.StepSeekBar;
import com.prisario.music.activity.base.BMusicActivity;
import com.prisario.music.view.SelectBox;
import com.prisario.video.activity.VideoActivityLyricBrowser;
import com.prisario.video.activity.VideoActivityLyricList;
import com.prisario.video.activity.VideoPlayActivity;

import java.io.File;

import subtitleevent.SubtitleOffsetKey;
import subtitleevent.SubtitleEvent;
import subtitleevent.SubtitleLoadResult;

import lyric.LyricUtils;
import loader.SubtitleLoader;

import mediaplayer.mp3.audio.musicplayer.R;

import theme.Theme;
import theme.ThemeColors;
import theme.ThemeManager;

import settings.VideoSettings;

import util.ColorUtils;
import util.DensityUtils;
import util.DrawableUtils;
import util.StringUtils;

import bus.EventBus;
import playback.PlaybackController;
import executor.DelayedExecutor;
import executor.ThreadPool;
import res.DrawableCache;
import events.SelectMediaEvent;
import bus.Subscribe;
import app.dialogs.BaseDialog;

public class SubtitleSettingDialog extends BaseDialog implements View.OnClickListener, TextWatcher, ColorSelectView.OnColorChangedListener, SelectBox.OnSelectChangedListener, StepSeekBar.OnStepListener {
    /**
     * The current video. It is replaced on each SelectMediaEvent, so later offset edits and load
     * results apply to the latest item.
     */
    private MediaItem mediaItem;
    private StepSeekBar sizeSeekBar;
    private ColorSelectView colorSelectView;
    private EditText offsetEdit;
    private TextView subtitleTitle;
    private SelectBox subtitleSelectBox;
    /**
     * Holds the style controls and is shown only while the item has a subtitle path.
     */
    private View settingContainer;

    public static SubtitleSettingDialog newInstance(MediaItem mediaItem) {
        SubtitleSettingDialog dialog = new SubtitleSettingDialog();
        Bundle arg = new Bundle();
        arg.putParcelable("video", mediaItem);
        dialog.setArguments(arg);
        return dialog;
    }

    // Maps the stored subtitle text size to the step index of the size seek bar
    private int getSizeIndex() {
        // Sizes 14, 16 and 18 map to steps 0, 1 and 2, and any other value maps to step 3. Without
        // a custom style the size counts as 18, so step 2 is shown.
        int sizeIndex = VideoSettings.getInstance().isCustomSubtitleStyle() ? VideoSettings.getInstance().getSubtitleSize() : 18;
        if (sizeIndex == 14)
            return 0;
        if (sizeIndex == 16)
            return 1;
        if (sizeIndex == 18)
            return 2;
        return 3;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mediaItem = bundle.getParcelable("video");
        }
        View view = ((BMusicActivity) activity).getLayoutInflater()
                .inflate(R.layout.video_dialog_layout_video_subtitle_setting, null);
        settingContainer = view.findViewById(R.id.subtitle_setting_container);
        colorSelectView = view.findViewById(R.id.subtitle_color_select);
        sizeSeekBar = view.findViewById(R.id.subtitle_size_select);
        offsetEdit = view.findViewById(R.id.subtitle_offset_time);
        // Shows the offset in seconds, so 1500 ms becomes "1.5". The text is set before the
        // watcher is added, so it does not trigger onTextChanged.
        offsetEdit.setText(mediaItem.getSubtitleOffset() / 1000f + "");
        offsetEdit.addTextChangedListener(this);
        subtitleTitle = view.findViewById(R.id.subtitle_title);
        subtitleSelectBox = view.findViewById(R.id.subtitle_select_box);
        // Called directly to fill in the title for the initial item before registering for later
        // changes.
        onSelectMediaChanged(SelectMediaEvent.create(mediaItem));
        EventBus.getInstance().register(this);

        if (VideoSettings.getInstance().isCustomSubtitleStyle()) {
            colorSelectView.setColor(VideoSettings.getInstance().getSubtitleColor());
        } else {
            // Without a custom style, the picker starts at white instead of the stored color.
            colorSelectView.setColor(Color.WHITE);
        }
        colorSelectView.setOnColorChangedListener(this);

        subtitleSelectBox.setSelected(VideoSettings.getInstance().isSubtitleVisible());
        subtitleSelectBox.setOnSelectChangedListener(this);

        // getSizeIndex turns the stored size into a step, and onStepChanged maps steps back to
        // sizes. The listener is attached afterwards, so this initial value does not reach it.
        sizeSeekBar.setProgress(getSizeIndex());
        sizeSeekBar.setOnStepChangedListener(this);

        equalizeTextWidths(view);

        view.findViewById(R.id.subtitle_download).setOnClickListener(this);
        view.findViewById(R.id.subtitle_local).setOnClickListener(this);
        view.findViewById(R.id.subtitle_offset_minus).setOnClickListener(this);
        view.findViewById(R.id.subtitle_offset_plus).setOnClickListener(this);
        view.findViewById(R.id.subtitle_container).setOnClickListener(this);
        // Registration happens above, so a SubtitleLoadResult posted through EventBus can
        // reach onSubtitleLoadResult.
        SubtitleLoader.load(mediaItem);
        return view;
    }

    private Drawable createTintedDrawable(int id) {
        // The tint list pairs a fixed color, chosen by light or dark theme, with the current theme
        // color.
        int bgColor = isLightTheme() ? 0xffcccccc : 0xff999999;
        int color = ThemeManager.getInstance().getCurrentTheme().getThemeColor();

        Drawable drawable = DrawableCompat.wrap(DrawableCache.getDrawable(activity, id));
        DrawableCompat.setTintList(drawable, ColorUtils.createColorStateList(bgColor, color));
        return drawable;
    }

    @Override
    public boolean applyTheme(Theme theme, Object viewTag, View view) {
        if ("stepSeekBar".equals(viewTag)) {
            // The step bar gets a progress drawable and two tinted thumb drawables; returning true
            // skips the base theming.
            int bgColor = isLightTheme() ? 0x26000000 : 0x33ffffff;
            StepSeekBar seekBar = (StepSeekBar) view;

            Drawable progressDrawable = DrawableUtils.createProgressDrawable(bgColor, theme.getThemeColor(), 8);
            seekBar.setProgressDrawable(progressDrawable);
            seekBar.setBackgroundThumbDrawable(createTintedDrawable(R.drawable.video_step_seek_bar_bg));
            seekBar.setStepThumbDrawable(createTintedDrawable(R.drawable.video_play_seekbar_thumb));
            return true;
        }
        if ("dialogButton".equals(viewTag)) {
            // Buttons get a rounded pressed-state background with a 4 dp corner radius, sized for
            // the view's display density.
            view.setBackground(DrawableUtils.createRoundedStateDrawable(isLightTheme() ? 0x0d000000 : 0x1affffff, ThemeColors.getPressedColor(isLightTheme()), DensityUtils.dpToPx(view.getContext(), 4)));
            return true;
        }
        if ("dialogDivider".equals(viewTag)) {
            view.setBackgroundColor(isLightTheme() ? 0x0d000000 : 0x1affffff);
            return true;
        }
        return super.applyTheme(theme, viewTag, view);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.subtitle_download) {
            dismiss();
            if (activity instanceof VideoPlayActivity) {
                ((VideoPlayActivity) activity).setResumeOnDismiss(PlaybackController.getInstance().isPlaying());
            }
            PlaybackController.getInstance().pause();
            AlbumSongsFragment.newInstance(mediaItem).show((((BMusicActivity) activity).getSupportFragmentManager()), null);
        } else if (id == R.id.subtitle_local) {
            dismiss();
            VideoActivityLyricList.start(activity, mediaItem, true);
        } else if (id == R.id.subtitle_offset_minus) {
            // Each press moves the offset by 100 ms; for example, 1500 becomes 1400 and the field
            // shows "1.4". Changing the text re-enters onTextChanged, which finds the same offset
            // and does nothing more.
            int so = mediaItem.getSubtitleOffset() - 100;
            setSubtitleOffset(so);
            offsetEdit.setText(so / 1000f + "");
        } else if (id == R.id.subtitle_offset_plus) {
            int so = mediaItem.getSubtitleOffset() + 100;
            setSubtitleOffset(so);
            offsetEdit.setText(so / 1000f + "");
        } else if (id == R.id.subtitle_container) {
            dismiss();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String offsetStr = s.toString().trim();
        if (!TextUtils.isEmpty(offsetStr)) {
            boolean change = false;
            // A leading dot is completed, so ".5" becomes "0.5".
            if (offsetStr.startsWith(".")) {
                offsetStr = "0" + offsetStr;
                change = true;
            }
            // Keep only one decimal place
            String[] split = offsetStr.split("\\.");
            // For example, "1.25" is cut to "1.2".
            if (split.length > 1 && split[1].length() > 1) {
                split[1] = split[1].substring(0, 1);
                offsetStr = split[0] + "." + split[1];
                change = true;
            }
            if (change) {
                // Rewriting the text re-enters this method with the corrected string, which then
                // passes both checks and is parsed. Returning here keeps the uncorrected text from
                // being parsed.
                offsetEdit.setText(offsetStr);
                offsetEdit.setSelection(offsetStr.length());
                return;
            }
            // Converts seconds to milliseconds, so "0.5" gives 500. Unparsable text falls back to
            // -1, giving -1000, and like any negative value it is ignored, so the field cannot set
            // a negative offset.
            int o = (int) (StringUtils.parseFloat(offsetStr, -1f) * 1000);
            if (o >= 0) {
                setSubtitleOffset(o);
            }
        } else {
            // Clearing the field sets the offset back to 0 ms.
            setSubtitleOffset(0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onColorChanged(int color) {
        // Stores the color and posts a SubtitleEvent so subscribers can pick up the new style.
        VideoSettings.getInstance().setSubtitleColor(color);
        EventBus.getInstance().post(SubtitleEvent.create());
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register call in onCreateContentView.
        EventBus.getInstance().unregister(this);
        super.onDestroyView();
    }

    private void setSubtitleOffset(int o) {
        // Equal values return at once, which keeps the text watcher and the buttons from posting
        // twice for one change.
        if (mediaItem.getSubtitleOffset() != o) {
            mediaItem.setSubtitleOffset(o);
            // Subscribers hear of the new offset immediately; only the database save is delayed.
            EventBus.getInstance().post(SubtitleOffsetKey.create());
            // The value is saved 3000 ms later on a pool thread. The item and offset are captured
            // here, so the save uses the values current at scheduling time.
            final MediaItem item = mediaItem;
            final int offset = o;
            DelayedExecutor.schedule("updateSubtitleOffset", new Runnable() {
                @Override
                public void run() {
                    ThreadPool.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            LyricUtils.updateSubtitleOffset(item.getId(), offset, item.getPath());
                        }
                    });
                }
            }, 3000);
        }
    }

    @Subscribe
    public void onLyricFinished(VideoActivityLyricBrowser.LyricFinishedEvent event) {
        // Closes this dialog when a LyricFinishedEvent arrives while it is registered.
        dismiss();
    }

    @Subscribe
    public void onSelectMediaChanged(SelectMediaEvent event) {
        mediaItem = event.getMediaItem();
        updateSubtitleTitle();
    }

    private void updateSubtitleTitle() {
        // Returns while the title view is not yet bound.
        if (subtitleTitle == null)
            return;
        if (mediaItem.getSubtitlePath() != null) {
            File file = new File(mediaItem.getSubtitlePath());
            // Only the file name is shown, so a path ending in /movie.srt shows movie.srt.
            subtitleTitle.setText(file.getName());
            settingContainer.setVisibility(View.VISIBLE);
            subtitleSelectBox.setVisibility(View.VISIBLE);
        } else {
            subtitleTitle.setText(R.string.video_subtitle_none);
            settingContainer.setVisibility(View.GONE);
            subtitleSelectBox.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onSubtitleLoadResult(SubtitleLoadResult event) {
        // Results for a different item, or results without a subtitle, are ignored.
        if (StringUtils.equals(mediaItem, event.getMediaItem()) && event.getSubtitle() != null) {
            mediaItem.setSubtitlePath(event.getSubtitle().getPath());
            updateSubtitleTitle();
        }
    }

    @Override
    public void onSelectChanged(SelectBox selectBox, boolean oldSelected, boolean selected) {
        // Visibility is stored in the shared VideoSettings rather than on the item, then announced
        // with a SubtitleEvent.
        VideoSettings.getInstance().setSubtitleVisible(selected);
        EventBus.getInstance().post(SubtitleEvent.create());
    }

    @Override
    public void onStepChanged(StepSeekBar stepSeekBar, int index) {
        // Indexes 0 to 3 give 14, 16, 18 and 22; any other index also gives 22.
        int value = 22;
        if (index == 0)
            value = 14;
        else if (index == 1)
            value = 16;
        else if (index == 2)
            value = 18;
        else if (index == 3)
            value = 22;
        VideoSettings.getInstance().setSubtitleSize(value);
        EventBus.getInstance().post(SubtitleEvent.create());
    }

    @Override
    public void onStepTouchChanged(StepSeekBar stepSeekBar, boolean touch) {

    }

    // Gives the four label views the width of the widest one
    private void equalizeTextWidths(View view) {
        int[] ids = {R.id.subtitle_text_1, R.id.subtitle_text_2, R.id.subtitle_text_3, R.id.subtitle_text_4};
        TextView[] tvs = new TextView[ids.length];
        int max = 0;
        for (int i = 0; i < ids.length; i++) {
            tvs[i] = view.findViewById(ids[i]);
            // Each label is measured from its current text with its own paint, and the width is
            // truncated to whole pixels before it is compared.
            max = (int) Math.max(max, tvs[i].getPaint().measureText(tvs[i].getText().toString()));
        }
        for (TextView tv : tvs) {
            tv.setMinWidth(max);
        }
    }
}
