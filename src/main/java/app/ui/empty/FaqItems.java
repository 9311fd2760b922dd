/*
 * Supplies the fixed list of eleven FAQ entries, with ids 1 to 11 in list order.
 */
package app.ui.empty;

import java.util.Arrays;
import java.util.List;

import mediaplayer.mp3.audio.musicplayer.R;

public abstract class FaqItems {

    public static List createFaqItems() {
        // Arrays.asList gives a fixed-size list, so callers can replace elements but cannot add or
        // remove them. Entries 2 and 7 carry a second answer. Entries 2 and 5 have no bold
        // strings, so their answers are shown as plain strings. The bold strings also serve as
        // format arguments, so each answer string may have no more placeholders than its boldRes
        // array has entries.
        return Arrays.asList(
                new FaqItem(1,R.string.faq_q_download, R.string.faq_a_download, new int[]{R.string.faq_q_download_bold_1, R.string.faq_q_download_bold_2}),
                new FaqItem(2,R.string.faq_q_stop_playing, R.string.faq_a_stop_playing_1, R.string.faq_a_stop_playing_2, 1),
                new FaqItem(3,R.string.faq_q_lyrics, R.string.faq_a_lyrics, new int[]{R.string.faq_q_lyrics_bold}),
                new FaqItem(4,R.string.faq_q_hide_files, R.string.faq_a_hide_files, 0, 3, new int[]{R.string.hidden_folders}),
                new FaqItem(5,R.string.faq_q_shuffle_partial, R.string.faq_a_shuffle_partial, null),
                new FaqItem(6,R.string.faq_q_play_mode, R.string.faq_a_play_mode, new int[]{R.string.faq_q_play_mode_bold}),
                new FaqItem(7,R.string.faq_q_songs_not_displayed, R.string.faq_a_songs_not_displayed_1, R.string.faq_a_songs_not_displayed_2, 2, new int[]{R.string.faq_q_songs_not_displayed_bold}),
                new FaqItem(8,R.string.faq_q_restore_deleted, R.string.faq_a_restore_deleted, new int[]{R.string.faq_q_restore_deleted_bold_1, R.string.faq_q_restore_deleted_bold_2}),
                new FaqItem(9,R.string.faq_q_eq_no_sound, R.string.faq_a_eq_no_sound, new int[]{R.string.faq_q_eq_no_sound_bold_1, R.string.faq_q_eq_no_sound_bold_2}),
                new FaqItem(10,R.string.faq_q_paid_new_device, R.string.faq_a_paid_new_device, new int[]{R.string.faq_q_paid_new_device_bold}),
                new FaqItem(11,R.string.faq_q_transfer, R.string.faq_a_transfer, new int[]{R.string.faq_q_transfer_bold})
        );
    }
}
