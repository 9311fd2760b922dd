// Stand-in for the maker's helper library (com.lb.library), written from its callers in this project.
package com.lb.library.permission;

import android.content.Context;

/**
 * Tells why permissions are needed. The app's rationale handler implements it; the settings
 * dialog shows its text.
 */
public interface Rationale {

    String getRationale(Context context);
}
