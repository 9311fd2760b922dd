package app.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * Asks this app's home-screen widgets to redraw, and keeps the playing position they show.
 */
public class WidgetManager {
    private static WidgetManager instance;
    private volatile int position;

    private WidgetManager() {
    }

    public static synchronized WidgetManager getInstance() {
        if (instance == null) {
            instance = new WidgetManager();
        }
        return instance;
    }

    /**
     * The playing position in milliseconds.
     */
    public void setEqualizerBand(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Sends an update to every widget provider of this app that has widgets placed.
     */
    public void refresh(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        if (manager == null) {
            return;
        }
        List<AppWidgetProviderInfo> providers = manager.getInstalledProviders();
        for (AppWidgetProviderInfo info : providers) {
            if (!context.getPackageName().equals(info.provider.getPackageName())) {
                continue;
            }
            int[] ids = manager.getAppWidgetIds(info.provider);
            if (ids == null || ids.length == 0) {
                continue;
            }
            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intent.setComponent(info.provider);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Saves a widget config edited on the configuration screen and redraws the widgets of its size.
     */
    public void updateWidget(ScanRequest config) {
        player2.AudioController.getInstance().getWidgetUpdater().applyConfig(config);
    }
}
