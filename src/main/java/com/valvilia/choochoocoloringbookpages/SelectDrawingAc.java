/*
 * Shows the drawing pictures bundled under the assets folder "drawings" as a two-column grid, with
 * an IronSource banner at the bottom and interstitials shown before leaving. onCreate loads the
 * asset names, builds the banner and hands the names to DrawingAdapter. A tap opens SketchAc with
 * the chosen file name, after an interstitial closes or fails to show if one is ready. The banner
 * is destroyed whenever the screen is left. The static isActive flag, set false by SketchAc on its
 * way back, makes onResume rebuild the banner through reloadBanner.
 */
package com.valvilia.choochoocoloringbookpages;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import java.io.IOException;

public class SelectDrawingAc extends AppBaseAc {
    // set to false when returning from SketchAc, so the banner is reloaded on resume
    public static Boolean isActive;
    RecyclerView recyclerView;
    private DrawingAdapter adapter;

    /**
     * File names listed under the "drawings" assets folder, in listing order. A grid position
     * indexes straight into this array, and the name at that index is what SketchAc receives.
     */
    private String[] drawingNames;

    /**
     * Holds this activity so that anonymous listeners can use it as the Intent context, where
     * "this" would mean the listener.
     */
    private SelectDrawingAc self;

    /**
     * The banner now in bannerContainer. It is replaced with a newly created one on each rebuild
     * rather than reused.
     */
    private IronSourceBannerLayout bannerLayout;
    FrameLayout bannerContainer;

