/*
 * Splash screen: it initialises IronSource with the shared app key, and after 3000 ms opens HomeAc
 * and finishes itself. The static key and placement names are read by the other activities for
 * their own ad calls.
 */
package com.valvilia.choochoocoloringbookpages;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;

import com.ironsource.mediationsdk.IronSource;

public class SplashAc extends AppBaseAc {
    public static String appKey = "YOUR_IRONSOURCE_APP_KEY";
    public static String interstitialPlacement = "DefaultInterstitial";
    public static String bannerPlacement = "DefaultBanner";
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater.from(this).inflate(R.layout.activity_splash, contentLayout);
        IronSource.init(this, appKey, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.BANNER, IronSource.AD_UNIT.OFFERWALL);
        // finish() follows the start, so pressing back from HomeAc does not return here.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashAc.this, HomeAc.class));
                finish();
            }
        }, 3000);
    }

    @Override
    protected void onDestroy() {
        // Leaving before the delay ends must not open HomeAc later.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
