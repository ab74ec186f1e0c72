/*
 * Opens outside pages from the app: a share sheet carrying the store link, the app's store
 * listing, the developer's store page and a privacy policy. Each method builds an Intent and
 * starts it from the given context; when no app can handle it, ActivityNotFoundException is caught
 * and nothing happens, with no message to the user.
 */
package com.welmetor.callernameannouncer.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.welmetor.callernameannouncer.R;

public class SocialManager
{

    public static void shareApp(Context context)
    {
        // The store link is built from the running package name, so it follows the application ID.
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName());
        try
        {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.app_name)+ " is pretty cool to Announcing Caller Name \n \n " + uri.toString());
            // createChooser shows the app picker every time instead of using a remembered default.
            context.startActivity(Intent.createChooser(sharingIntent, "Share using"));
        } catch (ActivityNotFoundException e)
        {
        }
    }

    public static void rateUs(Context context)
    {
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try
        {
            context.startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e)
        {
        }
    }

    public static void moreApps(Context context)
    {
        Uri uri = Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000");
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try
        {
            context.startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e)
        {
        }
    }

    public static void gotoPrivacyPolicy(Context context)
    {
        Uri uri = Uri.parse("http://policy.example/privacy-policy.html");
        Intent link = new Intent(Intent.ACTION_VIEW, uri);
        try
        {
            context.startActivity(link);
        } catch (ActivityNotFoundException e)
        {
        }

    }
}
