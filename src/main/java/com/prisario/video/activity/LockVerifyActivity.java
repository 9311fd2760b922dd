/*
 * Asks the user to unlock private videos with the saved pattern or number password and finishes
 * with RESULT_OK once the entry matches. If either the password or the security answer is empty,
 * it first runs lock setup (request 1001) and then question setup (1002) instead. The reset link
 * checks the security answer (1003) and then sets a new lock (1004). Five wrong entries start the
 * shared CountdownTimer, whose onTick and onFinished callbacks lock and then restore input.
 */
package com.prisario.video.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.helpers.ToolbarStyler;
import ui.state.CountdownTimer;
import ui.state.ResumeDelayGate;

import com.prisario.video.activity.base.VideoBaseActivity;
import com.prisario.video.view.NumberLockView;
import com.prisario.video.view.NumberPwdView;
import com.prisario.video.view.PatternLockView;
import com.lb.library.AndroidUtil;

import listener.LockInputListener;

import mediaplayer.mp3.audio.musicplayer.R;

import theme.ThemeManager;

import video.hide.ListSettings;

import util.StatusBarUtil;

public class LockVerifyActivity extends VideoBaseActivity implements View.OnClickListener, LockInputListener,
        CountdownTimer.TimerListener, NumberLockView.OnCompleteListener {

    private NumberLockView numberLockView;
    private boolean isPatternMode;
    private TextView tipView;
    private String password;
    /**
     * Consecutive wrong entries. Five starts the lockout, and onFinished resets the count to 0.
     */
    private int errorCount;

    private PatternLockView patternLockView;
    private NumberPwdView numberPwdView;
    /**
     * Built once in initView and reused for every wrong password and every too-short pattern, so
     * its listener drives the error display each time.
     */
    private TranslateAnimation shakeAnimation;

    /**
     * Shakes by 3 px horizontally for 600 ms, with CycleInterpolator(3) giving three oscillations.
     * This must run before any lock callback can fire, because onLockComplete and
     * onPatternTooShort start this field.
     */
    private void startShakeAnimation() {
        shakeAnimation = new TranslateAnimation(-3, 3, 0, 0);
        shakeAnimation.setDuration(600);
        shakeAnimation.setRepeatMode(Animation.REVERSE);
        shakeAnimation.setInterpolator(new CycleInterpolator(3));
        shakeAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // Shows the error state and blocks input for the length of the shake, so no new
                // entry can begin mid-animation.
                if (isPatternMode) {
                    patternLockView.showErrorPattern();
                    patternLockView.setInputEnabled(false);
                } else {
                    numberLockView.showError();
                    numberLockView.setCanClick(false);
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (isPatternMode) {
                    patternLockView.clearPattern();
                    // After the fifth failure, pattern input stays disabled; only onFinished
                    // re-enables it when the countdown ends.
                    if (errorCount != 5) {
                        patternLockView.setInputEnabled(true);
                    }

                } else {
                    // On the fifth failure the number view gets updateInput(0) instead of being
                    // cleared; on earlier failures it is cleared for the next attempt.
                    if (errorCount == 5) {
                        numberPwdView.updateInput(0);
                    } else {
                        numberPwdView.clear();
                    }
                }
            }
        });
    }

    /**
     * The caller sees RESULT_OK only after a correct password, a completed first-time setup or a
     * completed reset.
     */
    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, LockVerifyActivity.class), requestCode);

    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBarHeight(findViewById(R.id.status_bar_space));
        Toolbar toolbar = (Toolbar) contentView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.video_private_video);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AndroidUtil.end(LockVerifyActivity.this);
            }
        });
        ToolbarStyler.apply(toolbar);
        findViewById(R.id.reset_password_layout).setOnClickListener(this);
        tipView = findViewById(R.id.password_tip_view);
        TextView resetPasswordView = findViewById(R.id.reset_text);
        patternLockView = (PatternLockView) findViewById(R.id.pattern_lock);
        patternLockView.setOnCompleteListener(this);
        numberPwdView = (NumberPwdView) findViewById(R.id.number_lock_pwd_view);
        numberLockView = (NumberLockView) findViewById(R.id.number_lock_view);
        numberPwdView.setLockView(numberLockView);
        numberLockView.setOnCompleteListener(this);

        // Creates the shake before the listeners registered above can receive input.
        startShakeAnimation();
        isPatternMode = ListSettings.getInstance().isPatternMode();
        String answer = ListSettings.getInstance().getAnswer();
        if (isPatternMode) {
            // 图案锁密码
            password = ListSettings.getInstance().getPatternPassword();
        } else {
            // 数字锁密码
            password = ListSettings.getInstance().getNumberPassword();
        }
        // 密码或者安全问题答案  有一个为空  就进入设置页面
        if ((TextUtils.isEmpty(password)) || TextUtils.isEmpty(answer)) {
            // Type 0 with request 1001 starts first-time setup; onActivityResult continues the
            // chain.
            LockSettingActivity.start(this, 0, 1001);
        } else {
            if (isPatternMode) {
                tipView.setText(R.string.video_lock_check_pattern);
                resetPasswordView.setText(R.string.video_pattern_reset_pwd);
                patternLockView.setVisibility(View.VISIBLE);
                numberPwdView.setVisibility(View.INVISIBLE);
                numberLockView.setVisibility(View.INVISIBLE);
            } else {
                tipView.setText(R.string.video_lock_check_password);
                resetPasswordView.setText(R.string.video_number_reset_pwd);
                patternLockView.setVisibility(View.INVISIBLE);
                numberPwdView.setVisibility(View.VISIBLE);
                numberLockView.setVisibility(View.VISIBLE);
            }
            // Blanks the prompt just set; onFinished refills it, or, if a lockout is running, it
            // stays blank until the next onTick.
            tipView.setText("");
            // The timer is a shared instance, so a lockout started on an earlier visit is still
            // seen here and keeps input disabled. The listener is removed in onDestroy.
            CountdownTimer.getInstance().addListener(this);
            if (CountdownTimer.getInstance().isRunning()) {
                if (isPatternMode) {
                    patternLockView.setInputEnabled(false);
                } else {
                    numberLockView.setCanClick(false);
                }
            } else {
                // With no lockout running, the same reset as the countdown's end prepares a fresh
                // attempt.
                onFinished();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_activity_lock_verify;
    }

    @Override
    public void onFinished() {
        // Runs both when the countdown ends and directly from initView. It zeroes the failures and
        // restores the themed prompt colour after the red error text.
        errorCount = 0;
        tipView.setTextColor(ThemeManager.getInstance().getTheme().getTextColor());
        if (isPatternMode) {
            patternLockView.clearPattern();
            patternLockView.setInputEnabled(true);
            tipView.setText(R.string.video_lock_check_pattern);
        } else {
            numberPwdView.clear();
            tipView.setText(R.string.video_lock_check_password);
        }
    }

    @Override
    public void onNumberInput(int number) {
        numberPwdView.updateInput(number);
    }

    @Override
    public void showTipForMode() {
        tipView.setText(isPatternMode ? R.string.video_lock_check_pattern : R.string.video_lock_check_password);
        tipView.setTextColor(ThemeManager.getInstance().getTheme().getTextColor());
    }

    @Override
    public void onLockComplete(String pwd) {
        // Compares the entry with the password loaded in initView. For a wrong entry: at
        // errorCount 1 the tip says 4 tries remain (string _02); at 4 it says 1 remains (string
        // _03); at 5 the countdown starts and onTick writes the tip.
        if (pwd.equals(password)) {
            // success
            ResumeDelayGate.getInstance().setEnabled(false);
            setResult(Activity.RESULT_OK);
            AndroidUtil.end(this);
        } else {
            // failed
            errorCount++;
            if (errorCount < 5) {
                tipView.setTextColor(Color.RED);
                if (errorCount == 4) {
                    tipView.setText(getString(R.string.video_pwd_not_match_03, String.valueOf(5 - errorCount)));
                } else {
                    tipView.setText(getString(R.string.video_pwd_not_match_02, String.valueOf(5 - errorCount)));
                }

            } else {
                // fifth failure starts the lockout countdown
                CountdownTimer.getInstance().start();
            }
            // The shake also runs on the fifth failure; its end handler checks errorCount == 5 to
            // keep input locked.
            tipView.startAnimation(shakeAnimation);
        }
    }

    @Override
    public void onPatternTooShort(int size) {
        // Only patterns with fewer than 4 points get the hint; larger sizes are ignored here.
        if (size < 4) {
            tipView.setText(R.string.video_least_draw_four_point);
            tipView.setTextColor(Color.RED);
            tipView.startAnimation(shakeAnimation);

        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // tipView is checked because the shared timer can call back into this listener.
        if (tipView != null) {
            tipView.setTextColor(Color.RED);
            // The value is printed as is. Anything above 1 uses the plural string: 30 shows "30"
            // with _second0, while 1 uses _second1.
            if (millisUntilFinished > 1) {
                tipView.setText(getString(R.string.video_retry_second0, String.valueOf(millisUntilFinished)));
            } else {
                tipView.setText(getString(R.string.video_retry_second1, String.valueOf(millisUntilFinished)));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 means setup finished, so the security question is set next; cancelling closes the
        // screen.
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                QuestionActivity.start(this, 0, 1002);
            } else {
                AndroidUtil.end(this);
            }
        } else if (requestCode == 1002) {
            if (resultCode == Activity.RESULT_OK) {
                ResumeDelayGate.getInstance().setEnabled(false);
                setResult(Activity.RESULT_OK);
                AndroidUtil.end(this);
            } else {
                // Cancelling question setup clears both passwords, so the next visit restarts
                // setup from 1001.
                ListSettings.getInstance().setPatternPassword(null);
                ListSettings.getInstance().setNumberPassword(null);
                AndroidUtil.end(this);
            }
        } else if (requestCode == 1003) {
            // A correct security answer (1003) leads to setting a new lock with type 1. Cancelling
            // either 1003 or 1004 leaves the user on this screen.
            if (resultCode == Activity.RESULT_OK) {
                LockSettingActivity.start(this, 1, 1004);
            }
        } else if (requestCode == 1004) {
            if (resultCode == Activity.RESULT_OK) {
                ResumeDelayGate.getInstance().setEnabled(false);
                setResult(Activity.RESULT_OK);
                AndroidUtil.end(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The reset link first asks for the security answer in verify mode (type 1).
        if (id == R.id.reset_password_layout) {
            QuestionActivity.start(this, 1, 1003);
        }
    }


    @Override
    protected void onDestroy() {
        // Removes this activity from the shared timer, matching the addListener call in initView.
        super.onDestroy();
        // Pairs with the addListener call in initView.
        CountdownTimer.getInstance().removeListener(this);

    }
}
