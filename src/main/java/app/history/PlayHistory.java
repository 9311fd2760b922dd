package app.history;

import app.event.SetChangeEvent;
import app.helpers.MusicPreferences;
import player2.AudioController;

/**
 * Keeps what the user did to a set's order: once its songs were dragged into a new order, the set
 * is shown in that saved order ("sort", not reversed), and lists showing it are told.
 */
public class PlayHistory {

    public static void onSetOrderChanged(int setId) {
        MusicPreferences.getInstance().setSortStyle(setId, "sort");
        MusicPreferences.getInstance().setSortReverse(setId, false, false);
        AudioController.getInstance().dispatchEvent(new SetChangeEvent(setId));
    }

    public static void onSortChanged(int setId) {
        onSetOrderChanged(setId);
    }
}
