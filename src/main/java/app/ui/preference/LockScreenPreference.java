/*
 * Runs the lock-screen settings: an on/off switch, a clock-format chooser and a background
 * chooser, all stored in MusicPreferences. Turning the lock screen on needs a permission, so the
 * page keeps what the user wants (the "preference_lock_screen_wanted" flag) apart from what is
 * actually enabled. Losing the permission turns the lock screen off but keeps the wish, and
 * regaining it turns the lock screen back on. A permission request sets pendingPermissionResult,
 * and the next onStart consumes it, enabling the lock screen if the permission was granted. Every
 * change to the enabled state also refreshes LockScreenController.
 */
package app.ui.preference;

import android.view.View;
import android.widget.AdapterView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.PreferenceItemView;

import dialogs.CacheCleaner;
import dialogs.DialogUtils;

import permission.PermissionManager;
import permission.PermissionState;

import app.dialog.LockScreenPermissionDialog;

import app.helpers.DialogFactory;
import app.helpers.MusicPreferences;

import java.util.ArrayList;
import java.util.List;

import player2.LockScreenController;

import mediaplayer.mp3.audio.musicplayer.R;

import event.LockScreenEvent;

import utils.BuildUtils;
import util.ClickUtil;
import util.ToastUtils;

public class LockScreenPreference extends PreferencePage implements View.OnClickListener {

    private final PermissionManager permissionManager;
    private PreferenceItemView lockScreenItem, timeFormatItem, backgroundItem;
    /**
     * True from the moment a permission request is confirmed until the next onStart. While it is
     * set, onResume skips its sync, so the outcome of the request is judged by onStart alone.
     */
    private boolean pendingPermissionResult;

    public LockScreenPreference(BaseActivity activity) {
        super(activity);
        permissionManager = PermissionManager.getInstance();
        lockScreenItem = activity.findViewById(R.id.preference_lock_screen);
        // The switch defaults to on unless BuildUtils reports a lock-screen limit for this build.
        lockScreenItem.setDefaultValue(!BuildUtils.hasLockScreenLimit());
        lockScreenItem.setOnClickListener(this);
        timeFormatItem = activity.findViewById(R.id.preference_lock_time_format);
        timeFormatItem.setOnClickListener(this);
        updateTimeFormatSummary();
        backgroundItem = activity.findViewById(R.id.preference_lock_background);
        backgroundItem.setOnClickListener(this);
        updateBackgroundSummary();
    }

    private boolean isPermissionGranted() {
        // Permission type 4 counts as granted only when its status is exactly 0.
        return permissionManager.getState(activity, 4).getStatus() == 0;
    }

    private boolean isLockScreenWanted() {
        return MusicPreferences.getInstance().getBoolean("preference_lock_screen_wanted", false);
    }

