/*
 * Stand-in for the maker's ad library (com.kovacnicaCmsLibrary), which can't be had here: it shows
 * no interstitial and no banner, and gives only the native ads that a test's own call hands it.
 */
package com.kovacnicaCmsLibrary;

import android.app.Activity;
import android.view.ViewGroup;

import com.kovacnicaCmsLibrary.model.ads.NativeAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CmsManager {
	private static final Map<String, ArrayList<NativeAd>> nativeAds = new HashMap<>();

	/** For tests: the native ads that a placement gives from now on. */
	public static void setNativeAds(String placement, ArrayList<NativeAd> ads) {
		nativeAds.put(placement, ads);
	}

	public static ArrayList<NativeAd> getNativeAds(Activity activity, String placement) {
		return nativeAds.get(placement);
	}

	/** Returns whether an interstitial is shown: never here. */
	public static boolean showInterstitial(Activity activity, String placement) {
		return false;
	}

	public static ViewGroup getBanner(Activity activity, String placement) {
		return null;
	}

	public static void show(Activity activity, String placement) {}

	public static void startPlacement(Activity activity, String placement) {}
}
