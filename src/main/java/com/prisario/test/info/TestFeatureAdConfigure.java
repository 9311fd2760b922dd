/*
 * Records the feature-ad settings of one ad group and lists them as name:value strings, ending
 * with which source decides the first interval. The common flags come from any BaseAdConfig. The
 * interval settings come only from a FeatureAdConfig, and other configs get fixed defaults.
 */
package com.prisario.test.info;

import java.util.ArrayList;
import java.util.List;

import adconfig.BaseAdConfig;
import adconfig.FeatureAdConfig;

import adstrategy.OnlineStrategyHelper;

public class TestFeatureAdConfigure implements ITestConfig {

    private final String mGroupName;
    private final boolean mFinishActivityWhenAdOpened;
    private final boolean mShowGiftAdWhenFailed;
    private final boolean mShowInterstitialAd;
    private final String mIntervalClassify;
    private final String mIntervalType;
    private final int mDefaultIntervalCount;
    private final int mFirstIntervalCount;
    private final int mFirstIntervalCountIfEnterAdShown;
    private final int mIncrementIntervalCount;

    public TestFeatureAdConfigure(String groupName, BaseAdConfig baseAdConfig) {
        mGroupName = groupName;
        mFinishActivityWhenAdOpened = baseAdConfig.isFinishActivityWhenAdOpened();
        mShowGiftAdWhenFailed = baseAdConfig.isShowGiftAdWhenFailed();
        // Other config types get null classify and type, no interstitial, counts of -1 and an
        // increment of 1; the null strings print as "null".
        if (baseAdConfig instanceof FeatureAdConfig) {
            FeatureAdConfig featureAdConfig = (FeatureAdConfig) baseAdConfig;
            mIntervalClassify = featureAdConfig.getIntervalClassify();
            mIntervalType = featureAdConfig.getIntervalType();
            mShowInterstitialAd = featureAdConfig.isShowInterstitialAd();
            mDefaultIntervalCount = featureAdConfig.getDefaultIntervalCount();
            mFirstIntervalCount = featureAdConfig.getFirstIntervalCount();
            mFirstIntervalCountIfEnterAdShown = featureAdConfig.getFirstIntervalCountIfEnterAdShown();
            mIncrementIntervalCount = featureAdConfig.getIncrementIntervalCount();
        } else {
            mIntervalClassify = null;
            mIntervalType = null;
            mShowInterstitialAd = false;
            mDefaultIntervalCount = -1;
            mFirstIntervalCount = -1;
            mFirstIntervalCountIfEnterAdShown = -1;
            mIncrementIntervalCount = 1;
        }
    }

    @Override
    public List<String> toTestInfo() {
        List<String> infoList = new ArrayList<>();
        infoList.add("groupName:" + mGroupName);
        infoList.add("finishActivityWhenAdOpened:" + mFinishActivityWhenAdOpened);
        infoList.add("showGiftAdWhenFailed:" + mShowGiftAdWhenFailed);
        infoList.add("showInterstitialAd:" + mShowInterstitialAd);
        infoList.add("intervalClassify:" + mIntervalClassify);
        infoList.add("intervalType:" + mIntervalType);
        infoList.add("defaultIntervalCount:" + mDefaultIntervalCount);
        infoList.add("firstIntervalCount:" + mFirstIntervalCount);
        infoList.add("firstIntervalCountIfEnterAdShown:" + mFirstIntervalCountIfEnterAdShown);
        infoList.add("incrementIntervalCount:" + mIncrementIntervalCount);
        // Looked up on each call rather than stored, so this line shows the current online
        // strategy for the classify value, which may be null.
        int onlineStrategy = OnlineStrategyHelper.getFirstOnlineStrategy(mIntervalClassify);
        String strategyText;
        // -1 is labelled as using the local configuration, 0 as online disabled, and any other
        // value as online enabled.
        switch (onlineStrategy) {
            case -1:
                strategyText = "使用本地配置";
                break;
            case 0:
                strategyText = "使用线上禁止";
                break;
            default:
                strategyText = "使用线上开启";
                break;
        }
        infoList.add("firstOnlineStrategy:" + strategyText);
        return infoList;
    }
}
