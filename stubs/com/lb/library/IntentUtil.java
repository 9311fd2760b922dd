// Stand-in for the maker's helper library (com.lb.library), written from its callers in this project.
package com.lb.library;

import android.content.Intent;

public class IntentUtil {

    /** A copy of the intent (action, data, categories, extras and flags), or an empty intent. */
    public static Intent copy(Intent intent) {
        return intent == null ? new Intent() : new Intent(intent);
    }
}
