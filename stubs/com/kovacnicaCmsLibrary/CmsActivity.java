/*
 * Stand-in for the maker's ad library (com.kovacnicaCmsLibrary), which can't be had here. The ad
 * service would call these callbacks; this stand-in never does, and they do nothing by
 * themselves.
 */
package com.kovacnicaCmsLibrary;

import android.app.Activity;

public class CmsActivity extends Activity {
	public void onCmsReady(String placement) {}
	public void onCmsStart(String placement) {}
	public void onCmsNativeReady(String placement) {}
	public void onNativeReady(String placement) {}
	public void onBannerReady(String placement) {}
	public void onInterstitialClosed(String placement) {}
}
