/*
 * Lets the user pick a sleep timer length from preset rows (off, 10, 20, 30, 60 and 90 minutes) or
 * a typed custom value, and choose what happens when the timer ends. Taps and edits only change
 * local state: sleepMinutes, sleepActive and the check marks. The timer is started or cancelled
 * through SleepTimerManager only in applyAndExit, which both the toolbar back arrow and system
 * back reach. The activity listens to SleepTimerManager from initView until onDestroy. The
 * after-timer operation and the follow-playback toggle are written to MusicPreferences as soon as
 * they change.
 */
package com.prisario.music.activity;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import dialogs.CacheCleaner;
import dialogs.DialogUtils;

import app.helpers.DialogFactory;
import app.helpers.MusicPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import player2.AudioController;
import player2.SleepTimerManager;

import mediaplayer.mp3.audio.musicplayer.R;

import timer.TimerCallback;

import util.ClickUtil;
import util.DensityUtils;
import util.EditTextUtils;
import util.StringUtils;
import util.StatusBarUtil;
import util.ToastUtils;
import util.ViewUtils;

import theme.Theme;

public class ActivitySleep extends BaseActivity implements View.OnClickListener, TextWatcher, SleepTimerManager.Listener {
    /**
     * One check image per row. updateSelectedItem and selectCustomItem clear all seven before
     * marking one, so at most one row shows as chosen. operationCheck is a separate toggle outside
     * that group.
     */
    private ImageView checkClose, check10, check20, check30, check60, check90, checkCustom, operationCheck;
    private EditText customEdit;
    private TextView operationText;
    /**
     * Preset length in minutes, where 0 or less means off. It is not used for starting the timer
     * while the custom row is checked; the edit text is parsed instead.
     */
    private int sleepMinutes;
    /**
     * sleepActive becomes true on any row tap or text edit; while it is false, leaving the screen
     * does not touch the timer. ignoreNextChange is a one-shot flag consumed by the next
     * onTimerEvent.
     */
    private boolean sleepActive, ignoreNextChange;

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        // Seeding from the running timer makes the screen open on the current state. For example,
        // 45 minutes remaining matches no preset, so the custom row is checked.
        sleepMinutes = SleepTimerManager.getInstance().getRemainingMinutes();
        View statusBarSpace = contentView.findViewById(R.id.status_bar_space);
        StatusBarUtil.setStatusBarSpace(statusBarSpace);

