/*
 * Sets a pattern or numeric lock by taking the same input twice and then saving it. The launching
 * operation type picks the starting mode: pattern for 0 and 3, number for 2, and the saved choice
 * for 1. Types 2 and 3 also hide the style switch, and type 1 gets its own title. onLockComplete
 * keeps the first input at step 0 and compares the second input at step 1. A match writes the
 * password and mode to ListSettings, resets CountdownTimer and finishes with RESULT_OK; a mismatch
 * goes back to step 0 and shakes the red tip text.
 */
package com.prisario.video.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.prisario.video.activity.base.VideoBaseActivity;
import com.prisario.video.view.NumberLockView;
import com.prisario.video.view.NumberPwdView;
import com.prisario.video.view.PatternLockView;
import com.lb.library.AndroidUtil;

import listener.LockListener;
import theme.ThemeManager;
import video.hide.ListSettings;
import ui.state.CountdownTimer;
import util.StatusBarUtil;

import mediaplayer.mp3.audio.musicplayer.R;

public class LockSettingActivity extends VideoBaseActivity implements View.OnClickListener, LockListener, NumberLockView.OnCompleteListener {

    // 获取手势密码View
    private PatternLockView patternLockView;
    private NumberLockView numberLockView;
    private NumberPwdView numberPwdView;
    private TextView tipView;
    private View patternStyleLayout, numberStyleLayout;

    // 创建手势密码步骤[0，1]
    private int step = 0;
    /**
     * The first entry, kept until the confirming entry is compared with it.
     */
    private String password;
    /**
     * Read from key_operation_type in initView, with 0 when the extra is absent. It fixes the
     * starting mode, the visibility of the style switch and the title.
     */
    private int operationType = 0;

    /**
     * Chooses which input view is active and which ListSettings password saveLockAndFinish writes.
     */
    private boolean usePattern = true;

    private Toolbar toolbar;

    private TranslateAnimation shakeAnimation;

