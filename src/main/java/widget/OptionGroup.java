package widget;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A set of views that work as one choice: the views under a layout that carry one tag, numbered
 * in layout order. A tap asks the listener, and when it agrees the tapped view becomes the one
 * selected.
 */
public class OptionGroup {

    public interface OnOptionSelectedListener {
        /** Returns true to select the option. */
        boolean onOptionSelected(View view, int index);
    }

    private final List<View> options = new ArrayList<>();
    private OnOptionSelectedListener listener;

    /**
     * Takes every view under root whose tag equals tag.
     */
    public void setup(View root, String tag) {
        options.clear();
        collect(root, tag);
        for (int i = 0; i < options.size(); i++) {
            final int index = i;
            options.get(i).setOnClickListener(v -> {
                if (listener == null || listener.onOptionSelected(v, index)) {
                    setSelectedIndex(index);
                }
            });
        }
    }

    public void attach(View root, String tag) {
        setup(root, tag);
    }

    private void collect(View view, String tag) {
        if (tag.equals(view.getTag())) {
            options.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), tag);
            }
        }
    }

    public void setSelectedIndex(int index) {
        for (int i = 0; i < options.size(); i++) {
            options.get(i).setSelected(i == index);
        }
    }

    public void setOnOptionSelectedListener(OnOptionSelectedListener listener) {
        this.listener = listener;
    }

    public void setOnSelectListener(OnOptionSelectedListener listener) {
        this.listener = listener;
    }
}
