/*
 * Base activity whose only rule is that subclasses list the app's activity class names.
 */
package com.mivorio.dev623845.app683443;

import android.support.v7.app.AppCompatActivity;

public abstract class MivorioRecyclerActivity extends AppCompatActivity {

	/**
	 * The app's activity class names, relative to the package.
	 */
	public abstract String[] getActivityClasses();
}
