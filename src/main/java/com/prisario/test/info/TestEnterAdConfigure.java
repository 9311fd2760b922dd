/*
 * Records the enter-ad settings of one ad group for a test information screen: the group name,
 * whether the activity finishes once the ad opens, and whether the enter ad has already run. These
 * are listed as name:value lines.
 */
package com.prisario.test.info;

import java.util.ArrayList;
import java.util.List;

import adhelper.AdSwitchHelper;

import adconfig.EnterAdConfig;
import adconfig.AdGroupConfig;

import adbundle.AdConfigBundle;

public class TestEnterAdConfigure implements ITestConfig {

    private final String mGroupName;
    private final boolean mFinishActivityWhenAdOpened;
    private final boolean mEnterAdExecuted;

    public TestEnterAdConfigure(String groupName, AdConfigBundle adConfigBundle) {
        mGroupName = groupName;
        throw null;
    }

    public TestEnterAdConfigure(String groupName, AdGroupConfig adGroupConfig) {
        mGroupName = groupName;
        throw null;
    }

    public TestEnterAdConfigure(String groupName, EnterAdConfig enterAdConfig) {
        mGroupName = groupName;
        mFinishActivityWhenAdOpened = enterAdConfig.shouldFinishActivityWhenAdOpened();
        // Read from global state at construction time, so the list shows the value from that
        // moment.
        mEnterAdExecuted = AdSwitchHelper.isEnterAdExecuted();
    }

    @Override
    public List<String> toTestInfo() {
        List<String> infoList = new ArrayList<>();
        infoList.add("groupName:" + mGroupName);
        infoList.add("finishActivityWhenAdOpened:" + mFinishActivityWhenAdOpened);
        infoList.add("enterAdExecuted:" + mEnterAdExecuted);
        return infoList;
    }
}
