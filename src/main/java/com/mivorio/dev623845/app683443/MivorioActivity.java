/*
 * Base for the app's screens: subclasses supply the layout, title, type name and feature flag, and
 * call setUpActivity from onCreate after super.onCreate. By default ads are reported on and the
 * action bar shown.
 */
package com.mivorio.dev623845.app683443;

import android.app.Activity;

public abstract class MivorioActivity extends DashboardActivity {

	protected abstract boolean isContentActivity();
	protected abstract String getActivityTypeName();
	protected abstract String getActivityTitle();
	protected abstract boolean isFeatureEnabled();
	protected abstract void setContentLayout();

	/**
	 * Sets the content layout, then the title.
	 */
	protected void setUpActivity() {
		setContentLayout();
		setTitle(getActivityTitle());
	}

	public void updateAds() {
	}

	protected boolean shouldHideActionBar() {
		return false;
	}

	protected boolean shouldShowAds() {
		return true;
	}

	public static class FeatureCheck {

		/**
		 * "none" names no feature, so it is enabled. This app ships no optional features, so any
		 * other name is disabled.
		 */
		public boolean isEnabled(Activity activity, String feature) {
			// The literal comes first, so a null feature gives false instead of throwing.
			return "none".equals(feature);
		}
	}
}
