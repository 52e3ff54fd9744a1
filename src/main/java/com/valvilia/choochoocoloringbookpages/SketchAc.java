/*
 * Colouring screen: it shows one drawing from the "drawings" assets under a DrawingCanvas, and the
 * user paints over it with a brush whose colour, size and eraser state stay in step across
 * brushPaint, brushView and the canvas. Palette taps, the eraser toggle and the size slider all
 * update brushPaint and then call applyBrush, which pushes the radius, stroke width and paint to
 * the views. Save and Share capture the zoom container as a bitmap after resetting its zoom. Save
 * also shows an interstitial if one is ready. Leaving destroys the banner and flags
 * SelectDrawingAc to rebuild its own.
 */
package com.valvilia.choochoocoloringbookpages;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import app.styles.BaseDrawingAc;
import app.styles.ColorAdapter;
import app.styles.DrawingCanvas;
import app.styles.DrawingUtils;

import java.io.File;
import java.io.InputStream;
import java.io.IOException;
import java.util.Calendar;

public class SketchAc extends BaseDrawingAc {

    /**
     * Set true in onCreate. onResume rebuilds the banner only while this is false.
     */
    public static Boolean isActive;

    ToggleButton eraserToggle;
    HorizontalListView colorList;

    private String imagePath;
    /**
     * Palette index of the last colour picked. It is kept while the eraser is on, so that
     * switching the eraser off can restore that colour.
     */
    private int selectedColorIndex;

    private SketchAc self;

    ZoomLayout zoomLayout;
    /**
     * The 8 here is replaced during onCreate, when initPaintControls calls setBrushSize(20). From
     * then on the field holds pixels, not dp.
     */
    float brushSize = 8;
    Paint brushPaint, fillPaint;
    BrushView brushView;
    private ColorAdapter colorAdapter;
    private DrawingCanvas drawingCanvas;
    RelativeLayout drawingPanel;
    SeekBar slider;

    // zoom
    ToggleButton toggleBtnImgZoom;
    LinearLayout zoomIntroLayout, zoomChildLayout;
    ImageView zoomingImageView;
    /**
     * Becomes true the first time zoom is switched on. After that the intro panel is skipped on
     * later zoom toggles.
     */
    boolean introShown;

    // Banner ad
    private IronSourceBannerLayout bannerLayout;
    FrameLayout bannerContainer;

