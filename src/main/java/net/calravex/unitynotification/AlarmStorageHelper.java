/*
 * Keeps a set of alarm ids in the app's private preferences file, stored as decimal strings under
 * one key, so they can be read back as integers or cleared together.
 */
package net.calravex.unitynotification;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class AlarmStorageHelper {
    private static final String PREFS_NAME = "AlarmPrefs";
    private static final String ALARM_IDS_KEY = "alarm_ids";

    public static void saveAlarmId(Context context, int alarmId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The set returned by getStringSet must not be modified, so it is copied before adding; an
        // id that is already present leaves the set unchanged.
        Set<String> alarmIds = new HashSet<>(prefs.getStringSet(ALARM_IDS_KEY, new HashSet<String>()));
        alarmIds.add(String.valueOf(alarmId));
        prefs.edit().putStringSet(ALARM_IDS_KEY, alarmIds).apply();
    }

    public static Set<Integer> getSavedAlarmIds(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        Set<String> alarmIds = prefs.getStringSet(ALARM_IDS_KEY, new HashSet<String>());
        Set<Integer> result = new HashSet<>();
        for (String id : alarmIds) {
            // Each stored string was written from an int, so it parses back to that value.
            result.add(Integer.parseInt(id));
        }
        return result;
    }

    public static void clearAlarmIds(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Removing the key makes later reads fall back to the empty default set.
        prefs.edit().remove(ALARM_IDS_KEY).apply();
    }
}
