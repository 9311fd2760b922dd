// Stand-in for the maker's helper library (com.lb.library), written from its callers in this project.
package com.lb.library.configuration;

import android.view.View;

public interface OnViewSizeChangeListener {

    void onViewSizeChanged(View view, int width, int height);
}
