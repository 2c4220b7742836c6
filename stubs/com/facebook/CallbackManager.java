/*
 * Stand-in for the Facebook SDK (sign-in and Graph API), which can't be had here. Nobody is signed
 * in unless a test's own call sets a current token.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	class Factory {
		/** No login screen is ever started here, so no result is ever handled. */
		public static CallbackManager create() {
			// Always false, whereas the SDK handles registered request codes.
			return (requestCode, resultCode, data) -> false;
		}
	}
}
