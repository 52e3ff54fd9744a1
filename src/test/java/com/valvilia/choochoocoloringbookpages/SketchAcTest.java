/*
 * Robolectric tests that work the colouring screen through its own views. Strokes are sent as
 * synthetic MotionEvents, and the result is read back by rendering a view to a bitmap and sampling
 * pixels. Each test gets a fresh SketchAc opened on square.png; canvas is the first child of
 * drawingPanelLayout, and dp holds the display density for sizes given in dp. A pixel of 0 means
 * nothing was drawn there.
 */
package com.valvilia.choochoocoloringbookpages;

import static com.valvilia.choochoocoloringbookpages.AppFlowTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ironsource.mediationsdk.IronSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.styles.DrawingUtils;

/** The colouring screen, driven as a user would. */
@RunWith(RobolectricTestRunner.class)
public class SketchAcTest {
    private SketchAc sketch;
    private View canvas;
    private float dp;

    @Before
    public void open() {
        sketch = Robolectric.buildActivity(SketchAc.class,
                new Intent().putExtra("imagepath", "square.png")).setup().get();
        // Runs the tasks posted during setup so the views are ready before a test starts.
        idle(0);
        // The drawing layer is found by position, so it must stay the first child of
        // drawingPanelLayout.
        canvas = ((ViewGroup) sketch.findViewById(R.id.drawingPanelLayout)).getChildAt(0);
        dp = sketch.getResources().getDisplayMetrics().density;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event with meta state 0, using the same clock value as both down time
        // and event time.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** A finger stroke across the view at height y. */
    private static void stroke(View view, float y) {
        // The path runs from x 20 to 180 at one height, so x 100 lies in its middle.
        touch(view, MotionEvent.ACTION_DOWN, 20, y);
        touch(view, MotionEvent.ACTION_MOVE, 100, y);
        touch(view, MotionEvent.ACTION_UP, 180, y);
    }

    private static int pixel(View view, int x, int y) {
        // Renders the whole view, so areas no stroke touched read as 0.
        return DrawingUtils.getBitmapFromView(view).getPixel(x, y);
    }

    private void click(int id) {
        sketch.findViewById(id).performClick();
        // Runs anything the click posted to the main looper before the test checks the result.
        idle(0);
    }

    private File[] saved() {
        // getSaveDirectory also creates the folder, so before any save the list is empty rather
        // than null.
        return DrawingUtils.getSaveDirectory(sketch).listFiles();
    }

    @Test
    public void showsTheChosenDrawingOrTheFirst() throws Exception {
        ImageView art = sketch.findViewById(R.id.drawingImageView);
        // The centre pixel of square.png as decoded; any other drawing would fail this value.
        assertEquals(0xFF2850DC, ((BitmapDrawable) art.getDrawable()).getBitmap().getPixel(120, 120));

        // Built without an imagepath extra, the screen shows the first asset under drawings.
        SketchAc first = Robolectric.buildActivity(SketchAc.class).setup().get();
        idle(0);
        art = first.findViewById(R.id.drawingImageView);
        Bitmap expected = SketchAc.loadBitmapFromAssets(first, "drawings/" + first.getAssets().list("drawings")[0]);
        assertTrue(expected.sameAs(((BitmapDrawable) art.getDrawable()).getBitmap()));
    }

    @Test
    public void strokePaintsInTheSelectedColourAndSize() {
        stroke(canvas, 100);
        // Colour 1 is the default brush colour; its value is read from DrawingUtils, not written
        // out.
        assertEquals(DrawingUtils.getColor(1), pixel(canvas, 100, 100));
        // 20 dp wide at start
        assertEquals(DrawingUtils.getColor(1), pixel(canvas, 100, (int) (100 + 8 * dp)));
        assertEquals(0, pixel(canvas, 100, (int) (100 + 12 * dp)));
    }

    @Test
    public void tappedColourIsMarkedAndPaints() {
        ViewGroup strip = sketch.findViewById(R.id.hl_color);
        // Swatch 1 starts marked, matching the default brush colour.
        assertTrue(strip.getChildAt(1).isSelected());
        View swatch = strip.getChildAt(3);
        // Taps the middle of swatch 3 in strip coordinates; the strip hasn't scrolled, so no
        // offset is added.
        float x = swatch.getLeft() + swatch.getWidth() / 2f;
        touch(strip, MotionEvent.ACTION_DOWN, x, 10);
        touch(strip, MotionEvent.ACTION_UP, x, 10);
        // Lets the handling of the tap run before the marks are checked.
        idle(100);
        assertTrue(strip.getChildAt(3).isSelected());
        assertFalse(strip.getChildAt(1).isSelected());
        stroke(canvas, 100);
        assertEquals(DrawingUtils.getColor(3), pixel(canvas, 100, 100));
    }

    @Test
    public void eraserPaintsPaperAndOffRestoresThePickedColour() {
        ViewGroup strip = sketch.findViewById(R.id.hl_color);
        ((HorizontalListView) strip).performItemClick(strip.getChildAt(4), 4, 4);
        click(R.id.eraser);
        idle(100);
        // With the eraser on, swatch 0, the paper colour, is marked and the stroke paints white.
        assertTrue(strip.getChildAt(0).isSelected());
        stroke(canvas, 100);
        assertEquals(Color.WHITE, pixel(canvas, 100, 100));
        click(R.id.eraser);
        idle(100);
        // Turning the eraser off brings back swatch 4 rather than the default colour.
        assertTrue(strip.getChildAt(4).isSelected());
        stroke(canvas, 200);
        assertEquals(DrawingUtils.getColor(4), pixel(canvas, 100, 200));
        // The earlier white stroke stays white, since each stroke keeps its own paint.
        assertEquals(Color.WHITE, pixel(canvas, 100, 100));
    }

    @Test
    public void sliderSetsBrushWidthAndPreview() {
        // Progress 50 must give an 11 dp stroke. The preview circle's radius is half that width in
        // whole pixels: 5 at density 1.
        sketch.slider.setProgress(50);
        assertEquals(11 * dp, sketch.brushPaint.getStrokeWidth(), 0.01);
        View preview = sketch.findViewById(R.id.brushView);
        int centre = preview.getWidth() / 2, radius = (int) (11 * dp) / 2;
        // Two pixels inside the circle's edge read the brush colour and two pixels outside read
        // transparent, which pins the radius.
        assertEquals(DrawingUtils.getColor(1), pixel(preview, centre + radius - 2, centre));
        assertEquals(0, pixel(preview, centre + radius + 2, centre));
    }

    @Test
    public void undoTakesBackAndRedoPutsBack() {
        stroke(canvas, 100);
        click(R.id.aSketch_btnUndo);
        // The only stroke has left the drawn list, so the pixel is empty again.
        assertEquals(0, pixel(canvas, 100, 100));
        click(R.id.aSketch_btnRedo);
        assertEquals(DrawingUtils.getColor(1), pixel(canvas, 100, 100));
        // a new stroke drops what redo could give back
        click(R.id.aSketch_btnUndo);
        // The new stroke at y 200 empties the redo stack, so redo brings nothing back at y 100.
        stroke(canvas, 200);
        click(R.id.aSketch_btnRedo);
        assertEquals(0, pixel(canvas, 100, 100));
    }

    @Test
    public void resetAsksFirst() {
        stroke(canvas, 100);
        click(R.id.aSketch_btnReset);
        // The negative button must leave the strokes in place; only the positive one clears them.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertEquals(DrawingUtils.getColor(1), pixel(canvas, 100, 100));
        click(R.id.aSketch_btnReset);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(0, pixel(canvas, 100, 100));
    }

    @Test
    public void zoomTurnsPaintingOffAndDragsTheDrawing() {
        ImageView icon = sketch.findViewById(R.id.zoomImage);
        View note = sketch.findViewById(R.id.zoomChildLayout);
        // Turning zoom on swaps the icon to zoom_out and shows the intro note, which
        // introOkClicked hides.
        click(R.id.zoomToggle);
        assertEquals(R.drawable.zoom_out, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, note.getVisibility());
        sketch.introOkClicked(null);
        assertEquals(View.GONE, note.getVisibility());

        View zoom = sketch.findViewById(R.id.sketchContainer);
        // A 50 px drag on the zoom container moves the canvas's parent by 50 px. With painting
        // off, it leaves no stroke.
        touch(zoom, MotionEvent.ACTION_DOWN, 100, 100);
        touch(zoom, MotionEvent.ACTION_MOVE, 150, 100);
        touch(zoom, MotionEvent.ACTION_UP, 150, 100);
        assertEquals(50, ((View) canvas.getParent()).getTranslationX(), 0.01);
        assertEquals(0, pixel(canvas, 100, 100));

        // Turning zoom off brings back the zoom_in icon and lets strokes paint again.
        click(R.id.zoomToggle);
        assertEquals(R.drawable.zoom_in, shadowOf(icon.getDrawable()).getCreatedFromResId());
        stroke(canvas, 100);
        assertEquals(DrawingUtils.getColor(1), pixel(canvas, 100, 100));
    }

    @Test
    public void saveWithPermissionWritesThePictureAndShowsAReadyAd() {
        // With the permission granted beforehand, save runs straight through with no system
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        stroke(canvas, 100);
        IronSource.makeInterstitialReady();
        click(R.id.aSketch_btnSave);
        assertEquals("Your drawing has been saved to the gallery.", ShadowToast.getTextOfLatestToast());
        // The save uses up the ready interstitial.
        assertFalse(IronSource.isInterstitialReady());
        // The save must write both one gallery row and one file in the app folder, and the file
        // must hold the stroke.
        assertEquals(1, sketch.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, null, null, null).getCount());
        File[] files = saved();
        assertEquals(1, files.length);
        assertEquals(DrawingUtils.getColor(1), BitmapFactory.decodeFile(files[0].getPath()).getPixel(100, 100));
    }

