/*
 * Tracks one game: timed answers, right answers, points, coins, hints and the state of the three
 * helps. Mistakes aren't stored but derived as answers minus right answers, and three end the
 * game. A right answer needs both addAnswerTime and applyRoundResult, and a wrong one only
 * addAnswerTime; calling applyRoundResult without a timed answer would push the mistake count
 * below zero. The round's reward must be set with setEarnedCoins before applyRoundResult adds it.
 */
package com.synolix.mythology.quiz.models;

import java.io.Serializable;

/**
 * One game's state. It travels from PlayActivity to SummaryActivity in the intent, so it is
 * Serializable.
 */
public class Game implements Serializable {
	/**
	 * Fixed, so the id of the serialized form doesn't change with the class's fields.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The player's whole balance, including coins won in this game.
	 */
	int coins;
	int highScore;
	int score = 0;
	int time = 0;
	int answers = 0;
	int correctAnswers = 0;
	/**
	 * Running total of the coins won this game; only applyRoundResult adds to it.
	 */
	int coinsEarned = 0;
	/**
	 * The current round's reward. It stays until set again, so a second applyRoundResult without a
	 * new setEarnedCoins adds the same amount again.
	 */
	int earnedCoins = 0;
	int streak = 0;
	int hints = 0;
	boolean freeFiftyFifty = true;
	boolean freeChange = true;
	boolean freeAudience = true;
	int fiftyFiftyCount = 1;
	int changeCount = 1;
	int audienceCount = 1;
	boolean fiftyFiftyUsed = false;

	public Game(int coins, int highScore) {
		this.coins = coins;
		this.highScore = highScore;
	}

	/**
	 * Adds the answer's seconds to the game's time and counts the answer.
	 */
	public void addAnswerTime(int sec) {
		// In seconds.
		time += sec;
		answers++;
	}

	/**
	 * For a right answer: the coins set by setEarnedCoins go to the coins and to the coins earned
	 * in this game.
	 */
	public void applyRoundResult() {
		// For example, with coins at 100 and earnedCoins at 40, the result is coins 140,
		// coinsEarned 40 and correctAnswers 1.
		coins += earnedCoins;
		coinsEarned += earnedCoins;
		correctAnswers++;
	}

	/**
	 * Answers counted less right answers, so a wrong answer counts as soon as its time is added.
	 */
	public int getMistakes() {
		// For example, 5 timed answers of which 3 are right give 2.
		return answers - correctAnswers;
	}

	public boolean isGameOver() {
		// Becomes true on the third timed answer that had no applyRoundResult.
		return getMistakes() >= 3;
	}

	public void addPoints(int points) {
		score += points;
	}

	/**
	 * Takes the price from the coins only when there are enough.
	 */
	public boolean spendCoins(int price) {
		// Equal coins are enough: with 50 coins a price of 50 leaves 0, while 51 is refused and
		// leaves the coins unchanged.
		if (coins < price) {
			return false;
		}
		coins -= price;
		return true;
	}

	public void useHint() {
		hints++;
	}

	public int getCoins() { return coins; }
	public void setCoins(int coins) { this.coins = coins; }
	public int getHighScore() { return highScore; }
	public void setHighScore(int highScore) { this.highScore = highScore; }
	public int getScore() { return score; }
	public int getTime() { return time; }
	public int getCorrectAnswers() { return correctAnswers; }
	public int getCoinsEarned() { return coinsEarned; }
	public int getEarnedCoins() { return earnedCoins; }
	public void setEarnedCoins(int earnedCoins) { this.earnedCoins = earnedCoins; }
	public void setStreak(int streak) { this.streak = streak; }
	public int getHints() { return hints; }
	public boolean hasFreeFiftyFifty() { return freeFiftyFifty; }
	public void setFreeFiftyFifty(boolean free) { freeFiftyFifty = free; }
	public boolean hasFreeChange() { return freeChange; }
	public void setFreeChange(boolean free) { freeChange = free; }
	public boolean hasFreeAudience() { return freeAudience; }
	public void setFreeAudience(boolean free) { freeAudience = free; }
	public int getFiftyFiftyCount() { return fiftyFiftyCount; }
	public void setFiftyFiftyCount(int count) { fiftyFiftyCount = count; }
	public int getChangeCount() { return changeCount; }
	public void setChangeCount(int count) { changeCount = count; }
	public int getAudienceCount() { return audienceCount; }
	public void setAudienceCount(int count) { audienceCount = count; }
	public boolean isFiftyFiftyUsed() { return fiftyFiftyUsed; }
	public void setFiftyFiftyUsed(boolean used) { fiftyFiftyUsed = used; }
}
