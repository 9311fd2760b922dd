// Stand-in for the maker's helper library (com.lb.library), written from its callers in this project.
package com.lb.library.web;

/**
 * Hears when the back/forward history of a {@link SimpleWebView} changes.
 */
public interface OnStackChangedListener {

    void onStackChanged(boolean canGoBack, boolean canGoForward);
}
