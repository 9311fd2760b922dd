/*
 * Shows the player's current queue in a lock-screen dialog, with the current track's cover and a
 * "(position/count)" label. onViewCreated registers the dialog as a listener on the
 * AudioController singleton, loads the playlist into the adapter, applies the current track and
 * scrolls to it, and onDestroyView removes the listener again. Row taps come back through
 * onItemClick, which removes a song, toggles a favorite or plays the tapped position. The
 * controller's later onMusicChanged callbacks refresh the label, the adapter highlight and the
 * cover. The width depends on orientation, and the base class is given a height ratio of 0.6.
 */
package app.dialog;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.DrawableImageViewTarget;
import app.base.BaseDialogFragment;
import app.dialogs.MusicStateListener;
import app.helpers.PulseAnimator;
import image.ImageBinder;
import com.prisario.music.model.image.ImageOptions;
import listener.Callback;
import theme.Theme;
import app.ui.UiHelper;
import app.ui.adapter.QueueAdapter;
import util.DensityUtils;
import util.ScreenUtils;
import util.StatusBarUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;

import java.util.List;

import mediaplayer.mp3.audio.musicplayer.R;

import player2.AudioController;

public class LockScreenQueueDialog extends BaseDialogFragment<BaseActivity> implements Callback<Music>, MusicStateListener {
    private TextView countView;
    private ImageView coverImage;
    private RecyclerView queueRecycler;
    private LinearLayoutManager layoutManager;
    private QueueAdapter queueAdapter;

    public static LockScreenQueueDialog newInstance() {
        return new LockScreenQueueDialog();
    }

    /**
     * The playlist position is zero-based, so it is raised by one for display only when the list
     * has items. For example, position 2 of 10 shows "(3/10)", while an empty list shows the raw
     * position over 0.
     */
    private void updateCount() {
        int i = AudioController.getInstance().getPlaylistPosition();
        int p = AudioController.getInstance().getPlaylistCount();
        if (p > 0) i++;
        countView.setText("(" + i + "/" + p + ")");
    }

    @Override
    protected float getHeightRatio() {
        return 0.6f;
    }

    @Override
    public void onInitData() {
        // Fills the adapter with the controller's whole playlist, then refreshes the count label
        // to match it.
        List<Music> playList = AudioController.getInstance().getPlaylist(false);
        queueAdapter.setItems(playList);
        updateCount();
    }

    @Override
    protected int getDialogWidth(Configuration configuration) {
        // Portrait uses 60% of the display width, and landscape uses 72% of the display height.
        // For example, a landscape display 1080 px high gives 1080 * 0.72 = 777.6, which is
        // truncated to 777.
        float size;
        float factor = 0.6f;
        if (ScreenUtils.isLandscape(configuration)) {
            size = ScreenUtils.getDisplayHeight(activity);
            factor = 0.72f;
        } else {
            size = ScreenUtils.getDisplayWidth(activity);
        }
        return (int) (size * factor);
    }

    @Override
    public void applyTheme(Theme theme) {
    }

    @Override
    protected boolean shouldUseCustomBackground() {
        return true;
    }

    @Override
    public void onEditModeChanged(boolean z) {
    }

    @Override
    public void onMusicListChanged() {
    }

    @Override
    public void onMusicChanged(Music music) {
        // This handler runs both from controller callbacks and once directly from onViewCreated,
        // so the label and highlight are updated before the cover load.
        updateCount();
        queueAdapter.setCurrentMusic(music);
        // The cover is loaded only when ImageBinder does not ask to skip loading, so the previous
        // cover can stay in place.
        if (!ImageBinder.shouldSkipLoading(activity)) {
            // The cover is decoded as a 60 dp square converted to pixels, for example 180 px at a
            // density of 3.
            int i = DensityUtils.dp2px(activity, 60.0f);
            Glide.with(activity).load(ImageBinder.getImageModel(music)).override(i, i).format(DecodeFormat.PREFER_ARGB_8888).apply(ImageOptions.COVER).into(new DrawableImageViewTarget(coverImage));
        }
    }

    @Override
    public void onPlayStateChanged(int i) {
    }

    @Override
    protected void configureWindow(Dialog dialog, Window window) {
        // The helper's bar setup is applied first, and the visibility flags on the next line are
        // then set on top of it.
        if (isSystemBarsEnabled()) {
            StatusBarUtil.setupSystemBars(window, isFullScreen(), getStatusBarColor(), isLightStatusBar(), getNavigationBarColor(), isLightNavigationBar());
        }
        // immersive sticky, fullscreen layout, hidden navigation bar
        window.getDecorView().setSystemUiVisibility(7170);
        // layoutInDisplayCutoutMode exists only from API 28, so older devices skip this block.
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            // draw into the display cutout on the short edges
            attributes.layoutInDisplayCutoutMode = 1;
            window.setAttributes(attributes);
        }
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return new ColorDrawable(-7829368);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // The layout is inflated with a null parent, so the dialog window supplies its layout
        // parameters.
        View inflate = inflater.inflate(R.layout.dialog_lock_screen_queue, null);
        final LockScreenQueueDialog lockScreenQueueDialog = this;
        inflate.findViewById(R.id.dialog_back).setOnClickListener(v -> lockScreenQueueDialog.dismiss());
        UiHelper.setLockBackground((ImageView) inflate.findViewById(R.id.dialog_background));
        coverImage = inflate.findViewById(R.id.dialog_image);
        countView = inflate.findViewById(R.id.dialog_count);
        queueRecycler = inflate.findViewById(R.id.dialog_recycler);
        // The 1 selects a vertical orientation, and false keeps the list in normal, non-reversed
        // order.
        layoutManager = new LinearLayoutManager(activity, 1, false);
        queueRecycler.setLayoutManager(layoutManager);
        queueAdapter = new QueueAdapter(activity, inflater);
        queueRecycler.setAdapter(queueAdapter);
        // Row and button clicks from the adapter are routed to onItemClick on this dialog.
        queueAdapter.setOnItemClickListener(this);
        return inflate;
    }

    @Override
    public void onDestroyView() {
        // The listener is removed before the base teardown, so controller callbacks stop reaching
        // views that are being destroyed.
        AudioController.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The listener is registered before the data is loaded, so changes made from this point on
        // reach the dialog.
        AudioController.getInstance().addListener(this);
        onInitData();
        onMusicChanged(AudioController.getInstance().getCurrentMusic());
        int i = AudioController.getInstance().getPlaylistPosition();
        // The scroll happens only for an index inside the adapter's range, so a negative position
        // or one past the list end is skipped.
        if (i >= 0 && i < queueAdapter.getItemCount()) {
            layoutManager.scrollToPosition(i);
        }
    }

    @Override
    public void onEvent(Object obj) {
    }

    @Override
    public void onItemClick(Music item, View view, int position) {
        // The action is chosen by the clicked view's id: the remove button, the favorite button,
        // or any other view in the row, which plays it.
        if (view.getId() == R.id.music_item_remove) {
            AudioController.getInstance().removeMusicAt(position);
        } else if (view.getId() == R.id.music_item_favorite) {
            if (AudioController.getInstance().toggleFavorite(item)) {
                // The pulse animation runs only when toggleFavorite returns true.
                PulseAnimator.getInstance().pulse(view);
            }
        } else {
            // Hands the tapped position to the controller, with null in place of a list.
            AudioController.getInstance().setMusics(null, position);
        }
    }

}
