/*
 * Stores an edited theme in the background. It prepares the theme's bitmaps and replaces the
 * source theme with it in the factory. It deletes the replaced picture file when that was a user
 * picture, then on the UI thread notifies listeners and makes the edited theme current.
 */
package com.prisario.music.activity;

import android.app.Application;

import app.theme.CustomColorThemeFactory;
import theme.ThemeListChangedEvent;

import java.io.File;

import player2.AudioController;

import theme.ThemeManager;

import util.FileNameUtils;
import util.StringUtils;

class ThemeSaveTask implements Runnable {
    final ActivityThemeEdit activity;

    final Application application;

    ThemeSaveTask(ActivityThemeEdit activity, Application application) {
        this.activity = activity;
        this.application = application;
    }

    @Override
    public void run() {
        // 保存并设置为主题
        activity.editTheme.prepareBitmaps(application);
        ((CustomColorThemeFactory) ThemeManager.getInstance().getThemeFactory())
                .addSkinTheme(activity.sourceTheme, activity.editTheme);

        // 本地主题，修改了，就删除之前的图片
        if (activity.sourceTheme.getPictureFrom() == 2
                && !StringUtils.isEqual(activity.sourceTheme.getPicturePath(),
                activity.editTheme.getPicturePath())) {
            // Only a user picture (source 2) whose path changed is deleted; an unchanged path is
            // still used by the saved theme.
            FileNameUtils.delete(new File(activity.sourceTheme.getPicturePath()));
        }
        // 发送事件
        activity.runOnUiThread(() -> {
            // ActivityTheme reloads its list on this event; the edited theme becomes current only
            // after the event is dispatched.
            AudioController.getInstance().dispatchEvent(new ThemeListChangedEvent());
            ThemeManager.getInstance().setCurrentTheme(activity.editTheme);
        });
    }

}
