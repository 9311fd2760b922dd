// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics). The real one is served
// only from Google's Maven repository, not from Maven Central (the one registry this build can
// reach), and it needs Google Play services at run time. Written from its callers: the app only
// asks for the instance at start-up. Nothing is collected or sent.
package com.google.firebase.analytics;

import android.content.Context;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    /**
     * Returns the one instance of the process, made on the first call.
     */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }
}
