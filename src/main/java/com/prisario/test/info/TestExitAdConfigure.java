/*
 * Copies the exit-ad flags of one group at construction and lists them as name:value strings for a
 * test information screen.
 */
package com.prisario.test.info;

import java.util.ArrayList;
import java.util.List;

import adconfig.ExitAdConfig;

public class TestExitAdConfigure implements ITestConfig {

    private final String mGroupName;
    private final boolean mShowRateDialog;
    private final boolean mShowExitDialog;
    private final boolean mShowRateGift;
    private final boolean mBlackTheme;

    public TestExitAdConfigure(String groupName, ExitAdConfig exitAdConfig) {
        this.mGroupName = groupName;
        this.mShowRateDialog = exitAdConfig.isShowRateDialog();
        this.mShowExitDialog = exitAdConfig.isShowExitDialog();
        this.mShowRateGift = exitAdConfig.isShowRateGift();
        // The config's theme must be non-null here.
        this.mBlackTheme = exitAdConfig.getTheme().isBlackTheme();
    }

    @Override
    public List<String> toTestInfo() {
        List<String> infoList = new ArrayList<>();
        infoList.add("groupName:" + mGroupName);
        infoList.add("showRateDialog:" + mShowRateDialog);
        // The output puts showRateGift before showExitDialog, unlike the field order.
        infoList.add("showRateGift:" + mShowRateGift);
        infoList.add("showExitDialog:" + mShowExitDialog);
        infoList.add("blackTheme:" + mBlackTheme);
        return infoList;
    }
}
