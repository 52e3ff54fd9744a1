// Stand-in for the IronSource ad SDK, which no registry here serves. There is no ad server and the
// app key is a placeholder, so it fills no ad: loads report failure later on the main thread.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

public class IronSource {
    public enum AD_UNIT { INTERSTITIAL, BANNER, OFFERWALL }

    // a load takes this long before it answers, as a network round trip would
    static final long LOAD_DELAY_MS = 500;
    static final int NO_FILL = 509;

    private static InterstitialListener interstitialListener;
    private static boolean interstitialReady;

    private static void later(long delayMs, Runnable r) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delayMs);
    }

    /**
     * Does nothing here, while the SDK's init starts it up with the app key.
     */
    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
    }

    /**
     * The size is ignored here, unlike in the SDK.
     */
    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity);
    }

    public static void loadBanner(final IronSourceBannerLayout banner, String placement) {
        later(LOAD_DELAY_MS, new Runnable() {
            @Override
            public void run() {
                if (!banner.isDestroyed() && banner.listener != null) {
                    banner.listener.onBannerAdLoadFailed(new IronSourceError(NO_FILL, "No ads to show"));
                }
            }
        });
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        if (banner != null) {
            banner.destroyed = true;
        }
    }

    /**
     * Never calls onInterstitialAdReady, which the SDK calls when a load fills.
     */
    public static void loadInterstitial() {
        later(LOAD_DELAY_MS, new Runnable() {
            @Override
            public void run() {
                if (!interstitialReady && interstitialListener != null) {
                    interstitialListener.onInterstitialAdLoadFailed(new IronSourceError(NO_FILL, "No ads to show"));
                }
            }
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    /** For tests only: the next interstitial is ready to show. */
    public static void makeInterstitialReady() {
        interstitialReady = true;
    }

    public static void showInterstitial(String placement) {
        if (!interstitialReady) {
            return;
        }
        interstitialReady = false;
        // the listener in force when the ad runs gets the callbacks
        later(0, new Runnable() {
            @Override
            public void run() {
                InterstitialListener listener = interstitialListener;
                if (listener != null) {
                    listener.onInterstitialAdOpened();
                    listener.onInterstitialAdShowSucceeded();
                    listener.onInterstitialAdClosed();
                }
            }
        });
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    /**
     * Empty here, while the SDK tracks the activity's lifecycle through this call.
     */
    public static void onResume(Activity activity) {
    }
}
