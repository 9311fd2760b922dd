/*
 * Drives the playback section of the preferences screen. Switch rows report through
 * onPreferenceChanged and clickable rows through onClick. Two rows depend on a parent switch: the
 * time-step row and the shake-level row are shown only while their switch is on. Their starting
 * visibility is read from MusicPreferences in the constructor and later follows the switch. Rows
 * that need permissions are re-checked as the page returns: bluetooth auto-start needs
 * BLUETOOTH_CONNECT on Android S and later, and the keep-alive row is hidden in onResume once its
 * permission is held. Results from dialogs and other screens arrive through onEvent, which
 * refreshes summaries and selection.
 */
package app.ui.preference;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.prisario.music.activity.ActivityDeletedMusic;
import com.prisario.music.activity.ActivityDuplicatedFinder;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.model.player.module.HeadsetPlugController;
import com.prisario.music.view.PreferenceItemView;
import com.lb.library.ArrayUtil;

import dialogs.AlertDialogBuilder;
import dialogs.CacheCleaner;
import dialogs.DialogUtils;

import app.helpers.DialogFactory;
import app.helpers.MusicPreferences;
import app.helpers.MusicSetUtils;
import helpers.PermissionHelper;

import java.util.ArrayList;
import java.util.List;

import player2.AudioController;
import player2.QualityLogoController;
import player2.ShakeController;
import player2.ThemeManager;

import mediaplayer.mp3.audio.musicplayer.R;

import events.BluetoothPermissionGrantedEvent;
import events.DeletedMusicCountEvent;
import event.SimultaneousPlayEvent;
import event.SlidingSwitchEvent;

import app.widget.WidgetController;

import res.DrawableCache;

import utils.BuildUtils;
import util.ClickUtil;
import util.ToastUtils;
import util.ViewUtils;

import permission.PermissionChecker;
import permission.PermissionRequest;

import app.dialog.ShakeLevelDialog;
import app.dialog.SimultaneousTipDialog;

public class PlaybackPreferencePage extends PreferencePage implements View.OnClickListener, PreferenceItemView.OnPreferenceChangedListener {
    /**
     * Checked in the constructor and in onClick before the bluetooth auto-start row can stay
     * selected on Android S and later.
     */
    public static final String[] BLUETOOTH_PERMISSIONS = {"android.permission.BLUETOOTH_CONNECT"};
    private final PreferenceItemView bluetoothAutoStartItem;
    private final PreferenceItemView bluetoothLyricItem;
    /**
     * Set only after the keep-alive settings screen was opened successfully. onResume clears it
     * and shows a success toast if the permission is now held.
     */
    private boolean awaitingPermission;
    private final PreferenceItemView deletedMusicItem;
    /**
     * The divider views may be null, and every use of them checks for null before changing
     * visibility.
     */
    private View keepAliveDivider;
    private final PreferenceItemView keepAliveItem;
    private final PreferenceItemView queueForSearchingItem;
    private View shakeLevelDivider;
    private final PreferenceItemView shakeLevelItem;
    private final PreferenceItemView simultaneousPlayItem;
    private View timeForwardBackwardDivider;
    private final PreferenceItemView timeForwardBackwardItem;
    private final PreferenceItemView swipeChangeSongsItem;

