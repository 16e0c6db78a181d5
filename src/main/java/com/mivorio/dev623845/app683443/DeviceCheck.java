/*
 * Tells whether this device bars setting the wallpaper, and builds the chooser that shares the
 * app's store link. The wallpaper check reaches WallpaperManager through
 * MivorioApplication.getInstance, so it needs the application's onCreate to have run.
 */
package com.mivorio.dev623845.app683443;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public final class DeviceCheck {

    /**
     * True when this device, or its user's policy, does not let apps set the wallpaper.
     */
    public static boolean isWallpaperBlocked() {
        // Before M the platform offers neither check, so the wallpaper counts as allowed;
        // isSetWallpaperAllowed is asked only from N on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false;
        WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getInstance());
        return !manager.isWallpaperSupported()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !manager.isSetWallpaperAllowed());
    }

    /**
     * A chooser to share the app's name and its store link.
     */
    public static Intent createShareIntent(Context context) {
        String appName = context.getString(R.string.app_name);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, appName);
        // The shared text is the app name, a space and the store page for this package.
        intent.putExtra(Intent.EXTRA_TEXT, appName
                + " https://play.google.com/store/apps/details?id=" + context.getPackageName());
        return Intent.createChooser(intent, context.getString(R.string.share_using));
    }
}
