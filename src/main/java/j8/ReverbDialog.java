package j8;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.prisario.music.entity.Effect;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.helpers.DialogFactory;
import database.MusicDatabase;
import dialogs.AlertDialogBuilder;
import dialogs.DialogUtils;
import equalizer.EqualizerSettings;
import mediaplayer.mp3.audio.musicplayer.R;
import theme.ThemeManager;
import util.ToastUtils;

/**
 * The dialogs of the equalizer screen: the reverb picker (equalizer_free_verb, in the order of the
 * android.media.audiofx.PresetReverb presets), saving the user's own setting as a named preset,
 * renaming a saved preset, and the equalizer type (five or ten bands).
 */
public final class ReverbDialog {

    /** Told the reverb index the user picked. */
    public interface OnReverbSelectedListener {
        void onSelected(int index);
    }

    private ReverbDialog() {
    }

    public static void showReverbDialog(Activity activity, final OnReverbSelectedListener listener) {
        DialogUtils.DialogOptions options = DialogFactory.createListDialogBuilder(activity);
        options.items = Arrays.asList(activity.getResources().getStringArray(R.array.equalizer_free_verb));
        options.selectedIndex = EqualizerSettings.getInstance().getReverbIndex();
        final Dialog[] shown = new Dialog[1];
        options.itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EqualizerSettings.getInstance().setReverbIndex(position, true);
                if (listener != null) {
                    listener.onSelected(position);
                }
                if (shown[0] != null) {
                    shown[0].dismiss();
                }
            }
        };
        shown[0] = DialogUtils.show(activity, options);
    }

    /**
     * Asks for a name and saves the bands in use as a preset of that name (a saved preset of the
     * same name takes the new bands), which then becomes the preset in use.
     */
    public static void showEffectSaveDialog(final Activity activity) {
        showNameDialog(activity, activity.getString(R.string.save), "", new NameListener() {
            @Override
            public void onName(String name) {
                savePreset(name);
            }
        });
    }

    /** Renames a saved preset; the preset in use takes the new name when it is this one. */
    public static void showRenameDialog(final Activity activity, final int presetIndex, String oldName,
                                        final Runnable onRenamed) {
        showNameDialog(activity, activity.getString(R.string.rename), oldName, new NameListener() {
            @Override
            public void onName(String name) {
                renamePreset(presetIndex, name);
                if (onRenamed != null) {
                    onRenamed.run();
                }
            }
        });
    }

    /** Five or ten bands; onChanged runs after a change. */
    public static void showEqualizerTypeDialog(Activity activity, final Runnable onChanged) {
        DialogUtils.DialogOptions options = DialogFactory.createListDialogBuilder(activity);
        options.title = activity.getString(R.string.menu_title_equalizer_type);
        List<String> items = new ArrayList<>();
        items.add(activity.getString(R.string.equalizer_type_five_bands));
        items.add(activity.getString(R.string.equalizer_type_ten_bands));
        options.items = items;
        final int mode = EqualizerSettings.getInstance().getEqualizer().getBandConfig().getMode();
        options.selectedIndex = mode;
        final Dialog[] shown = new Dialog[1];
        options.itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position != mode) {
                    setBandMode(position);
                    if (onChanged != null) {
                        onChanged.run();
                    }
                }
                if (shown[0] != null) {
                    shown[0].dismiss();
                }
            }
        };
        shown[0] = DialogUtils.show(activity, options);
    }

    /** Switches the band layout (0 five bands, 1 ten). */
    static void setBandMode(int mode) {
        EqualizerEffect equalizer = EqualizerSettings.getInstance().getEqualizer();
        if (equalizer.getBandConfig().getMode() != mode) {
            equalizer.toggleTenBands();
        }
    }

    /**
     * Stores the bands in use under name and makes that preset the one in use. Returns its preset
     * index, or -1 when it could not be stored.
     */
    public static int savePreset(String name) {
        EqualizerEffect equalizer = EqualizerSettings.getInstance().getEqualizer();
        int[] bands = EqualizerPresets.resample(equalizer.getPreset().getLevels(), EqualizerPresets.getBandCount(), 5);
        MusicDatabase database = MusicDatabase.getInstance();
        List<com.prisario.mediaplayer.equalizer.Effect> saved = EqualizerPresets.getSavedPresets();
        com.prisario.mediaplayer.equalizer.Effect stored = null;
        int position = -1;
        for (int i = 0; i < saved.size(); i++) {
            if (name.equals(saved.get(i).getName())) {
                stored = saved.get(i);
                position = i;
                break;
            }
        }
        if (stored != null) {
            for (int i = 0; i < bands.length; i++) {
                stored.setBand(i, bands[i]);
            }
            if (!database.saveEffectBands(stored)) {
                return -1;
            }
        } else {
            stored = database.insertEffect(name, EqualizerPresets.TYPE_SAVED, bands);
            if (stored == null) {
                return -1;
            }
            position = saved.size();
        }
        int index = EqualizerPresets.getBuiltInCount() + 1 + position;
        EqualizerPresets.apply(EqualizerPresets.fromSaved(stored, index));
        return index;
    }

    /** Renames the saved preset at presetIndex; false when there is none or it was not stored. */
    public static boolean renamePreset(int presetIndex, String name) {
        List<com.prisario.mediaplayer.equalizer.Effect> saved = EqualizerPresets.getSavedPresets();
        int position = presetIndex - EqualizerPresets.getBuiltInCount() - 1;
        if (position < 0 || position >= saved.size()) {
            return false;
        }
        com.prisario.mediaplayer.equalizer.Effect stored = saved.get(position);
        stored.setName(name);
        if (!MusicDatabase.getInstance().saveEffectName(stored)) {
            return false;
        }
        EqualizerEffect equalizer = EqualizerSettings.getInstance().getEqualizer();
        if (equalizer.getPresetIndex() == presetIndex) {
            Effect preset = equalizer.getPreset().copy();
            preset.setName(name);
            equalizer.setPreset(preset, presetIndex);
        }
        return true;
    }

    private interface NameListener {
        void onName(String name);
    }

    private static void showNameDialog(final Activity activity, String title, String name,
                                       final NameListener listener) {
        final EditText editText = new EditText(activity);
        editText.setSingleLine(true);
        editText.setText(name);
        editText.setSelection(editText.getText().length());
        editText.setTextColor(ThemeManager.getInstance().getCurrentTheme().getPrimaryTextColor());
        AlertDialogBuilder.DialogParams params = DialogFactory.createMaterialDialogBuilder(activity);
        params.title = title;
        params.contentView = editText;
        params.negativeText = activity.getString(R.string.cancel);
        params.positiveText = activity.getString(R.string.ok);
        params.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String text = editText.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    ToastUtils.show(activity, R.string.equalizer_edit_input_error);
                    return;
                }
                listener.onName(text);
                dialog.dismiss();
            }
        };
        AlertDialogBuilder.showDialog(activity, params);
    }
}
