/*
 * Decides how the app offers a photo as wallpaper: always through the attach-data chooser, with
 * the system wallpaper picker as a fallback where one is installed.
 */
package com.mivorio.dev623845.app683443;

import android.app.Activity;
import android.content.Intent;

public final class WallpaperHelper {

    /**
     * The ACTION_ATTACH_DATA chooser is this app's way on every SDK.
     */
    public static boolean prefersChooser() {
        return true;
    }

    /**
     * True when an activity, the system's wallpaper picker, answers ACTION_SET_WALLPAPER.
     */
    public static boolean hasAlternative() {
        return MivorioApplication.getInstance().getPackageManager()
                .resolveActivity(new Intent(Intent.ACTION_SET_WALLPAPER), 0) != null;
    }

    public static void showAlternative(Activity activity) {
        // Throws ActivityNotFoundException when no activity answers, so hasAlternative is checked
        // first.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
