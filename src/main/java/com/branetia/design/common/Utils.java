/*
 * Static helpers that watermark a bitmap with fixed text, convert dp to pixels, and write art
 * images as PNG files in a "Tattoo" folder on external storage. onSave names each file from the
 * item's category and id. It returns an existing file of that name without writing it again, so
 * each image is saved at most once.
 */
package com.branetia.design.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Environment;

import com.branetia.design.model.ArtItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class Utils {

    private static final String text = "Tattoo Design";
    public static final File _BASE_PATH = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Tattoo");


    public static Bitmap writeTextOnDrawable(Bitmap bm, Typeface tf) {
        // The copy leaves the caller's bitmap untouched and is mutable, so the Canvas below can
        // draw on it.
        Bitmap bitmapFinal = bm.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.RED);
        // An alpha of 90 out of 255 makes the text about 35% opaque.
        paint.setAlpha(90);
        if (tf != null) {
            paint.setTypeface(tf);
        }
        int width = bm.getWidth();
        int height = bm.getHeight();
        int s = width < height ? width : height;
        // The text scales with the shorter side: for 800x600, 600 / 20 gives a 30px font.
        float fontSize = s / 20f;
        paint.setTextSize(fontSize);
        Rect rect = new Rect();
        // The text bounds are used to lift the baseline, so descenders stay inside the bitmap.
        paint.getTextBounds(text, 0, text.length(), rect);
        Canvas canvas = new Canvas(bitmapFinal);
        // Bottom-right corner, inset by half the font size
        canvas.drawText(text, width + rect.left - fontSize / 2f - paint.measureText(text),
                height - rect.bottom - fontSize / 2f, paint);
        return bitmapFinal;
    }

    public static int convertToPixels(Context context, int nDP) {
        final float conversionScale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 5dp at density 1.5 is 7.5,
        // plus 0.5 gives 8.
        return (int) ((nDP * conversionScale) + 0.5f);
    }


    public static File onSave(ArtItem item, Bitmap resource) {
        if (!_BASE_PATH.exists()) {
            _BASE_PATH.mkdirs();
        }
        // The category and id are joined with no separator, so category "Arm" and id 12 give
        // "Arm12.png".
        File file = new File(_BASE_PATH, item.getCategory() + item.getId() + ".png");
        // An existing file is returned as it is, even when the bitmap passed in is different.
        if (file.exists()) return file;
        OutputStream stream = null;
        try {
            stream = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect.
            resource.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.flush();
            stream.close();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (stream != null) stream.close();
            } catch (Exception ignored) {
            }
            // A partial file would be returned as saved the next time.
            file.delete();
        }
        // Callers get null only when writing failed.
        return null;
    }
}
