/*
 * Checks every shipped question and Game's coin rule. The Robolectric runner is needed only so the
 * parser can read res/xml through an application context.
 */
package com.synolix.mythology.quiz;

import com.synolix.mythology.quiz.models.Game;
import com.synolix.mythology.quiz.models.Question;
import com.synolix.mythology.quiz.parsers.QuestionParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void parserGivesOneLevelZeroQuestionAndSixPerLevel() throws Exception {
		QuestionParser parser = new QuestionParser(RuntimeEnvironment.getApplication());
		parser.parse();
		ArrayList<ArrayList<Question>> questions = parser.getQuestions();
		assertEquals(6, questions.size());
		assertEquals(1, questions.get(0).size());
		for (int level = 0; level < 6; level++) {
			// Level 0 must hold exactly one question and every other level at least six.
			assertTrue(level == 0 || questions.get(level).size() >= 6);
			for (Question question : questions.get(level)) {
				assertEquals(level, question.getLevel());
				assertEquals(3, question.getWrongAnswers().size());
				// Also requires non-empty text, so every shipped question must be a text question,
				// not an image one.
				assertFalse(question.getText().isEmpty() || question.getCorrectAnswer().isEmpty());
				// A wrong answer equal to the correct one would make two answer buttons right.
				assertFalse(question.getWrongAnswers().contains(question.getCorrectAnswer()));
			}
		}
	}

	@Test
	public void spendCoinsTakesOnlyWhatThereIs() {
		Game game = new Game(50, 0);
		assertFalse(game.spendCoins(51));
		assertEquals(50, game.getCoins());
		assertTrue(game.spendCoins(50));
		assertEquals(0, game.getCoins());
	}
}