    private void requestPermission() {
        PermissionState permissionState = permissionManager.getState(activity, 4);
        LockScreenPermissionDialog dialog = LockScreenPermissionDialog.newInstance(permissionState.getName());
        dialog.setListener(new LockScreenPermissionDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // Set before the request so onStart knows it must check the outcome. When
                // requestPermission returns false, the flag is cleared again and a failure toast
                // is shown.
                pendingPermissionResult = true;
                if (!permissionManager.requestPermission(activity, permissionState)) {
                    pendingPermissionResult = false;
                    ToastUtils.show(activity, R.string.open_permission_failed);
                }
            }
        });
        dialog.show(activity.getSupportFragmentManager(), null);
    }

    private void updateBackgroundSummary() {
        // Stored value 0 selects the theme summary; 1, which is the default, and any other value
        // select the artwork summary.
        if (MusicPreferences.getInstance().getInt("lock_background", 1) == 0) {
            backgroundItem.setSummeryOn(activity.getString(R.string.lock_screen_theme));
            return;
        }
        backgroundItem.setSummeryOn(activity.getString(R.string.lock_screen_artwork));
    }

    private void setLockScreenEnabled(boolean enabled) {
        // Writes only the enabled flag, never the wanted flag, and refreshes LockScreenController
        // so the change takes effect at once.
        MusicPreferences.getInstance().setLockScreen(enabled);
        (LockScreenController.getInstance()).refresh();
    }

    private void setLockScreenWanted(boolean wanted) {
        MusicPreferences.getInstance().putBoolean("preference_lock_screen_wanted", wanted);
    }

    private void updateTimeFormatSummary() {
        int format = MusicPreferences.getInstance().getLockTimeFormat();
        String[] stringArray = activity.getResources().getStringArray(R.array.time_format_array);
        // The stored format indexes time_format_array directly; a value outside the array bounds
        // would throw ArrayIndexOutOfBoundsException.
        timeFormatItem.setSummeryOn(stringArray[format]);
    }

    private void syncLockScreenState() {
        // Reconciles the stored state with the permission. On and granted records the wish. On but
        // not granted records the wish and switches the lock screen off. Off, granted and
        // previously wanted switches it back on. Off and not wanted is left alone.
        boolean granted = isPermissionGranted();
        boolean lockScreen = MusicPreferences.getInstance().isLockScreen();
        if (lockScreen && granted) {
            setLockScreenWanted(true);
        } else if (lockScreen) {
            setLockScreenWanted(true);
            setLockScreenEnabled(false);
        } else if (granted && isLockScreenWanted()) {
            setLockScreenEnabled(true);
        }
    }

    @Override public void onEvent(Object event) {
        super.onEvent(event);
        if (event instanceof LockScreenEvent) {
            lockScreenItem.refreshState(true);
        }
    }

    @Override public void onStart() {
        super.onStart();
        // After a permission request only the grant is checked. Success sets both flags, while a
        // refusal changes nothing and does not run the usual sync.
        if (pendingPermissionResult) {
            pendingPermissionResult = false;
            if (isPermissionGranted()) {
                setLockScreenWanted(true);
                setLockScreenEnabled(true);
            }
        } else {
            syncLockScreenState();
        }
    }

    @Override public void onResume() {
        super.onResume();
        if (!pendingPermissionResult) {
            syncLockScreenState();
        }
    }

    @Override public void onClick(View view) {
        if (view.getId() == R.id.preference_lock_time_format) {
            if (ClickUtil.canClick()) {
                List list = new ArrayList(2);
                list.add(activity.getString(R.string.time_format_auto));
                list.add(activity.getString(R.string.time_format_12));
                list.add(activity.getString(R.string.time_format_24));

                DialogUtils.DialogOptions options = DialogFactory.createListDialogBuilder(activity);
                options.items = list;
                // the dialog lists "auto" first, so the stored format is shifted by one
                options.selectedIndex = (MusicPreferences.getInstance().getLockTimeFormat() + 1) % 3;
                options.itemClickListener = new AdapterView.OnItemClickListener() {
                    @Override public void onItemClick(AdapterView adapterView, View view, int i, long j) {
                        CacheCleaner.clean();
                        // Inverse of the selectedIndex shift: index i maps to (i + 2) % 3, so 0
                        // gives 2, 1 gives 0 and 2 gives 1, and a stored 2 reopens at (2 + 1) % 3
                        // = 0.
                        int format = (i + 2) % 3;
                        MusicPreferences.getInstance().setLockTimeFormat(format);
                        updateTimeFormatSummary();
                    }
                };
                DialogUtils.show(activity, options);
                return;
            }
            return;
        } else if (view.getId() == R.id.preference_lock_screen) {
            boolean lockScreen = MusicPreferences.getInstance().isLockScreen();
            boolean enable = !lockScreen;
            // Turning off never needs the permission, and turning on goes straight through when it
            // is already granted; both paths update the wanted and enabled flags together.
            // Otherwise a click that ClickUtil.canClick allows opens the permission dialog.
            if (lockScreen || isPermissionGranted()) {
                setLockScreenWanted(enable);
                setLockScreenEnabled(enable);
                return;
            } else if (ClickUtil.canClick()) {
                requestPermission();
                return;
            } else {
                return;
            }
        } else if (view.getId() == R.id.preference_lock_background) {
            if (ClickUtil.canClick()) {
                List list = new ArrayList(2);
                list.add(activity.getString(R.string.lock_screen_theme));
                list.add(activity.getString(R.string.lock_screen_artwork));

                DialogUtils.DialogOptions options = DialogFactory.createListDialogBuilder(activity);
                options.items = list;
                // Dialog items follow the stored values, theme at 0 and artwork at 1, so the
                // clicked index is stored unchanged.
                options.selectedIndex = MusicPreferences.getInstance().getInt("lock_background", 1);
                options.itemClickListener = new AdapterView.OnItemClickListener() {
                    @Override public void onItemClick(AdapterView adapterView, View view, int i, long j) {
                        CacheCleaner.clean();
                        MusicPreferences.getInstance().putInt("lock_background", i);
                        updateBackgroundSummary();
                    }
                };
                DialogUtils.show(activity, options);
            }
        }
    }
}
