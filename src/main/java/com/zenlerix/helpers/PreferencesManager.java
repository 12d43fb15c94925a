/*
 * A process-wide singleton over one private SharedPreferences file named after the package plus
 * "Pref". It offers typed getters and setters. Writes use apply, which updates the in-memory
 * values at once and writes to disk in the background. setIntValue on "coinsEarnedValue" also
 * notifies the single coins listener after the write.
 */
package com.zenlerix.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

public class PreferencesManager {

    private static PreferencesManager instance;
    private SharedPreferences pref;
    private ICoinsListener myListener;

    public interface ICoinsListener {
        void coinsValueChanged();
    }

    private PreferencesManager(Context context) {
        pref = context.getSharedPreferences(context.getPackageName() + "Pref", Context.MODE_PRIVATE);
    }

    public static synchronized PreferencesManager getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the singleton never holds an Activity.
            instance = new PreferencesManager(context.getApplicationContext());
        }
        return instance;
    }

    public SharedPreferences getPref() {
        return pref;
    }

    /**
     * There is only one listener: a new one replaces the old, and null turns notification off.
     */
    public void setMyListener(ICoinsListener listener) {
        myListener = listener;
    }

    public boolean getBooleanValue(String key, boolean defValue) {
        return pref.getBoolean(key, defValue);
    }

    public void setBooleanValue(String key, boolean value) {
        pref.edit().putBoolean(key, value).apply();
    }

    public int getIntValue(String key, int defValue) {
        return pref.getInt(key, defValue);
    }

    public void setIntValue(String key, int value) {
        pref.edit().putInt(key, value).apply();
        // Runs after apply, so a listener that reads the coins sees the new value.
        if (key.equals("coinsEarnedValue") && myListener != null)
            myListener.coinsValueChanged();
    }

    public String getStringValue(String key, String defValue) {
        return pref.getString(key, defValue);
    }

    public void setStringValue(String key, String value) {
        pref.edit().putString(key, value).apply();
    }

    // a list saved as comma separated numbers
    public ArrayList<Integer> getIntegerList(String key) {
        ArrayList<Integer> list = new ArrayList<Integer>();
        // A missing key or "" splits into [""], which is skipped and gives an empty list. "3,,5"
        // gives [3,5]. Any non-numeric part throws NumberFormatException.
        for (String value : pref.getString(key, "").split(",")) {
            if (value.length() > 0)
                list.add(Integer.valueOf(value));
        }
        return list;
    }
}
