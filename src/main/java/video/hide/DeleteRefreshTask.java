/*
 * Runnable that DeleteResultCallback hands to the thread pool; it runs MediaHideUtils.deleteFiles
 * with that callback's context and items.
 */
package video.hide;

class DeleteRefreshTask implements Runnable {
    final DeleteResultCallback callback;

    DeleteRefreshTask(DeleteResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        MediaHideUtils.deleteFiles(callback.context, callback.items);
    }
}
