package widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.widget.AppWidgetsHelper;
import app.widget.ItemKey;
import app.widget.ScanRequest;
import player2.AudioController;

/**
 * What the widget configuration screen edits: the widget (id and size key) it was opened for, a
 * copy of that size's config, and a picture cropped on this visit that is kept only when saved.
 */
public class WidgetSession {
    /**
     * The size key ("4*1", "List" ...) of the widget to configure, when no widget id is given.
     */
    public static final String EXTRA_SIZE_KEY = "widget_size_key";

    private final Activity activity;
    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    private String widgetClassify;
    private ScanRequest currentConfig;
    /** The picture cropped on this visit, and the custom picture of the size before it. */
    private String tempPath;
    private String previousPath;

    public WidgetSession(Activity activity) {
        this.activity = activity;
    }

    public void parseIntent(Intent intent) {
        appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        String sizeKey = AppWidgetsHelper.getSizeKeyByWidgetId(activity, appWidgetId);
        widgetClassify = sizeKey != null ? sizeKey : intent.getStringExtra(EXTRA_SIZE_KEY);
    }

    public String getWidgetClassify() {
        return widgetClassify;
    }

    public int getAppWidgetId() {
        return appWidgetId;
    }

    /**
     * A copy of the saved config of the widget's size, or null when the widget is unknown.
     */
    public ScanRequest loadConfig() {
        currentConfig = AudioController.getInstance().getWidgetUpdater().loadConfig(widgetClassify);
        return currentConfig;
    }

    public ScanRequest getCurrentConfig() {
        return currentConfig;
    }

    /**
     * Copies the cropped picture to a file of its own and lists it as this size's custom
     * background; null when it cannot be read.
     */
    public ItemKey createCustomBackground(File cropped) {
        if (TextUtils.isEmpty(widgetClassify) || !cropped.exists()) {
            return null;
        }
        File dir = new File(activity.getFilesDir(), "widget_background");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File target = new File(dir, "bg_" + System.currentTimeMillis() + ".jpg");
        if (!copy(cropped, target)) {
            return null;
        }
        if (tempPath == null) {
            java.util.List saved = AppWidgetsHelper.getCustomBackgroundList(activity, widgetClassify);
            previousPath = saved.isEmpty() ? null : ((ItemKey) saved.get(0)).getKey();
        } else {
            AppWidgetsHelper.deleteBackgroundByPath(tempPath);
        }
        ItemKey background = AppWidgetsHelper.setCustomBackground(target, widgetClassify);
        tempPath = background == null ? null : target.getAbsolutePath();
        if (background == null) {
            target.delete();
        }
        return background;
    }

    /**
     * Drops the picture cropped on this visit and lists the size's earlier custom picture again.
     */
    public void clearTempBackground() {
        if (tempPath == null) {
            return;
        }
        AppWidgetsHelper.deleteBackgroundByPath(tempPath);
        if (previousPath != null) {
            AppWidgetsHelper.saveCustomBackground(widgetClassify, previousPath);
        }
        tempPath = null;
        previousPath = null;
    }

    /**
     * Keeps the chosen background: a custom picture stays listed for the size, and the earlier
     * one is deleted when nothing uses it any more.
     */
    public void saveBackground(ItemKey background) {
        if (background.isKeyed() && !TextUtils.isEmpty(background.getKey())) {
            if (tempPath != null && !tempPath.equals(background.getKey())) {
                AppWidgetsHelper.deleteBackgroundByPath(tempPath);
            }
            AppWidgetsHelper.saveCustomBackground(widgetClassify, background.getKey());
            if (previousPath != null && !previousPath.equals(background.getKey())) {
                AppWidgetsHelper.deleteUnusedBackgroundFile(previousPath);
            }
        } else {
            clearTempBackground();
        }
        tempPath = null;
        previousPath = null;
    }

    /**
     * The user left the screen: a widget just placed is kept with its current look rather than
     * dropped by the launcher for want of an answer.
     */
    public void onUserLeave() {
        if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId));
        }
    }

    /**
     * Forgets the visit; an unsaved cropped picture is dropped.
     */
    public void reset() {
        clearTempBackground();
        currentConfig = null;
        widgetClassify = null;
        appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    }

    private static boolean copy(File from, File to) {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
