/*
 * Lets the user pick an accent color from a four-column grid of preset colors or from a free color
 * picker, and applies it to the custom color theme only when OK is pressed. A ViewFlipper switches
 * between two pages with 150 ms fades: the custom-color callback shows the second page, and the
 * previous button returns to the first. Each selection path writes the shared selectedColor and
 * marks the default-color icon and label as selected exactly when that color equals the theme's
 * default accent. After layout, the picker's height is matched to the flipper's height on start
 * and on each configuration change.
 */
package app.dialog;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialogs.BaseCenterDialog;
import theme.Theme;
import theme.ThemeManager;
import app.ui.adapter.AccentColorAdapter;

import com.prisario.music.view.ColorPickerView;

import mediaplayer.mp3.audio.musicplayer.R;

import app.theme.CustomColorThemeFactory;

import decoration.SpaceItemDecoration;

import util.ColorUtils;
import util.DensityUtils;
import util.ScreenUtils;

public class AccentColorPickerDialog extends BaseCenterDialog implements AccentColorAdapter.ColorListener, View.OnClickListener, ColorPickerView.ColorChangeListener {

    private ViewFlipper colorFlipper;
    private RecyclerView colorRecycler;
    private AccentColorAdapter colorAdapter;
    private ColorPickerView colorPicker;
    private View defaultSelectView;
    private View defaultTextView;
    private Theme theme;
    /**
     * Color chosen so far; it only reaches CustomColorThemeFactory when OK is clicked, so Cancel
     * or any other dismissal discards it.
     */
    private int selectedColor;
    private View pickerTitleView;
    private View previousButton;

    /**
     * Posts to the picker's message queue so the code runs after layout, when the flipper has a
     * measured height, then gives the picker that height. Called from onStart and
     * onConfigurationChanged, and skipped if the picker was never created.
     */
    private void syncPickerHeight() {
        if (colorPicker != null) {
            colorPicker.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams params = colorPicker.getLayoutParams();
                    if (params != null) {
                        params.height = colorFlipper.getHeight();
                        colorPicker.setLayoutParams(params);
                    }
                }
            });
        }
    }

    @Override
    protected int getDialogWidth(Configuration configuration) {
        // Narrow portrait screens (under 500 dp wide) get 90% of the screen width; for example, a
        // 1080 px wide screen gives 972 px. Other cases keep the base class width.
        if (ScreenUtils.isPortrait(configuration) && ScreenUtils.getScreenWidthDp(activity) < 500) {
            return (int) (ScreenUtils.getScreenWidth(activity) * 0.90f);
        }
        return super.getDialogWidth(configuration);
    }

    @Override
    public void onColorSelected2(int color) {
        // Records the color and re-evaluates the default marker but, unlike onColorSelected,
        // leaves the color picker where it is.
        selectedColor = color;
        boolean selected = color == theme.getDefaultAccentColor();
        defaultSelectView.setSelected(selected);
        defaultTextView.setSelected(selected);
    }

    @Override
    public void onCustomColorClick() {
        // Shows the flipper's second page and swaps the title for the previous button; the
        // previous-button branch of onClick reverses these three steps.
        colorFlipper.setDisplayedChild(1);
        previousButton.setVisibility(View.VISIBLE);
        pickerTitleView.setVisibility(View.GONE);
    }

    @Override
    public void onColorSelected(int color) {
        selectedColor = color;
        boolean selected = color == theme.getDefaultAccentColor();
        defaultSelectView.setSelected(selected);
        defaultTextView.setSelected(selected);
        // Moves the picker to the color chosen here, so the picker page shows the same color.
        colorPicker.setColor(color);
    }

    @Override
    public boolean applyThemeToView(Theme theme, Object target, View view) {
        // Tints the select box with a state color list built from a base color that depends on
        // whether the theme is dark, plus the default accent. Returning true tells the caller the
        // view is themed; unknown targets fall through to the base class.
        if ("dialogSelectBox".equals(target)) {
            ImageViewCompat.setImageTintList((ImageView) view, ColorUtils.createSelectorColor(
                    theme.isDark() ? 1711276032 : 0x80ffffff,
                    theme.getDefaultAccentColor()));
            return true;
        }
        if ("dialogSelectMessage".equals(target)) {
            ((TextView) view).setTextColor(ColorUtils.createSelectorColor(
                    theme.getTextColor(), theme.getDefaultAccentColor()));
            return true;
        }
        return super.applyThemeToView(theme, target, view);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.dialog_button_ok) {
            // Dismisses first, then casts the current theme factory to CustomColorThemeFactory, so
            // the custom-color factory must be the active one or the cast throws.
            dismiss();
            ((CustomColorThemeFactory) ThemeManager.getInstance().getThemeFactory()).
                    setThemeColor(selectedColor);
        } else if (view.getId() == R.id.dialog_button_cancel) {
            dismiss();
        } else if (view.getId() == R.id.dialog_button_previous) {
            previousButton.setVisibility(View.GONE);
            pickerTitleView.setVisibility(View.VISIBLE);
            colorFlipper.setDisplayedChild(0);
        } else {
            // Only the default icon and label reach this branch, because they are the only other
            // views given this listener. The color, picker and grid are reset to the theme
            // default, and nothing happens if the default is already marked.
            if (!defaultSelectView.isSelected()) {
                selectedColor = theme.getDefaultAccentColor();
                colorPicker.setColor(selectedColor);
                colorAdapter.setSelectedColor(selectedColor);
                defaultSelectView.setSelected(true);
                defaultTextView.setSelected(true);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        syncPickerHeight();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_accent_color_picker, null);
        // The theme is read once here, and the selection checks compare against this snapshot.
        theme = ThemeManager.getInstance().getTheme();
        colorFlipper = view.findViewById(R.id.accent_color_flipper);
        AlphaAnimation enterAnim = new AlphaAnimation(0, 1);
        enterAnim.setDuration(150);
        colorFlipper.setInAnimation(enterAnim);
        AlphaAnimation exitAnim = new AlphaAnimation(1, 0);
        exitAnim.setDuration(150);
        colorFlipper.setOutAnimation(exitAnim);
        colorPicker = view.findViewById(R.id.accent_color_picker);
        colorPicker.setOnColorChangedListener(this);
        colorRecycler = view.findViewById(R.id.accent_color_recycler);
        colorRecycler.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(activity, 8.0f)));
        colorAdapter = new AccentColorAdapter(inflater, CustomColorThemeFactory.themeColors);
        colorAdapter.setListener(this);
        colorRecycler.setLayoutManager(new GridLayoutManager(activity, 4));
        colorRecycler.setAdapter(colorAdapter);
        defaultSelectView = view.findViewById(R.id.accent_color_default_select);
        defaultTextView = view.findViewById(R.id.accent_color_default_text);
        defaultSelectView.setOnClickListener(this);
        defaultTextView.setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        previousButton = view.findViewById(R.id.dialog_button_previous);
        previousButton.setOnClickListener(this);
        previousButton.setVisibility(View.GONE);
        pickerTitleView = view.findViewById(R.id.dialog_picker_title);
        pickerTitleView.setVisibility(View.VISIBLE);
        // Starts from the current accent and marks the default only when the accent equals the
        // default accent, the same rule the selection callbacks apply.
        selectedColor = theme.getAccentColor();
        boolean defaultSelected = theme.getAccentColor() == theme.getDefaultAccentColor();
        defaultSelectView.setSelected(defaultSelected);
        defaultTextView.setSelected(defaultSelected);
        colorPicker.setColor(selectedColor);
        colorAdapter.setSelectedColor(theme.getAccentColor());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        syncPickerHeight();
    }
}
