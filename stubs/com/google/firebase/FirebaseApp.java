// Stand-in for Firebase's com.google.firebase.FirebaseApp (firebase-common): one default app, always present.
package com.google.firebase;

import android.content.Context;
import java.util.Collections;
import java.util.List;

public class FirebaseApp {
    private static final List<FirebaseApp> APPS = Collections.singletonList(new FirebaseApp());

    private FirebaseApp() {
    }

    public static List<FirebaseApp> getApps(Context context) {
        return APPS;
    }
}
