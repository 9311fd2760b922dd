/*
 * A bottom sheet that lists the playback queue and lets the user drag items by a handle to reorder
 * them, remove or play items, and cycle the play mode. PlaybackController holds the data: the
 * dialog reads the queue, current index and mode from it, and sends swaps, removals, plays and
 * mode changes back. EventBus mode, track and list events drive refreshes. onCreateContentView
 * calls each handler once to build the first state, then registers; onDestroyView unregisters. A
 * selection change goes out as a payload, so rows refresh only their highlight.
 */
package app.video.dialog;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bus.Subscribe;

import app.dialogs.BaseBottomSheet;

import bus.EventBus;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.video.view.VideoPlayStateView;
import com.lb.library.CollectionUtils;

import app.ui.drag.ItemMoveListener;
import app.ui.drag.ItemTouchCallback;
import app.ui.drag.ItemTouchViewHolder;

import executor.DelayedExecutor;

import java.util.Collections;
import java.util.List;

import mediaplayer.mp3.audio.musicplayer.R;

import mode.PlayMode;
import mode.PlayModeHelper;

import modeevent.ModeChangedEvent;

import musicevent.MusicChangedEvent;
import musicevent.MusicListChangedEvent;

import playback.PlaybackController;

import theme.Theme;
import theme.ThemeColors;
import theme.ThemeManager;

import app.ui.DialogHelper;

import util.ColorUtils;
import util.ScreenUtils;

public class VideoQueueDialog extends BaseBottomSheet implements View.OnClickListener {
    private QueueAdapter adapter;

    private LinearLayoutManager layoutManager;
    private ItemTouchHelper itemTouchHelper;
    private RecyclerView recyclerView;
    private TextView queueNameView;
    private TextView queueStyleView;
    private TextView sizeView;
    private LinearLayout queueContainer;
    private ImageView styleIcon;

    // Refreshes the list once the RecyclerView has finished computing its layout
    private Runnable updateRunnable = new Runnable() {

        @Override
        public void run() {
            // RecyclerView throws if notifyDataSetChanged runs during a layout pass, so the
            // refresh is retried every 100 ms until the pass ends. Removing pending copies first
            // keeps at most one retry queued.
            if (!VideoQueueDialog.this.recyclerView.isComputingLayout()) {
                VideoQueueDialog.this.adapter.notifyDataSetChanged();
            } else {
                VideoQueueDialog.this.recyclerView.removeCallbacks(this);
                VideoQueueDialog.this.recyclerView.postDelayed(this, 100);
            }
        }
    };

    public static VideoQueueDialog newInstance() {
        return new VideoQueueDialog();
    }

    /**
     * Shows the mode name and the queue length, e.g. "12" for twelve items.
     */
    private void updateTitle() {
        PlayMode mode = PlaybackController.getInstance().getPlayMode();
        this.queueStyleView.setText(PlayModeHelper.getName(mode));
        int itemCount = this.adapter.getItemCount();
        this.sizeView.setText("" + itemCount);
    }

    @Override
    protected int getDialogHeight(Configuration configuration) {
        // Half the screen height, e.g. 960 px on a 1920 px screen.
        return (int) (((float) ScreenUtils.getScreenHeight(activity)) * 0.5f);
    }

