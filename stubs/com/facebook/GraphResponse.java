/*
 * Stand-in for the Facebook SDK (sign-in and Graph API), which can't be had here. Nobody is signed
 * in unless a test's own call sets a current token.
 */
package com.facebook;

public class GraphResponse {
	private final FacebookRequestError error;

	GraphResponse(FacebookRequestError error) {
		this.error = error;
	}

	/** Null when the request succeeded. */
	public FacebookRequestError getError() {
		return error;
	}
}
