/*
 * Lists FAQ entries as expandable cards with a numbered question, one or two answer texts, an
 * optional action button and helpful/unhelpful vote buttons. Each FaqHolder keeps its expanded
 * flag and vote on the bound FaqItem itself. Clicks change that item and call refreshState, which
 * redraws visibility, card colour, vote tint and the action button from the item. bindItem sets
 * the texts once per bind. Action buttons are forwarded to the FaqListener passed in by the
 * caller, and the extra code on the item chooses which callback runs.
 */
package app.ui.adapter;

import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.core.widget.ImageViewCompat;

import helpers.PermissionHelper;
import app.ui.empty.FaqItem;
import app.ui.empty.FaqTextFormatter;

import mediaplayer.mp3.audio.musicplayer.R;

import skin.NativeAdListener;
import theme.Theme;
import theme.ThemeManager;

import util.DensityUtils;
import util.ToastUtils;
import util.ViewUtils;

public class FaqAdapter extends BaseListAdapter {
    /**
     * Passed to ThemeManager.bindTheme for each row so themed views in the card get styled.
     */
    private final NativeAdListener themeListener;
    private final FaqListener faqListener;

    public FaqAdapter(LayoutInflater inflater, NativeAdListener themeListener, FaqListener faqListener) {
        super(inflater);
        this.themeListener = themeListener;
        this.faqListener = faqListener;
    }

