/*
 * Checks and requests the three runtime permissions the app relies on: phone state, contacts and
 * SMS receipt. Each has method tests one permission and returns true only when it is granted.
 * getMultiplePermissions asks for every missing one in a single request and reports whether none
 * was missing; the user's answer arrives later in the activity's permission-result callback under
 * the given request code.
 */
package com.welmetor.callernameannouncer.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Marks the class as targeting API 23, which silences lint warnings about runtime-permission
 * calls.
 */
@TargetApi(Build.VERSION_CODES.M)
public class Permissions
{

    public static boolean hasReadContactsPermission(Context context)
    {
        String permission = "android.permission.READ_CONTACTS";
        // checkCallingOrSelfPermission also passes when a process calling in over IPC holds the
        // permission, not only this app.
        int res = context.checkCallingOrSelfPermission(permission);
        return res == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasReceieveSMSPermission(Context context)
    {
        String permission = "android.permission.RECEIVE_SMS";
        int res = context.checkCallingOrSelfPermission(permission);
        return res == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasReadPhoneStatePermission(Context context)
    {
        String permission = "android.permission.READ_PHONE_STATE";
        int res = context.checkCallingOrSelfPermission(permission);
        return res == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean getMultiplePermissions(Activity context, int requestCode)
    {

        int readPhoneState = ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_PHONE_STATE);

        int readContacts = ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_CONTACTS);
        int receiveSms = ContextCompat.checkSelfPermission(context,
                Manifest.permission.RECEIVE_SMS);

        // Collects only the denied permissions, in the order phone state, contacts, SMS, so
        // granted ones are not asked again.
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (readPhoneState != PackageManager.PERMISSION_GRANTED)
        {
            listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (readContacts != PackageManager.PERMISSION_GRANTED)
        {
            listPermissionsNeeded.add(Manifest.permission.READ_CONTACTS);
        }
        if (receiveSms != PackageManager.PERMISSION_GRANTED)
        {
            listPermissionsNeeded.add(Manifest.permission.RECEIVE_SMS);
        }
        if (!listPermissionsNeeded.isEmpty())
        {
            ActivityCompat.requestPermissions(context, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), requestCode);
            // false means a request is now pending, not that it was refused.
            return false;
        }
        return true;
    }

}
