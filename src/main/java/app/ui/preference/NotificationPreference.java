/*
 * Manages the notification settings: a permission prompt row, an old-style notification switch and
 * a colour notification switch. Style changes reach MusicPlayService as ACTION_NOTIFICATION_STYLE
 * commands. The prompt row and its divider are visible only while permission 32 is not granted;
 * onResume checks this again and asks a running service to update its notification once the
 * permission has just become granted. Where BuildUtils reports notification styles, the colour
 * switch is enabled only while the old-style switch is selected. Otherwise the old-style row is
 * hidden and the colour switch stays enabled.
 */
package app.ui.preference;

import android.content.DialogInterface;
import android.view.View;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.view.PreferenceItemView;

import dialogs.AlertDialogBuilder;
import dialogs.CacheCleaner;

import permission.PermissionManager;
import permission.PermissionState;

import app.helpers.DialogFactory;
import app.helpers.MusicPreferences;

import mediaplayer.mp3.audio.musicplayer.R;

import utils.BuildUtils;
import util.ClickUtil;
import util.ViewUtils;

public class NotificationPreference extends PreferencePage implements PreferenceItemView.OnPreferenceChangedListener, View.OnClickListener {

    private final PermissionManager permissionManager;
    private final PreferenceItemView notificationItem, colorNotificationItem, oldNotificationItem;
    private final View notificationDividerView, oldNotificationDividerView;

    public NotificationPreference(BaseActivity activity) {
        super(activity);
        permissionManager = PermissionManager.getInstance();
        notificationItem = activity.findViewById(R.id.preference_use_notification);
        notificationItem.setOnClickListener(this);
        notificationDividerView = activity.findViewById(R.id.preference_use_notification_divider);
        oldNotificationItem = activity.findViewById(R.id.preference_use_old_notification);
        oldNotificationDividerView = activity.findViewById(R.id.preference_use_old_notification_divider);
        colorNotificationItem = activity.findViewById(R.id.preference_use_color_notification);
        colorNotificationItem.setOnPreferenceChangedListener(this);

        if (BuildUtils.hasNotificationStyles()) {
            oldNotificationItem.setOnClickListener(this);
        } else {
            oldNotificationItem.setVisibility(View.GONE);
            oldNotificationDividerView.setVisibility(View.GONE);
        }
        setColorNotificationEnabled(oldNotificationItem.isSelected());
    }

    private void refreshNotificationState() {
        // True when the prompt row was already hidden at the previous check. Only a change from
        // visible to hidden, with the service running, sends ACTION_UPDATE_NOTIFICATION.
        boolean wasEnabled = ViewUtils.isGone(notificationItem);
        boolean granted =
                permissionManager.getState(activity, 32).getStatus() == 0;
        ViewUtils.setGone(notificationItem, granted);
        ViewUtils.setGone(notificationDividerView, granted);
        if (!wasEnabled && granted && MusicPlayService.isRunning()) {
            MusicPlayService.startCommand(activity, "ACTION_UPDATE_NOTIFICATION");
        }
    }

    private void setColorNotificationEnabled(boolean enabled) {
        // With no notification styles the colour switch is always enabled; otherwise it follows
        // the flag, so an unselected old-style switch disables it.
        ViewUtils.setEnabled(colorNotificationItem, !BuildUtils.hasNotificationStyles() || enabled);
    }

    private void showNotificationPermissionDialog(PermissionState permissionState) {
        AlertDialogBuilder.DialogParams params = DialogFactory.createMaterialDialogBuilder(activity);
        params.title = activity.getString(R.string.float_window_permission_title);
        params.message = activity.getString(R.string.notification_permission_tip, permissionState.getName());
        params.positiveText = activity.getString(R.string.permission_open);
        params.negativeText = activity.getString(R.string.cancel);
        params.positiveListener = new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialogInterface, int i) {
                // Besides starting the permission request, confirming clears the lock-permission
                // flag in MusicPreferences.
                permissionManager.requestPermission(activity, permissionState);
                MusicPreferences.getInstance().setLockPermission(false);
                CacheCleaner.clean();
            }
        };
        AlertDialogBuilder.show(activity, params);
    }

    @Override public void onPreferenceChanged(PreferenceItemView preferenceItemView, boolean checked) {
        if (preferenceItemView.getId() == R.id.preference_use_color_notification) {
            MusicPlayService.startCommand(activity, "ACTION_NOTIFICATION_STYLE");
        }
    }

    @Override public void onResume() {
        super.onResume();
        refreshNotificationState();
    }

    @Override public void onClick(View view) {
        if (view == notificationItem) {
            if (ClickUtil.canClick()) {
                // Clicks rejected by ClickUtil.canClick do nothing; accepted ones show the
                // permission dialog for type 32.
                showNotificationPermissionDialog(PermissionState.of(32));
                return;
            }
            return;
        } else if (view == oldNotificationItem) {
            boolean selected = oldNotificationItem.isSelected();
            boolean enable = !selected;
            // The switch toggles directly in three cases: the build needs no notification
            // permission, the prompt row is not visible because permission is granted, or the
            // switch is being turned off. Turning it on without the permission shows the
            // permission dialog instead and leaves the switch unselected.
            if (!BuildUtils.needsNotificationPermission() || !ViewUtils.isVisible(notificationItem) || selected) {
                oldNotificationItem.setSelected(enable);
                setColorNotificationEnabled(enable);
                MusicPlayService.startCommand(activity, "ACTION_NOTIFICATION_STYLE");
                return;
            } else if (ClickUtil.canClick()) {
                showNotificationPermissionDialog(PermissionState.of(32));
                return;
            } else {
                return;
            }
        } else {
            return;
        }
    }
}
