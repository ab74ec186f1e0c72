// Stand-in for the ad service's AdRequest: no ad service is rebuilt. It keeps the test-device ids.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class AdRequest
{
    private final List<String> testDevices = new ArrayList<>();

    public List<String> getTestDevices()
    {
        return testDevices;
    }

    public static class Builder
    {
        private final AdRequest adRequest = new AdRequest();

        public Builder addTestDevice(String deviceId)
        {
            adRequest.testDevices.add(deviceId);
            return this;
        }

        public AdRequest build()
        {
            return adRequest;
        }
    }
}
