package binding;

import android.app.Activity;
import android.content.Context;

import app.dialog.CommonDialog;
import app.helpers.RingtoneHelper;

import com.lb.library.ListUtils;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import data.TaskRunner;
import database.MusicDatabase;
import event.MusicSetEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mediaplayer.mp3.audio.musicplayer.R;

import player2.AudioController;

import util.MainThread;
import util.ToastUtils;

/**
 * The wording and the confirm action of a CommonDialog, by mode: 1 deletes songs, 2 takes songs
 * out of their set, 3 deletes a set, 4 clears a set, 6 sets a song as the ringtone. The songs and
 * the set come from the DialogBinding.
 */
public abstract class DialogController {
    public static final int MODE_DELETE_MUSIC = 1;
    public static final int MODE_REMOVE_FROM_SET = 2;
    public static final int MODE_DELETE_SET = 3;
    public static final int MODE_CLEAR_SET = 4;
    public static final int MODE_RINGTONE = 6;

    protected final DialogBinding binding;

    protected DialogController(DialogBinding binding) {
        this.binding = binding;
    }

    /** The controller of the mode, or null when the mode is unknown or nothing is bound. */
    public static DialogController create(int mode, DialogBinding binding) {
        if (binding == null) {
            return null;
        }
        switch (mode) {
            case MODE_DELETE_MUSIC:
                return new DeleteMusic(binding);
            case MODE_REMOVE_FROM_SET:
                return binding.getMusicSet() == null ? null : new RemoveFromSet(binding);
            case MODE_DELETE_SET:
                return binding.getMusicSet() == null ? null : new DeleteSet(binding);
            case MODE_CLEAR_SET:
                return binding.getMusicSet() == null ? null : new ClearSet(binding);
            case MODE_RINGTONE:
                return binding.getMusic() == null ? null : new Ringtone(binding);
            default:
                return null;
        }
    }

    /** Sets the dialog's texts once its views exist. */
    public abstract void bind(CommonDialog dialog);

    public void unbind(CommonDialog dialog) {
    }

    /** The OK button was tapped. */
    public abstract void onConfirm(CommonDialog dialog);

    /** The bound songs: the list when one is given, else the single song. */
    protected List<Music> getMusics() {
        List<Music> musics = new ArrayList<>();
        if (binding.getMusics() != null) {
            musics.addAll(binding.getMusics());
        } else if (binding.getMusic() != null) {
            musics.add(binding.getMusic());
        }
        return musics;
    }

