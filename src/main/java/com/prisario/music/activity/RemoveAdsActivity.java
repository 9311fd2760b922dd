package com.prisario.music.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.prisario.music.activity.base.BaseActivity;

import app.helpers.SubscriptionHelper;
import app.ui.UiHelper;

import billing.BillingManager;
import billing.ProductInfo;

import mediaplayer.mp3.audio.musicplayer.R;

import util.StatusBarUtil;
import util.ToastUtils;

/**
 * The offer to remove ads: a monthly subscription or a lifetime purchase. Once a purchase is seen
 * (UiHelper.enabled off) the page says ads are removed and the offers are disabled.
 */
public class RemoveAdsActivity extends BaseActivity implements View.OnClickListener {
    private View monthView;
    private View lifetimeView;
    private TextView stateView;

    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, RemoveAdsActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_remove_ads;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        // Billing normally starts with the ads at launch; the guard inside makes this a no-op then.
        SubscriptionHelper.initBilling();
        StatusBarUtil.setStatusBarHeight(rootView.findViewById(R.id.status_bar_space));
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.menu_title_remove_ads);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        monthView = rootView.findViewById(R.id.remove_ads_month);
        lifetimeView = rootView.findViewById(R.id.remove_ads_lifetime);
        stateView = rootView.findViewById(R.id.remove_ads_state);
        monthView.setOnClickListener(this);
        lifetimeView.setOnClickListener(this);
        updateState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (stateView != null) {
            updateState();
        }
    }

    private void updateState() {
        boolean purchased = !UiHelper.enabled;
        stateView.setText(purchased ? R.string.remove_ads_purchased : R.string.remove_ads_offer);
        monthView.setEnabled(!purchased);
        lifetimeView.setEnabled(!purchased);
    }

    /**
     * The month row buys the subscription product and the lifetime row the one-time product.
     */
    @Override
    public void onClick(View view) {
        boolean subscription = view == monthView;
        for (ProductInfo info : BillingManager.getInstance().getProductSource().getProductInfos()) {
            if (info.getProduct().isSubscription() == subscription) {
                if (!BillingManager.getInstance().purchase(this, info.getProduct().getId())) {
                    ToastUtils.show(this, R.string.remove_ads_unavailable);
                }
                return;
            }
        }
        ToastUtils.show(this, R.string.remove_ads_unavailable);
    }
}
