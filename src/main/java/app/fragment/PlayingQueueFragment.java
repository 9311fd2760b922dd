/*
 * Shows the player's current queue from AudioController and lets the user edit it: drag a row's
 * handle to reorder, swipe toward the start to remove, tap a row to play it, or open a row's menu
 * sheet. The toolbar switches between loop and random modes and shows a "position/count" counter,
 * and two buttons add the whole queue to a playlist or clear it. The fragment and its inner
 * adapter share state: queueDirty is set by swaps and consumed when the gesture ends,
 * pendingRemovals is counted by swipe removals and consumed by updateList, and the adapter's
 * playingPosition mirrors the controller's position. onViewCreated must run first, because
 * refreshData, onMusicListChanged and the holders use the views and adapter it creates.
 */
package app.fragment;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.PlayStateView;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.prisario.music.view.recycle.WrapContentLinearLayoutManager;
import com.lb.library.CollectionUtil;

import java.util.Collections;
import java.util.List;

import binding.DialogBinding;
import app.dialogs.BaseMusicFragment;
import app.dialog.CommonDialog;
import app.dialog.MusicBottomSheetDialog;
import event.QueueChangeEvent;
import app.helpers.ToolbarStyler;
import app.helpers.VibrateHelper;
import math.MathUtils;
import task.BackgroundTasks;
import skin.NativeAdListener;
import theme.Theme;
import app.ui.drag.DragStateListener;
import app.ui.drag.ItemMoveListener;
import app.ui.drag.ItemTouchCallback;
import app.ui.drag.ItemTouchViewHolder;
import util.ClickUtil;
import util.ColorUtils;
import util.DensityUtils;
import util.DimenUtil;
import util.ScreenUtils;
import util.StatusBarUtil;
import util.ToastUtils;
import util.ViewUtils;
import theme.ThemeManager;
import mode.PlayMode;
import mode.PlayModeUtil;
import player2.AudioController;
import player2.MusicUtils;

import mediaplayer.mp3.audio.musicplayer.R;

public class PlayingQueueFragment extends BaseMusicFragment {
    private QueueAdapter adapter;
    private ItemTouchCallback dragCallback;
    private ItemTouchHelper itemTouchHelper;
    private MusicRecyclerView recyclerView;
    /**
     * Kept as a field so scrollToCurrent can jump without looking the manager up again.
     */
    private WrapContentLinearLayoutManager layoutManager;
    private CoordinatorLayout coordinatorLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private View queueBanner;
    private Toolbar toolbar;
    private TextView queueInfo;
    private MenuItem randomModeItem;
    private MenuItem loopModeItem;
    /**
     * Set when a drag swaps rows; onItemSelected clears it and onItemClear consumes it.
     */
    private boolean queueDirty;
    private VibrateHelper swipeHintHelper;
    /**
     * The last seen isActive() value of the play mode, so onMusicListChanged reacts only when it
     * flips.
     */
    private boolean lastActive;
    /**
     * Notified after each refreshData; the row menu sheet registers itself here while it is shown.
     */
    private QueueListener queueListener;

    public static PlayingQueueFragment newInstance() {
        return new PlayingQueueFragment();
    }

    private void scrollToCurrent() {
        // Puts the current track at the top of the list with no offset.
        layoutManager.scrollToPositionWithOffset(AudioController.getInstance().getPlaylistPosition(), 0);
        layoutManager.setStackFromEnd(false);
    }

    private void updateQueueInfo() {
        // The position is zero-based, so 1 is added and the result is capped at count. For
        // example, position 9 of 10 reads "10/10", and a stale position 10 after a removal from a
        // 10-item queue also reads "10/10" instead of "11/10".
        int count = AudioController.getInstance().getPlaylistCount();
        int position = Math.min(AudioController.getInstance().getPlaylistPosition() + 1, count);
        queueInfo.setText(position + "/" + count);
    }

    @Override
    public void refreshData() {
        List<Music> dataList = AudioController.getInstance().getPlaylist(false);
        // Moves the highlight within the current list's bounds; updateList then resets
        // playingPosition from the controller again.
        adapter.updatePlayingState(AudioController.getInstance().getPlaylistPosition());
        adapter.updateList(dataList);

        if (queueListener != null) {
            queueListener.onRefresh();
        }

        // Measured after updateList, so it reflects the list just loaded.
        boolean isEmpty = adapter.getItemCount() == 0;
        // The header is the common title height, plus 72 dp when the queue has items to show the
        // banner and counter. Layout params are reassigned only when the height actually changes.
        int height = DimenUtil.getDimen(activity, R.dimen.common_title_height);
        if (!isEmpty) {
            height += DensityUtils.dpToPx(activity, 72.0f);
        }
        ViewGroup.LayoutParams params = collapsingToolbar.getLayoutParams();
        if (params.height != height) {
            params.height = height;
            collapsingToolbar.setLayoutParams(params);
        }
        collapsingToolbar.setTitleEnabled(!isEmpty);

        // An empty queue hides the banner and the coordinator together with the collapsing title.
        ViewUtils.setHidden(queueBanner, isEmpty);
        ViewUtils.setVisible(coordinatorLayout, !isEmpty);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_queue;
    }