    /** Runs the work on a worker thread, then tells the lists and shows the result. */
    protected static void runThenNotify(final Context context, final Runnable work, final int messageRes) {
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                work.run();
                AudioController.getInstance().notifyPlaylistChanged();
                MainThread.get().post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(context, messageRes);
                    }
                });
            }
        });
    }

    /**
     * Removes the songs from the library and the queue. With deleteFiles their files are deleted
     * too (mode 2, gone for good); otherwise they go to "Recently removed" (mode 0), from where
     * they can be restored.
     */
    static void deleteMusics(List<Music> musics, boolean deleteFiles) {
        List<Music> changed = new ArrayList<>();
        for (Music music : musics) {
            if (deleteFiles) {
                File file = music.getPath() == null ? null : new File(music.getPath());
                if (file != null && (file.delete() || !file.exists())) {
                    music.setMode(2);
                    changed.add(music);
                }
            } else {
                music.setMode(0);
                changed.add(music);
            }
        }
        MusicDatabase.getInstance().updateMusics(changed);
        AudioController.getInstance().removeMusics(changed);
    }

    /** The queue's copies of these songs (all songs for null) lose the heart. */
    static void unlikeInQueue(final Set<Integer> ids) {
        AudioController.getInstance().updateMusicsBy(new ListUtils.ItemVisitor<Music>() {
            @Override
            public boolean accept(Music item, int index) {
                if (item.isLiked() && (ids == null || ids.contains(item.getId()))) {
                    item.setLiked(false);
                    return true;
                }
                return false;
            }
        }, null);
    }

    /** Mode 1: delete songs. The extra row tells whether the files go too (preset on). */
    static class DeleteMusic extends DialogController {
        DeleteMusic(DialogBinding binding) {
            super(binding);
        }

        @Override
        public void bind(CommonDialog dialog) {
            List<Music> musics = getMusics();
            dialog.setTitleText(R.string.delete);
            if (musics.size() == 1) {
                dialog.setMessageText(dialog.getString(R.string.delete_file_tip, musics.get(0).getTitle()));
            } else {
                dialog.setMessageText(dialog.getString(R.string.delete_musics));
            }
            dialog.setOkButtonText(R.string.delete);
            dialog.getSelectBox().setSelected(true);
            // A song of the music directory (-16) is already out of the library: only its file
            // can go.
            MusicSet set = binding.getMusicSet();
            dialog.setExtraVisible(set == null || set.getId() != -16);
        }

        @Override
        public void onConfirm(CommonDialog dialog) {
            final List<Music> musics = getMusics();
            final boolean deleteFiles = dialog.getSelectBox().isSelected();
            dialog.dismiss();
            runThenNotify(dialog.getHostActivity(), new Runnable() {
                @Override
                public void run() {
                    deleteMusics(musics, deleteFiles);
                }
            }, R.string.delete_success);
        }
    }

    /** Mode 2: take songs out of a playlist, favorite, the queue or a played list. */
    static class RemoveFromSet extends DialogController {
        RemoveFromSet(DialogBinding binding) {
            super(binding);
        }

        @Override
        public void bind(CommonDialog dialog) {
            List<Music> musics = getMusics();
            dialog.setTitleText(R.string.remove_from_playlist);
            String what = musics.size() == 1 ? musics.get(0).getTitle()
                    : dialog.getString(R.string.selected_songs);
            dialog.setMessageText(dialog.getString(R.string.remove_from_set_tip, what));
            dialog.setOkButtonText(R.string.remove);
        }

        @Override
        public void onConfirm(CommonDialog dialog) {
            final List<Music> musics = getMusics();
            final MusicSet set = binding.getMusicSet();
            dialog.dismiss();
            if (set.getId() == -9) {
                AudioController.getInstance().removeMusics(musics);
                return;
            }
            runThenNotify(dialog.getHostActivity(), new Runnable() {
                @Override
                public void run() {
                    MusicDatabase.getInstance().removeMusicsFromSet(musics, set);
                    if (set.getId() == 1) {
                        // Out of favorite: the copies in the queue lose the heart too.
                        Set<Integer> ids = new HashSet<>();
                        for (Music music : musics) {
                            music.setLiked(false);
                            ids.add(music.getId());
                        }
                        unlikeInQueue(ids);
                    }
                }
            }, R.string.succeed);
        }
    }

    /**
     * Mode 3: delete a playlist, or the songs of an album, artist, folder or genre from the
     * device. Screens showing the set close.
     */
    static class DeleteSet extends DialogController {
        DeleteSet(DialogBinding binding) {
            super(binding);
        }

        private boolean isPlaylist() {
            return binding.getMusicSet().getId() > 1;
        }

        @Override
        public void bind(CommonDialog dialog) {
            MusicSet set = binding.getMusicSet();
            if (isPlaylist()) {
                dialog.setTitleText(R.string.delete_playlist);
                dialog.setMessageText(dialog.getString(R.string.delete_playlist_x, set.getName()));
            } else {
                dialog.setTitleText(R.string.delete);
                String name = set.getId() == -6 ? new File(set.getName()).getName() : set.getName();
                dialog.setMessageText(dialog.getString(R.string.dlg_delete_album_tip, name));
                dialog.getSelectBox().setSelected(true);
                dialog.setExtraVisible(true);
            }
            dialog.setOkButtonText(R.string.delete);
        }

        @Override
        public void onConfirm(CommonDialog dialog) {
            final MusicSet set = binding.getMusicSet();
            final boolean playlist = isPlaylist();
            final boolean deleteFiles = dialog.getSelectBox().isSelected();
            dialog.dismiss();
            runThenNotify(dialog.getHostActivity(), new Runnable() {
                @Override
                public void run() {
                    if (playlist) {
                        MusicDatabase.getInstance().deleteMusicSet(set);
                    } else {
                        deleteMusics(MusicDatabase.getInstance().getMusicList(set), deleteFiles);
                    }
                    AudioController.getInstance().dispatchEvent(new MusicSetEvent(set));
                }
            }, R.string.delete_success);
        }
    }

    /** Mode 4: empty the queue (-9) or a list. */
    static class ClearSet extends DialogController {
        ClearSet(DialogBinding binding) {
            super(binding);
        }

        @Override
        public void bind(CommonDialog dialog) {
            MusicSet set = binding.getMusicSet();
            dialog.setTitleText(R.string.clear);
            if (set.getId() == -9) {
                dialog.setMessageText(dialog.getString(R.string.clear_queue_tip));
            } else {
                dialog.setMessageText(dialog.getString(R.string.clear_set_tip, set.getName()));
            }
            dialog.setOkButtonText(R.string.clear);
        }

        @Override
        public void onConfirm(CommonDialog dialog) {
            final MusicSet set = binding.getMusicSet();
            dialog.dismiss();
            if (set.getId() == -9) {
                AudioController.getInstance().clearMusic();
                return;
            }
            runThenNotify(dialog.getHostActivity(), new Runnable() {
                @Override
                public void run() {
                    MusicDatabase.getInstance().clearMusicSet(set);
                    if (set.getId() == 1) {
                        unlikeInQueue(null);
                    }
                }
            }, R.string.succeed);
        }
    }

    /** Mode 6: set the song as the phone's ringtone. */
    static class Ringtone extends DialogController {
        Ringtone(DialogBinding binding) {
            super(binding);
        }

        @Override
        public void bind(CommonDialog dialog) {
            dialog.setTitleText(R.string.dlg_ringtone);
            dialog.setMessageText(dialog.getString(R.string.ringtone_tip, binding.getMusic().getTitle()));
            dialog.setOkButtonText(R.string.ok);
        }

        @Override
        public void onConfirm(CommonDialog dialog) {
            Activity activity = dialog.getHostActivity();
            dialog.dismiss();
            RingtoneHelper.setAsRingtone(activity, binding.getMusic());
        }
    }
}