    public PlaybackPreferencePage(BaseActivity activity) {
        super(activity);
        ((PreferenceItemView) activity.findViewById(R.id.preference_shake_change_music)).setOnPreferenceChangedListener(this);
        this.simultaneousPlayItem = (PreferenceItemView) activity.findViewById(R.id.preference_simultaneous_play);
        this.simultaneousPlayItem.setOnPreferenceChangedListener(this);
        // The constructor hides the quality-logo row and its divider (8 is View.GONE).
        activity.findViewById(R.id.preference_quality_logo).setVisibility(8);
        activity.findViewById(R.id.preference_quality_logo_divider).setVisibility(8);
        activity.findViewById(R.id.preference_find_duplicate).setOnClickListener(this);

        ((PreferenceItemView) activity.findViewById(R.id.preference_show_forward_backward)).setOnPreferenceChangedListener(this);

        timeForwardBackwardItem = (PreferenceItemView) activity.findViewById(R.id.preference_time_forward_backward);
        timeForwardBackwardDivider = activity.findViewById(R.id.preference_time_forward_backward_divider);
        // The step row and its divider follow the stored show_forward_backward flag (default
        // false). After construction, the switch controls them in onPreferenceChanged.
        boolean showForwardBackward = MusicPreferences.getInstance().getBoolean("show_forward_backward", false);
        this.timeForwardBackwardItem.setVisibility(showForwardBackward ? View.VISIBLE : View.GONE);
        if (this.timeForwardBackwardDivider != null) {
            this.timeForwardBackwardDivider.setVisibility(showForwardBackward ? View.VISIBLE : View.GONE);
        }
        this.timeForwardBackwardItem.setOnClickListener(this);
        // Shows the stored step, for example "15s" when nothing has been saved yet.
        refreshTimeForwardBackward();

        bluetoothLyricItem = (PreferenceItemView) activity.findViewById(R.id.preference_bluetooth_lyric);
        bluetoothLyricItem.setOnClickListener(this);

        keepAliveItem = (PreferenceItemView) activity.findViewById(R.id.preference_keep_alive_background);
        keepAliveDivider = activity.findViewById(R.id.preference_keep_alive_background_divider);

        // Puts a dot drawable at the end of the keep-alive row's tips view. The dot shows while
        // show_keep_alive_dot is true, which is the default, and the first tap on the row clears
        // it.
        Drawable drawable = DrawableCache.getDrawable(activity, R.drawable.vector_dot_tip);
        keepAliveItem.getTipsView().setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        this.keepAliveItem.setOnClickListener(this);
        boolean showKeepAliveDot = MusicPreferences.getInstance().getBoolean("show_keep_alive_dot", true);
        ViewUtils.setInvisible(this.keepAliveItem.getTipsView(), !showKeepAliveDot);

        shakeLevelItem = (PreferenceItemView) activity.findViewById(R.id.preference_shake_level);
        shakeLevelDivider = activity.findViewById(R.id.preference_shake_level_divider);
        // The shake-level row and its divider are visible only while shake-to-change-music is on.
        boolean hasShakeChangeMusic = MusicPreferences.getInstance().isShakeChangeMusic();
        shakeLevelItem.setVisibility(hasShakeChangeMusic ? View.VISIBLE : View.GONE);
        if (shakeLevelDivider != null) {
            shakeLevelDivider.setVisibility(hasShakeChangeMusic ? View.VISIBLE : View.GONE);
        }
        this.shakeLevelItem.setOnClickListener(this);
        refreshShakeLevelSummary();

        queueForSearchingItem = (PreferenceItemView) activity.findViewById(R.id.preference_queue_for_searching);
        queueForSearchingItem.setOnClickListener(this);
        refreshQueueForSearchingSummary();

        swipeChangeSongsItem = (PreferenceItemView) activity.findViewById(R.id.preference_swipe_change_songs);
        swipeChangeSongsItem.setOnPreferenceChangedListener(this);

        bluetoothAutoStartItem = (PreferenceItemView) activity.findViewById(R.id.preference_bluetooth_auto_start);
        bluetoothAutoStartItem.setOnClickListener(this);
        // On Android S and later, a row that starts out selected is cleared if BLUETOOTH_CONNECT
        // is not granted. On earlier versions no permission check is done.
        if (bluetoothAutoStartItem.isSelected() && BuildUtils.isAtLeastS() && !PermissionChecker.hasPermissions(activity, BLUETOOTH_PERMISSIONS)) {
            bluetoothAutoStartItem.setSelected(false);
        }

        deletedMusicItem = (PreferenceItemView) activity.findViewById(R.id.preference_deleted_music);
        deletedMusicItem.setOnClickListener(this);
    }

    private void refreshTimeForwardBackward() {
        // Defaults to 15 seconds. The summary is the number of seconds followed by "s".
        int value = MusicPreferences.getInstance().getInt("time_forward_backward", 15);
        String summary = value + "s";
        timeForwardBackwardItem.setSummeryOn(summary);
    }

    private void showBluetoothLyricDialog() {
        AlertDialogBuilder.DialogParams builder = DialogFactory.createMaterialDialogBuilder(this.activity);
        builder.title = this.activity.getString(R.string.bluetooth_lyric_dialog_title);
        builder.message = this.activity.getString(R.string.bluetooth_lyric_dialog_msg);
        builder.negativeText = this.activity.getString(R.string.cancel);
        builder.positiveText = this.activity.getString(R.string.confirm);
        // Turning bluetooth lyrics on requires this confirmation. Turning it off happens directly
        // in onClick.
        builder.positiveListener = (dialog, which) -> {
            dialog.dismiss();
            bluetoothLyricItem.setSelected(true);
            WidgetController.getInstance().setBluetoothLyricEnabled(true);
        };
        AlertDialogBuilder.show(this.activity, builder);
    }

