/*
 * Opens SummaryActivity with a serialized Game in its intent. It checks what the activity shows,
 * what it saves in the player's preferences, where its buttons and interstitial callbacks lead,
 * how it fills the native ad, and when it posts the score through the Facebook stubs. player1 is
 * the active player unless a test switches it.
 */
package com.synolix.mythology.quiz;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.english.grammar.test.level1.R;
import com.facebook.AccessToken;
import com.kovacnicaCmsLibrary.CmsManager;
import com.kovacnicaCmsLibrary.model.ads.NativeAd;
import com.synolix.mythology.quiz.models.Game;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SummaryActivityTest {
	Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		player("player1");
	}

	@After
	public void tearDown() {
		// The token and the native ads are static, so they would otherwise carry over into the
		// next test in the same JVM.
		AccessToken.setCurrentAccessToken(null);
		CmsManager.setNativeAds(app.getString(R.string.cms_native), null);
	}

	private void player(String userId) {
		app.getSharedPreferences("ActivePlayer", 0).edit().putString("userID", userId).commit();
	}

	private SharedPreferences prefs() {
		return app.getSharedPreferences("player1", 0);
	}

	/** A game with 100 coins and a high score of 4: one right answer of 40 coins, one mistake, one hint. */
	private static Game game(int score) {
		Game game = new Game(100, 4);
		game.addPoints(score);
		game.addAnswerTime(12);
		game.setEarnedCoins(40);
		game.applyRoundResult();
		// This second answer is timed without applyRoundResult, so it is the mistake: 2 answers, 1
		// right, 42 seconds, 140 coins and 40 earned.
		game.addAnswerTime(30);
		game.useHint();
		return game;
	}

	private ActivityController<SummaryActivity> open(Game game) {
		Intent intent = new Intent(app, SummaryActivity.class).putExtra("Game", game);
		ActivityController<SummaryActivity> controller = Robolectric.buildActivity(SummaryActivity.class, intent).setup();
		// Runs work posted during startup, such as Graph request callbacks, which the stub posts
		// to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	private static String text(SummaryActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheGameAndSavesANewHighScoreAndTheCoins() {
		SummaryActivity activity = open(game(5)).get();
		assertEquals("5", text(activity, R.id.summary_score));
		// The coins earned this game (40), not the 140 total.
		assertEquals("40", text(activity, R.id.summary_coins));
		assertEquals("42 sec", text(activity, R.id.summary_time));
		assertEquals("1", text(activity, R.id.summary_correct));
		assertEquals("1", text(activity, R.id.correct_answers_v));
		assertEquals("1", text(activity, R.id.summary_hint));
		// A score of 5 beats the stored 4, so it is shown and saved under highScoree, and the
		// high-score image appears.
		assertEquals("5", text(activity, R.id.summary_highscore));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.highScoreImg).getVisibility());
		assertEquals(5, prefs().getInt("highScoree", 0));
		// The game's total of 100 + 40 becomes the player's saved coins.
		assertEquals(140, prefs().getInt("coins", 0));
	}

	@Test
	public void anEqualScoreIsNoNewHighScore() {
		SummaryActivity activity = open(game(4)).get();
		assertEquals("4", text(activity, R.id.summary_highscore));
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.highScoreImg).getVisibility());
		// An equal score writes nothing, so the key stays absent.
		assertFalse(prefs().contains("highScoree"));
	}

	@Test
	public void buttonsTryAgainOrClose() {
		SummaryActivity activity = open(game(1)).get();
		activity.findViewById(R.id.summary_try_again_txt).performClick();
		assertEquals(PlayActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());

		// A fresh activity per button, since each click finishes the one before.
		activity = open(game(1)).get();
		activity.findViewById(R.id.summary_menu_txt).performClick();
		assertTrue(activity.isFinishing());

		activity = open(game(1)).get();
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void interstitialClosingStartsOneGameOrCloses() {
		SummaryActivity activity = open(game(1)).get();
		// Set directly, so closing the try-again interstitial is expected to start a game.
		activity.tryAgainClicked = true;
		activity.onInterstitialClosed(app.getString(R.string.cms_tryagain));
		// A second close with the same id must not start another game; the next query for a
		// started activity then gives null.
		activity.onInterstitialClosed(app.getString(R.string.cms_tryagain));
		assertEquals(PlayActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(activity.isFinishing());

		activity = open(game(1)).get();
		// With tryAgainClicked left false, closing the menu interstitial only finishes the
		// activity.
		activity.onInterstitialClosed(app.getString(R.string.cms_menuongameover));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void nativeAdShowsWithItsImageAndACutButtonTitle() throws InterruptedException {
		// A file URI to a bundled PNG lets Universal Image Loader decode a real bitmap without a
		// network.
		String image = "file://" + new File("src/main/res/drawable/highscore.png").getAbsolutePath();
		CmsManager.setNativeAds(app.getString(R.string.cms_native), new ArrayList<>(Collections.singletonList(
				new NativeAd("Temple tours", "Book your trip to Delphi and Olympia today", image))));
		SummaryActivity activity = open(game(1)).get();
		// Called directly, as the ad library's ready callback would be.
		activity.onNativeReady(app.getString(R.string.cms_native));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.nativeAd).getVisibility());
		// The loader decodes off the main thread, so the test polls for up to 5 s (100 × 50 ms)
		// and idles the main looper each time so the result can be applied.
		for (int i = 0; i < 100 && activity.findViewById(R.id.llNativeItemRoot).getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(View.VISIBLE, activity.findViewById(R.id.llNativeItemRoot).getVisibility());
		assertTrue(((ImageView) activity.findViewById(R.id.imgNativeAd)).getDrawable() instanceof BitmapDrawable);
		assertEquals("Temple tours", text(activity, R.id.txtNativeAdTitle));
		// Expects the first 25 characters of the ad text, trailing space included.
		assertEquals("Book your trip to Delphi ", text(activity, R.id.txtNativeAdButtonTitle));
		assertEquals(View.GONE, activity.findViewById(R.id.txtAdText).getVisibility());
	}

	@Test
	public void scorePostWithPublishPermissionStoresPosted() {
		// The stub's Graph request succeeds because the token isn't null, and the activity is
		// expected to store posteed as true.
		AccessToken.setCurrentAccessToken(new AccessToken(Arrays.asList("publish_actions")));
		open(game(5));
		assertTrue(prefs().getBoolean("posteed", false));
	}

	@Test
	public void scorePostWithoutPublishPermissionAsksOnce() {
		AccessToken.setCurrentAccessToken(new AccessToken(Collections.<String>emptyList()));
		// Pausing and resuming checks that the permission request isn't repeated: exactly one log
		// under the LoginManager tag.
		open(game(5)).pause().resume();
		assertEquals(1, ShadowLog.getLogsForTag("LoginManager").size());
		assertFalse(prefs().contains("posteed"));
	}

	@Test
	public void offlineStoresNotPosted() {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).clearAllNetworks();
		// With no networks and no active network info, the device counts as offline.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertFalse(open(game(5)).get().pendingScorePost);
		// The default here is true, so only a stored false passes.
		assertFalse(prefs().getBoolean("posteed", true));
	}

	@Test
	public void guestIsNotFlaggedAndNeverPosts() {
		AccessToken.setCurrentAccessToken(new AccessToken(Arrays.asList("publish_actions")));
		player("Guest");
		// Guest gets no pending post even with a publishing token, while player1 under the same
		// token does.
		assertFalse(open(game(5)).get().pendingScorePost);
		assertFalse(app.getSharedPreferences("Guest", 0).contains("posteed"));
		player("player1");
		assertTrue(open(game(5)).get().pendingScorePost);
	}
}
