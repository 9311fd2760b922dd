/*
 * Shows a single line of lyric text in a floating system window. show builds the text view and
 * window parameters once, then adds the view to the WindowManager. removeOverlay takes it out but
 * keeps it for reuse. The update methods reapply a single setting to the existing view or window.
 * displayMode runs a small cycle: 0 shows the lyric, 1 shows a hint that a posted task turns into
 * 2 (hidden) after 3 seconds, and the always-show setting forces 0. currentText keeps the latest
 * lyric even while hidden, so refreshText can restore it.
 */
package renrevik;

import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.prisario.music.view.MarqueeTextView;

import java.util.Locale;

import com.lb.library.ActivityTracker;

import player2.AudioController;

import mediaplayer.mp3.audio.musicplayer.R;

import calc.Interpolation;

import util.FloatUtils;
import util.DensityUtils;
import util.ScreenUtils;
import util.StringUtils;
import util.DebugFlags;
import util.ViewUtils;

public class RenreVikOverlay {

    /*
    设置信息
     */
    private final RenreVikSettings settings;

    /*
    窗体参数
     */
    private WindowManager windowManager;
    /**
     * Created only in show, so updateLayout does nothing before the first show.
     */
    private WindowManager.LayoutParams layoutParams;

    /**
     * Only moves mode 1 to 2, so if setTipMode has switched back to 0 before it runs, it changes
     * nothing.
     */
    private final Runnable hideTipTask = new Runnable() {

        @Override
        public void run() {
            if (displayMode == 1) {
                displayMode = 2;
                refreshText();
            }
        }
    };
    /**
     * 0 shows the lyric, 1 shows the hint, 2 hides the text.
     */
    private int displayMode = 0;

    /*
    视图部分
     */
    private TextView lyricView;

    //当前歌词内容
    private String currentText;

    //提示内容
    private String hintText;
    /**
     * Locale the cached hint was loaded in; a change forces a reload.
     */
    private Locale locale;

    public RenreVikOverlay(RenreVikSettings settings) {
        this.settings = settings;
    }

    /**
     * The background is a pill shape in the text color. Its alpha is the setting times 51, so a
     * setting of 1.0 gives 51 of 255. Tapping the view toggles playback.
     */
    private TextView createTextView(Context context) {
        int paddingH = DensityUtils.dp2px(context, 6.0f);
        int paddingV = DensityUtils.dp2px(context, 1.0f);
        MarqueeTextView textView = new MarqueeTextView(context);
        textView.setPadding(paddingH, paddingV, paddingH, paddingV);
        textView.setTextAlignment(TextView.TEXT_ALIGNMENT_GRAVITY);
        textView.setTextSize(Interpolation.lerp(10f, 16f, settings.getTextSize()));
        textView.setTextColor(settings.getTextColor());
        textView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        //设置圆角
        GradientDrawable shapeDrawable = new GradientDrawable();
        shapeDrawable.setCornerRadius(DensityUtils.dp2px(context, 100.0f));
        shapeDrawable.setColor(settings.getTextColor());
        int alpha = (int) (settings.getBackgroundAlpha() * 51.0f);
        shapeDrawable.setAlpha(alpha);
        textView.setBackground(shapeDrawable);
        textView.setGravity(settings.getGravity());
        textView.setOnClickListener(v -> AudioController.getInstance().playOrPause());
        return textView;
    }

    /*
    下面是一些后期刷新配置需要使用的方法
     */
    private float measureHeight() {
        if (lyricView != null) {
            float lineSpacing = lyricView.getLineSpacingMultiplier() * lyricView.getTextSize() + lyricView.getLineSpacingExtra();
            return lineSpacing + lyricView.getTextSize() + lyricView.getPaddingTop() + lyricView.getPaddingBottom() + 0.5f;
        }
        return 0;
    }

    /**
     * Needs layoutParams to be set, which show and updateLayout ensure. It does nothing without an
     * application context.
     */
    private void updateLayoutParams() {
        Application context = ActivityTracker.getInstance().getApplication();

        if (context != null) {
            // Only the 0x30 bits are set or cleared, so the other flags set in show stay as they
            // are.
            if (settings.isTouchable()) {
                //允许接收触摸事件
                layoutParams.flags &= ~0x30;
            } else {
                //不接收触摸事件
                layoutParams.flags |= 0x30;
            }

            //计算x 值和layout 宽度
            int screenWidth = ScreenUtils.getScreenWidth(context);
            int screenHeight = ScreenUtils.getScreenHeight(context);
            // Any width short of full gets a pixel width and an x inside the free space. On a 1080
            // px screen with width 540 and x offset 0.5, x = 540*0.5 = 270, which centers the
            // line.
            float width = Interpolation.lerp(0.2f, 1.0f, settings.getWidth());
            if (!FloatUtils.isEqual(width, 1.0f)) {
                layoutParams.width = (int) (screenWidth * width);
                layoutParams.x = (int) ((screenWidth - layoutParams.width) * settings.getXOffset());
            } else {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.x = 0;
            }

            //计算y 值和layout 高度
            float height = measureHeight();
            int margin = DensityUtils.dp2px(context, 2.0f);
            // The y setting places the window between a 2 dp top margin and the bottom edge less
            // the height and margin, so the line never leaves the screen.
            layoutParams.y = Interpolation.lerpInt(margin, (int) (screenHeight - height - margin), settings.getYOffset());
            layoutParams.height = (int) height;

            if (DebugFlags.DEBUG) {
                Log.e("StatusBarOverlayView", "updateLayoutParams width:" + layoutParams.width + " height:" + layoutParams.height + " x:" + layoutParams.x + " y:" + layoutParams.y);
            }
        }
    }

