package com.prisario.video.mode.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import background.BackgroundPlayEvent;
import bus.EventBus;

/**
 * Hears the home and recent-apps keys (the close-system-dialogs broadcast with their reason) and
 * posts a BackgroundPlayEvent, so the player can go on in the background as set.
 */
public class HomeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            return;
        }
        String reason = intent.getStringExtra("reason");
        if ("homekey".equals(reason) || "recentapps".equals(reason)) {
            EventBus.getInstance().post(new BackgroundPlayEvent());
        }
    }
}
