package app.dialogs;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.prisario.music.activity.base.BaseActivity;

import theme.ThemeManager;

/**
 * A dialog that slides up from the bottom edge, as wide as the screen, its content from
 * onCreateContentView.
 */
public abstract class BaseBottomSheet extends BaseDialog<BaseActivity> {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new BottomSheetDialog(requireContext(),
                ThemeManager.getInstance().getCurrentTheme().getBottomDialogStyle());
    }

    @Override
    protected int getDialogWidth(Configuration configuration) {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }
}
