/*
 * Stand-in for the Facebook SDK (sign-in and Graph API), which can't be had here. Nobody is signed
 * in unless a test's own call sets a current token.
 */
package com.facebook;

/** A failed request's error; the code only tells it from none. */
public class FacebookRequestError {
}
