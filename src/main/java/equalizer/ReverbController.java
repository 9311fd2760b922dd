/*
 * Stores the user's saved video equalizer effects in their own preference file, one entry per name
 * holding the bands as a comma list, and builds them back into a name-sorted list. The reverb
 * dialog and the save dialog write through the VolumeManager singleton, which applies each choice
 * to the playing video at once. The save dialog also informs the activity when it implements
 * EffectPopup.EffectListener, and the reverb dialog informs an optional ReverbListener.
 */
package equalizer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.EditText;

import com.prisario.mediaplayer.equalizer.Effect;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import mediaplayer.mp3.audio.musicplayer.R;
import popup.EffectPopup;

/**
 * The video equalizer's dialogs: the reverb choice, saving the bands in use as an effect of the
 * user's, and deleting a saved effect. Saved effects are kept by name with their five bands.
 */
public class ReverbController {

    /**
     * Receives the reverb index picked in the dialog, after it is stored and applied.
     */
    public interface ReverbListener {
        void onReverbChanged(int reverbOption);
    }

    /**
     * Name of the preference file. Its keys are effect names, so names are unique and saving under
     * an existing name replaces that effect.
     */
    private static final String SAVED_EFFECTS = "video_saved_effects";

    private final Activity activity;
    private ReverbListener listener;

    public ReverbController(Activity activity) {
        this.activity = activity;
    }

    public void setListener(ReverbListener listener) {
        this.listener = listener;
    }

    /**
     * The checked row is the stored reverb index, so the dialog opens on the choice in use.
     */
    public void showReverbDialog() {
        new AlertDialog.Builder(activity)
                .setSingleChoiceItems(R.array.video_equize_reverb, VolumeManager.getInstance().getReverb(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Stored and applied before the listener hears of it, so a
                                // listener reading VolumeManager sees the new value.
                                VolumeManager.getInstance().setReverb(which, true);
                                if (listener != null) {
                                    listener.onReverbChanged(which);
                                }
                                dialog.dismiss();
                            }
                        })
                .show();
    }

    /** Asks for a name and saves the bands in use under it; the saved effect is then in use. */
    public void showSaveDialog() {
        final EditText input = new EditText(activity);
        input.setSingleLine(true);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.video_effect_save_title)
                .setView(input)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = input.getText().toString().trim();
                        // A blank or all-space name saves nothing and the dialog just closes.
                        if (TextUtils.isEmpty(name)) {
                            return;
                        }
                        Effect effect = VolumeManager.getInstance().getEffect();
                        Effect saved = new Effect(1, name, 1, null);
                        StringBuilder bands = new StringBuilder();
                        // Copies each band into the new effect and into the stored text; e.g.
                        // bands 300, 0, -150, 0, 600 become "300,0,-150,0,600".
                        for (int i = 0; i < Effect.BAND_COUNT; i++) {
                            saved.setBand(i, effect.getBand(i));
                            bands.append(i > 0 ? "," : "").append(effect.getBand(i));
                        }
                        // apply writes in the background, but the value is in memory at once for
                        // getSavedEffects.
                        preferences(activity).edit().putString(name, bands.toString()).apply();
                        VolumeManager.getInstance().setEffect(saved);
                        if (activity instanceof EffectPopup.EffectListener) {
                            ((EffectPopup.EffectListener) activity).onEffectNameChanged(saved.getName(), saved.getType());
                        }
                    }
                })
                .show();
    }

    /** A long tap on an effect of the list: a saved effect may be deleted; presets stay. */
    public void handleEffectAction(final Effect effect, boolean fromSystem) {
        // Effects from the system presets get no dialog, so only saved ones can be removed.
        if (fromSystem) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.video_effect_delete_message, effect.getName()))
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removed by name, the key it was saved under.
                        preferences(activity).edit().remove(effect.getName()).apply();
                    }
                })
                .show();
    }

    /** The user's saved effects, by name. */
    public static List<Effect> getSavedEffects(Context context) {
        List<Effect> list = new ArrayList<>();
        // Copied into a TreeMap so the list comes out sorted by name.
        Map<String, ?> all = new TreeMap<>(preferences(context).getAll());
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            Effect effect = new Effect(1, entry.getKey(), 1, null);
            // String.valueOf accepts a value of any stored type. For example "120,x" sets band 0
            // to 120 and skips band 1, and bands past the stored count are not set.
            String[] bands = String.valueOf(entry.getValue()).split(",");
            for (int i = 0; i < bands.length && i < Effect.BAND_COUNT; i++) {
                try {
                    effect.setBand(i, Integer.parseInt(bands[i].trim()));
                } catch (NumberFormatException ignored) {
                    // A damaged entry keeps that band flat.
                }
            }
            list.add(effect);
        }
        return list;
    }

    private static SharedPreferences preferences(Context context) {
        // The application context keeps the file the same whichever activity or context asks,
        // without holding on to an activity.
        return context.getApplicationContext().getSharedPreferences(SAVED_EFFECTS, Context.MODE_PRIVATE);
    }
}
