/*
 * Collects a feedback report from three inputs, topic tags toggled in a container of TextViews,
 * free text and image attachments, and sends it through a single FeedbackManager. The manager owns
 * the shared state: its tag list and attachment list are edited directly by click and pick
 * handlers, and the attachment adapter is reset from that list after each change. The submit
 * button stays disabled until the text holds at least five non-whitespace characters; sending
 * passes the trimmed text to the manager. onActivityResult routes picker results to the attachment
 * list and a completed send to a thank-you dialog.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseActivity;

import helpers.FeedbackManager;
import app.helpers.ToolbarStyler;

import app.ui.UiHelper;
import app.ui.adapter.FeedbackAttachmentAdapter;

import java.util.List;

import listener.Callback;

import task.BackgroundTasks;

import mediaplayer.mp3.audio.musicplayer.R;

import theme.Theme;

import util.ClickUtil;
import util.DebugFlags;
import util.DensityUtils;
import util.DrawableUtils;
import util.EditTextUtils;
import util.PathUtils;
import util.PhotoPicker;
import util.SelectorUtils;
import util.StatusBarUtil;

import app.dialog.FeedbackCompletedDialog;

public class ActivityFeedback extends BaseActivity {
    private FeedbackManager feedbackManager;
    private ViewGroup tagContainer;
    private TextView tagDisplay;
    private EditText inputEdit;
    private TextView submitButton;
    private RecyclerView attachmentRecycler;
    private FeedbackAttachmentAdapter attachmentAdapter;

    /**
     * Receives the picked item from FeedbackManager.handlePhotoResult in onActivityResult and
     * casts it to a Uri.
     */
    private final PhotoPicker.PickListener attachmentListener = new PhotoPicker.PickListener() {
        @Override
        public void onPicked(Object o) {
            addAttachment((Uri) o);
        }

        // Appends to the manager's list, hands the whole list back to the adapter, then scrolls to
        // the last position so the new item is visible; with 3 items after the add, it scrolls to
        // position 2.
        public void addAttachment(Uri uri) {
            feedbackManager.getAttachments().add(uri);
            attachmentAdapter.setItems(feedbackManager.getAttachments());
            attachmentRecycler.scrollToPosition(attachmentAdapter.getItemCount() - 1);
        }
    };

    private final TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Submitting needs at least five non-whitespace characters
            int charCount = countNonWhitespace(s);
            submitButton.setEnabled(charCount >= 5);
        }

        // Counts characters one by one with Character.isWhitespace; null text counts as 0.
        public int countNonWhitespace(CharSequence text) {
            if (text == null) {
                return 0;
            }
            int count = 0;
            for (int i = 0; i < text.length(); i++) {
                if (!Character.isWhitespace(text.charAt(i))) {
                    count++;
                }
            }
            return count;
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    public static void start(Activity activity) {
        PathUtils.startActivity(activity, new Intent(activity, ActivityFeedback.class));
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        StatusBarUtil.fillStatusBarSpace(view.findViewById(R.id.status_bar_space));

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.feedback);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        toolbar.inflateMenu(R.menu.menu_faq_entry);
        toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.faq_menu_help) {
                ActivityFaq.start(this);
                return true;
            }
            return false;
        });

        // Built only on the first initView, so tags, attachments and settings survive a view
        // rebuild.
        if (feedbackManager == null) {
            feedbackManager = new FeedbackManager(this)
                    .setAppName(getString(R.string.music_player))
                    .setVersion("5.5.0")
                    .setFileProvider(getString(R.string.file_provider_name))
                    .setEmail(UiHelper.getFeedbackEmail());
        }

        tagDisplay = view.findViewById(R.id.feedback_tag_display);
        tagContainer = view.findViewById(R.id.feedback_tags);

        // Every child of the tag container is cast to TextView, and its label text doubles as the
        // tag value stored in the manager.
        for (int i = 0; i < tagContainer.getChildCount(); i++) {
            TextView child = (TextView) tagContainer.getChildAt(i);
            final String tagText = child.getText().toString();
            // Restores each tag's selected look from the manager's list, so after a rebuild the
            // views match the tags already chosen.
            child.setSelected(feedbackManager.getTags().contains(tagText));
            child.setOnClickListener(v -> {
                // The view's selected flag is flipped first and then drives the list edit, so a
                // tag is added only when it becomes selected and removed when it is cleared.
                v.setSelected(!v.isSelected());
                if (v.isSelected()) {
                    feedbackManager.getTags().add(tagText);
                } else {
                    feedbackManager.getTags().remove(tagText);
                }
                updateTagDisplay();
            });
        }
        // Run once after the loop so the summary line matches any tags restored above.
        updateTagDisplay();

        submitButton = view.findViewById(R.id.feedback_submit);
        // Starts disabled because the field begins empty; only the TextWatcher turns it on.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(v -> submitFeedback());

        inputEdit = view.findViewById(R.id.feedback_input);
        inputEdit.addTextChangedListener(inputWatcher);

        attachmentRecycler = view.findViewById(R.id.feedback_attachment_recycler);
        attachmentRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The adapter is created and given its click listener once; setItems(null) starts it with
        // no attachments from the list.
        if (attachmentAdapter == null) {
            attachmentAdapter = new FeedbackAttachmentAdapter(getLayoutInflater());
            attachmentAdapter.setItems(null);
            attachmentAdapter.setOnItemClickListener(attachmentActionListener);
        }
        attachmentRecycler.setAdapter(attachmentAdapter);

        ScrollView scrollView = view.findViewById(R.id.feedback_scroll_view);
        // Posted so the scroll runs after layout, when the ScrollView knows its full height,
        // leaving the input area at the bottom in view.
        scrollView.post(() -> scrollView.fullScroll(View.FOCUS_DOWN));
    }

    private void submitFeedback() {
        // Trimmed text is stored on the manager just before send(), so the content sent is the
        // field's text at the moment of the tap.
        String content = EditTextUtils.getTrimmedText(inputEdit, true);
        feedbackManager.setContent(content);
        feedbackManager.send();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    /**
     * Joins the manager's tags in list order, each as "#tag ", so tags "A" and "B" show as "#A #B
     * " with a trailing space; no tags gives an empty line.
     */
    private void updateTagDisplay() {
        StringBuilder builder = new StringBuilder();
        for (String tag : (List<String>) feedbackManager.getTags()) {
            builder.append("#").append(tag).append(" ");
        }
        tagDisplay.setText(builder.toString());
    }

    /**
     * A field initializer, so it is already set when initView passes it to the adapter.
     */
    private final Callback attachmentActionListener = new Callback() {

        @Override
        public void onItemClick(Object item, View v, int position) {
            removeAttachment((Uri) item, v, position);
        }

        public void removeAttachment(Uri uri, View view, int position) {
            // The placeholder item opens the picker instead of being removed
            if (FeedbackAttachmentAdapter.emptyUri.equals(uri)) {
                if (ClickUtil.canClick()) {
                    feedbackManager.openPicker();
                }
                return;
            }
            // Removes the first equal Uri from the manager's list and resets the adapter from it,
            // keeping the two in step.
            feedbackManager.getAttachments().remove(uri);
            attachmentAdapter.setItems(feedbackManager.getAttachments());
        }
    };

    @Override
    protected void onRecreateState(boolean isRecreate) {
        super.onRecreateState(isRecreate);
        // Detaches the kept adapter from the current list before the views are rebuilt; the
        // attachmentAdapter field stays set, so a later initView reuses it.
        attachmentRecycler.setAdapter(null);
        // The typed text is captured before recreateState and written back after it, so it
        // survives the rebuild; setText also fires the TextWatcher on the field.
        final Editable editable = inputEdit.getText();
        recreateState(new Bundle());
        inputEdit.setText(editable);
    }

    @Override
    protected boolean isLightTheme(Theme theme) {
        return theme.isLight();
    }

    @Override
    public boolean applySkinToView(Theme theme, Object key, View view) {
        // Only the light theme gets this fixed background colour; with a dark theme the key falls
        // through to super.
        if ("activityBackgroundColor".equals(key) && theme.isLight()) {
            view.setBackgroundColor(-460552);
            return true;
        }
        if ("toolbar".equals(key)) {
            ToolbarStyler.applyTheme((Toolbar) view, theme, false, null);
            return true;
        }
        if ("tagItemText".equals(key)) {
            int idleTextColor = theme.getTextColor();
            // Builds a colour state list from the theme text colour and -1 for the tag text,
            // paired with a ripple background built from two gradient round rects.
            ColorStateList selectedTextColor = SelectorUtils.createTextColorState(idleTextColor, -1);
            ((TextView) view).setTextColor(selectedTextColor);
            int cornerRadius = DensityUtils.dpToPx(view.getContext(), 10);
            int idleColor = theme.isLight() ? 218103808 : 452984831;
            int selectedColor = theme.isLight() ? 637534208 : 872415231;
            Drawable rippleBg = SelectorUtils.createRippleWithBorder(
                    DrawableUtils.gradientRoundRect(idleColor, selectedColor, cornerRadius),
                    DrawableUtils.gradientRoundRect(theme.getAccentColor(), 872415231, cornerRadius),
                    null);
            view.setBackground(rippleBg);
            return true;
        }
        if ("editBackground".equals(key)) {
            int cornerRadius = DensityUtils.dpToPx(view.getContext(), 6);
            // In the light theme -1 makes the input box opaque white; the dark theme uses the
            // other value.
            int inputBgColor = theme.isLight() ? -1 : 452984831;
            view.setBackground(DrawableUtils.roundRect(cornerRadius, inputBgColor));
            return true;
        }
        if ("inputEdit".equals(key)) {
            EditText input = (EditText) view;
            input.setTextColor(theme.getTextColor());
            // Alpha 77 of 255 is about 30% opacity, used for both the hint text and the selection
            // highlight.
            input.setHintTextColor(ColorUtils.setAlphaComponent(theme.getTextColor(), 77));
            input.setHighlightColor(ColorUtils.setAlphaComponent(theme.getAccentColor(), 77));
            return true;
        }
        if ("tagDisplay".equals(key)) {
            ((TextView) view).setTextColor(theme.getAccentColor());
            return true;
        }
        if ("buttonConfirm".equals(key)) {
            int bg = theme.isLight() ? 637534208 : 872415231;
            Drawable background = SelectorUtils.createRipple(
                    DrawableUtils.gradientRoundRect(theme.getAccentColor(), 872415231, 1000),
                    DrawableUtils.roundRect(1000, bg));
            view.setBackground(background);
            ((TextView) view).setTextColor(SelectorUtils.createPressedTextColor(-1, -2130706433));
            return true;
        }
        return super.applySkinToView(theme, key, view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (DebugFlags.enabled) {
            Log.e("FeedbackManager", "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
        }
        // The photo picker result is checked first; when the manager handles it, the picked Uri
        // goes to attachmentListener and nothing else runs.
        if (feedbackManager.handlePhotoResult(requestCode, resultCode, data, attachmentListener)) {
            return;
        }
        // When the manager reports the feedback result as handled, the completion dialog is shown
        // through showTask and the base class is not called.
        if (feedbackManager.handleFeedbackResult(requestCode, resultCode, data)) {
            showTask(new BackgroundTasks.NamedTask("showFeedbackDialog") {
                @Override
                public void run() {
                    FeedbackCompletedDialog.newInstance().show(getSupportFragmentManager(), null);
                }
            }, true);
            return;
        }
        // Any request code the manager does not claim goes to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
