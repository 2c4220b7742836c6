/*
 * Stand-in for the maker's ad library (com.kovacnicaCmsLibrary), which can't be had here: a native
 * ad as the ad service would hand it, with no tracking and no must-view.
 */
package com.kovacnicaCmsLibrary.model.ads;

import android.app.Activity;
import android.view.View;

public class NativeAd {
	private final String title;
	private final String buttonTitle;
	private final String imageUrl;

	public NativeAd(String title, String buttonTitle, String imageUrl) {
		this.title = title;
		this.buttonTitle = buttonTitle;
		this.imageUrl = imageUrl;
	}

	public String getTitle() { return title; }
	public String getButtonTitle() { return buttonTitle; }
	public String getImageUrl() { return imageUrl; }

	public void registerView(Activity activity, View view) {}

	public View getMustView(Activity activity) {
		return null;
	}
}