    @Override
    public FaqHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_faq, parent, false);
        return new FaqHolder(this, itemView);
    }

    public class FaqHolder extends BaseViewHolder {
        private final View card;
        private final View header;
        private final TextView questionText;
        private final ImageView arrowIcon;
        private final View expandPanel;
        private final TextView answerText;
        private final TextView answerExtraText;
        private final TextView actionButton;
        private final View helpfulButton;
        private final View unhelpfulButton;
        private final ImageView helpfulIcon;
        private final TextView helpfulText;
        private final ImageView unhelpfulIcon;
        private final TextView unhelpfulText;

        public FaqHolder(BaseListAdapter adapter, View itemView) {
            super(adapter, itemView);
            // The row itself reacts to no clicks; only the header, the action button and the vote
            // buttons do.
            itemView.setOnClickListener(null);

            card = itemView.findViewById(R.id.faq_card);
            header = itemView.findViewById(R.id.faq_header);
            questionText = itemView.findViewById(R.id.faq_question);
            arrowIcon = itemView.findViewById(R.id.faq_arrow);
            expandPanel = itemView.findViewById(R.id.faq_expand_panel);
            answerText = itemView.findViewById(R.id.faq_answer);
            answerExtraText = itemView.findViewById(R.id.faq_answer_extra);
            actionButton = itemView.findViewById(R.id.faq_btn_action);
            helpfulButton = itemView.findViewById(R.id.faq_btn_helpful);
            unhelpfulButton = itemView.findViewById(R.id.faq_btn_unhelpful);
            helpfulIcon = itemView.findViewById(R.id.faq_btn_helpful_icon);
            helpfulText = itemView.findViewById(R.id.faq_btn_helpful_text);
            unhelpfulIcon = itemView.findViewById(R.id.faq_btn_unhelpful_icon);
            unhelpfulText = itemView.findViewById(R.id.faq_btn_unhelpful_text);
            // Tapping the header flips the item's expanded flag. refreshState then shows or hides
            // the answer panel and rotates the arrow via its selected state.
            header.setOnClickListener(v -> {
                if (item == null) {
                    return;
                }
                ((FaqItem) item).setExpanded(!((FaqItem) item).isExpanded());
                refreshState();
            });
            // Extra code 1 asks for background playing, 2 for a library scan and 3 for hidden
            // folders. Any other code, a null item or a null listener does nothing.
            actionButton.setOnClickListener(v -> {
                if (item != null && faqListener != null) {
                    if (((FaqItem) item).getExtra() == 1) {
                        faqListener.onAllowBackgroundClick();
                    } else if (((FaqItem) item).getExtra() == 2) {
                        faqListener.onScanLibraryClick();
                    } else if (((FaqItem) item).getExtra() == 3) {
                        faqListener.onHiddenFoldersClick();
                    }
                }
            });
            // Vote state 1 means helpful and 2 means unhelpful. It is stored on the item, so it
            // survives rebinding of the same item.
            helpfulButton.setOnClickListener(v -> {
                if (item == null) {
                    return;
                }
                ((FaqItem) item).setState(1);
                refreshState();
                ToastUtils.show(v.getContext(), R.string.faq_helpful_thanks, 0);
            });
            unhelpfulButton.setOnClickListener(v -> {
                if (item == null) {
                    return;
                }
                ((FaqItem) item).setState(2);
                refreshState();
                ToastUtils.show(v.getContext(), R.string.faq_unhelpful_thanks, 0);
            });
        }

        /**
         * Mode 1 hides the button once PermissionHelper reports the permission granted. Modes 2
         * and 3 always show it, and any other mode hides it.
         */
        private void bindAction(FaqItem faq) {
            int mode = faq.getExtra();
            if (mode == 1) {
                boolean allowed = PermissionHelper.isGranted(itemView.getContext());
                actionButton.setText(R.string.faq_allow_background_playing);
                ViewUtils.setGone(actionButton, allowed);
            } else if (mode == 2) {
                actionButton.setText(R.string.scan_library);
                ViewUtils.setGone(actionButton, false);
            } else if (mode == 3) {
                actionButton.setText(R.string.hidden_folders);
                ViewUtils.setGone(actionButton, false);
            } else {
                ViewUtils.setGone(actionButton, true);
            }
        }

        private void tintButton(ImageView iconView, TextView textView, int color) {
            ImageViewCompat.setImageTintList(iconView, ColorStateList.valueOf(color));
            textView.setTextColor(color);
        }

        private void updateCardBackground() {
            Theme theme = ThemeManager.getInstance().getCurrentTheme();
            int radius = DensityUtils.dpToPx(itemView.getContext(), 10);
            // A faint overlay: black at low alpha on dark themes, white at low alpha on light
            // themes.
            int color = theme.isDark() ? 0x08000000 : 0x1affffff;
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(radius);
            drawable.setColor(color);
            card.setBackground(drawable);
        }

        private void updateVoteState(int state) {
            Theme theme = ThemeManager.getInstance().getCurrentTheme();
            // Alpha 128 makes the text colour roughly half transparent for the vote that is not
            // chosen. State 0, or any other value, leaves both votes muted.
            int mutedColor = ColorUtils.setAlphaComponent(theme.getTextColor(), 128);
            int accentColor = theme.getAccentColor();
            tintButton(helpfulIcon, helpfulText, state == 1 ? accentColor : mutedColor);
            tintButton(unhelpfulIcon, unhelpfulText, state == 2 ? accentColor : mutedColor);
        }

        @Override
        public void refreshState() {
            // Clicks can arrive before an item is bound; without data there is nothing to draw.
            if (item == null) {
                return;
            }
            boolean expanded = ((FaqItem) item).isExpanded();
            expandPanel.setVisibility(expanded ? View.VISIBLE : View.GONE);
            arrowIcon.setSelected(expanded);
            updateCardBackground();
            updateVoteState(((FaqItem) item).getState());
            bindAction((FaqItem) item);
        }

        @Override
        public void bindContent(Object data) {
            bindItem((FaqItem) data);
        }

        public void bindItem(FaqItem faq) {
            int position = getAdapterPosition();
            ViewUtils.setPadding(header, DensityUtils.dpToPx(header.getContext(), 16));
            // Numbering follows the list position plus one, so position 0 shows "1. ". When the
            // holder has no position (negative), the item's id is used instead.
            questionText.setText((position >= 0 ? position + 1 : faq.getId()) + ". " + itemView.getResources().getString(faq.getQuestion()));
            answerText.setText(FaqTextFormatter.getAnswerText(itemView.getContext(), faq));
            CharSequence secondAnswer = FaqTextFormatter.getSecondAnswerText(itemView.getContext(), faq);
            // The extra answer view is shown only when the formatter returns text; a null result
            // hides it.
            if (secondAnswer != null) {
                answerExtraText.setText(secondAnswer);
                ViewUtils.setGone(answerExtraText, false);
            } else {
                ViewUtils.setGone(answerExtraText, true);
            }
            ThemeManager.getInstance().bindTheme(itemView, themeListener);
        }

    }

    /**
     * Receives the action button taps, one method per extra code 1, 2 and 3.
     */
    public interface FaqListener {
        void onAllowBackgroundClick();

        void onScanLibraryClick();

        void onHiddenFoldersClick();
    }
}
