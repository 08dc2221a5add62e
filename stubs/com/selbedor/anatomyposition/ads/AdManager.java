package com.selbedor.anatomyposition.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ad network, which is not part of this project: it shows no ad and logs one
 * line (tag AdManager) for each interstitial that the app asks for.
 */
public class AdManager {
    private static final String TAG = "AdManager";

    public AdManager(Context context) {
    }

    public void showInterstitial() {
        Log.i(TAG, "interstitial requested");
    }
}
