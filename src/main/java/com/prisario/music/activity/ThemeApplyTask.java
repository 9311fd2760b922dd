/*
 * Replaces the current theme with a default theme after ActivityTheme removes the theme in use.
 * Bitmaps are prepared on the thread running this task, and the pager is updated on the UI thread.
 */
package com.prisario.music.activity;

import app.theme.PictureColorTheme;

import theme.Theme;
import theme.ThemeManager;

class ThemeApplyTask implements Runnable {
    final ActivityTheme activity;

    final Theme currentTheme;

    final PictureColorTheme defaultTheme;

    ThemeApplyTask(ActivityTheme activity, Theme currentTheme, PictureColorTheme defaultTheme) {
        this.activity = activity;
        this.currentTheme = currentTheme;
        this.defaultTheme = defaultTheme;
    }

    @Override
    public void run() {
        if (currentTheme.getType() == 99) {
            // 预览中的主题，复制默认主题并沿用当前主题色
            PictureColorTheme newTheme = defaultTheme.createCopy(99, true);
            newTheme.setThemeColor(currentTheme.getThemeColor());
            newTheme.prepareBitmaps(activity);
            ThemeManager.getInstance().setCurrentTheme(newTheme);
            // The theme is made current before the pager update, which must run on the UI thread.
            activity.runOnUiThread(() -> activity.pagerAdapter.setTheme(newTheme));
            return;
        }
        // Otherwise the default theme is used as built, including any color
        // ActivityTheme.applyTheme copied onto it.
        defaultTheme.prepareBitmaps(activity);
        ThemeManager.getInstance().setCurrentTheme(defaultTheme);
        activity.runOnUiThread(() -> activity.pagerAdapter.setTheme(defaultTheme));
    }

}
