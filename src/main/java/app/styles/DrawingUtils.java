/*
 * Static helpers for the drawing screen: the palette read by index, a short shrink-and-restore
 * press animation, rendering a view to a bitmap, and writing pictures either into the MediaStore
 * gallery or as files in the app's external pictures folder. shareImage builds on saveToGallery,
 * so every shared picture is also stored in the gallery. Sharing stops quietly when that store
 * fails.
 */
package app.styles;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The palette, the press animation, and capturing, saving and sharing pictures.
 */
public class DrawingUtils {
    // index 0 is the paper's colour, which the eraser paints with
    static final int[] COLORS = {
            Color.WHITE, Color.BLACK, 0xFFE53935, 0xFFFB8C00, 0xFFFDD835, 0xFF43A047, 0xFF00ACC1,
            0xFF1E88E5, 0xFF8E24AA, 0xFFF06292, 0xFF6D4C41, 0xFF9E9E9E
    };

    /**
     * There is no bounds check: an index outside 0 to 11 throws ArrayIndexOutOfBoundsException.
     */
    public static int getColor(int index) {
        return COLORS[index];
    }

    public static void animateClick(final View view) {
        // Scales to 90 % over 80 ms, then back to full size over another 80 ms, about 160 ms in
        // all.
        view.animate().scaleX(0.9f).scaleY(0.9f).setDuration(80).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.animate().scaleX(1f).scaleY(1f).setDuration(80);
            }
        });
    }

    /** The view drawn into a bitmap of its size. */
    public static Bitmap getBitmapFromView(View view) {
        // The view must already be laid out, since createBitmap rejects a width or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Puts the picture into the device's gallery as a PNG; returns its uri, or null. */
    public static Uri saveToGallery(Context context, Bitmap bitmap) {
        ContentValues values = new ContentValues();
        // The current time in milliseconds keeps the names of successive saves apart.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "drawing_" + System.currentTimeMillis() + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // A null uri means the resolver made no entry; the caller gets null and nothing is
        // written.
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return null;
        }
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            // PNG is lossless, so 100 only fills the quality argument.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return uri;
    }

    /** The app's folder for saved pictures, made when missing. */
    public static File getSaveDirectory(Context context) {
        File dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "drawings");
        // The result of mkdirs is ignored. It is false both when the folder already exists and
        // when it can't be made.
        dir.mkdirs();
        return dir;
    }

    public static boolean saveBitmap(Bitmap bitmap, Bitmap.CompressFormat format, int quality, File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The result is compress's own answer, so false means the encoder failed. An
            // IOException while opening or closing the file also gives false.
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** A chooser, titled title, that sends the picture with text. */
    public static void shareImage(Activity activity, Bitmap bitmap, String text, String title) {
        Uri uri = saveToGallery(activity, bitmap);
        if (uri == null) {
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/png");
        send.putExtra(Intent.EXTRA_STREAM, uri);
        send.putExtra(Intent.EXTRA_TEXT, text);
        // Lets the app that takes the intent read the content uri without a storage permission of
        // its own.
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(send, title));
    }
}
