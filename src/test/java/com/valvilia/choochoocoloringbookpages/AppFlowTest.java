/*
 * Robolectric tests that run the app's screens on the JVM and check navigation, the picker grid
 * and the ad slots. setup runs each activity through to resumed. Time moves forward by idling the
 * paused main looper, and started activities are read back from the shadow activity rather than
 * launched. idle and started are package-visible so SketchAcTest can reuse idle.
 */
package com.valvilia.choochoocoloringbookpages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/** Launch, home, the drawing picker and its ads. */
@RunWith(RobolectricTestRunner.class)
public class AppFlowTest {

    /**
     * Runs every task that falls due on the main looper within ms of simulated time; idle(0) runs
     * only what is due now.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Gives a result such as ".HomeAc:null": the short class name and the imagepath extra, or
        // null when nothing was started. getNextStartedActivity consumes the intent, so a second
        // call sees the next one.
        return next == null ? null : next.getComponent().getShortClassName() + ":" + next.getStringExtra("imagepath");
    }

    @Test
    public void splashOpensHomeAfterThreeSeconds() {
        SplashAc splash = Robolectric.buildActivity(SplashAc.class).setup().get();
        // setup itself runs the clock on by a few frames
        idle(2900);
        assertNull(started(splash));
        assertFalse(splash.isFinishing());
        // The last 100 ms reaches the three-second mark, when SplashAc starts HomeAc and finishes
        // itself.
        idle(100);
        assertEquals(".HomeAc:null", started(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void homeStartOpensThePicker() {
        HomeAc home = Robolectric.buildActivity(HomeAc.class).setup().get();
        home.findViewById(R.id.btnStart).performClick();
        assertEquals(".SelectDrawingAc:null", started(home));
    }

    @Test
    public void pickerListsEveryDrawingAndOpensTheTappedOne() throws Exception {
        SelectDrawingAc picker = Robolectric.buildActivity(SelectDrawingAc.class).setup().get();
        String[] names = picker.getAssets().list("drawings");
        RecyclerView list = picker.findViewById(R.id.rv_drawing);
        // Three drawings in a two-column grid make two rows: items 0 and 1 side by side, item 2
        // below them.
        assertEquals(3, names.length);
        assertEquals(names.length, list.getChildCount());
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(list.getChildAt(0).getTop(), list.getChildAt(1).getTop());
        assertTrue(list.getChildAt(2).getTop() > list.getChildAt(0).getTop());
        // Distinct centre pixels show that each thumbnail came from its own file, not one image
        // repeated.
        Set<Integer> centres = new HashSet<>();
        for (int i = 0; i < names.length; i++) {
            ImageView image = (ImageView) list.getChildAt(i);
            // Reading the pixel at (120, 120) needs thumbnails at least 121 px on each side.
            centres.add(((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(120, 120));
        }
        assertEquals(names.length, centres.size());

        TextView title = picker.findViewById(R.id.tvTitle);
        Paint font = new Paint();
        font.setTextSize(title.getTextSize());
        // The title must use the font asset, checked by measuring the same text with both paints.
        font.setTypeface(Typeface.createFromAsset(picker.getAssets(), "fonts/BAUHS93.ttf"));
        assertEquals(font.measureText("Pick a drawing"), title.getPaint().measureText("Pick a drawing"), 0.01);

        // Tapping the second item must pass names[1] as the imagepath extra.
        list.getChildAt(1).performClick();
        assertEquals(".SketchAc:" + names[1], started(picker));
    }

    @Test
    public void readyInterstitialShowsBeforeTheDrawingOpens() throws Exception {
        SelectDrawingAc picker = Robolectric.buildActivity(SelectDrawingAc.class).setup().get();
        RecyclerView list = picker.findViewById(R.id.rv_drawing);
        // With an interstitial ready, the tap doesn't start SketchAc at once. The start comes from
        // a main-looper task, so it appears only after idle(0).
        IronSource.makeInterstitialReady();
        list.getChildAt(0).performClick();
        assertNull(started(picker));
        idle(0);
        assertEquals(".SketchAc:" + picker.getAssets().list("drawings")[0], started(picker));
    }

    @Test
    public void backLeavesThePickerAfterAReadyInterstitial() {
        SelectDrawingAc picker = Robolectric.buildActivity(SelectDrawingAc.class).setup().get();
        // With no ad ready, back finishes the picker at once.
        picker.onBackClicked(null);
        assertTrue(picker.isFinishing());

        picker = Robolectric.buildActivity(SelectDrawingAc.class).setup().get();
        IronSource.makeInterstitialReady();
        // With an ad ready, finishing waits until the looper runs.
        picker.onBackClicked(null);
        assertFalse(picker.isFinishing());
        idle(0);
        assertTrue(picker.isFinishing());
    }

    @Test
    public void bannersAreEmptiedWhenNoAdFills() {
        Activity picker = Robolectric.buildActivity(SelectDrawingAc.class).setup().get();
        Activity sketch = Robolectric.buildActivity(SketchAc.class).setup().get();
        for (Activity screen : new Activity[]{picker, sketch}) {
            FrameLayout box = screen.findViewById(R.id.AdFramebanner);
            // Each screen starts with exactly one banner view in its ad frame.
            assertEquals(1, box.getChildCount());
            assertTrue(box.getChildAt(0) instanceof IronSourceBannerLayout);
        }
        // One second later, with no ad filled, both frames are empty.
        idle(1000);
        for (Activity screen : new Activity[]{picker, sketch}) {
            assertEquals(0, ((FrameLayout) screen.findViewById(R.id.AdFramebanner)).getChildCount());
        }
    }

    @Test
    public void backFromSketchDestroysItsBannerAndPickerRebuildsOnResume() {
        ActivityController<SelectDrawingAc> picker = Robolectric.buildActivity(SelectDrawingAc.class).setup();
        FrameLayout pickerBox = picker.get().findViewById(R.id.AdFramebanner);
        idle(1000);
        assertEquals(0, pickerBox.getChildCount());
        // A pause and resume alone don't bring a banner back.
        picker.pause().resume();
        assertEquals(0, pickerBox.getChildCount());

        SketchAc sketch = Robolectric.buildActivity(SketchAc.class).setup().get();
        FrameLayout sketchBox = sketch.findViewById(R.id.AdFramebanner);
        IronSourceBannerLayout banner = (IronSourceBannerLayout) sketchBox.getChildAt(0);
        // Back from SketchAc finishes it and destroys its banner. Only after that does the
        // picker's next resume add a banner again.
        sketch.findViewById(R.id.aSketch_btnBack).performClick();
        assertTrue(sketch.isFinishing());
        assertTrue(banner.isDestroyed());

        picker.pause().resume();
        assertEquals(1, pickerBox.getChildCount());
    }
}
