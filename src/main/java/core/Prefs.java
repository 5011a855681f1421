package core;

import android.content.SharedPreferences;

/** The app's preferences file "alleno_captain", assigned by AllenoApp.onCreate. */
public final class Prefs {
    public static SharedPreferences sp;

    private Prefs() {
    }
}
