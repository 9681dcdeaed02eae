/*
 * Records itself in a static field in onCreate, so getInstance returns null until then. It builds
 * one Volley RequestQueue from the application context on first use and reuses it afterwards.
 */
package com.draronor.clock.livewallpaper.sunflowerclocklivewallpaper.vq3.dummy;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class AppController extends Application {

    private static final String TAG = AppController.class.getSimpleName();

    private RequestQueue requestQueue;

    private static AppController instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static synchronized AppController getInstance() {
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // Every request gets the same class-name tag, so all of them can be addressed together by
        // that tag.
        req.setTag(TAG);
        getRequestQueue().add(req);
    }
}