    /**
     * Reloads the string when none is cached yet or the locale has changed. Without an application
     * it returns whatever is cached, possibly null.
     */
    public String getHintText() {
        Context context = ActivityTracker.getInstance().getApplication();
        if (context != null && (hintText == null || !StringUtils.isEqual(locale, context.getResources().getConfiguration().locale))) {
            locale = context.getResources().getConfiguration().locale;
            hintText = context.getString(R.string.sbar_lyric_hide_tips);
        }
        return hintText;
    }

    /**
     * The finally block detaches the view even if removeView throws, so isAttached reports false
     * afterwards. The view object is kept for the next show.
     */
    public void removeOverlay() {
        if (lyricView != null) {
            try {
                windowManager.removeView(lyricView);
            } catch (Exception e) {
                DebugFlags.logError("DeskLurUiController", e);
            } finally {
                ViewUtils.removeFromParent(lyricView);
            }
        }
    }

    /**
     * A parent exists only while the view is added to a window.
     */
    public boolean isAttached() {
        return lyricView != null && lyricView.getParent() != null;
    }

    public void updateBackgroundAlpha() {
        if (lyricView != null) {
            Drawable drawable = lyricView.getBackground();
            if (drawable != null) {
                drawable.setAlpha((int) (settings.getBackgroundAlpha() * 51.0f));
            }
        }
    }

    public void updateGravity() {
        if (lyricView != null) {
            lyricView.setGravity(settings.getGravity());
        }
    }

    /**
     * Parameters are recomputed even when detached, so the next addView uses current settings.
     */
    public void updateLayout() {
        if (layoutParams != null) {
            updateLayoutParams();
            if (isAttached()) {
                try {
                    windowManager.updateViewLayout(lyricView, layoutParams);
                } catch (Exception e) {
                    DebugFlags.logError("StatusBarOverlayView", e);
                }
            }
        }
    }

    /**
     * Any pending hint timeout is cancelled first, so an old task cannot hide freshly shown text.
     * INVISIBLE hides the text but keeps the window's space.
     */
    public void refreshText() {
        if (lyricView != null) {
            int mode = settings.isAlwaysShow() ? 0 : displayMode;
            lyricView.removeCallbacks(hideTipTask);
            if (mode == 0) {
                lyricView.setText(currentText);
                lyricView.setVisibility(View.VISIBLE);
            } else if (mode == 1) {
                lyricView.setText(getHintText());
                lyricView.setVisibility(View.VISIBLE);
                lyricView.postDelayed(hideTipTask, 3000);
            } else {
                lyricView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Builds a new background rather than tinting the old one, and reapplies the alpha because the
     * new drawable starts opaque.
     */
    public void updateColors() {
        if (lyricView != null) {
            lyricView.setTextColor(settings.getTextColor());
            //设置圆角
            GradientDrawable shapeDrawable = new GradientDrawable();
            shapeDrawable.setCornerRadius(DensityUtils.dp2px(lyricView.getContext(), 100.0f));
            shapeDrawable.setColor(settings.getTextColor());
            int alpha = (int) (settings.getBackgroundAlpha() * 51.0f);
            shapeDrawable.setAlpha(alpha);
            lyricView.setBackground(shapeDrawable);

        }
    }

    /**
     * 更新字符大小
     */
    public void updateTextSize() {
        if (lyricView != null) {
            lyricView.setTextSize(Interpolation.lerp(10f, 16f, settings.getTextSize()));
            updateLayout();
        }
    }

    /**
     * Stores the text even while the hint or hidden mode is active, and shows it only when it
     * would be visible.
     */
    public void setLyricText(String text) {
        if (lyricView != null) {
            this.currentText = text;
            if (settings.isAlwaysShow() || displayMode == 0) {
                lyricView.setText(text);
            }
        }
    }

    /**
     * Showing always returns to mode 0. Hiding from mode 0 starts the hint (mode 1), while hiding
     * in mode 1 or 2 changes nothing. It works only while attached.
     */
    public void setTipMode(boolean visible) {
        if (isAttached()) {
            int lastMode = displayMode;
            if (visible) {
                if (lastMode != 0) {
                    displayMode = 0;
                }
            } else {
                if (lastMode == 0) {
                    displayMode = 1;
                }
            }
            if (lastMode != displayMode) {
                refreshText();
            }
        }
    }

    /**
     * The view is built once, starting in mode 0 when audio is playing and 2 otherwise. Window
     * parameters are built once, with the overlay window type chosen by API level. addView
     * failures are logged, leaving the view detached.
     */
    public void show() {
        Context context = ActivityTracker.getInstance().getApplication();
        if (context != null) {
            if (lyricView == null) {
                lyricView = createTextView(context);
                displayMode = AudioController.getInstance().isPlaying() ? 0 : 2;
                refreshText();
            }

            if (windowManager == null) {
                windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                layoutParams = new WindowManager.LayoutParams();
                if (Build.VERSION.SDK_INT >= 26) {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                }
                layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
                layoutParams.format = PixelFormat.TRANSLUCENT;
                layoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                layoutParams.alpha = 0.7f;
                updateLayoutParams();
            }

            try {
                windowManager.addView(lyricView, layoutParams);
            } catch (Exception e) {
                DebugFlags.logError("StatusBarOverlayView", e);
            }
        }
    }
}