    @Override
    public void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        swipeHintHelper = new VibrateHelper(activity);

        StatusBarUtil.adjustStatusBarSpace(view.findViewById(R.id.status_bar_space));

        coordinatorLayout = view.findViewById(R.id.coordinator_layout);
        collapsingToolbar = view.findViewById(R.id.collapsing_toolbar);
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.playing_queue_2);
        toolbar.setNavigationOnClickListener(v -> ((BaseActivity) activity).onBackPressed());
        ToolbarStyler.applyStyle(toolbar);
        toolbar.inflateMenu(R.menu.menu_fragment_queue);
        loopModeItem = toolbar.getMenu().findItem(R.id.menu_loop_mode);
        randomModeItem = toolbar.getMenu().findItem(R.id.menu_random_mode);
        // Each menu click sets the matching mode on the controller and is always reported as
        // handled, even for other items.
        toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.menu_loop_mode) {
                AudioController.getInstance().setAudioMode(PlayModeUtil.getLoopMode());
            } else if (item.getItemId() == R.id.menu_random_mode) {
                AudioController.getInstance().setAudioMode(PlayModeUtil.getRandomMode());
            }
            return true;
        });

        view.findViewById(R.id.queue_add).setOnClickListener(v -> {
            // The checks run only when ClickUtil.canClick() allows the tap: an invalid current
            // track and an empty queue each show a toast instead of opening the playlist picker
            // with the full queue.
            if (ClickUtil.canClick()) {
                if (AudioController.getInstance().isCurrentInvalid()) {
                    ToastUtils.show(activity, R.string.music_unsupported);
                    return;
                }
                int musicCount = AudioController.getInstance().getPlaylistCount();
                if (musicCount == 0) {
                    ToastUtils.show(activity, R.string.list_is_empty);
                    return;
                }
                List<Music> musicList = AudioController.getInstance().getPlaylist(false);
                ActivityPlaylistSelect.start(activity, musicList, true);
            }
        });
        view.findViewById(R.id.queue_clear).setOnClickListener(v -> {
            // The empty check runs before the click check, so the empty toast appears even when
            // canClick would refuse the tap.
            if (adapter.getItemCount() == 0) {
                ToastUtils.show(activity, R.string.list_is_empty);
                return;
            }
            if (ClickUtil.canClick()) {
                // Shows a CommonDialog of type 4 bound to a MusicSet(-9), using the host fragment
                // manager.
                CommonDialog dialog = CommonDialog.newInstanceWithBinding(4, new DialogBinding().withMusicSet(new MusicSet(-9)));
                dialog.show(getHostFragmentManager(), null);
            }
        });
        queueInfo = view.findViewById(R.id.queue_info);

        queueBanner = view.findViewById(R.id.queue_banner_layout);

        recyclerView = view.findViewById(R.id.recyclerview);
        // With no item animator, payload updates and swaps redraw in place without change
        // animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setEmptyView(view.findViewById(R.id.layout_list_empty));
        layoutManager = new WrapContentLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        // Auto-measure is off and the size is fixed, so content changes do not re-measure the
        // RecyclerView itself.
        layoutManager.setAutoMeasureEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        adapter = new QueueAdapter(inflater);
        recyclerView.setAdapter(adapter);

        // Enables handle drags and allows swipes only toward the start edge, which is left in
        // left-to-right layouts and right in right-to-left ones.
        dragCallback = new ItemTouchCallback(null);
        dragCallback.setDragEnabled(true);
        dragCallback.setSwipeFlags(ItemTouchHelper.START);
        itemTouchHelper = new ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // Captures the initial flag so the first onMusicListChanged call below does not count as a
        // change.
        lastActive = AudioController.getInstance().getAudioMode().isActive();

        // The order matters: the counter and menu icons come first, then the list is loaded, and
        // the scroll runs last so the current position exists in the adapter.
        onMusicListChanged();
        refreshData();
        scrollToCurrent();
    }

    @Override
    public void onMusicListChanged() {
        updateQueueInfo();
        PlayMode mode = AudioController.getInstance().getAudioMode();
        // Each mode change also updates the counter, which may have shifted with the mode.
        loopModeItem.setIcon(PlayModeUtil.getIcon(mode));
        Drawable playMode = randomModeItem.getIcon();
        // mutate() gives this icon its own drawable state, so the tint does not spread to other
        // uses of the same drawable.
        playMode.mutate();
        if (mode.isActive()) {
            // Fully opaque white when the mode is active; 0x80 alpha, about half opacity,
            // otherwise.
            DrawableCompat.setTintList(playMode, ColorStateList.valueOf(0xffffffff));
        } else {
            DrawableCompat.setTintList(playMode, ColorStateList.valueOf(0x80ffffff));
        }
        randomModeItem.setIcon(playMode);
        boolean active = mode.isActive();
        if (lastActive != active) {
            lastActive = active;
            // When the active flag flips, the highlight and counter are resynced through
            // onMusicChanged.
            onMusicChanged(AudioController.getInstance().getCurrentMusic());
        }
    }

    @Override
    public void onMusicChanged(Music music) {
        // Updates only the counter and highlighted row, not the list contents.
        updateQueueInfo();
        int position = AudioController.getInstance().getPlaylistPosition();
        adapter.updatePlayingState(position);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void locateCurrentMusic() {
        if (AudioController.getInstance().getPlaylistCount() == 0) {
            ToastUtils.show(activity, R.string.no_music_enqueue);
        } else if (recyclerView != null) {
            // Stops any fling first so it does not carry the list past the jump target.
            recyclerView.stopScroll();
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                int position = AudioController.getInstance().getPlaylistPosition();
                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
                // The success toast is shown only when the jump actually happened with a linear
                // layout manager.
                ToastUtils.show(getContext(), R.string.local_succeed);
            }
        }
    }

    @Override
    public void onEvent(Object event) {
        super.onEvent(event);
        if (event instanceof QueueChangeEvent) {
            // Queue changes are ignored while the fragment is paused. Otherwise the refresh runs
            // as a named task, and onItemClear's own QueueChangeEvent reaches this path too.
            if (!paused) {
                postTask(new BackgroundTasks.NamedTask("refreshQueueList") {
                    @Override
                    public void run() {
                        PlayingQueueFragment.this.refreshData();
                    }
                }, true);
            }
        }
    }

    public void setQueueListener(QueueListener queueListener) {
        this.queueListener = queueListener;
    }

    /**
     * Lets an open row menu react when the queue list is reloaded.
     */
    public interface QueueListener {
        void onRefresh();
    }

    private class QueueAdapter extends RecyclerView.Adapter implements ItemMoveListener {
        private List<Music> musicList;
        /**
         * -1 means no row is highlighted; updatePlayingState and onItemMove keep it in step with
         * the controller.
         */
        private int playingPosition = -1;
        /**
         * Counts swipe removals already applied to musicList locally and not yet matched by an
         * updateList call.
         */
        private int pendingRemovals;
        private int itemViewType;
        private int accentColor;
        private int titleColor;
        private int extraColor;
        private LayoutInflater inflater;

        QueueAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
            // Every row gets the same view type, 1 on tablets and 2 otherwise.
            this.itemViewType = ScreenUtils.isTablet(activity) ? 1 : 2;
            this.accentColor = ThemeManager.getInstance().getTheme().getAccentColor();
            this.titleColor = ((BaseActivity) activity).getResources().getColor(R.color.color_text_1);
            this.extraColor = ((BaseActivity) activity).getResources().getColor(R.color.color_text_2);
        }

        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            if (musicList != null && fromPosition > -1 && fromPosition < getItemCount() && toPosition > -1 && toPosition < getItemCount()) {
                if (playingPosition == fromPosition) {
                    playingPosition = toPosition;
                } else if (playingPosition == toPosition) {
                    playingPosition = fromPosition;
                }
                Collections.swap(musicList, fromPosition, toPosition);
                AudioController.getInstance().swapMusic(fromPosition, toPosition);
                queueDirty = true;
            }
        }

        public void bindMusic(MusicViewHolder holder, int position) {
            // Binds every field of the row and then applies the skin, passing the holder so its
            // applyTheme can restyle the text colours.
            Music music = musicList.get(position);
            holder.music = music;
            holder.titleView.setText(music.getTitle());
            holder.extraView.setText(music.getArtist());
            holder.durationView.setText(MusicUtils.formatTime(music.getTrackNumber()));
            holder.updateState();
            ThemeManager.getInstance().applySkin(holder.itemView, holder);
        }

        public void bindPartial(MusicViewHolder holder, int position, List payloads) {
            // A state payload only refreshes the highlight. Any other payload falls back to the
            // base adapter, which performs a full bind through the two-argument onBindViewHolder.
            if (payloads.contains(MusicViewHolder.PAYLOAD_UPDATE_STATE)) {
                holder.updateState();
            } else {
                super.onBindViewHolder(holder, position, payloads);
            }
        }

        @Override
        public MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.fragment_queue_item, parent, false);
            return new MusicViewHolder(itemView);
        }

        public void removeItem(int position) {
            // Out-of-range positions are ignored. A valid removal updates the local list and the
            // view first, then counts the pending removal, then removes the track from the
            // controller.
            if (CollectionUtil.isIndexInvalid(musicList, position)) {
                return;
            }
            musicList.remove(position);
            notifyItemRemoved(position);

            pendingRemovals++;
            AudioController.getInstance().removeMusicAt(position);
        }

        /**
         * For example, swiping row 2 out of 10 leaves a local size of 9 with one pending removal.
         * When the controller's list also has 9 items, only the row states are rebound, and if the
         * sizes differ the list is replaced. Either way, one pending removal is consumed per call.
         */
        public void updateList(List<Music> dataList) {
            this.playingPosition = AudioController.getInstance().getPlaylistPosition();
            // after a swipe removal the list is already in sync, so only the item states are refreshed
            if (pendingRemovals == 0 || CollectionUtil.size(musicList) != dataList.size()) {
                this.musicList = dataList;
                notifyDataSetChanged();
            } else {
                notifyItemRangeChanged(0, getItemCount(), MusicViewHolder.PAYLOAD_UPDATE_STATE);
            }
            if (pendingRemovals > 0) {
                pendingRemovals--;
            }
        }

        @Override
        public int getItemCount() {
            return musicList != null ? musicList.size() : 0;
        }

        @Override
        public int getItemViewType(int position) {
            return itemViewType;
        }

        public void updatePlayingState(int playingPos) {
            // Both the old and new highlighted rows are rebound with the state payload; positions
            // outside the list, such as -1, are skipped.
            int lastPlayingPos = playingPosition;
            this.playingPosition = playingPos;
            if (lastPlayingPos >= 0 && lastPlayingPos < getItemCount()) {
                notifyItemChanged(lastPlayingPos, MusicViewHolder.PAYLOAD_UPDATE_STATE);
            }
            if (playingPosition >= 0 && playingPosition < getItemCount()) {
                notifyItemChanged(playingPosition, MusicViewHolder.PAYLOAD_UPDATE_STATE);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindMusic((MusicViewHolder) holder, position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
            bindPartial((MusicViewHolder) holder, position, payloads);
        }
    }

    private class MusicViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder, DragStateListener, View.OnClickListener, View.OnTouchListener, NativeAdListener {
        /**
         * The payload that limits a rebind to updateState.
         */
        private static final String PAYLOAD_UPDATE_STATE = "updateState";
        final View dragEndView;
        final View dragContentView;
        final ImageView dragHandle;
        final View menuButton;
        Music music;
        final TextView titleView;
        final TextView extraView;
        final TextView durationView;
        final PlayStateView stateView;
        /**
         * 0 while the swipe is short of the threshold, 2 once it has passed it.
         */
        int dragState = 0;
        /**
         * Read once per holder; it decides which way onDragMove lets the content slide.
         */
        final boolean rtl;

        MusicViewHolder(View itemView) {
            super(itemView);
            dragEndView = itemView.findViewById(R.id.music_item_drag_end);
            dragContentView = itemView.findViewById(R.id.music_item_drag_content);
            dragHandle = itemView.findViewById(R.id.music_item_drag);
            menuButton = itemView.findViewById(R.id.music_item_menu);
            titleView = itemView.findViewById(R.id.music_item_title);
            extraView = itemView.findViewById(R.id.music_item_extra);
            durationView = itemView.findViewById(R.id.music_item_duration);
            stateView = itemView.findViewById(R.id.music_item_state);

            // A row tap plays the track, the menu button opens its sheet, and touching the handle
            // starts a drag.
            itemView.setOnClickListener(this);
            menuButton.setOnClickListener(this);
            dragHandle.setOnTouchListener(this);

            rtl = DimenUtil.isRtl(activity);
        }

        @Override
        public void onItemClear() {
            itemView.setAlpha(1f);
            dragContentView.setTranslationX(0);
            ViewUtils.setWidth(dragEndView, 0);
            if (dragState != 0) {
                dragState = 0;
                dragEndView.setBackgroundColor(0x33000000);
            }
            AudioController.getInstance().resetState();
            updateQueueInfo();
            // The activity's playing UI is refreshed only when the play mode is not active.
            if (!AudioController.getInstance().getAudioMode().isActive()) {
                ((BaseActivity) activity).refreshPlayingUi();
            }
            AudioController.getInstance().refreshWidgets();
            if (queueDirty) {
                queueDirty = false;
                refreshRunnable.run();
                AudioController.getInstance().dispatchEvent(new QueueChangeEvent(0));
            }
        }

        /**
         * RecyclerView throws if notifyDataSetChanged is called while it is computing layout, so
         * the redraw is retried every 100 ms until layout finishes. Removing callbacks first keeps
         * only one retry pending.
         */
        private final Runnable refreshRunnable = new Runnable() {
            @Override
            public void run() {
                if (!recyclerView.isComputingLayout()) {
                    adapter.notifyDataSetChanged();
                } else {
                    recyclerView.removeCallbacks(this);
                    recyclerView.postDelayed(this, 100);
                }
            }
        };

        @Override
        public void onDragMove(float x, float y) {
            int viewWidth = dragContentView.getWidth();
            float dx;
            if (rtl) {
                dx = MathUtils.clamp(x, 0, viewWidth);
            } else {
                dx = MathUtils.clamp(x, -viewWidth, 0);
            }
            dragContentView.setTranslationX(dx);
            int width = Math.abs((int) dx);
            ViewUtils.setWidth(dragEndView, width);
            int dragState = width < viewWidth * dragCallback.getSwipeThreshold(this) ? 0 : 2;
            if (this.dragState != dragState) {
                this.dragState = dragState;
                dragEndView.setBackgroundColor(this.dragState == 2 ? 0xFFFF453A : 0x33000000);
                swipeHintHelper.vibrate();
            }
        }

        @Override
        public void onItemSelected() {
            // Only swaps made during this gesture should trigger the refresh in onItemClear.
            queueDirty = false;
            // The lowered opacity marks the row as picked up until onItemClear restores it.
            itemView.setAlpha(0.8f);
        }

        @Override
        public void onSwiped(int position) {
            // Removes the row at its current adapter position.
            adapter.removeItem(getAdapterPosition());
        }

        public void updateState() {
            // The row counts as playing when its current adapter position equals the adapter's
            // playingPosition. A playing row shows the state view in place of the duration and
            // marks its text views as selected.
            if (getAdapterPosition() == adapter.playingPosition) {
                titleView.setSelected(true);
                extraView.setSelected(true);
                stateView.setVisibility(true);
                durationView.setVisibility(View.GONE);
            } else {
                titleView.setSelected(false);
                extraView.setSelected(false);
                stateView.setVisibility(false);
                durationView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public boolean applyTheme(Theme theme, Object skinKey, View view) {
            // Both skin keys blend the theme's text colour with its accent colour, and the method
            // returns true only for these two keys on a TextView.
            if ("itemTextColor".equals(skinKey) && view instanceof TextView) {
                ((TextView) view).setTextColor(ColorUtils.blend(theme.getTextColor(), theme.getAccentColor()));
                return true;
            } else if ("itemTextExtraColor".equals(skinKey) && view instanceof TextView) {
                ((TextView) view).setTextColor(ColorUtils.blend(theme.getSecondaryTextColor(), theme.getAccentColor()));
                return true;
            }
            return false;
        }

        @Override
        public void onClick(View v) {
            if (v == menuButton) {
                // Unsupported tracks show a toast instead of the sheet. While the sheet is open it
                // is the queue listener, so refreshData notifies it, and dismissing it clears the
                // listener.
                if (MusicUtils.isUnsupported(music)) {
                    ToastUtils.show(activity, R.string.music_unsupported);
                    return;
                }
                if (ClickUtil.canClick()) {
                    MusicBottomSheetDialog dialog = MusicBottomSheetDialog.newInstance(music);
                    setQueueListener(dialog);
                    dialog.setOnDismissListener(d -> setQueueListener(null));
                    dialog.show(getHostFragmentManager(), null);
                }
            } else {
                // Any other click on the row passes its adapter position to setMusics with a null
                // list.
                AudioController.getInstance().setMusics(null, getAdapterPosition());
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Touches are ignored during layout. On ACTION_DOWN the drag starts immediately and
            // the event is consumed, so the handle needs no long press.
            if (recyclerView.isComputingLayout()) {
                return false;
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                itemTouchHelper.startDrag(this);
                return true;
            }
            return false;
        }
    }
}
