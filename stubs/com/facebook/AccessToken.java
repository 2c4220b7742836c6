/*
 * Stand-in for the Facebook SDK (sign-in and Graph API), which can't be had here. Nobody is signed
 * in unless a test's own call sets a current token.
 */
package com.facebook;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class AccessToken {
	private static AccessToken current;
	private final Set<String> permissions;

	/**
	 * Permissions only, unlike the SDK, which also requires token and ids.
	 */
	public AccessToken(Collection<String> permissions) {
		this.permissions = new HashSet<>(permissions);
	}

	public static AccessToken getCurrentAccessToken() {
		return current;
	}

	public static void setCurrentAccessToken(AccessToken token) {
		current = token;
	}

	public Set<String> getPermissions() {
		return permissions;
	}
}
