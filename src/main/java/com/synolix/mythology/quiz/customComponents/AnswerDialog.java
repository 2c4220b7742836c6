/*
 * Builds a modal result dialog after an answer. It shows right or wrong, the game's current
 * earned-coins value and, when ads are given, the first ad's title. Back and outside taps can't
 * cancel it, so the next button is the only way out. Every dismissal calls the opening context
 * back, so the activity resumes its flow only after the player closes it.
 */
package com.synolix.mythology.quiz.customComponents;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.english.grammar.test.level1.R;
import com.kovacnicaCmsLibrary.model.ads.NativeAd;
import com.synolix.mythology.quiz.models.Game;

import java.util.ArrayList;

/**
 * Tells whether the answer was right and what it earned. Closing it hands control back to the
 * activity that opened it, which must be a DialogListener.
 */
public class AnswerDialog extends Dialog {

	public interface DialogListener {
		void onDialogDismissed();
	}

	public AnswerDialog(final Context context, boolean correct, Game game, ArrayList<NativeAd> nativeAds) {
		super(context);
		setContentView(R.layout.answer_dialog);
		setCancelable(false);
		((TextView) findViewById(R.id.answer_result)).setText(correct ? R.string.answer_correct : R.string.answer_wrong);
		((TextView) findViewById(R.id.answer_coins)).setText(context.getString(R.string.answer_coins, game.getEarnedCoins()));
		// A null or empty ad list leaves the title view as the layout defines it, and ads after
		// the first are ignored.
		if (nativeAds != null && !nativeAds.isEmpty()) {
			TextView adTitle = (TextView) findViewById(R.id.answer_ad_title);
			adTitle.setText(nativeAds.get(0).getTitle());
			adTitle.setVisibility(View.VISIBLE);
		}
		findViewById(R.id.answer_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// The cast runs at dismissal, so a context that isn't a DialogListener throws
		// ClassCastException then, not when the dialog is built.
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				((DialogListener) context).onDialogDismissed();
			}
		});
	}
}
