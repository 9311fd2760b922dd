/*
 * show copies the selection and, on OK, passes it with the application context to delete. delete
 * wraps each item in a DeleteItem and submits one OperationTask. When at least one item succeeds,
 * the callback collects the items from the results, hands them to MediaHideUtils.deleteFiles and
 * shows the success toast. Otherwise only the error toast appears.
 */
package dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.ArrayList;
import java.util.List;

import bus.EventBus;
import data.MediaItemData;
import event.MediaListChangedEvent;
import mediaplayer.mp3.audio.musicplayer.R;
import operation.DeleteItem;
import operation.OperationItem;
import operation.OperationTask;
import task.TaskManager;
import util.ToastUtils;
import video.hide.MediaHideUtils;

/**
 * Asks before the chosen videos of the recover screen are deleted for good. On OK their files are
 * deleted, the library forgets them, and a MediaListChangedEvent for videos tells the lists.
 */
public final class DeleteVideoDialog {

    private DeleteVideoDialog() {
    }

    public static void show(final Activity activity, List selected) {
        // The selection is copied when the dialog opens, so the OK handler acts on the list as it
        // was shown.
        final List<MediaItem> items = new ArrayList<MediaItem>(selected);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.video_delete_video)
                .setMessage(R.string.video_dlg_delete_file)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the application context goes on, so the task and its toasts do not
                        // hold the activity.
                        delete(activity.getApplicationContext(), items);
                    }
                })
                .show();
    }

    private static void delete(final Context context, List<MediaItem> items) {
        List<OperationItem> operations = new ArrayList<>();
        for (MediaItem item : items) {
            operations.add(new DeleteItem(new MediaItemData(item)));
        }
        OperationTask task = new OperationTask(context, operations);
        task.setResultCallback(new OperationTask.ResultCallback() {
            @Override
            public void onResult(List<OperationItem> results, int successCount) {
                if (successCount > 0) {
                    // The list is built only after a success. It takes every result the task hands
                    // back.
                    List<MediaItem> deleted = new ArrayList<>();
                    for (OperationItem result : results) {
                        deleted.add(((MediaItemData) result.getData()).getItem());
                    }
                    MediaHideUtils.deleteFiles(context, deleted);
                    ToastUtils.show(context, R.string.video_delete_succeed);
                } else {
                    ToastUtils.show(context, R.string.video_delete_error);
                }
                // Posted whether or not anything was deleted, so the lists refresh in both cases.
                EventBus.getInstance().post(new MediaListChangedEvent(1));
            }
        });
        // The deletion runs as a submitted task, and its outcome is handled only in onResult. Code
        // after submit cannot assume the files are gone.
        TaskManager.getInstance().submit(task);
    }
}
