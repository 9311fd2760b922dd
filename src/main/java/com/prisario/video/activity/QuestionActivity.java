/*
 * Sets or checks the security question, in the mode given by the "key_operation_type" extra. Mode
 * 0 saves a new question and answer to ListSettings; mode 1 shows the stored question read-only
 * and compares the typed answer with the stored one. The question can be picked from a
 * string-array dropdown, whose last entry clears the field for a custom question. The activity
 * finishes with RESULT_OK only when submit succeeds; the toolbar back button ends it without
 * setting a result.
 */
package com.prisario.video.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.helpers.ToolbarStyler;

import com.prisario.video.activity.base.VideoBaseActivity;
import com.lb.library.AndroidUtil;

import mediaplayer.mp3.audio.musicplayer.R;

import theme.Theme;

import video.hide.ListSettings;

import util.DrawableUtils;
import util.ToastUtils;
import util.StatusBarUtil;
import util.ColorUtils;
import util.KeyboardUtils;

public class QuestionActivity extends VideoBaseActivity implements View.OnClickListener {
    private EditText questionEdit;
    private EditText answerEdit;
    /**
     * Defaults to 0 (setup) when the extra is absent. submit acts only on 0 and 1, so any other
     * value makes the OK button do nothing.
     */
    private int operationType = 0;
    private String[] items;
    private PopupWindow popupWindow;
    /**
     * The adapter and popupWindow are created on the first dropdown open and reused afterwards.
     */
    private ArrayAdapter adapter;

    /**
     * Dims the whole activity window: 0.8 while the dropdown shows, and back to 1 when it is
     * dismissed.
     */
    public void setWindowAlpha(float alpha) {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.alpha = alpha;
        window.setAttributes(layoutParams);
    }

    /**
     * LockVerifyActivity uses type 0 with request 1002 for setup and type 1 with request 1003 for
     * the reset check.
     */
    public static void start(Activity activity, int type, int requestCode) {
        Intent intent = new Intent(activity, QuestionActivity.class);
        intent.putExtra("key_operation_type", type);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBarHeight(findViewById(R.id.status_bar_space));
        Toolbar toolbar = (Toolbar) contentView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AndroidUtil.end(QuestionActivity.this);
            }
        });
        ToolbarStyler.apply(toolbar);
        if (getIntent() != null) {
            operationType = getIntent().getIntExtra("key_operation_type", 0);
        }
        items = getResources().getStringArray(R.array.video_secrecy_question_array);
        FrameLayout questionMoreButton = findViewById(R.id.question_more);
        questionMoreButton.setOnClickListener(this);
        findViewById(R.id.btnOk).setOnClickListener(this);
        TextView tipView = findViewById(R.id.secrecy_text);
        questionEdit = findViewById(R.id.question_edit);
        answerEdit = findViewById(R.id.answer_edit);
        // In verify mode the stored question is locked and the picker is hidden, so only the
        // answer can be edited.
        if (operationType == 1) {
            toolbar.setTitle(R.string.video_secrecy_verify);
            tipView.setText(R.string.video_secrecy_tip_1);
            questionEdit.setText(ListSettings.getInstance().getQuestion());
            questionEdit.setEnabled(false);
            questionEdit.setFocusable(false);
            questionMoreButton.setVisibility(View.GONE);
        } else {
            toolbar.setTitle(R.string.video_secrecy_setting);
            // Setup mode pre-fills a default question that the user can keep, replace or pick from
            // the list.
            questionEdit.setText(R.string.video_secrecy_0);
            tipView.setText(R.string.video_secrecy_tip_0);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_activity_question;
    }

    @Override
    public boolean applyThemeToView(Theme theme, Object tag, View view) {
        // Only the "buttonConfirm" tag gets the rounded, theme-coloured state background with
        // white text. Returning true marks the view as handled; other tags go to the base class.
        if ("buttonConfirm".equals(tag)) {
            view.setBackground(ColorUtils.createStateDrawable(DrawableUtils.createRoundSelector(theme.getThemeColor(), 0x33ffffff, 1000), DrawableUtils.createRoundRect(1000, theme.isLightTheme() ? 0x26000000 : 0x33ffffff)));
            ((TextView) view).setTextColor(ColorUtils.createColorStateList(Color.WHITE, 0x80ffffff));
            return true;
        }
        return super.applyThemeToView(theme, tag, view);
    }

    private void showQuestionPopup() {
        // Hides the keyboard first so it does not cover the dropdown.
        KeyboardUtils.hideSoftInput(questionEdit, this);
        if (popupWindow == null) {
            ListView listView = new ListView(this);
            adapter = new ArrayAdapter(this, R.layout.video_activity_question_item, items);
            listView.setAdapter(adapter);
            listView.setDividerHeight(0);
            // The width is taken from the question field's measured width on first open only,
            // since the popup is reused afterwards.
            popupWindow = new PopupWindow(listView, questionEdit.getMeasuredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0xffffffff));
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    setWindowAlpha(1f);
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    popupWindow.dismiss();
                    // Only the last position is special. With 5 items, positions 0 to 3 copy their
                    // text into the field, while position 4 clears it and opens the keyboard.
                    if (position != adapter.getCount() - 1) {
                        questionEdit.setText((CharSequence) adapter.getItem(position));
                    } else {
                        // the last item lets the user type a custom question
                        questionEdit.setText("");
                        questionEdit.requestFocus();
                        KeyboardUtils.showSoftInput(questionEdit, QuestionActivity.this);
                    }
                }
            });
        }
        // Dims on every open; the dismiss listener restores full opacity.
        setWindowAlpha(0.8f);
        popupWindow.showAsDropDown(questionEdit);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.question_more) {
            showQuestionPopup();
        } else if (id == R.id.btnOk) {
            submit();
        }

    }

    public void submit() {
        // Both fields are trimmed, and setup saves trimmed values. So a typed " cat " matches a
        // stored "cat", but case must match exactly, because the comparison uses equals.
        String question = questionEdit.getText().toString().trim();
        String answer = answerEdit.getText().toString().trim();
        if (operationType == 1) {
            // In verify mode the question text is ignored; only the answer is checked.
            String realAnawer = ListSettings.getInstance().getAnswer();
            if (TextUtils.isEmpty(answer)) {
                ToastUtils.show(this, R.string.video_input_error);
                return;
            }
            if (!answer.equals(realAnawer)) {
                ToastUtils.show(this, R.string.video_secrecy_failed);
                return;
            }
            setResult(Activity.RESULT_OK);
            AndroidUtil.end(this);
        } else if (operationType == 0) {
            // Setup needs both question and answer to be non-empty; either gap shows the same
            // input error and keeps the screen open.
            if (TextUtils.isEmpty(question)) {
                ToastUtils.show(this, R.string.video_input_error);
                return;
            }
            if (TextUtils.isEmpty(answer)) {
                ToastUtils.show(this, R.string.video_input_error);
                return;
            }
            ToastUtils.show(this, R.string.video_secrecy_successed);
            // Both values are saved before RESULT_OK, so LockVerifyActivity's later empty-answer
            // check passes.
            ListSettings.getInstance().setQuestion(question);
            ListSettings.getInstance().setAnswer(answer);
            setResult(Activity.RESULT_OK);
            AndroidUtil.end(this);
        }
    }

}
