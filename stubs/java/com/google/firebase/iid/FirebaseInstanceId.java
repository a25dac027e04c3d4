// Stand-in for Firebase's FirebaseInstanceId: this install's token, a random UUID made once and kept
// in the app's default preferences.
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ActivityThread.currentApplication());
        String token = prefs.getString("fcm_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("fcm_token", token).apply();
        }
        return token;
    }
}
