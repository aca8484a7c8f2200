// Stand-in for the device's OAID provider (outside code that can't be had here): the device's OAID
// is a random UUID made once and kept in the device's SharedPreferences "dqoaid_device".
package com.dqoaid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class OaidUtil {
    private static volatile String oaid = "";

    public static synchronized void InitEntry(Context context) {
        SharedPreferences sp = context.getSharedPreferences("dqoaid_device", Context.MODE_PRIVATE);
        String id = sp.getString("oaid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("oaid", id).commit();
        }
        oaid = id;
    }

    /** "" before InitEntry. */
    public static String getOaid() {
        return oaid;
    }
}
