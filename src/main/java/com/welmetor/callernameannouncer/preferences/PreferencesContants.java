/*
 * Names the SharedPreferences file and the keys AppPreferences uses; renaming one orphans values
 * already saved under the old name.
 */
package com.welmetor.callernameannouncer.preferences;

public class PreferencesContants
{
    public static final String NAME_ANNOUNCER = "NAME_ANNOUNCER";
    public static final String Announce_Caller_Name = "Announce_Caller_Name";
    public static final String Announce_sms = "Announce_sms";
    public static final String Volume = "Volume";
    public static final String OpenedOnce = "OpenedOnce";
}
