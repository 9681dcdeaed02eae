// Stand-in for the maker's event tracker (com.draronor.adsconfig), which can't be had: it logs
// each event under the tag "EventTracker" instead of sending it.
package com.draronor.adsconfig;

import android.content.Context;
import android.util.Log;

public final class EventTracker {

    private static EventTracker instance;

    public static synchronized EventTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EventTracker();
        }
        return instance;
    }

    public void trackEvent(String event) {
        Log.d("EventTracker", event);
    }
}
