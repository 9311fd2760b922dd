/*
 * Shows a one-option menu for a PictureColorTheme that is handed over through ArgumentStore under
 * "colorTheme" rather than through a Bundle. createContentView takes the theme back, and the
 * option's click passes it to the host activity.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.dialogs.BaseDialog;

import app.theme.PictureColorTheme;

import com.prisario.music.activity.ActivityTheme;

import mediaplayer.mp3.audio.musicplayer.R;

import util.ArgumentStore;

public class SkinMenuDialog extends BaseDialog implements View.OnClickListener {

    private PictureColorTheme skin;

    public static SkinMenuDialog newInstance(PictureColorTheme models) {
        SkinMenuDialog dialog = new SkinMenuDialog();
        ArgumentStore.put("colorTheme", models);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        int id = v.getId();
        // The host activity must be an ActivityTheme, because activity is cast to that type before
        // the theme is passed on.
        if (id == R.id.skin_delete && skin != null) {
            ((ActivityTheme) activity).applyTheme(skin);
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        skin = (PictureColorTheme) ArgumentStore.get("colorTheme", true);
        View view = inflater.inflate(R.layout.dialog_skin_menu, null);
        view.findViewById(R.id.skin_delete).setOnClickListener(this);
        return view;
    }
}
