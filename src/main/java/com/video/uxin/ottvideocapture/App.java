/*
 * At process start, sets up TextureMovieEncoder with the application context before any capture
 * code uses it.
 */
package com.video.uxin.ottvideocapture;

import android.app.Application;

import com.video.uxin.ottvideocapture.video.TextureMovieEncoder;

public class App extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		TextureMovieEncoder.initialize(getApplicationContext());
	}
	
}
