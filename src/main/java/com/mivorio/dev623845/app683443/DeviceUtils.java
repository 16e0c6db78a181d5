/*
 * Reads the display traits that shape the photo grid: whether columns adapt, and the screen width
 * in pixels.
 */
package com.mivorio.dev623845.app683443;

import android.content.Context;

public final class DeviceUtils {

    /**
     * Large screens, 600dp or more on their shorter side, adapt their column count.
     */
    public static boolean usesAdaptiveColumns(Context context) {
        // The smallest width stays the same when the device rotates, so the answer holds in both
        // orientations.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * The display's width in pixels.
     */
    public static int getReferenceGridWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