    /**
     * Unlike the grid screen, this version requests an interstitial every time, whether one is
     * ready or not.
     */
    private void setupBanner() {
        bannerContainer = findViewById(R.id.AdFramebanner);

        IronSource.init(this, SplashAc.appKey, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.BANNER, IronSource.AD_UNIT.OFFERWALL);
        bannerLayout = IronSource.createBanner(this, ISBannerSize.BANNER);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams
                (FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);

        // banner and load it
        IronSource.loadBanner(bannerLayout,SplashAc.bannerPlacement);
        IronSource.loadInterstitial();
        bannerContainer.addView(bannerLayout,0,layoutParams);

        bannerLayout.setBannerListener(new BannerListener() {
            @Override
            public void onBannerAdLoaded() {

            }

            @Override
            public void onBannerAdLoadFailed(IronSourceError ironSourceError) {
                // Emptying the frame is posted with runOnUiThread, so it runs on the main thread
                // whatever thread the callback comes on.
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
     * Decodes an asset path such as "drawings/x.png" into a Bitmap. It returns null if the asset
     * cannot be opened, and also whenever BitmapFactory cannot decode the stream.
     * try-with-resources closes the stream on both paths.
     */
    public static Bitmap loadBitmapFromAssets(Context applicationContext, String imagePath) {
        Bitmap bitmap = null;
        try (InputStream in = applicationContext.getAssets().open(imagePath)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException unused) {
        }
        return bitmap;
    }

    @SuppressLint({"ResourceType"})
    private void initPaintControls() {
        brushPaint = new Paint();
        brushPaint.setColor(DrawingUtils.getColor(1));
        brushView.setColor(DrawingUtils.getColor(1));
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setAntiAlias(true);

        fillPaint = new Paint();
        fillPaint.setColor(ContextCompat.getColor(this, android.R.color.white));
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        // This call runs applyBrush, so the canvas gets brushPaint now, before any colour is
        // tapped.
        setBrushSize(20.0f);

        eraserToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The eraser is palette index 0. Turning it on highlights that entry but leaves
                // selectedColorIndex alone. Turning it off restores the highlight and the colour
                // from selectedColorIndex.
                if (isChecked) {
                    colorAdapter.setSelectedPosition(0);
                    colorAdapter.notifyDataSetChanged();
                    brushPaint.setColor(DrawingUtils.getColor(0));
                    brushView.setColor(DrawingUtils.getColor(0));
                } else {
                    colorAdapter.setSelectedPosition(selectedColorIndex);
                    colorAdapter.notifyDataSetChanged();
                    brushPaint.setColor(DrawingUtils.getColor(selectedColorIndex));
                    brushView.setColor(DrawingUtils.getColor(selectedColorIndex));
                }
                applyBrush();
            }
        });

        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress maps to dp as 1 + 0.2·progress. So 0 gives 1 dp, 50 gives 11 dp and
                // 100 gives 21 dp.
                setBrushSize(1.0f + progress * 0.2f);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    private void setupColorList() {
        colorAdapter = new ColorAdapter(this);
        colorList.setAdapter(colorAdapter);
        // Index 1 matches the colour that initPaintControls gave the brush, so the highlight and
        // the paint agree at start.
        colorAdapter.setSelectedPosition(1);
        selectedColorIndex = 1;
        colorAdapter.notifyDataSetChanged();

        colorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // If the eraser was on, unchecking it runs its listener first, which reapplies the
                // old selectedColorIndex. The lines below then overwrite that with the tapped
                // position. For example, with colour 3 saved, eraser on and 5 tapped, the brush
                // goes 0, then 3, then 5.
                eraserToggle.setChecked(false);
                colorAdapter.setSelectedPosition(position);
                colorAdapter.notifyDataSetChanged();
                selectedColorIndex = position;
                brushPaint.setColor(DrawingUtils.getColor(position));
                brushView.setColor(DrawingUtils.getColor(position));
                applyBrush();
            }
        });
    }
    /**
     * Rebuilds the banner in the same way on every branch: destroy, initialise again, create,
     * load, empty the frame and add at index 0. It uses the bannerContainer found by setupBanner,
     * so that must have run first.
     */
    void reloadBanner(){
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams
                (FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);

        // create banner and load it
        if(bannerLayout!=null){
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
     * For example, on a display with density 2.0, setBrushSize(20) stores 40 pixels, and
     * applyBrush then gives a radius of 20 and a stroke of 40.
     */
    void setBrushSize(float size) {
        // size is taken as dp and scaled by display density into pixels.
        this.brushSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, getResources().getDisplayMetrics());
        applyBrush();
    }

    void applyBrush() {
        // The cast binds before the division, so this is integer division of the truncated size. A
        // size of 52.5 becomes 52 and then a radius of 26.
        this.brushView.setRadius((int) this.brushSize / 2);
        this.brushPaint.setStrokeWidth(0.0f);
        this.brushPaint.setStrokeWidth(this.brushSize);
        // The canvas is handed the shared brushPaint on each call, so its latest colour and width
        // take effect.
        this.drawingCanvas.setPaint(this.brushPaint);
    }



    /**
     * The view argument is not read, so the zoom toggle calls this with null to skip the intro. It
     * enables the intro layout again and hides its child panel.
     */
    public void introOkClicked(View v) {
        zoomIntroLayout.setEnabled(true);
        zoomChildLayout.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // clear banner
        IronSource.destroyBanner(bannerLayout);
        // SelectDrawingAc destroyed its banner when it opened this screen. This flag makes its
        // onResume build a new one.
        SelectDrawingAc.isActive = false;
        super.onBackPressed();
    }

    /**
     * Every button first plays the click animation, and the view id then selects one action. An id
     * that is not listed gets only the animation.
     */
    public void onClick(View view) {
       DrawingUtils.animateClick(view);

        if (view.getId() == R.id.aSketch_btnSave) {
            // 9 is the request code passed back in onResult. Nothing is saved unless the
            // permission is granted.
            PermissionHelper.requestPermission(this, 9, new PermissionHelper.PermissionCallback() {
                @Override
                public void onResult(int requestCode, boolean isGranted) {

                    if (isGranted) {
                        // Zoom is reset before the capture, so the bitmap shows the whole drawing
                        // at its normal scale.
                        zoomLayout.resetZoom();
                        Bitmap bmp = DrawingUtils.getBitmapFromView(zoomLayout);
                        DrawingUtils.saveToGallery(SketchAc.this, bmp);
                        // The same bitmap also goes to a PNG in the app's save directory, named by
                        // the current epoch milliseconds. PNG is lossless, so the quality of 100
                        // has no effect.
                        DrawingUtils.saveBitmap(bmp, Bitmap.CompressFormat.PNG, 100, new File(DrawingUtils.getSaveDirectory(self) + File.separator + Calendar.getInstance().getTimeInMillis() + ".png"));
                        Toast.makeText(self, "Your drawing has been saved to the gallery.", Toast.LENGTH_SHORT).show();
                        // show ad
                        if(IronSource.isInterstitialReady()){
                            IronSource.showInterstitial(SplashAc.interstitialPlacement);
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

                                }

                                @Override
                                public void onInterstitialAdShowSucceeded() {

                                }

                                @Override
                                public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {

                                }

                                @Override
                                public void onInterstitialAdClicked() {

                                }
                            });
                        }
                    }
                }
            });
        } else if (view.getId() == R.id.aSketch_btnShare) {
            // Sharing also writes a copy to the save directory, using the same naming scheme as
            // Save.
            zoomLayout.resetZoom();
            Bitmap bmp = DrawingUtils.getBitmapFromView(this.zoomLayout);
            DrawingUtils.shareImage(this, bmp, getString(R.string.message_to_share), getString(R.string.intent_message));
            DrawingUtils.saveBitmap(bmp, Bitmap.CompressFormat.PNG, 100, new File(DrawingUtils.getSaveDirectory(this.self) + File.separator + Calendar.getInstance().getTimeInMillis() + ".png"));
        } else if (view.getId() == R.id.aSketch_btnBack) {
            onBackPressed();
        } else if (view.getId() == R.id.aSketch_btnReset) {
            this.zoomLayout.resetZoom();
            // The canvas is cleared only on "Reset". "No" just dismisses the dialog. The zoom
            // reset above happens in both cases.
            new AlertDialog.Builder(this).setTitle("Reset!!!").setMessage("Sure to reset drawing?").setPositiveButton("Reset", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    drawingCanvas.clear();
                }
            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
        } else if (view.getId() == R.id.aSketch_btnUndo) {
            this.drawingCanvas.undo();
        } else if (view.getId() == R.id.aSketch_btnRedo) {
            this.drawingCanvas.redo();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The sketch layout goes into AppBaseAc's contentLayout. Every findViewById below depends
        // on this inflation.
        LayoutInflater.from(this).inflate(R.layout.sketch_phone2, contentLayout);
        isActive = true;
        setupBanner();
        slider = findViewById(R.id.thicknessSlider);
        brushView = findViewById(R.id.brushView);
        zoomLayout = findViewById(R.id.sketchContainer);
        colorList = findViewById(R.id.hl_color);
        drawingPanel = findViewById(R.id.drawingPanelLayout);
        eraserToggle = findViewById(R.id.eraser);
        // zoom controls
        toggleBtnImgZoom = findViewById(R.id.zoomToggle);
        zoomIntroLayout = findViewById(R.id.zoomIntroLayout);
        zoomChildLayout = findViewById(R.id.zoomChildLayout);
        zoomingImageView = findViewById(R.id.zoomImage);
        brushView.setSquareColor(0);

        // The canvas is created in code and added to the drawing panel. It has to exist before
        // initPaintControls, because applyBrush passes it the paint.
        drawingCanvas = new DrawingCanvas(this);
        drawingPanel.addView(drawingCanvas);
        self = this;

        // The extra holds only a file name from the grid screen. Without it, the first name listed
        // in the "drawings" folder is used instead.
        imagePath = getIntent().getStringExtra("imagepath");
        if (imagePath == null) {
            try {
                imagePath = getAssets().list("drawings")[0];
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // initPaintControls must run before setupColorList, because it creates brushPaint and
        // brushView's colour, which the palette handler then changes.
        initPaintControls();
        setupColorList();

        // The folder prefix is added here because both sources of imagePath give a bare name.
        showDrawing(loadBitmapFromAssets(self, "drawings/" + imagePath));
        // While zoom is on, the canvas is disabled, so touches move the zoom container instead of
        // painting.
        toggleBtnImgZoom.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    zoomingImageView.setImageResource(R.drawable.zoom_out);
                    zoomIntroLayout.setVisibility(View.VISIBLE);
                    drawingCanvas.setEnabled(false);
                    // The first time, the intro layout is disabled until its OK button runs
                    // introOkClicked. Later times skip the intro at once.
                    if(introShown){
                        introOkClicked(null);
                    }
                    else{
                        introShown= true;
                        zoomIntroLayout.setEnabled(false);
                    }


                } else {
                    // The intro's child panel is made visible again here, so the checks on
                    // introShown are all that decide whether it shows next time.
                    zoomingImageView.setImageResource(R.drawable.zoom_in);
                    zoomIntroLayout.setVisibility(View.GONE);
                    zoomIntroLayout.setEnabled(true);
                    zoomChildLayout.setVisibility(View.VISIBLE);
                    drawingCanvas.setEnabled(true);
                }
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Nothing shown sets this false after onCreate, so reloadBanner runs only if some other
        // code clears the flag.
        if (!isActive) {
            reloadBanner();
        }
        IronSource.onResume(this);
    }

    /**
     * Posting to zoomLayout sets the bitmap on the main thread after onCreate's current work is
     * done. A null bitmap from loadBitmapFromAssets just leaves the image view empty.
     */
    private void showDrawing(final Bitmap bitmap) {
        zoomLayout.post(new Runnable() {
            @Override
            public void run() {
                ImageView imageView = findViewById(R.id.drawingImageView);
                imageView.setImageBitmap(bitmap);
            }
        });
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }
}
