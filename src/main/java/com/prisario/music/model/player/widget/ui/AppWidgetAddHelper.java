/*
 * Pairs a pin-widget request with a private broadcast that comes back once the launcher places the
 * widget. The action name is built from the package name. register must be called before the
 * callback can arrive, and unregister ends listening. The registered flag makes repeated calls to
 * either harmless.
 */
package com.prisario.music.model.player.widget.ui;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import util.ToastUtils;
import com.prisario.music.activity.base.BaseActivity;

import app.dialog.WidgetTipsDialog;
import mediaplayer.mp3.audio.musicplayer.R;

/**
 * Asks the launcher to place a widget of the app. Where the launcher cannot take such a request,
 * the tutorial on adding a widget by hand is shown instead. A placed widget is reported with a
 * toast while the helper is registered.
 */
public class AppWidgetAddHelper {
    private final BaseActivity activity;
    private final String action;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ToastUtils.show(context, R.string.widget_added);
        }
    };
    private boolean registered;

    public AppWidgetAddHelper(BaseActivity activity) {
        this.activity = activity;
        // Prefixing the package name keeps the action to this app; package "a.b" gives
        // "a.b.WIDGET_ADDED".
        this.action = activity.getPackageName() + ".WIDGET_ADDED";
    }

    public void register() {
        if (!registered) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From Android 13 a receiver must say whether other apps may reach it.
                // NOT_EXPORTED still gets the callback, because the PendingIntent is sent as this
                // app and setPackage targets it.
                activity.registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
            } else {
                activity.registerReceiver(receiver, new IntentFilter(action));
            }
            registered = true;
        }
    }

    public void unregister() {
        if (registered) {
            activity.unregisterReceiver(receiver);
            registered = false;
        }
    }

    public void requestAddWidget(Class provider) {
        AppWidgetManager manager = AppWidgetManager.getInstance(activity);
        // With no manager, or a launcher without pin support, the tutorial dialog is shown
        // instead.
        if (manager == null || !manager.isRequestPinAppWidgetSupported()) {
            new WidgetTipsDialog().show(activity.getSupportFragmentManager(), "WidgetTipsDialog");
            return;
        }
        Intent callback = new Intent(action).setPackage(activity.getPackageName());
        // With request code 0 and FLAG_UPDATE_CURRENT, repeated requests share one PendingIntent.
        // FLAG_MUTABLE lets the launcher add extras to the intent when it sends it.
        PendingIntent success = PendingIntent.getBroadcast(activity, 0, callback,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        // The call only asks; the toast appears only if the user accepts while the receiver is
        // registered.
        manager.requestPinAppWidget(new ComponentName(activity, provider), null, success);
    }
}
