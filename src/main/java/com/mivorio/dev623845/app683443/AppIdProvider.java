/*
 * Reads the app's numeric id from an integer resource, and reports every options-menu item as not
 * consumed.
 */
package com.mivorio.dev623845.app683443;

import android.app.Activity;
import android.content.Context;
import android.view.MenuItem;

public final class AppIdProvider {

    public static int getAppId(Context context) {
        return context.getResources().getInteger(R.integer.app_id);
    }

    /**
     * This app's menus hold no item for it to consume.
     */
    public static boolean handleMenuItem(Activity activity, MenuItem item) {
        return false;
    }
}
