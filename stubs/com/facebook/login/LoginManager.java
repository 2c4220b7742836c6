/*
 * Stand-in for the Facebook SDK (sign-in and Graph API), which can't be had here. Nobody is signed
 * in unless a test's own call sets a current token.
 */
package com.facebook.login;

import android.app.Activity;
import android.util.Log;

import java.util.Collection;

public class LoginManager {
	private static final LoginManager instance = new LoginManager();

	public static LoginManager getInstance() {
		return instance;
	}

	/** No sign-in service is here: the request is logged and never granted. */
	public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
		// The SDK would open its sign-in screen here, but this stub only logs.
		Log.i("LoginManager", "publish permissions asked: " + permissions);
	}
}