    private void showTimeForwardBackwardDialog() {
        // These are the only steps offered. A click stores values[index], so list positions and
        // array positions must stay aligned.
        int[] values = {5, 10, 15, 20, 30, 60};
        List list = new ArrayList(2);
        for (int value : values) {
            String summary = value + "s";
            list.add(summary);
        }
        int position = MusicPreferences.getInstance().getInt("time_forward_backward", 15);
        DialogUtils.DialogOptions builder = DialogFactory.createListDialogBuilder(this.activity);
        builder.title = this.activity.getString(R.string.select_time);
        builder.items = list;
        // position holds seconds, not an index. Its index in values is what gets checked; for
        // example, a stored 20 gives checkedIndex 3.
        builder.checkedIndex = ArrayUtil.indexOf(values, position);
        builder.checkedIconRes = R.drawable.vector_single_check_selector;
        builder.itemClickListener = (view, view1, index, id) -> {
            CacheCleaner.clear();
            MusicPreferences.getInstance().putInt("time_forward_backward", values[index]);
            refreshTimeForwardBackward();
        };
        DialogUtils.show(this.activity, builder);
    }

    private void showKeepAlivePermissionDialog() {
        AlertDialogBuilder.DialogParams builder = DialogFactory.createMaterialDialogBuilder(this.activity);
        builder.title = this.activity.getString(R.string.avoid_stop_title);
        builder.message = this.activity.getString(R.string.avoid_stop_content);
        builder.positiveText = this.activity.getString(R.string.grant_permission);
        builder.negativeText = this.activity.getString(R.string.cancel);
        builder.positiveListener = (dialog, which) -> {
            CacheCleaner.clear();
            // Request code 12. If the settings screen cannot be opened, a failure toast is shown
            // and awaitingPermission stays false, so no success toast follows on resume.
            if (!PermissionHelper.openKeepAliveSettings(this.activity, 12)) {
                ToastUtils.show(this.activity, R.string.open_permission_failed);
            } else {
                this.awaitingPermission = true;
            }
        };
        AlertDialogBuilder.show(this.activity, builder);
    }

    private void showQueueForSearchingDialog() {
        List list = new ArrayList(2);
        list.add(this.activity.getString(R.string.queue_all_songs));
        list.add(this.activity.getString(R.string.queue_search_result));
        DialogUtils.DialogOptions builder = DialogFactory.createListDialogBuilder(this.activity);
        builder.title = this.activity.getString(R.string.queue_for_searching);
        builder.items = list;
        // Index 0 means all songs and index 1 means search results.
        // refreshQueueForSearchingSummary treats 0 as all songs and any other value as search
        // results.
        builder.checkedIndex = MusicPreferences.getInstance().getQueueForSearching();
        builder.itemClickListener = (view, view1, index, id) -> {
            CacheCleaner.clear();
            MusicPreferences.getInstance().putInt("queue_for_searching", index);
            refreshQueueForSearchingSummary();
        };
        DialogUtils.show(this.activity, builder);
    }