    @Override
    public View onCreateContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.video_dialog_video_queue_list, viewGroup, false);
        this.queueNameView = inflate.findViewById(R.id.tv_queue_name);
        this.queueStyleView = inflate.findViewById(R.id.tv_queue_style);
        this.sizeView = inflate.findViewById(R.id.tv_list_size);
        this.queueContainer = inflate.findViewById(R.id.layout_queue_style);
        this.styleIcon = inflate.findViewById(R.id.image_queue_style);
        this.queueContainer.setOnClickListener(this);
        inflate.findViewById(R.id.image_close_queue).setOnClickListener(this);
        this.recyclerView = inflate.findViewById(R.id.current_list_listview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.activity, 1, false);
        this.layoutManager = linearLayoutManager;
        this.recyclerView.setLayoutManager(linearLayoutManager);
        QueueAdapter queueAdapter = new QueueAdapter();
        this.adapter = queueAdapter;
        this.recyclerView.setAdapter(queueAdapter);
        // Long-press dragging is off; drags start only from the handle's touch listener in
        // QueueViewHolder.
        ItemTouchCallback touchCallback = new ItemTouchCallback(null);
        touchCallback.setLongPressDragEnabled(false);
        this.itemTouchHelper = new ItemTouchHelper(touchCallback);
        this.itemTouchHelper.attachToRecyclerView(this.recyclerView);
        // The handlers are called directly to fill the list, mode icon and selection. They need
        // the adapter and views assigned above; onMusicListChanged and onMusicChanged do nothing
        // while the adapter is null.
        onMusicListChanged(MusicListChangedEvent.of(0, -9));
        onModeChanged(ModeChangedEvent.of(PlaybackController.getInstance().getPlayMode()));
        onMusicChanged(MusicChangedEvent.of(PlaybackController.getInstance().getCurrentItem()));
        this.layoutManager.scrollToPosition(PlaybackController.getInstance().getCurrentIndex());
        // Registration comes after the initial state is built, so bus events only reach views that
        // are already set up.
        EventBus.getInstance().register(this);
        return inflate;
    }

    @Override
    public boolean applyTheme(Theme theme, Object obj, View view) {
        if ("favoriteItemView".equals(obj)) {
            ImageViewCompat.setImageTintList((ImageView) view, ColorUtils.createColorStateList(ThemeColors.getIconColor(isLightTheme()), -42406));
            return true;
        } else if (!"dialogDividerColor".equals(obj)) {
            return super.applyTheme(theme, obj, view);
        } else {
            view.setBackgroundColor(isLightTheme() ? 218103808 : 452984831);
            return true;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.layout_queue_style) {
            // Only the controller changes here; the icon and label are redrawn in onModeChanged.
            PlaybackController.getInstance().setPlayMode(PlayModeHelper.nextMode());
        } else if (id == R.id.image_close_queue) {
            dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getInstance().unregister(this);
        super.onDestroyView();
    }

    @Subscribe
    public void onModeChanged(ModeChangedEvent event) {
        // The mode is read from the controller rather than from the event.
        PlayMode mode = PlaybackController.getInstance().getPlayMode();
        this.styleIcon.setImageResource(PlayModeHelper.getIconRes(mode));
        updateTitle();
    }

    @Subscribe
    public void onMusicChanged(MusicChangedEvent event) {
        // Events without a current item are ignored.
        if (this.adapter != null && event.getMusic() != null) {
            this.adapter.updateSelection();
            updateTitle();
        }
    }

    @Subscribe
    public void onMusicListChanged(MusicListChangedEvent event) {
        // Only list -9, the id this dialog also posts after a drag, reloads the items from the
        // controller.
        if (event.isChanged() && event.isList(-9) && this.adapter != null) {
            this.adapter.setItems(PlaybackController.getInstance().getQueue(false));
            updateTitle();
        }
    }

    /**
     * Adapter over the queue list it is given; as ItemMoveListener it applies each move to both
     * this list and the controller.
     */
    private class QueueAdapter extends RecyclerView.Adapter<QueueViewHolder> implements ItemMoveListener {
        private List<MediaItem> items;

        private final LayoutInflater inflater = LayoutInflater.from(VideoQueueDialog.this.activity);

        QueueAdapter() {
        }

        @Override
        public void onItemMove(int from, int to) {
            List<MediaItem> list = this.items;
            // The list must exist and both positions must be in 0..count-1; other moves are
            // dropped without effect.
            if (!(list == null || from >= getItemCount() || to >= getItemCount() || from <= -1 || to <= -1)) {
                Collections.swap(this.items, from, to);
                // The same swap goes to the controller so the shown order and the playing queue
                // stay aligned. No notify call happens here; rows refresh through updateRunnable
                // when the drag ends in onItemClear.
                PlaybackController.getInstance().swapQueueItems(from, to);
                VideoQueueDialog.this.updateTitle();
                // After a 500 ms delay, a list-change event for -9 is posted; through
                // onMusicListChanged it reloads the items from the controller.
                DelayedExecutor.runDelayed("onMusicListChanged", new Runnable() {

                    @Override
                    public void run() {
                        EventBus.getInstance().post(MusicListChangedEvent.of(0, -9));
                    }
                }, 500);
            }
        }

        public void bindItem(QueueViewHolder holder, int i) {
            MediaItem item = this.items.get(i);
            holder.bind(item);
        }

        public void bindPayloads(QueueViewHolder holder, int i, List<Object> list) {
            // A non-empty payload, such as "updateSelect", only refreshes the highlight. An empty
            // one goes to the base method, which does a full bind through the two-argument
            // onBindViewHolder.
            if (CollectionUtils.size(list) > 0) {
                holder.updateState();
            } else {
                super.onBindViewHolder(holder, i, list);
            }
        }

        @Override
        public QueueViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new QueueViewHolder(this.inflater.inflate(R.layout.video_dialog_video_queue_list_item, viewGroup, false));
        }

        void setItems(List<MediaItem> list) {
            this.items = list;
            notifyDataSetChanged();
        }

        public void updateSelection() {
            // Sends the payload to every row, so highlights move without rebinding titles.
            notifyItemRangeChanged(0, getItemCount(), "updateSelect");
        }

        @Override
        public int getItemCount() {
            List<MediaItem> list = this.items;
            // Before the first setItems the list is null and counts as empty.
            if (list != null) {
                return list.size();
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(QueueViewHolder holder, int i) {
            bindItem(holder, i);
        }

        @Override
        public void onBindViewHolder(QueueViewHolder holder, int i, List<Object> list) {
            bindPayloads(holder, i, list);
        }
    }

    /**
     * Row for one queue item; it handles play and remove clicks, starts a drag from the handle,
     * and dims itself while dragged.
     */
    private class QueueViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ItemTouchViewHolder, View.OnTouchListener {
        MediaItem item;
        ImageView dragHandle;
        ImageView removeButton;
        TextView titleView;
        TextView artistView;
        VideoPlayStateView playStateView;

        QueueViewHolder(View view) {
            super(view);
            this.dragHandle = view.findViewById(R.id.current_list_drag);
            this.removeButton = view.findViewById(R.id.current_list_remove);
            this.titleView = view.findViewById(R.id.current_list_music_title);
            this.artistView = view.findViewById(R.id.current_list_item_artist);
            this.playStateView = (VideoPlayStateView) view.findViewById(R.id.music_item_state);
            this.removeButton.setOnClickListener(this);
            view.setOnClickListener(this);
            this.dragHandle.setOnTouchListener(this);
            this.dragHandle.setImageResource(DialogHelper.getDragIconRes());
            this.dragHandle.setAlpha(DialogHelper.getDragAlpha());
            // The dialog is passed as the theme handler, so applyTheme above colors the tagged
            // views in each row.
            ThemeManager.getInstance().applyWith(view, VideoQueueDialog.this);
        }

        /**
         * Restores the alpha set in onItemSelected, then refreshes the list, waiting out any layout
         * in progress.
         */
        @Override
        public void onItemClear() {
            this.itemView.setAlpha(1.0f);
            VideoQueueDialog.this.updateRunnable.run();
        }

        @Override
        public void onItemSelected() {
            this.itemView.setAlpha(0.6f);
        }

        public void bind(MediaItem musicItem) {
            this.item = musicItem;
            this.titleView.setText(musicItem.getTitle());
            // The artist line is always hidden, though updateState still toggles its selected
            // flag.
            this.artistView.setVisibility(View.GONE);
            updateState();
        }

        public void updateState() {
            // Compares the row's adapter position, not its item, with the controller's current
            // index.
            if (getAdapterPosition() == PlaybackController.getInstance().getCurrentIndex()) {
                this.titleView.setSelected(true);
                this.artistView.setSelected(true);
                this.playStateView.setVisibility(true);
                return;
            }
            this.titleView.setSelected(false);
            this.artistView.setSelected(false);
            this.playStateView.setVisibility(false);
        }

        @Override
        public void onClick(View view) {
            if (view == this.removeButton) {
                // Removal and playback are only requested from the controller; the row does not
                // change the adapter itself.
                PlaybackController.getInstance().removeItem(this.item);
            } else {
                PlaybackController.getInstance().play(null, this.item);
            }
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Starts a drag only on action 0 (ACTION_DOWN), and only while no layout pass or item
            // animation is running; otherwise the touch is left unconsumed.
            if (VideoQueueDialog.this.recyclerView.isComputingLayout() || VideoQueueDialog.this.recyclerView.getItemAnimator().isRunning() || motionEvent.getAction() != 0) {
                return false;
            }
            VideoQueueDialog.this.itemTouchHelper.startDrag(this);
            return true;
        }
    }
}
