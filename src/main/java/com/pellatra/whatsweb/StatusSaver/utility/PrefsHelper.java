/*
 * Reads and writes boolean flags in the private "app_pref" preferences file. The first constructor
 * call opens the file and keeps it in a static field, which all later instances reuse. Each write
 * commits synchronously.
 */
package com.pellatra.whatsweb.StatusSaver.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

    private static SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public PrefsHelper(Context context) {
        if (prefs == null)
            prefs = context.getSharedPreferences("app_pref", Context.MODE_PRIVATE);
    }


    public void markHowToShown() {
        editor = prefs.edit();
        editor.putBoolean("dialog_how_to", true);
        editor.commit();
    }

    public void setBoolean(String key, boolean value) {
        editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public boolean getBoolean(String key) {
        // A key that was never set reads as false, the same as an explicit false.
        return prefs.getBoolean(key, false);
    }


    public boolean isHowToShown() {
        return prefs.getBoolean("dialog_how_to", false);
    }


}
