/*
 * Reads the display density from the system resources, so callers need no Context.
 */
package com.mivorio.dev623845.app683443;

import android.content.res.Resources;

public final class ScreenMetrics {

    /**
     * The display's density in dpi.
     */
    public static int getDensity() {
        return Resources.getSystem().getDisplayMetrics().densityDpi;
    }
}
