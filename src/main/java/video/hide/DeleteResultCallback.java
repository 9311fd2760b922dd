/*
 * Handles the end of the delete OperationTask that MediaHideUtils.delete builds. If any item
 * succeeded, it shows a toast and queues a DeleteRefreshTask, which reads this object's context
 * and items to update lyrics, playlist and listeners. Whatever the count, it then finishes a
 * VideoPlayActivity, or has a VideoActivityFilterDuplicate show the items list again.
 */
package video.hide;

import android.content.Context;

import com.prisario.video.activity.VideoActivityFilterDuplicate;
import com.prisario.video.activity.VideoPlayActivity;

import executor.ThreadPool;

import operation.OperationItem;
import operation.OperationTask;

import java.util.List;

import mediaplayer.mp3.audio.musicplayer.R;

import util.ToastUtils;

class DeleteResultCallback extends OperationTask.ResultCallback {
    final Context context;
    /**
     * The full list passed to delete, including any items that failed.
     */
    final List items;

    DeleteResultCallback(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onResult(List<OperationItem> operationItems, int successCount) {
        if (successCount > 0) {
            ToastUtils.show(context, R.string.video_delete_succeed);
            ThreadPool.getInstance().execute(new DeleteRefreshTask(this));
        }

        if (context instanceof VideoPlayActivity) {
            ((VideoPlayActivity) context).finish();
        } else if (context instanceof VideoActivityFilterDuplicate) {
            ((VideoActivityFilterDuplicate) context).showFiles(items);
        }
    }
}
