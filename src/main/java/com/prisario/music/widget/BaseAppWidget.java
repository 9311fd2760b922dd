/*
 * Base class for home screen widget providers that hand their work to the audio controller's
 * widget updater, keyed by the name each subclass returns. An update asks the updater to refresh
 * that name, and deletion removes it. In debug builds, options changes, received intents and
 * updates are logged.
 */
package com.prisario.music.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.Arrays;

import resolver.IntentFormatter;

import player2.AudioController;

import util.DebugFlags;

public abstract class BaseAppWidget extends AppWidgetProvider {

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        if (DebugFlags.DEBUG) {
            Log.e("BaseAppWidget", "onAppWidgetOptionsChanged :" + getClass().getName() + " appWidgetIds:" + appWidgetId);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        AudioController.getInstance().getWidgetUpdater().removeWidget(getWidgetName());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (DebugFlags.DEBUG) {
            String info = IntentFormatter.format(intent);
            Log.e("BaseAppWidget", "onReceive :" + getClass().getName() + " intent:" + info);
        }

        // Logging happens before the superclass dispatches the intent to onUpdate, onDeleted and
        // the other callbacks.
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        if (DebugFlags.DEBUG) {
            Log.e("BaseAppWidget", "onUpdate :" + getClass().getName() + " appWidgetIds:" + (appWidgetIds == null ? "null" : Arrays.toString(appWidgetIds)));
        }
        // The ids are not passed on; only the widget name reaches the updater.
        AudioController.getInstance().getWidgetUpdater().updateWidget(getWidgetName());
    }

    /**
     * Key under which the updater tracks this provider; it must be the same value for update and
     * delete.
     */
    public abstract String getWidgetName();
}
