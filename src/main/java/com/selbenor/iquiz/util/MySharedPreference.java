/*
 * Reads and writes strings in the private preferences file named quiz; a missing key reads as an
 * empty string, and setKeyStr commits synchronously before it returns.
 */
package com.selbenor.iquiz.util;

import android.content.Context;
import android.content.SharedPreferences;

public class MySharedPreference {
    private SharedPreferences sp;

    public MySharedPreference(Context context) {
        sp = context.getSharedPreferences("quiz", Context.MODE_PRIVATE);
    }

    public String getKeyStr(String key) {
        return sp.getString(key, "");
    }

    public void setKeyStr(String key, String value) {
        sp.edit().putString(key, value).commit();
    }
}
