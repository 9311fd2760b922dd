/*
 * Supplies the rows of a list widget's queue. The service makes one factory per request, bound to
 * the size key passed in the intent. On each data change the factory copies the play queue and
 * current index from the shared WidgetUpdater. It then draws each row with the style configured
 * for that size, marking the row at the current index.
 */
package app.widget;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.prisario.music.entity.Music;

import java.util.ArrayList;
import java.util.List;

import player2.AudioController;

/**
 * Fills the queue list of the list widgets with the songs of the play queue, drawn in the style of
 * the widget's size.
 */
public class WidgetQueueService extends RemoteViewsService {
    public static final String EXTRA_SIZE_KEY = "size_key";

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new QueueFactory(getApplicationContext(), intent.getStringExtra(EXTRA_SIZE_KEY));
    }

    private static class QueueFactory implements RemoteViewsFactory {
        private final Context context;
        private final String sizeKey;
        private final List items = new ArrayList();
        private int current;

        QueueFactory(Context context, String sizeKey) {
            this.context = context;
            this.sizeKey = sizeKey;
        }

        @Override
        public void onCreate() {
        }

        @Override
        public void onDataSetChanged() {
            // Clearing first keeps a shorter queue from leaving old rows behind, and the copy
            // keeps the count and the rows consistent until the next data change.
            items.clear();
            WidgetUpdater updater = AudioController.getInstance().getWidgetUpdater();
            items.addAll(updater.getQueue());
            current = updater.getIndex();
        }

        @Override
        public void onDestroy() {
            items.clear();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public RemoteViews getViewAt(int position) {
            // The config is fetched for every row, so a style saved through applyConfig shows on
            // the next redraw of the list.
            ScanRequest request = AudioController.getInstance().getWidgetUpdater().getConfig(sizeKey);
            return ((BaseWidgetStyle) request.getTarget()).createQueueItem(request, (Music) items.get(position), position, position == current);
        }

        @Override
        public RemoteViews getLoadingView() {
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are row positions, which shift as the queue changes, so they are reported as
            // unstable.
            return false;
        }
    }
}
