// Stand-in for Firebase's FirebaseMessaging: keeps the subscribed topics in the app's default
// preferences.
package com.google.firebase.messaging;

import android.app.ActivityThread;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps topics only as a string set in the default preferences under fcm_topics. Each subscribe or
 * unsubscribe rewrites a fresh copy of that set.
 */
public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public synchronized Set<String> getTopics() {
        return new HashSet<>(prefs().getStringSet("fcm_topics", new HashSet<String>()));
    }

    public synchronized void subscribeToTopic(String topic) {
        Set<String> topics = getTopics();
        topics.add(topic);
        prefs().edit().putStringSet("fcm_topics", topics).apply();
    }

    public synchronized void unsubscribeFromTopic(String topic) {
        Set<String> topics = getTopics();
        topics.remove(topic);
        prefs().edit().putStringSet("fcm_topics", topics).apply();
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(ActivityThread.currentApplication());
    }
}
