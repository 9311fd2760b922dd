package com.prisario.music.model.player.module;

import android.Manifest;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.lb.library.ActivityTracker;

import app.helpers.MusicPreferences;

import permission.PermissionChecker;

import player2.AudioController;

/**
 * Bluetooth headsets: when "play when Bluetooth connects" is on, playback starts as a Bluetooth
 * audio device connects. From Android 12 the connection broadcast needs the Bluetooth connect
 * permission, so listening starts once it is held. (Wired headsets are handled by
 * MediaButtonReceiver.)
 */
public class HeadsetPlugController {
    private static final HeadsetPlugController INSTANCE = new HeadsetPlugController();

    private boolean registered;

    private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isInitialStickyBroadcast()) {
                return;
            }
            int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
            if (state == BluetoothProfile.STATE_CONNECTED && MusicPreferences.getInstance().isBluetoothAutoStart()
                    && !AudioController.getInstance().isPlaying()) {
                AudioController.getInstance().play();
            }
        }
    };

    public static HeadsetPlugController getInstance() {
        return INSTANCE;
    }

    /** Starts listening for Bluetooth audio devices, when the permission allows it. */
    public void start(Context context) {
        if (registered) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && !PermissionChecker.hasPermissions(context, Manifest.permission.BLUETOOTH_CONNECT)) {
            return;
        }
        IntentFilter filter = new IntentFilter(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.getApplicationContext().registerReceiver(bluetoothReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.getApplicationContext().registerReceiver(bluetoothReceiver, filter);
        }
        registered = true;
    }

    public void onBluetoothPermissionGranted() {
        start(ActivityTracker.get().getContext());
    }
}