    /**
     * Shakes the view 3 px each way, three cycles over 600 ms. While it runs, the pattern view
     * shows its error state and ignores input, or the number pad is cleared and stops taking
     * clicks. At the end, the pattern is reset and accepts input again, or the entered digits are
     * cleared.
     */
    private void initShakeAnimation() {
        shakeAnimation = new TranslateAnimation(-3f, 3f, 0, 0);
        shakeAnimation.setDuration(600);
        shakeAnimation.setRepeatMode(Animation.REVERSE);
        shakeAnimation.setInterpolator(new CycleInterpolator(3f));
        shakeAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                if (usePattern) {
                    patternLockView.setErrorState();
                    patternLockView.setInteractive(false);
                } else {
                    numberLockView.clear();
                    numberLockView.setCanClick(false);
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (usePattern) {
                    patternLockView.reset();
                    patternLockView.setInteractive(true);
                } else {
                    numberPwdView.clear();
                }
            }
        });
    }

    /**
     * The caller gets RESULT_OK under requestCode only after a confirmed save.
     */
    public static void start(Activity activity, int operationType, int requestCode) {
        Intent intent = new Intent(activity, LockSettingActivity.class);
        intent.putExtra("key_operation_type", operationType);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Saves only the password for the active mode, plus the mode flag.
     */
    private void saveLockAndFinish() {
        if (usePattern) {
            ListSettings.getInstance().setPatternPassword(password);
        } else {
            ListSettings.getInstance().setNumberPassword(password);
        }
        ListSettings.getInstance().setUsePattern(usePattern);
        CountdownTimer.getInstance().reset();
        setResult(Activity.RESULT_OK);
        AndroidUtil.end(LockSettingActivity.this);
    }

    /**
     * Returns to step 0 and clears both input views, so any first entry is replaced by the next
     * one. The visible style switch is the other mode's, so the user can change modes.
     */
    public void refreshLockView() {
        step = 0;
        patternLockView.reset();
        patternLockView.setInteractive(true);
        numberPwdView.clear();
        tipView.setTextColor(ThemeManager.getInstance().getCurrentTheme().getTextColor());
        if (usePattern) {
            tipView.setText(R.string.video_lock_check_pattern);
            patternLockView.setVisibility(View.VISIBLE);
            numberPwdView.setVisibility(View.INVISIBLE);
            numberLockView.setVisibility(View.INVISIBLE);
            patternStyleLayout.setVisibility(View.GONE);
            numberStyleLayout.setVisibility(View.VISIBLE);
        } else {
            tipView.setText(R.string.video_lock_check_password);
            patternLockView.setVisibility(View.INVISIBLE);
            numberPwdView.setVisibility(View.VISIBLE);
            numberLockView.setVisibility(View.VISIBLE);
            patternStyleLayout.setVisibility(View.VISIBLE);
            numberStyleLayout.setVisibility(View.GONE);
        }

        // Types 2 and 3 fix the mode, so both style switches are made invisible.
        if (operationType == 3 || operationType == 2) {
            patternStyleLayout.setVisibility(View.INVISIBLE);
            numberStyleLayout.setVisibility(View.INVISIBLE);
        }

        if (operationType == 1) {
            toolbar.setTitle(R.string.video_update_password);
        } else {
            toolbar.setTitle(R.string.video_private_video);
        }

    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        StatusBarUtil.fillStatusBarSpace(findViewById(R.id.status_bar_space));
        toolbar = contentView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.video_private_video);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AndroidUtil.end(LockSettingActivity.this);
            }
        });

        tipView = findViewById(R.id.password_tip_view);

        patternLockView =  findViewById(R.id.pattern_lock);
        patternLockView.setOnCompleteListener(this);

        numberPwdView =  findViewById(R.id.number_lock_pwd_view);
        numberLockView =  findViewById(R.id.number_lock_view);
        // Links the digit display to the number pad, which reports to this activity through
        // onNumberInput and onLockComplete.
        numberPwdView.setLockView(numberLockView);
        numberLockView.setOnCompleteListener(this);

        patternStyleLayout = findViewById(R.id.pattern_lock_style_layout);
        numberStyleLayout = findViewById(R.id.number_lock_style_layout);
        patternStyleLayout.setOnClickListener(this);
        numberStyleLayout.setOnClickListener(this);

        initShakeAnimation();

        Intent intent = getIntent();
        if (intent != null) {
            operationType = intent.getIntExtra("key_operation_type", 0);
        }

        // Any other operation type keeps the default, pattern mode.
        if (operationType == 0) {
            usePattern = true;
        } else if (operationType == 1) {
            usePattern = ListSettings.getInstance().isUsePattern();
        } else if (operationType == 3) {
            usePattern = true;
        } else if (operationType == 2) {
            usePattern = false;
        }
        refreshLockView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_activity_lock_setting;
    }

    @Override
    public void onNumberInput(int number) {
        numberPwdView.addDigit(number);
    }

    @Override
    public void showTipForMode() {
        tipView.setText(usePattern ? R.string.video_lock_check_pattern : R.string.video_lock_check_password);
        tipView.setTextColor(ThemeManager.getInstance().getCurrentTheme().getTextColor());
    }

    @Override
    public void onLockComplete(String message) {
        // At step 0 the input is stored and cleared and the tip asks for confirmation. At step 1
        // it must equal the stored value.
        if (step == 0) {
            password = message;
            if (usePattern) {
                patternLockView.reset();
                tipView.setText(R.string.video_lock_confirm_pattern);
            } else {
                numberPwdView.clear();
                tipView.setText(R.string.video_lock_confirm_password);
            }
            step = 1;
        } else if (step == 1) {
            if (message.equals(password)) {
                if (usePattern) {
                    patternLockView.reset();
                } else {
                    numberPwdView.clear();
                }
                saveLockAndFinish();
            } else {
                // On a mismatch the flow restarts at step 0, so the user enters both inputs again.
                step = 0;
                tipView.setText(usePattern ? R.string.video_pattern_not_match : R.string.video_password_not_match);
                tipView.setTextColor(0xFFFF0000);
                tipView.startAnimation(shakeAnimation);


            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pattern_lock_style_layout) {
            usePattern = true;
            refreshLockView();
        } else if (id == R.id.number_lock_style_layout) {
            usePattern = false;
            refreshLockView();
        }
    }

    @Override
    public void onPatternTooShort(int size) {
        // Only patterns with fewer than 4 points trigger the red tip and the shake.
        if (size < 4) {
            tipView.setText(R.string.video_least_draw_four_point);
            tipView.setTextColor(0xFFFF0000);
            tipView.startAnimation(shakeAnimation);
        }
    }

}