        Toolbar toolbar = contentView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.sleep_timer);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        View close = findViewById(R.id.sleep_item_close);
        checkClose = close.findViewById(R.id.sleep_item_close_check);
        close.setOnClickListener(this);
        View item10 = findViewById(R.id.sleep_item_10);
        check10 = item10.findViewById(R.id.sleep_item_10_check);
        item10.setOnClickListener(this);
        View item20 = findViewById(R.id.sleep_item_20);
        check20 = item20.findViewById(R.id.sleep_item_20_check);
        item20.setOnClickListener(this);
        View item30 = findViewById(R.id.sleep_item_30);
        check30 = item30.findViewById(R.id.sleep_item_30_check);
        item30.setOnClickListener(this);
        View item60 = findViewById(R.id.sleep_item_60);
        check60 = item60.findViewById(R.id.sleep_item_60_check);
        item60.setOnClickListener(this);
        View item90 = findViewById(R.id.sleep_item_90);
        check90 = item90.findViewById(R.id.sleep_item_90_check);
        item90.setOnClickListener(this);

        View customItem = findViewById(R.id.sleep_item_custom);
        checkCustom = customItem.findViewById(R.id.sleep_item_custom_check);
        customEdit = customItem.findViewById(R.id.sleep_item_custom_edit);
        // On the keyboard's done action, a positive parsed value is remembered as the default
        // custom length. Returning false leaves the action unconsumed so normal IME handling still
        // runs.
        customEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                int time = StringUtils.toInt(EditTextUtils.getText(customEdit,false), -1);
                if (time > 0) {
                    MusicPreferences.getInstance().putInt("sleep_time", time);
                }
            }
            return false;
        });
        customItem.setOnClickListener(this);

        // The selection is computed before the text is filled in, and the watcher is attached only
        // after setText. Otherwise the programmatic setText would reach onTextChanged, force the
        // custom row and mark the timer as changed.
        updateSelectedItem();
        // A running non-preset timer shows its remaining minutes; otherwise the stored custom
        // length is shown, with 15 as the default.
        if (checkCustom.isSelected()) {
            customEdit.setText(String.valueOf(sleepMinutes));
        } else {
            customEdit.setText(String.valueOf(MusicPreferences.getInstance().getInt("sleep_time", 15)));
        }
        customEdit.addTextChangedListener(this);

        findViewById(R.id.sleep_item_operation_1).setOnClickListener(this);
        findViewById(R.id.sleep_item_operation_2).setOnClickListener(this);
        operationText = findViewById(R.id.sleep_item_operation_text);
        operationCheck = findViewById(com.google.android.material.R.id.checkbox);
        updateOperationText();
        operationCheck.setSelected(MusicPreferences.getInstance().isTimerAfterPlay());
        SleepTimerManager.getInstance().addListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sleep;
    }

    @Override
    protected void onDestroy() {
        SleepTimerManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onTimerEvent(int event, long remainingMillis) {
        // Skips exactly one event after the operation dialog calls refresh, then clears the flag.
        if (ignoreNextChange) {
            ignoreNextChange = false;
            return;
        }
        // Only event code 2 resets the screen to the off row. sleepActive is cleared so leaving
        // afterwards does not restart anything.
        if (event != 2) {
            return;
        }
        sleepMinutes = 0;
        sleepActive = false;
        updateSelectedItem();
    }

    @Override
    public boolean applyThemeTag(Theme theme, Object tag, View view) {
        if ("sleepContent".equals(tag)) {
            ViewUtils.setBackground(view, createRoundedDrawable(0x0DFFFFFF, DensityUtils.dpToPx(this, 4.0f)));
            return true;
        }
        if ("sleepEditText".equals(tag)) {
            EditTextUtils.applyTheme((EditText) view, theme.getTextColor(), theme.getAccentColor());
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        applyAndExit();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Off is a real choice: sleepActive with 0 minutes makes applyAndExit cancel the timer.
        if (id == R.id.sleep_item_close) {
            sleepActive = true;
            sleepMinutes = 0;
            updateSelectedItem();
        } else if (id == R.id.sleep_item_10) {
            sleepActive = true;
            sleepMinutes = 10;
            updateSelectedItem();
        } else if (id == R.id.sleep_item_20) {
            sleepActive = true;
            sleepMinutes = 20;
            updateSelectedItem();
        } else if (id == R.id.sleep_item_30) {
            sleepActive = true;
            sleepMinutes = 30;
            updateSelectedItem();
        } else if (id == R.id.sleep_item_60) {
            sleepActive = true;
            sleepMinutes = 60;
            updateSelectedItem();
        } else if (id == R.id.sleep_item_90) {
            sleepActive = true;
            sleepMinutes = 90;
            updateSelectedItem();
        } else if (id == R.id.sleep_item_custom) {
            // Leaves sleepMinutes unchanged, because the custom length is read from the edit text
            // on exit.
            sleepActive = true;
            selectCustomItem();
        } else if (id == R.id.sleep_item_operation_1) {
            if (ClickUtil.isAllowed()) {
                showOperationDialog();
            }
        } else if (id == R.id.sleep_item_operation_2) {
            // The toggle flips both the view and the preference. When it is switched off,
            // AudioController.disableSleepClose is also called.
            boolean selected = operationCheck.isSelected();
            operationCheck.setSelected(!selected);
            MusicPreferences.getInstance().setTimerAfterPlay(!selected);
            if (selected) {
                AudioController.getInstance().disableSleepClose();
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        selectCustomItem();
        if (!sleepActive) {
            sleepActive = true;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    private void applyAndExit() {
        // Without a user change, the activity just closes.
        if (sleepActive) {
            // The custom text falls back to -1 when it is not an integer. For example, "abc" gives
            // -1, and a blank field also fails the check.
            int minutes = checkCustom.isSelected()
                    ? StringUtils.toInt(EditTextUtils.getText(customEdit,false), -1)
                    : sleepMinutes;
            if (checkCustom.isSelected()) {
                // An invalid custom value shows a toast and returns before AndroidUtil.end, so the
                // screen stays open for correction.
                if (minutes <= 0) {
                    ToastUtils.show(this, R.string.input_error);
                    return;
                }
                MusicPreferences.getInstance().putInt("sleep_time", minutes);
            }

            // Only a preset row can reach 0 here, because the custom path already rejected values
            // of 0 or less.
            if (minutes == 0) {
                SleepTimerManager.getInstance().cancel();
                ToastUtils.show(this, R.string.sleep_timer_canceled);
            } else {
                SleepTimerManager.getInstance().start(this, minutes, TimeUnit.MINUTES, new TimerCallback());
            }
        }
        AndroidUtil.end(this);
    }

    private void updateSelectedItem() {
        clearSelection();
        // Values of 0 or below map to off, and any value that is not a preset maps to custom. For
        // example, 45 checks the custom row.
        if (sleepMinutes <= 0) {
            checkClose.setSelected(true);
        } else if (sleepMinutes == 10) {
            check10.setSelected(true);
        } else if (sleepMinutes == 20) {
            check20.setSelected(true);
        } else if (sleepMinutes == 30) {
            check30.setSelected(true);
        } else if (sleepMinutes == 60) {
            check60.setSelected(true);
        } else if (sleepMinutes == 90) {
            check90.setSelected(true);
        } else {
            checkCustom.setSelected(true);
        }
    }

    private void selectCustomItem() {
        clearSelection();
        checkCustom.setSelected(true);
    }

    private void clearSelection() {
        checkClose.setSelected(false);
        check10.setSelected(false);
        check20.setSelected(false);
        check30.setSelected(false);
        check60.setSelected(false);
        check90.setSelected(false);
        checkCustom.setSelected(false);
    }

    private void updateOperationText() {
        // The stored operation is the list position from showOperationDialog: 0 means stop
        // playing, and any other value shows exit player.
        if (MusicPreferences.getInstance().getAfterTimerOperation() == 0) {
            operationText.setText(R.string.sleep_stop_playing);
        } else {
            operationText.setText(R.string.sleep_exit_player);
        }
    }

    private void showOperationDialog() {
        List<String> items = new ArrayList<>(2);
        items.add(getString(R.string.sleep_stop_playing));
        items.add(getString(R.string.sleep_exit_player));
        DialogUtils.DialogOptions builder = DialogFactory.createListDialogBuilder(this);
        builder.items = items;
        builder.selectedPosition = MusicPreferences.getInstance().getAfterTimerOperation();
        // The clicked position is stored directly as the operation index, matching the order of
        // items above.
        builder.onItemClickListener = (p, v, which, id) -> {
            CacheCleaner.clear();
            MusicPreferences.getInstance().setAfterTimerOperation(which);
            updateOperationText();
            // Set before refresh so the next onTimerEvent returns early instead of resetting the
            // row selection.
            ignoreNextChange = true;
            SleepTimerManager.getInstance().refresh();
        };
        DialogUtils.show(this, builder);
    }

    /**
     * Plain filled rectangle with rounded corners, used for the "sleepContent" themed background.
     */
    private Drawable createRoundedDrawable(int color, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
