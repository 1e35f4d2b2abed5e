package com.welmevan.naat.ringtones.islamic;

import android.app.Activity;

import com.applovin.mediation.ads.MaxInterstitialAd;

/**
 * Holds the one interstitial ad of the app, so that every screen shows the same loaded ad.
 */
public class MaxAdManager {

    private static final String INTERSTITIAL_AD_UNIT_ID = "ISLAMIC_RINGTONES_INTERSTITIAL";

    private static MaxAdManager instance;

    private MaxInterstitialAd maxInterstitialAd;

    public static synchronized MaxAdManager getInstance() {
        if (instance == null) {
            instance = new MaxAdManager();
        }
        return instance;
    }

    // Creates the interstitial for the given activity and starts loading it
    public void createInterstitialAd(Activity activity) {
        maxInterstitialAd = new MaxInterstitialAd(INTERSTITIAL_AD_UNIT_ID, activity);
        maxInterstitialAd.loadAd();
    }

    public MaxInterstitialAd getAd() {
        return maxInterstitialAd;
    }
}
