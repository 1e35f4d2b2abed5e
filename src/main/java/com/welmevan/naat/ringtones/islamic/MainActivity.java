package com.welmevan.naat.ringtones.islamic;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * The start: holds HomeFragment and has the interstitial that HomeFragment shows created and
 * loaded.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MaxAdManager.getInstance().createInterstitialAd(this);
        setContentView(R.layout.activity_main);
    }
}