    @Override // com.prisario.music.view.PreferenceItemView.OnPreferenceChangedListener
    public void onPreferenceChanged(PreferenceItemView itemView, boolean z) {
        // Rows are matched by view id. The shake switch shows or hides the level row and its
        // divider and also turns ShakeController on or off.
        int id = itemView.getId();
        if (id == R.id.preference_shake_change_music) {
            this.shakeLevelItem.setVisibility(z ? View.VISIBLE : View.GONE);
            View view = this.shakeLevelDivider;
            if (view != null) {
                view.setVisibility(z ? View.VISIBLE : View.GONE);
            }
            ShakeController.getInstance().setEnabled(z);
        } else if (itemView.getId() == R.id.preference_quality_logo) {
            QualityLogoController.setEnabled(z);
        } else if (itemView.getId() == R.id.preference_simultaneous_play) {
            // This ThemeManager is the one imported from player2. The tip dialog opens only when
            // the switch is turned on.
            ThemeManager.getInstance().setSimultaneousPlay(z);
            if (z) {
                SimultaneousTipDialog.newInstance().show(this.activity.getSupportFragmentManager(), null);
            }
        } else if (itemView.getId() == R.id.preference_swipe_change_songs) {
            AudioController.getInstance().dispatchEvent(new SlidingSwitchEvent(z));
        } else {
            // This switch changes only the visibility of the step row and its divider. No
            // preference is written here.
            if (itemView.getId() == R.id.preference_show_forward_backward) {
                this.timeForwardBackwardItem.setVisibility(z ? View.VISIBLE : View.GONE);
                View view2 = this.timeForwardBackwardDivider;
                if (view2 != null) {
                    view2.setVisibility(z ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    @Override
    public void onEvent(Object event) {
        super.onEvent(event);
        // Results from elsewhere are applied here. A shake-level event refreshes the summary. A
        // bluetooth grant selects the auto-start row and notifies HeadsetPlugController. A
        // simultaneous-play event mirrors its flag. A deleted-count event updates the tips text.
        if (event instanceof ShakeLevelDialog.ThemeEvent) {
            refreshShakeLevelSummary();
        } else if (event instanceof BluetoothPermissionGrantedEvent) {
            this.bluetoothAutoStartItem.setSelected(true);
            HeadsetPlugController.getInstance().onBluetoothPermissionGranted();
        } else if (event instanceof SimultaneousPlayEvent) {
            this.simultaneousPlayItem.setSelected(((SimultaneousPlayEvent) event).isEnabled());
        } else if (event instanceof DeletedMusicCountEvent) {
            this.deletedMusicItem.setTips(MusicSetUtils.songCountText(((DeletedMusicCountEvent) event).getCount()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked again on every resume, so a permission granted in system settings while the page
        // was away hides the row and its divider.
        boolean hasPermission = PermissionHelper.hasKeepAlivePermission(this.activity);
        ViewUtils.setGone(this.keepAliveItem, hasPermission);
        View view = this.keepAliveDivider;
        if (view != null) {
            ViewUtils.setGone(view, hasPermission);
        }
        // The flag is cleared whether or not the permission was granted, so the success toast
        // appears at most once per trip to settings.
        if (this.awaitingPermission) {
            this.awaitingPermission = false;
            if (hasPermission) {
                ToastUtils.show(this.activity, R.string.succeed);
            }
        }
    }

    public void refreshQueueForSearchingSummary() {
        String summery;
        if (MusicPreferences.getInstance().getQueueForSearching() == 0) {
            summery = this.activity.getString(R.string.queue_all_songs);
        } else {
            summery = this.activity.getString(R.string.queue_search_result);
        }
        queueForSearchingItem.setSummeryOn(summery);
    }

    public void refreshShakeLevelSummary() {
        // Converts the stored level to the displayed number as level × 15 + 1, truncated. For
        // example, 0.0 shows 1, 0.5 gives 8.5 and shows 8, and 1.0 shows 16.
        int level = (int) (MusicPreferences.getInstance().getShakeLevel() * 15.0f + 1.0f);
        this.shakeLevelItem.setSummeryOn(String.valueOf(level));
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (view.getId() == R.id.preference_shake_level) {
            if (ClickUtil.canClick()) {
                ShakeLevelDialog.newInstance().show(this.activity.getSupportFragmentManager(), null);
            }
        } else if (view.getId() == R.id.preference_find_duplicate) {
            ActivityDuplicatedFinder.start(this.activity);
        } else if (view.getId() == R.id.preference_bluetooth_lyric) {
            if (ClickUtil.canClick()) {
                // Turning the row off is immediate. Turning it on goes through
                // showBluetoothLyricDialog.
                if (bluetoothLyricItem.isSelected()) {
                    bluetoothLyricItem.setSelected(false);
                    WidgetController.getInstance().setBluetoothLyricEnabled(false);
                } else {
                    showBluetoothLyricDialog();
                }
            }
        } else if (view.getId() == R.id.preference_keep_alive_background) {
            if (ClickUtil.canClick()) {
                // The dot is dismissed for good on the first tap, before the permission is
                // checked.
                MusicPreferences.getInstance().putBoolean("show_keep_alive_dot", false);
                ViewUtils.setInvisible(keepAliveItem.getTipsView(), true);
                boolean hasPermission = PermissionHelper.hasKeepAlivePermission(this.activity);
                if (hasPermission) {
                    ToastUtils.show(this.activity, R.string.succeed);
                } else {
                    showKeepAlivePermissionDialog();
                }
            }
        } else if (view.getId() == R.id.preference_time_forward_backward) {
            if (ClickUtil.canClick()) {
                showTimeForwardBackwardDialog();
            }
        } else if (view.getId() == R.id.preference_bluetooth_auto_start) {
            if (ClickUtil.canClick()) {
                // There are three cases. A selected row is turned off. Before Android S, or when
                // the permission is already held, the row is turned on. Otherwise the permission
                // is requested with code 11 and an explanation dialog, and the row becomes
                // selected only if a BluetoothPermissionGrantedEvent later reaches onEvent.
                if (bluetoothAutoStartItem.isSelected()) {
                    bluetoothAutoStartItem.setSelected(false);
                } else if (!BuildUtils.isAtLeastS() || PermissionChecker.hasPermissions(this.activity, BLUETOOTH_PERMISSIONS)) {
                    bluetoothAutoStartItem.setSelected(true);
                } else {
                    AlertDialogBuilder.DialogParams builder = DialogFactory.createMaterialDialogBuilder(this.activity);
                    builder.message = this.activity.getString(R.string.permission_bluetooth_connect_ask);
                    PermissionChecker.request(new PermissionRequest.PermissionRequestBuilder(this.activity, 11, BLUETOOTH_PERMISSIONS).setDialogParams(builder).build());
                }
            }
        } else if (view.getId() == R.id.preference_queue_for_searching) {
            if (ClickUtil.canClick()) {
                showQueueForSearchingDialog();
            }
        } else if (view.getId() == R.id.preference_deleted_music) {
            ActivityDeletedMusic.start(this.activity);
        }
    }
}
