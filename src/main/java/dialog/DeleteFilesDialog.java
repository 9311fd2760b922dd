/*
 * show copies the selection, and the positive button calls delete. It wraps each item in a
 * DeleteItem and submits one OperationTask through TaskManager. The callback collects the items
 * from the results. With at least one success it hides them through LyricUtils, removes them from
 * playback and passes them to showFiles if the screen is still open; with none it only shows the
 * error toast. The change event is posted in both cases.
 */
package dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.video.activity.VideoActivityFilterDuplicate;

import java.util.ArrayList;
import java.util.List;

import bus.EventBus;
import data.MediaItemData;
import changes.MediaChangeEvent;
import mediaplayer.mp3.audio.musicplayer.R;
import operation.DeleteItem;
import operation.OperationItem;
import operation.OperationTask;
import task.TaskManager;
import util.ToastUtils;
import lyric.LyricUtils;
import playback.PlaybackController;

/**
 * Asks before the marked duplicate videos are deleted. On OK their files are deleted, the library
 * forgets them, the duplicate screen drops them from its list, and a MediaChangeEvent tells the
 * other lists.
 */
public final class DeleteFilesDialog {

    private DeleteFilesDialog() {
    }

    public static void show(final VideoActivityFilterDuplicate activity, List selected) {
        // The list is copied when the dialog opens, so later changes to the caller's list do not
        // change what gets deleted.
        final List<MediaItem> items = new ArrayList<MediaItem>(selected);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.delete)
                .setMessage(R.string.video_delete_video)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.delete, (dialog, which) -> delete(activity, items))
                .show();
    }

    private static void delete(final VideoActivityFilterDuplicate activity, List<MediaItem> items) {
        // The application context is kept for the toasts because the activity may be finishing by
        // the time the task reports.
        final Context context = activity.getApplicationContext();
        List<OperationItem> operations = new ArrayList<>();
        for (MediaItem item : items) {
            operations.add(new DeleteItem(new MediaItemData(item)));
        }
        OperationTask task = new OperationTask(activity, operations);
        task.setResultCallback(new OperationTask.ResultCallback() {
            @Override
            public void onResult(List<OperationItem> results, int successCount) {
                List<MediaItem> deleted = new ArrayList<>();
                for (OperationItem result : results) {
                    // Each result's data is the MediaItemData built above, so the cast gets back
                    // the original MediaItem.
                    deleted.add(((MediaItemData) result.getData()).getItem());
                }
                if (successCount > 0) {
                    // The files are gone: the library hides them and the queue lets them go.
                    LyricUtils.setHidden(deleted, true);
                    PlaybackController.getInstance().removeItems(deleted);
                    ToastUtils.show(context, R.string.video_delete_succeed);
                    // The task can finish after the user has left; an activity that is finishing
                    // is not updated.
                    if (!activity.isFinishing()) {
                        activity.showFiles(deleted);
                    }
                } else {
                    ToastUtils.show(context, R.string.video_delete_error);
                }
                // Posted after success and failure alike, so the other lists reload either way.
                EventBus.getInstance().post(new MediaChangeEvent(true));
            }
        });
        TaskManager.getInstance().submit(task);
    }
}
