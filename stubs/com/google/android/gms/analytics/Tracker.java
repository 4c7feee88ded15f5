// Stand-in for Google Analytics' Tracker (play-services-analytics-impl is not served): only the
// members the app calls. A sent hit is written to android.util.Log under the tag "Tracker", with
// the screen name set on the tracker, instead of going to a server.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    static final String TAG = "Tracker";

    private final String trackingId;
    private boolean advertisingIdCollection;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        advertisingIdCollection = enabled;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        hit.put("screen", screenName);
        hit.put("tid", trackingId);
        hit.put("adid", String.valueOf(advertisingIdCollection));
        Log.i(TAG, hit.get("type") + " " + screenName + " " + hit);
    }
}
