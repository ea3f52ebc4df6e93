/*
 * Wraps one private preferences file, "auction", with string getters and setters for the user JSON
 * and the push registration id. Both read back as "" when nothing is stored.
 */
package com.calnenor.auction.base;

import android.content.Context;
import android.content.SharedPreferences;

/** What the app keeps between starts: the logged-in member's JSON and the push registration id. */
public class Storage {

    private SharedPreferences preferences;

    public Storage(Context context) {
        // Uses the application context, so a Storage made from any screen reads the same file.
        preferences = context.getApplicationContext().getSharedPreferences("auction", Context.MODE_PRIVATE);
    }

    public void saveUserInfo(String json) {
        // apply writes in the background, but later reads in this process see the new value at
        // once.
        preferences.edit().putString("user_info", json).apply();
    }

    public String getUserInfo() {
        return preferences.getString("user_info", "");
    }

    public void saveRegistrationId(String registrationId) {
        preferences.edit().putString("registration_id", registrationId).apply();
    }

    public String getRegistrationId() {
        return preferences.getString("registration_id", "");
    }
}
