/*
 * Marks the dialog's music set as a hidden folder in the database and removes that folder's tracks
 * from the player, then posts a tip about hidden folders to the main thread.
 */
package app.dialog;

import app.ui.UiHelper;

import database.MusicDatabase;

import player2.AudioController;

import util.MainThread;

class HideFolderTask implements Runnable {
    final MusicSetDialog dialog;

    HideFolderTask(MusicSetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        MusicDatabase.getInstance().setFolderHidden(this.dialog.musicSet, true);
        AudioController.getInstance().removeMusicInFolder(this.dialog.musicSet.getPath());
        // The tip touches the activity's UI, so it is posted to the main thread; MusicSetDialog
        // runs this task through TaskRunner.
        MainThread.get().post(new Runnable() {
            @Override
            public void run() {
                UiHelper.showHiddenFoldersTip(dialog.activity);
            }
        });
    }
}
