/*
 * Initialises Universal Image Loader once per process, before any activity can use it, and offers
 * a static lookup of a drawable's resource id by its name.
 */
package com.synolix.mythology.quiz;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// The summary's native ad loads its image through Universal Image Loader.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	/**
	 * The id of the drawable of that name, or 0 when there is none.
	 */
	public static int getResourceId(String name, Context context) {
		// getIdentifier searches only drawables of the app's own package, so a name that exists
		// only under another resource type also gives 0.
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
}
