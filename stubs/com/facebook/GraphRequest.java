/*
 * Stand-in for the Facebook SDK (sign-in and Graph API), which can't be had here. Nobody is signed
 * in unless a test's own call sets a current token.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class GraphRequest {
	public interface Callback {
		void onCompleted(GraphResponse response);
	}

	private final AccessToken accessToken;
	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod httpMethod;
	private final Callback callback;

	public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.accessToken = accessToken;
		this.graphPath = graphPath;
		this.parameters = parameters;
		this.httpMethod = httpMethod;
		this.callback = callback;
	}

	/**
	 * Answers each request on the main thread, as the SDK does, without a server: a request
	 * without a token fails, any other succeeds.
	 */
	public static void executeBatchAsync(GraphRequest... requests) {
		// Returns void, whereas the SDK returns the GraphRequestAsyncTask running the batch; here
		// no request leaves the device.
		Handler main = new Handler(Looper.getMainLooper());
		for (final GraphRequest request : requests) {
			Log.i("GraphRequest", request.httpMethod + " " + request.graphPath + " " + request.parameters);
			final GraphResponse response = new GraphResponse(request.accessToken == null
					? new FacebookRequestError() : null);
			main.post(() -> request.callback.onCompleted(response));
		}
	}
}
