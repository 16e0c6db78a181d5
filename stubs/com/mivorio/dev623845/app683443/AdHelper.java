/*
 * Stand-in for the ad service, which is not part of this project. It shows no ads; the layouts it
 * is handed may be null.
 */
package com.mivorio.dev623845.app683443;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdHelper {

    public static void showContentAd(Activity activity, LinearLayout adLayout) {
    }

    public static void loadAds(Activity activity, LinearLayout adLayout) {
    }

    public static void onScreenCreated() {
    }
}
