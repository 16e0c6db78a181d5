/*
 * Decodes image bytes into a bitmap shrunk by powers of two to fit optional width and height
 * limits, and keeps shared limits in static fields. decode buffers the whole stream, reads only
 * the bounds first, picks a sample size from them, then decodes the pixels.
 */
package com.mivorio.dev623845.app683443;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class BitmapDecoder {

    // Size limits in pixels. 0 means no limit.
    static int maxWidth = 0;
    static int maxHeight = 0;

    /**
     * True when at least one limit is set; a zero on the other side leaves that side unlimited.
     */
    public static boolean isConfigured() {
        return maxWidth > 0 || maxHeight > 0;
    }

    public static int getWidth() {
        return maxWidth;
    }

    public static int getHeight() {
        return maxHeight;
    }

    /**
     * Decodes the stream, halving the size until it fits the limits.
     *
     * @return The bitmap, or null when the data is not an image
     */
    public static Bitmap decode(InputStream stream, int width, int height) throws IOException {
        // The stream is buffered in full because BitmapFactory reads the data twice; decode reads
        // it to its end but leaves closing it to the caller.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int read;
        while ((read = stream.read(chunk)) != -1) {
            buffer.write(chunk, 0, read);
        }
        byte[] data = buffer.toByteArray();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) return null;

        int sampleSize = 1;
        // Doubles until both sides fit, using integer division: 400x300 into 300x300 gives sample
        // 2 and a 200x150 bitmap.
        while ((width > 0 && options.outWidth / sampleSize > width)
                || (height > 0 && options.outHeight / sampleSize > height)) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
