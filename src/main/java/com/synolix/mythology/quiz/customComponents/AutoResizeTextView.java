/*
 * Turns on the platform's uniform auto-sizing, with default limits, in the constructor used for
 * XML inflation.
 */
package com.synolix.mythology.quiz.customComponents;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that shrinks its text to fit its size.
 */
public class AutoResizeTextView extends TextView {

	public AutoResizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// TextView has this method only from API 26 on.
		setAutoSizeTextTypeWithDefaults(AUTO_SIZE_TEXT_TYPE_UNIFORM);
	}
}
