// Stand-in for the ad service's AdView: no ad service is rebuilt. It keeps the request that it
// loaded and, once loaded, shows as a plain placeholder banner in a solid colour.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View
{
    private AdRequest adRequest;

    public AdView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest)
    {
        this.adRequest = adRequest;
        setBackgroundColor(Color.rgb(255, 193, 7));
    }

    public AdRequest getAdRequest()
    {
        return adRequest;
    }
}
