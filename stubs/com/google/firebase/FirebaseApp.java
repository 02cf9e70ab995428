// Stand-in for Firebase's FirebaseApp, whose AARs can't load here: the first call creates the
// default app, later calls return the same one.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp defaultApp;

    private FirebaseApp() {}

    /**
     * The context is ignored and null never returned, unlike Firebase, which gives null when the
     * app's options are missing.
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (defaultApp == null) {
            defaultApp = new FirebaseApp();
        }
        return defaultApp;
    }
}
