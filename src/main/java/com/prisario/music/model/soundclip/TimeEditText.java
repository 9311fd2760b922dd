package com.prisario.music.model.soundclip;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.Locale;

/**
 * A time field of the audio editor, shown as "mm:ss.cc" (minutes, seconds, hundredths). What the
 * user typed is read when the keyboard's done key is pressed or the field loses focus, or on
 * commitInput: it is kept within the minimum and maximum time and handed to the listener.
 * "m:ss", "ss.cc" and plain seconds are read too.
 */
public class TimeEditText extends AppCompatEditText {

    public interface OnInputTimeChangedListener {
        void onInputTimeChanged(TimeEditText timeText, String text, int timeMs);
    }

    private OnInputTimeChangedListener listener;
    private int minTime;
    private int maxTime = Integer.MAX_VALUE;

    public TimeEditText(Context context) {
        this(context, null);
    }

    public TimeEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public TimeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSingleLine(true);
        setImeOptions(EditorInfo.IME_ACTION_DONE);
        setKeyListener(DigitsKeyListener.getInstance("0123456789:."));
        setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    commitInput();
                    clearFocus();
                }
                return false;
            }
        });
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (!focused) {
            commitInput();
        }
    }

    public void setOnInputTimeChangedListener(OnInputTimeChangedListener listener) {
        this.listener = listener;
    }

    public int getMinTime() {
        return minTime;
    }

    public void setMinTime(int minTime) {
        this.minTime = minTime;
    }

    public int getMaxTime() {
        return maxTime;
    }

    public void setMaxTime(int maxTime) {
        this.maxTime = maxTime;
    }

    /** Reads the typed time and tells the listener; text that is no time leaves things as they are. */
    public void commitInput() {
        String text = getText() == null ? "" : getText().toString().trim();
        int time = parse(text);
        if (time < 0 && !TextUtils.isEmpty(text)) {
            return;
        }
        time = Math.max(minTime, Math.min(maxTime, Math.max(0, time)));
        if (listener != null) {
            listener.onInputTimeChanged(this, text, time);
        }
    }

    /** "mm:ss.cc", e.g. 83450 ms gives "01:23.45". */
    public static String format(int timeMs) {
        timeMs = Math.max(0, timeMs);
        int minutes = timeMs / 60000;
        int seconds = timeMs / 1000 % 60;
        int hundredths = timeMs % 1000 / 10;
        return String.format(Locale.US, "%02d:%02d.%02d", minutes, seconds, hundredths);
    }

    /** Milliseconds of a typed time, or -1 when it is none. */
    public static int parse(String text) {
        if (TextUtils.isEmpty(text)) {
            return -1;
        }
        try {
            int minutes = 0;
            String rest = text;
            int colon = text.indexOf(':');
            if (colon >= 0) {
                minutes = colon == 0 ? 0 : Integer.parseInt(text.substring(0, colon));
                rest = text.substring(colon + 1);
            }
            double seconds = rest.isEmpty() ? 0 : Double.parseDouble(rest);
            if (minutes < 0 || seconds < 0) {
                return -1;
            }
            return (int) Math.round(minutes * 60000 + seconds * 1000);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
