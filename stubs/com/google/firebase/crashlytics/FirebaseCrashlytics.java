// STAND-IN: stands in for Firebase Crashlytics (com.google.firebase.crashlytics.FirebaseCrashlytics),
// which is not served here. It is not the real library and sends nothing anywhere: it keeps
// only the three members the app calls and writes the message and the exception to the app's
// log (android.util.Log) under the tag "Crashlytics".
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {

    private static final String TAG = "Crashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    /**
     * Needs no FirebaseApp; the real getInstance throws IllegalStateException without one.
     */
    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    /** Keeps a breadcrumb message. */
    public void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    /** Keeps a non-fatal exception. */
    public void recordException(Throwable throwable) {
        if (throwable == null) {
            Log.w(TAG, "A null Throwable was passed to recordException. Ignoring.");
            return;
        }
        Log.e(TAG, "Non-fatal exception: " + throwable, throwable);
    }
}