    /**
     * Builds the first banner: it initialises IronSource, creates and loads a banner, queues an
     * interstitial if none is ready, and puts the banner into the ad frame. onCreate calls it
     * once, after which reloadBanner takes over.
     */
    private void setupBanner() {
        bannerContainer = findViewById(R.id.AdFramebanner);
        // Clearing first means a repeated call leaves only one banner in the frame rather than
        // stacking them.
        bannerContainer.removeAllViews();
        // create banner and load it
        IronSource.init(this, SplashAc.appKey, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.BANNER, IronSource.AD_UNIT.OFFERWALL);
        bannerLayout = IronSource.createBanner(this, ISBannerSize.BANNER);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams
                (FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        IronSource.loadBanner(bannerLayout,SplashAc.bannerPlacement);
        // An interstitial that is already loaded is kept rather than requested again.
        if(!IronSource.isInterstitialReady()){
            IronSource.loadInterstitial();
        }
        //add banner to ad framelayout
        bannerContainer.addView(bannerLayout,0,layoutParams);
        bannerLayout.setBannerListener(new BannerListener() {
            @Override
            public void onBannerAdLoaded() {

            }

            @Override
            public void onBannerAdLoadFailed(IronSourceError ironSourceError) {
                // The view change is posted with runOnUiThread, so it runs on the main thread
                // whatever thread the callback arrives on. A failed load leaves the ad frame
                // empty.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bannerContainer.removeAllViews();
                    }
                });
            }

            @Override
            public void onBannerAdClicked() {

            }

            @Override
            public void onBannerAdScreenPresented() {

            }

            @Override
            public void onBannerAdScreenDismissed() {

            }

            @Override
            public void onBannerAdLeftApplication() {

            }
        });
    }

    /**
     * On success the array holds the names relative to "drawings" and the method returns true. On
     * IOException it prints the trace, leaves drawingNames unchanged (null on the first call) and
     * returns false. onCreate ignores the result.
     */
    private boolean loadDrawingNames() {
        try {
            drawingNames = getAssets().list("drawings");
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
    /**
     * All four branches do the same work in a slightly different order: destroy the old banner,
     * initialise IronSource again, create and load a new banner, then empty the frame and add the
     * new banner at index 0. Whichever branch runs, the frame ends up holding only the newly
     * created banner. The frame is looked up again here, so this method does not depend on
     * setupBanner having run.
     */
    void reloadBanner(){
        bannerContainer = findViewById(R.id.AdFramebanner);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams
                (FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        // create banner and load it
        if(bannerLayout!=null){
            if(bannerContainer.getParent()!=null){
                IronSource.destroyBanner(bannerLayout);
                bannerContainer.removeAllViews();
                //reinitialize banner
                IronSource.init(this, SplashAc.appKey, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.BANNER, IronSource.AD_UNIT.OFFERWALL);
                bannerLayout = IronSource.createBanner(this, ISBannerSize.BANNER);
                IronSource.loadBanner(bannerLayout,SplashAc.bannerPlacement);
                bannerContainer.addView(bannerLayout,0,layoutParams);
            }
            else{
                IronSource.destroyBanner(bannerLayout);
                //reinitialize banner
                IronSource.init(this, SplashAc.appKey, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.BANNER, IronSource.AD_UNIT.OFFERWALL);
                bannerLayout = IronSource.createBanner(this, ISBannerSize.BANNER);
                IronSource.loadBanner(bannerLayout,SplashAc.bannerPlacement);
                bannerContainer.removeAllViews();
                bannerContainer.addView(bannerLayout,0,layoutParams);
            }
        }
        else{
            if(bannerContainer.getParent()!=null){
                IronSource.destroyBanner(bannerLayout);
                //reinitialize banner
                IronSource.init(this, SplashAc.appKey, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.BANNER, IronSource.AD_UNIT.OFFERWALL);
                bannerLayout = IronSource.createBanner(this, ISBannerSize.BANNER);
                IronSource.loadBanner(bannerLayout,SplashAc.bannerPlacement);
                bannerContainer.removeAllViews();
                bannerContainer.addView(bannerLayout,0,layoutParams);
            }
            else{
                IronSource.destroyBanner(bannerLayout);
                //reinitialize banner
                IronSource.init(this, SplashAc.appKey, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.BANNER, IronSource.AD_UNIT.OFFERWALL);
                bannerLayout = IronSource.createBanner(this, ISBannerSize.BANNER);
                IronSource.loadBanner(bannerLayout,SplashAc.bannerPlacement);
                bannerContainer.removeAllViews();
                bannerContainer.addView(bannerLayout,0,layoutParams);
            }
        }
    }

    /**
     * With an interstitial ready, the activity finishes when the ad is closed or fails to show.
     * Otherwise it finishes at once. The banner is destroyed on both paths.
     */
    public void onBackClicked(View v) {
        if(IronSource.isInterstitialReady()){
            IronSource.showInterstitial(SplashAc.interstitialPlacement);
            // The banner is torn down as soon as the ad is asked to show, because the activity is
            // about to finish.
            IronSource.destroyBanner(bannerLayout);
            // Only a close or a failed show acts. The drawing-tap handler in onCreate installs its
            // own listener, so whichever was set last handles the next close.
            IronSource.setInterstitialListener(new InterstitialListener() {
                @Override
                public void onInterstitialAdReady() {

                }

                @Override
                public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {

                }

                @Override
                public void onInterstitialAdOpened() {

                }

                @Override
                public void onInterstitialAdClosed() {
                    finish();
                }

                @Override
                public void onInterstitialAdShowSucceeded() {

                }

                @Override
                public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
                    finish();
                }

                @Override
                public void onInterstitialAdClicked() {

                }
            });

        }
        else{
            IronSource.destroyBanner(bannerLayout);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen's layout is inflated into contentLayout, which comes from AppBaseAc, so the
        // base layout wraps this content.
        LayoutInflater.from(this).inflate(R.layout.activity_select_new_drawing, contentLayout);
        recyclerView = findViewById(R.id.rv_drawing);
        self = this;

        // Must come before the adapter is built, because the adapter takes the array as it stands
        // at that moment.
        loadDrawingNames();
        // Only onCreate sets this back to true in this activity. Once SketchAc sets it false,
        // every later resume rebuilds the banner.
        isActive = true;
        setupBanner();
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.adapter = new DrawingAdapter(this.drawingNames, this);
        recyclerView.setAdapter(this.adapter);
        this.adapter.setClickListener(new DrawingAdapter.ClickListener() {
            @Override
            public void onItemClick(int position) {
                // The same pattern as onBackClicked: with an interstitial ready, SketchAc opens
                // only after the ad closes or fails to show. Otherwise it opens at once. Either
                // way the banner is destroyed, and on return, onResume relies on isActive being
                // false to build a new one.
                if(IronSource.isInterstitialReady()){
                    IronSource.showInterstitial(SplashAc.interstitialPlacement);
                    IronSource.destroyBanner(bannerLayout);
                    IronSource.setInterstitialListener(new InterstitialListener() {
                        @Override
                        public void onInterstitialAdReady() {

                        }

                        @Override
                        public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {

                        }

                        @Override
                        public void onInterstitialAdOpened() {

                        }

                        @Override
                        public void onInterstitialAdClosed() {
                            // The position comes from onItemClick, so the name is picked from
                            // drawingNames at tap time. SketchAc prefixes "drawings/" to this name
                            // to open the asset.
                            startActivity(new Intent(self, SketchAc.class).putExtra("imagepath", drawingNames[position]));

                        }

                        @Override
                        public void onInterstitialAdShowSucceeded() {

                        }

                        @Override
                        public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
                            startActivity(new Intent(self, SketchAc.class).putExtra("imagepath", drawingNames[position]));
                        }

                        @Override
                        public void onInterstitialAdClicked() {

                        }
                    });

                }
                else{
                    startActivity(new Intent(self, SketchAc.class).putExtra("imagepath", drawingNames[position]));
                    IronSource.destroyBanner(bannerLayout);
                }

            }
        });


        TextView tvTitle = findViewById(R.id.tvTitle);
        // If the font asset cannot be loaded, the trace is printed and the title keeps its default
        // typeface.
        try {
            tvTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/BAUHS93.ttf"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is false only after SketchAc's onBackPressed, when the banner this screen held
        // has already been destroyed.
        if (!isActive) {
            reloadBanner();
        }
        // Tells IronSource that this activity has resumed, on every resume, whether or not the
        // banner was rebuilt.
        IronSource.onResume(this);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }
}
