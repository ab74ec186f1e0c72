/*
 * Reads and writes the app's settings, all kept in one private SharedPreferences file named by
 * PreferencesContants.NAME_ANNOUNCER. Each setter opens the file through the application context,
 * writes one key and calls apply(), which saves in the background without blocking. Each getter
 * reads one key with its own default. IncomingNumber reads the caller and SMS announcement flags
 * on every broadcast, so a change made here takes effect on the next call or message.
 */
package com.welmetor.callernameannouncer.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences
{
    public static void setCallerNameAnnouncer(Context context, boolean isChecked)
    {
        Context appContext = context.getApplicationContext();
        SharedPreferences pref = appContext.getSharedPreferences(PreferencesContants.NAME_ANNOUNCER, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(PreferencesContants.Announce_Caller_Name, isChecked);
        editor.apply();
    }

    public static boolean getCallerNameAnnouncer(Context context)
    {
        Context appContext = context.getApplicationContext();
        SharedPreferences pref = appContext.getSharedPreferences(PreferencesContants.NAME_ANNOUNCER, Context.MODE_PRIVATE);
        // With nothing stored, caller-name announcing counts as on.
        return pref.getBoolean(PreferencesContants.Announce_Caller_Name,
                true);
    }

    public static void setSMSAnnouncer(Context context, boolean isChecked)
    {
        Context appContext = context.getApplicationContext();
        SharedPreferences pref = appContext.getSharedPreferences(PreferencesContants.NAME_ANNOUNCER, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(PreferencesContants.Announce_sms, isChecked);
        editor.apply();
    }

    public static boolean getSMSAnnouncer(Context context)
    {
        Context appContext = context.getApplicationContext();
        SharedPreferences pref = appContext.getSharedPreferences(PreferencesContants.NAME_ANNOUNCER, Context.MODE_PRIVATE);
        // With nothing stored, SMS announcing counts as off, the opposite default to calls.
        return pref.getBoolean(PreferencesContants.Announce_sms,
                false);

    }

    public static void setVolume(Context context, int volume)
    {
        Context appContext = context.getApplicationContext();
        SharedPreferences pref = appContext.getSharedPreferences(PreferencesContants.NAME_ANNOUNCER, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(PreferencesContants.Volume, volume);
        editor.apply();
    }

    public static int getVolume(Context context)
    {
        Context appContext = context.getApplicationContext();
        SharedPreferences pref = appContext.getSharedPreferences(PreferencesContants.NAME_ANNOUNCER, Context.MODE_PRIVATE);
        // Returns -1 when no volume has been saved yet.
        return pref.getInt(PreferencesContants.Volume, -1);
    }

    // Returns whether the app was opened before; marks it as opened on the first call.
    public static boolean isOpenedOnce(Context context)
    {
        Context appContext = context.getApplicationContext();
        SharedPreferences pref = appContext.getSharedPreferences(PreferencesContants.NAME_ANNOUNCER, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        boolean openedOnce = pref.getBoolean(PreferencesContants.OpenedOnce, false);
        // The flag read before the write is what gets returned: the first call reads false, stores
        // true and returns false; every later call reads and returns true.
        if (!openedOnce) {
            editor.putBoolean(PreferencesContants.OpenedOnce, true);
            editor.apply();
        }
        return openedOnce;
    }
}
