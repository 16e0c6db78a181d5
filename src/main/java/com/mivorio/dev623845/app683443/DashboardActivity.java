/*
 * Base screen for dashboard activities, where each subclass decides whether the action bar is
 * hidden and whether a content ad fills contentAdLayout. When the action bar stays visible,
 * onCreate finds this class's position in getActivityClasses() and stores it in adIndex. The
 * options menu adds an always-visible share item to the inflated dashboard menu. Selections go to
 * share first, then AppIdProvider, then the superclass.
 */
package com.mivorio.dev623845.app683443;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends MivorioRecyclerActivity {

	private ImageView adImage;
	/**
	 * Set only in onCreate, and only when the action bar is not hidden.
	 */
	int adIndex;

	public DashboardActivity() {
		// -1 means this activity's position in getActivityClasses() is unknown. It stays -1
		// when nothing matches.
		adIndex = -1;
	}

	protected abstract boolean shouldHideActionBar();
	protected abstract boolean shouldShowAds();

	public void onBackPressed() {
	  super.onBackPressed();
	}

	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		final boolean shouldHide = shouldHideActionBar();
		if (shouldHide) {
			final ActionBar actionBar = getSupportActionBar();
			if (actionBar != null) {
				actionBar.hide();
			}
		} else if (adIndex == -1) {
			final String ourClassName = getClass().getName();
			// Entries of getActivityClasses() are names relative to the app package, so each is
			// prefixed before comparing with the runtime class name; a subclass in any other
			// package never matches.
			final String activitiesPrefix = getPackageName() + '.';
            final String[] activityClasses = getActivityClasses();
            adIndex = -1;
            final int count = activityClasses.length;
            for (int i = 0; i < count; i++) {
                final String activityClass = activitiesPrefix + activityClasses[i];
				if (ourClassName.equals(activityClass)) {
						adIndex = i;
						break;
				}
			}
		}
		if (shouldShowAds()) {
			AdHelper.showContentAd(this, findViewById(R.id.contentAdLayout));
		}
		// Runs whether or not an ad is shown, so AdHelper hears of every screen creation.
		AdHelper.onScreenCreated();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		if (inflater != null) {
			inflater.inflate(R.menu.dashboard_options_menu, menu);
		}
		// The share item is added in code on top of the inflated menu and always shown as an
		// action with its icon.
		MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
		if (item != null) {
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			item.setIcon(R.drawable.ic_share_black_24dp);
		}
		return super.onCreateOptionsMenu(menu);
	}

	protected void onDestroy() {
        super.onDestroy();
		if (adImage != null) {
			adImage.setImageDrawable(null);
			adImage.setBackgroundDrawable(null);
			adImage = null;
		}
	}

	public boolean onOptionsItemSelected(MenuItem menuItem) {
		int id = menuItem.getItemId();
		// Share is consumed here; other items go to AppIdProvider first, then to the superclass,
		// and are reported unhandled if neither takes them.
		if (id == R.id.share) {
			startActivity(DeviceCheck.createShareIntent(this));
		} else {
			if (AppIdProvider.handleMenuItem(this, menuItem)) {
				return true;
			}
			if (super.onOptionsItemSelected(menuItem)) {
				return true;
			}
			return false;
		}
		return true;
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
	}

    protected void onStart()
    {
        super.onStart();
    }

	protected void onStop() {
		super.onStop();
	}
}
