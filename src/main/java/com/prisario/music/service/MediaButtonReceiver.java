package com.prisario.music.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

import app.helpers.MusicPreferences;

import player2.AudioController;

import util.PathUtils;

/**
 * Headset and media keys. Registered in the manifest for MEDIA_BUTTON, and by MusicPlayService
 * while it runs for the headset being pulled out (pauses when "headset out stop" is on) or plugged
 * in (plays when "headset in play" is on). Keys are obeyed while the headset control setting
 * allows it.
 */
public class MediaButtonReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        MusicPreferences preferences = MusicPreferences.getInstance();
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
            if (preferences.isHeadsetOutStop() && AudioController.getInstance().isPlaying()) {
                AudioController.getInstance().pause();
            }
        } else if (AudioManager.ACTION_HEADSET_PLUG.equals(action)) {
            // The sticky broadcast of the current state arrives on registering; only a real plug
            // in counts.
            if (!isInitialStickyBroadcast() && intent.getIntExtra("state", 0) == 1
                    && preferences.isHeadsetInPlay() && !AudioController.getInstance().isPlaying()) {
                AudioController.getInstance().play();
            }
        } else if (Intent.ACTION_MEDIA_BUTTON.equals(action)) {
            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (event == null || event.getAction() != KeyEvent.ACTION_DOWN || event.getRepeatCount() > 0
                    || !preferences.isHeadsetControlAllow()) {
                return;
            }
            handleKey(event.getKeyCode());
        }
    }

    private static void handleKey(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                handlePlayPause();
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                if (PathUtils.getInstance().canPlay()) {
                    AudioController.getInstance().play();
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_STOP:
                AudioController.getInstance().pause();
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                AudioController.getInstance().next();
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                AudioController.getInstance().previous();
                break;
            default:
                break;
        }
    }

    /**
     * Pauses while playing; otherwise plays, when PathUtils says the current file can be played.
     */
    public static void handlePlayPause() {
        if (AudioController.getInstance().isPlaying()) {
            AudioController.getInstance().pause();
        } else if (PathUtils.getInstance().canPlay()) {
            AudioController.getInstance().play();
        }
    }
}