    @Test
    public void saveDeniedWritesNothing() {
        click(R.id.aSketch_btnSave);
        // Without the grant, save asks with request code 9. The test then answers "denied" by hand
        // through the activity's callback.
        assertEquals(9, shadowOf(sketch).getLastRequestedPermission().requestCode);
        sketch.onRequestPermissionsResult(9, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        // After a denial there is no toast and no file.
        assertNull(ShadowToast.getLatestToast());
        assertEquals(0, saved().length);
    }

    @Test
    public void shareSendsThePictureWithTheMessage() throws Exception {
        stroke(canvas, 100);
        click(R.id.aSketch_btnShare);
        // The chooser wraps the ACTION_SEND intent, and its title and text come from string
        // resources.
        Intent chooser = shadowOf(sketch).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(sketch.getString(R.string.intent_message), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(sketch.getString(R.string.message_to_share), send.getStringExtra(Intent.EXTRA_TEXT));
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared uri is read back through the content resolver to check that it holds the
        // stroke.
        Bitmap sent = BitmapFactory.decodeStream(sketch.getContentResolver().openInputStream(picture));
        assertEquals(DrawingUtils.getColor(1), sent.getPixel(100, 100));
        // Share must also leave exactly one file in the app's folder.
        assertEquals(1, saved().length);
    }
}
