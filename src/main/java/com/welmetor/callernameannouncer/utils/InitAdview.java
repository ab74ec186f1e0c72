/*
 * Loads an ad, in the constructor, into the activity's ad view, with two device IDs from string
 * resources registered as test devices. The activity's layout must already contain R.id.adView.
 */
package com.welmetor.callernameannouncer.utils;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.welmetor.callernameannouncer.R;

public class InitAdview
{
    public InitAdview(Activity context)
    {
        AdView adView = context.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(context.getResources().getString(R.string.deviceTestIdAbd))
                .addTestDevice(context.getResources().getString(R.string.deviceTestIdAnwar))
                .build();

        adView.loadAd(adRequest);
    }
}
