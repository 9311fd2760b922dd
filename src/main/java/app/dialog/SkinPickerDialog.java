/*
 * Lets the user preview and choose a picture skin from a horizontal list. On creation it records
 * the current theme as the original, marks it selected in the adapter and starts an asynchronous
 * theme load whose selected category fills the list. OK sets buttonClicked before dismissing. Any
 * other dismissal reverts to the original skin when a different one is selected. When the view is
 * destroyed, the image cache is cleared and the pending load is cancelled. The current theme must
 * be a PictureColorTheme and the theme factory a CustomColorThemeFactory, or the casts throw.
 */
package app.dialog;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.theme.CustomColorThemeFactory;
import app.theme.PictureColorTheme;
import app.theme.ThemeCategory;

import app.ui.adapter.SkinAdapter;

import app.dialogs.BaseDialog;

import java.util.List;

import mediaplayer.mp3.audio.musicplayer.R;

import theme.ThemeManager;
import theme.Theme;

import task.LoadListener;
import loader.LoadResult;

import imagecache.ImageCache;

import util.DensityUtils;

public class SkinPickerDialog extends BaseDialog implements View.OnClickListener, app.dialogs.MusicStateListener {
    /**
     * True only when the latest click was on OK; onDismiss reads it to decide whether to revert.
     */
    private boolean buttonClicked = false;

    private SkinAdapter skinAdapter;
    private PictureColorTheme originalSkin;

    /**
     * Only a result with code 1 is used. The adapter receives the themes of the first category
     * flagged as selected, and the list stays as it is when no category is flagged.
     */
    private void loadSkins() {
        CustomColorThemeFactory customColorThemeFactory = (CustomColorThemeFactory) ThemeManager.getInstance().getThemeFactory();
        customColorThemeFactory.loadThemesAsync(activity, true, new LoadListener() {
            @Override
            public void onLoaded(LoadResult result) {
                if (result.getCode() == 1) {
                    List<ThemeCategory> themeCategories = (List<ThemeCategory>) result.getData();
                    for (ThemeCategory themeCategory : ((List<ThemeCategory>) result.getData())) {
                        if (themeCategory.isSelected()) {
                            skinAdapter.setItems(themeCategory.getThemes());
                            break;
                        }
                    }
                }
            }
        });
    }

    @Override
    public void applyTheme(Theme theme) {
        super.applyTheme(theme);
        if (skinAdapter != null) {
            skinAdapter.notifyDataSetChanged();
        }
        setBackground(background);
    }

    @Override
    public void onClick(View v) {
        // Cancel also comes through here and leaves the flag false.
        buttonClicked = v.getId() == R.id.dialog_button_ok;
        dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The image cache is cleared and the theme load stopped after the view is gone, so no
        // late result reaches it.
        ImageCache.clear();
        CustomColorThemeFactory customColorThemeFactory = (CustomColorThemeFactory) ThemeManager.getInstance().getThemeFactory();
        customColorThemeFactory.cancel(activity);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Revert the previewed skin unless the choice was confirmed
        if (!buttonClicked) {
            PictureColorTheme selectedSkin = skinAdapter.getSelectedSkin();
            if (selectedSkin != null && !selectedSkin.equals(originalSkin)) {
                ThemeManager.getInstance().restoreTheme(originalSkin);
            }
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first four radius values are non-zero, which in the usual corner-radii order
        // rounds the top-left and top-right corners by 20dp.
        float radius = DensityUtils.dp(activity, 20);
        background.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        View view = inflater.inflate(R.layout.dialog_skin, container, false);

        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(skinAdapter = new SkinAdapter(activity));

        // Captured before loadSkins so that both the adapter's selection and the revert in
        // onDismiss start from the same theme.
        originalSkin = (PictureColorTheme) ThemeManager.getInstance().getCurrentTheme();
        skinAdapter.setSelectedSkin(originalSkin);
        loadSkins();
        return view;
    }


    @Override
    protected Drawable getBackground() {
        return ((PictureColorTheme) ThemeManager.getInstance().getCurrentTheme()).getDrawable();
    }
}
