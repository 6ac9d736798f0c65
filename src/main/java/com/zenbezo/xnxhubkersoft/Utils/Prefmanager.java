package com.zenbezo.xnxhubkersoft.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whole numbers kept in the app's SharedPreferences, such as the "adIndex" counter. MainActivity
 * hands in the context before any screen reads them.
 */
public class Prefmanager {
    public static final Companion Companion = new Companion();

    public static class Companion {
        private SharedPreferences preferences;

        public void init(Context context) {
            preferences = context.getApplicationContext()
                    .getSharedPreferences("prefmanager", Context.MODE_PRIVATE);
        }

        public int getInt(String key) {
            return preferences.getInt(key, 0);
        }

        public void setInt(String key, int value) {
            preferences.edit().putInt(key, value).apply();
        }
    }
}
