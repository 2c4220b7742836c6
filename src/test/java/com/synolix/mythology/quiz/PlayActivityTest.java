/*
 * Drives PlayActivity under Robolectric through taps and paused-looper time, and checks its
 * package-visible fields and views for scoring, coins, mistakes, level order, the three helps and
 * sound. Each test makes player1 the active player and seeds that player's coins before building
 * the activity, which reads them during setup. Taps idle the main looper so that posted work runs.
 * Answers are picked relative to correctIndex, and the answer dialog is closed through its next
 * button so the activity moves on.
 */
package com.synolix.mythology.quiz;

import android.app.Application;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.english.grammar.test.level1.R;
import com.synolix.mythology.quiz.models.Game;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {
	Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The tests then keep each player's data in a preferences file named by this id.
		app.getSharedPreferences("ActivePlayer", 0).edit().putString("userID", "player1").commit();
	}

	private PlayActivity start(int coins) {
		app.getSharedPreferences("player1", 0).edit().putInt("coins", coins).commit();
		// setup runs the activity to resumed, so the first question and its timer are live on
		// return.
		return Robolectric.buildActivity(PlayActivity.class).setup().get();
	}

	private static void tap(View view) {
		// Asserting clickability first makes a tap on a view the activity made unclickable fail
		// instead of doing nothing.
		assertTrue(view.isClickable());
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void answer(PlayActivity activity, boolean right) {
		// A wrong pick is the next index modulo 4; for example, correctIndex 3 gives answer 0.
		tap(activity.answerViews.get(right ? activity.correctIndex : (activity.correctIndex + 1) % 4));
	}

	private static void closeDialog() {
		// Takes the latest dialog, so it must be the AnswerDialog just opened; its next button
		// dismisses it, which hands control back to the activity.
		ShadowDialog.getLatestDialog().findViewById(R.id.answer_next).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(TextView view) {
		return view.getText().toString();
	}

	private static boolean played(PlayActivity activity, int resId) {
		// Reads SoundPlayer's package-private pool by reflection, and the shadow records which
		// resource ids were played.
		SoundPool pool = ReflectionHelpers.getField(activity.soundPlayer, "soundPool");
		return shadowOf(pool).wasResourcePlayed(resId);
	}

	@Test
	public void startShowsALevelOneQuestionWithTheSavedCoinsAndARunningTimer() {
		PlayActivity activity = start(70);
		assertEquals(1, activity.currentQuestion.getLevel());
		assertEquals(activity.currentQuestion.getText(), text(activity.questionText));
		HashSet<String> answers = new HashSet<>();
		for (TextView answer : activity.answerTexts) {
			answers.add(text(answer));
		}
		// A set of 4 shows that the four answer texts are distinct.
		assertEquals(4, answers.size());
		assertEquals(activity.currentQuestion.getCorrectAnswer(), text(activity.answerTexts.get(activity.correctIndex)));
		assertEquals("0", text(activity.scoreText));
		assertEquals("70", text(activity.coinsText));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		// After 2.5 s the timer is expected to show 28; 622 expects a fresh question to show 30.
		assertEquals("28", text(activity.timerText));
	}

	@Test
	public void rightAnswerScoresSavesCoinsAndShowsTheNextQuestion() {
		PlayActivity activity = start(10);
		String first = activity.currentQuestion.getText();
		answer(activity, true);
		assertEquals("1", text(activity.scoreText));
		// From 10 coins, the first right answer is expected to add 20, and the new total is shown
		// and saved before the dialog closes.
		assertEquals("30", text(activity.coinsText));
		assertEquals(30, app.getSharedPreferences("player1", 0).getInt("coins", 0));
		assertTrue(played(activity, R.raw.tacanodgovor));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		closeDialog();
		// Only closing the dialog brings the next question.
		assertNotEquals(first, text(activity.questionText));
	}

	@Test
	public void thirdMistakeEndsTheGameAndOpensTheSummary() {
		PlayActivity activity = start(0);
		answer(activity, false);
		assertTrue(played(activity, R.raw.netacanodgovor));
		assertEquals(R.drawable.incorrect1, shadowOf(activity.error1View.getBackground()).getCreatedFromResId());
		closeDialog();
		answer(activity, false);
		closeDialog();
		// The third question is left unanswered: 32 seconds outrun its timer, which is expected to
		// count as the third mistake and open the dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(32));
		assertEquals(R.drawable.incorrect3, shadowOf(activity.error3View.getBackground()).getCreatedFromResId());
		// The summary must not start before that dialog closes.
		assertNull(shadowOf(activity).getNextStartedActivity());
		closeDialog();
		Intent summary = shadowOf(activity).getNextStartedActivity();
		assertEquals(SummaryActivity.class.getName(), summary.getComponent().getClassName());
		Game game = (Game) summary.getSerializableExtra("Game");
		assertEquals(3, game.getMistakes());
		// At least the 30 timed-out seconds count in the game's time.
		assertTrue(game.getTime() >= 30);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void levelsRiseEveryFiveQuestionsFallBackAndReload() {
		PlayActivity activity = start(0);
		List<Integer> levels = new ArrayList<>();
		HashSet<String> asked = new HashSet<>();
		// 26 right answers: five questions at each of levels 1 to 5, then the 26th comes back to
		// level 1, so level 0 is never asked.
		for (int i = 0; i < 26; i++) {
			levels.add(activity.currentQuestion.getLevel());
			// The first 25 questions must all differ, and only the 26th may repeat one.
			assertTrue(i == 25 || asked.add(activity.currentQuestion.getText()));
			answer(activity, true);
			closeDialog();
		}
		List<Integer> expected = new ArrayList<>();
		for (int level = 1; level <= 5; level++) {
			for (int i = 0; i < 5; i++) {
				expected.add(level);
			}
		}
		expected.add(1);
		assertEquals(expected, levels);
	}

	@Test
	public void fiftyFiftyHidesTwoWrongAnswersFreeThenForCoins() {
		PlayActivity activity = start(40);
		// The first fifty-fifty is free, after which a price of 40 is shown.
		tap(activity.fiftyFiftyView);
		assertHidesTwoWrong(activity);
		assertEquals(View.VISIBLE, activity.priceFiftyFiftyView.getVisibility());
		assertEquals("40", text(activity.priceFiftyFiftyText));
		tap(activity.changeView);
		// A change first gives a fresh question with all four answers shown. The second
		// fifty-fifty then takes all 40 coins and raises the price to 60.
		tap(activity.fiftyFiftyView);
		assertHidesTwoWrong(activity);
		assertEquals("0", text(activity.coinsText));
		assertEquals("60", text(activity.priceFiftyFiftyText));
		answer(activity, true);
		closeDialog();
		for (int i = 0; i < 6; i++) {
			// performClick skips tap's clickability check and the looper idling. All six clicks
			// are refused, since the 20 coins from the right answer are below 60, yet only two
			// toasts are expected.
			activity.fiftyFiftyView.performClick();
		}
		assertEquals("20", text(activity.coinsText));
		assertEquals(4, countVisible(activity));
		assertEquals(app.getString(R.string.not_enough_coins), ShadowToast.getTextOfLatestToast());
		assertEquals(2, ShadowToast.shownToastCount());
	}

	private static int countVisible(PlayActivity activity) {
		int visible = 0;
		for (View answer : activity.answerViews) {
			visible += answer.getVisibility() == View.VISIBLE ? 1 : 0;
		}
		return visible;
	}

	private static void assertHidesTwoWrong(PlayActivity activity) {
		assertEquals(2, countVisible(activity));
		assertEquals(View.VISIBLE, activity.answerViews.get(activity.correctIndex).getVisibility());
	}

	@Test
	public void changeQuestionShowsAnotherWithAFullTimerFreeThenForCoins() {
		PlayActivity activity = start(60);
		String first = text(activity.questionText);
		// Lets 10 seconds pass, so the timer's reset to 30 after the change can be seen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		tap(activity.changeView);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("30", text(activity.timerText));
		String second = text(activity.questionText);
		assertNotEquals(first, second);
		// The first change is free, so the 60 coins stay; the second change takes all 60, and each
		// change counts one hint.
		assertEquals("60", text(activity.coinsText));
		tap(activity.changeView);
		assertNotEquals(second, text(activity.questionText));
		assertEquals("0", text(activity.coinsText));
		assertEquals(2, activity.gameState.getHints());
	}

	@Test
	public void audiencePercentagesOfTheVisibleAnswersAddUpTo100() {
		PlayActivity activity = start(50);
		tap(activity.audienceView);
		assertEquals(100, visiblePercentSum(activity));
		tap(activity.changeView);
		// A new question hides the audience percentages again.
		assertEquals(View.INVISIBLE, activity.percentAView.getVisibility());
		tap(activity.fiftyFiftyView);
		// The audience help was free once, so this second use takes the remaining 50 coins; with
		// fifty-fifty active, only the two visible answers' percentages must sum to 100.
		tap(activity.audienceView);
		assertEquals("0", text(activity.coinsText));
		assertEquals(100, visiblePercentSum(activity));
	}

	private static int visiblePercentSum(PlayActivity activity) {
		int sum = 0;
		for (int i = 0; i < 4; i++) {
			if (activity.answerViews.get(i).getVisibility() == View.VISIBLE) {
				sum += Integer.parseInt(text(activity.percentTexts.get(i)).replace("%", ""));
			}
		}
		return sum;
	}

	@Test
	public void soundOffPlaysNothing() {
		// With this set to 0 before start, neither the help's click nor the right-answer sound is
		// played.
		app.getSharedPreferences("Sound", 0).edit().putInt("on", 0).commit();
		PlayActivity activity = start(0);
		tap(activity.audienceView);
		answer(activity, true);
		assertFalse(played(activity, R.raw.click));
		assertFalse(played(activity, R.raw.tacanodgovor));
	}
}
