/*
 * Keeps the running application in a static field; getInstance returns null until onCreate has
 * run.
 */
package com.mivorio.dev623845.app683443;

import android.app.Application;

public class MivorioApplication extends Application {

	private static MivorioApplication instance;

	/**
	 * The running application, set in onCreate.
	 */
	public static MivorioApplication getInstance() {
		return instance;
	}

	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
