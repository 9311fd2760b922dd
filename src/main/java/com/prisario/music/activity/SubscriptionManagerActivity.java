/*
 * Shows the subscription-management screen: three title rows, each toggling its own description,
 * and a subscribe button that opens RemoveAdsActivity. Each title's selected flag drives its
 * description through toggleDescription, so a click flips the flag first and then applies it. The
 * first title starts selected and the other two do not, so the first section starts in the
 * opposite state. UiHelper.enabled decides which of the two subscribe views is shown, and both
 * lead to the same screen.
 */
package com.prisario.music.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.prisario.music.activity.base.BaseActivity;

import app.ui.UiHelper;

import mediaplayer.mp3.audio.musicplayer.R;

import theme.ThemeManager;

import util.DensityUtils;
import util.DrawableUtils;
import util.StatusBarUtil;
import util.ViewUtils;

public class SubscriptionManagerActivity extends BaseActivity implements View.OnClickListener {

    private TextView firstTitle;
    private TextView secondTitle;
    private TextView thirdTitle;
    private TextView firstDescription;
    private TextView secondDescription;
    private TextView thirdDescription;
    private View subscribeView;
    private View subscribeVipView;

    private void toggleDescription(TextView title, TextView description) {
        // Passes the inverse of the title's selected flag, so it must run after the flag is set or
        // flipped.
        ViewUtils.setExpanded(description, !title.isSelected());
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarPadding(rootView.findViewById(R.id.status_bar_space));
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        subscribeView = rootView.findViewById(R.id.subscribe);
        subscribeVipView = rootView.findViewById(R.id.subscribe_vip);
        // The subscribe view's background uses the theme primary color read at creation, with
        // sizes converted from dp.
        Drawable drawable = DrawableUtils.createRoundDrawable(ThemeManager.getInstance().getTheme().getPrimaryColor(),
                0x26FFFFFF, DensityUtils.dp(this, 4.0f));
        ViewUtils.setBackground(subscribeView, drawable);
        subscribeView.setOnClickListener(this);
        subscribeVipView.setOnClickListener(this);

        firstTitle = rootView.findViewById(R.id.title_1);
        secondTitle = rootView.findViewById(R.id.title_2);
        thirdTitle = rootView.findViewById(R.id.title_3);
        firstDescription = rootView.findViewById(R.id.describe_1);
        secondDescription = rootView.findViewById(R.id.describe_2);
        thirdDescription = rootView.findViewById(R.id.describe_3);

        // The HTML string is parsed so its links render, and LinkMovementMethod makes them
        // tappable.
        secondDescription.setText(Html.fromHtml(getResources().getString(R.string.manage_subscription_describe_2)));
        secondDescription.setMovementMethod(LinkMovementMethod.getInstance());
        // The feedback address from UiHelper is formatted into the third description.
        thirdDescription.setText(getString(R.string.manage_subscription_describe_3, UiHelper.getFeedbackEmail()));
        // Selecting the first title before the toggle calls puts its description in the opposite
        // state from the other two.
        firstTitle.setSelected(true);
        toggleDescription(firstTitle, firstDescription);
        toggleDescription(secondTitle, secondDescription);
        toggleDescription(thirdTitle, thirdDescription);
        firstTitle.setOnClickListener(this);
        secondTitle.setOnClickListener(this);
        thirdTitle.setOnClickListener(this);
        // Exactly one of the two subscribe views is shown.
        if (!UiHelper.enabled) {
            subscribeView.setVisibility(View.GONE);
            subscribeVipView.setVisibility(View.VISIBLE);
        } else {
            subscribeView.setVisibility(View.VISIBLE);
            subscribeVipView.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_subscription_manager;
    }

    @Override
    public void onClick(View view) {
        // Each title click flips that title's flag and then updates its description to match.
        if (view == firstTitle) {
            firstTitle.setSelected(!firstTitle.isSelected());
            toggleDescription(firstTitle, firstDescription);
        } else if (view == secondTitle) {
            secondTitle.setSelected(!secondTitle.isSelected());
            toggleDescription(secondTitle, secondDescription);
        } else if (view == thirdTitle) {
            thirdTitle.setSelected(!thirdTitle.isSelected());
            toggleDescription(thirdTitle, thirdDescription);
        } else if (view == subscribeView || view == subscribeVipView) {
            // Both subscribe views open the same RemoveAdsActivity screen.
            RemoveAdsActivity.open(this);
        }
    }
}
