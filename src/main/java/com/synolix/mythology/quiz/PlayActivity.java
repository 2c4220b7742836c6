/*
 * Runs one quiz session: it picks questions from per-level groups, shows each with four shuffled
 * answers and a countdown, and scores the player through a shared Game object. onCreate opens the
 * active player's preferences, binds views, loads the questions and shows the first one, which
 * starts the timer through clearQuestion. A click on an answer, or the timer running out, updates
 * Game and opens an AnswerDialog, and dismissing that dialog comes back through onDialogDismissed
 * to either the next question or the summary. The answerLocked flag blocks answers and hints from
 * the moment a question is answered until clearQuestion prepares the next one. Hint purchases
 * spend coins from Game, and the balance is written back to the player's preferences.
 */
package com.synolix.mythology.quiz;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.english.grammar.test.level1.R;
import com.synolix.mythology.quiz.models.Game;
import com.synolix.mythology.quiz.models.Question;
import com.synolix.mythology.quiz.parsers.QuestionParser;
import com.synolix.mythology.quiz.customComponents.AnswerDialog;
import com.synolix.mythology.quiz.helpers.SoundPlayer;
import com.kovacnicaCmsLibrary.CmsActivity;
import com.kovacnicaCmsLibrary.CmsManager;

import java.util.ArrayList;
import java.util.Random;

/**
 * Acts as the AnswerDialog's listener, so every dismissed dialog hands control back to
 * onDialogDismissed.
 */
public class PlayActivity extends CmsActivity implements AnswerDialog.DialogListener {
	RelativeLayout questionLayout;
	AnswerDialog answerDialog; 
	TextView scoreText;
	TextView coinsText;
	TextView timerText;
	TextView questionText;
	ImageView questionImage;
	ImageView timerImage;
	ImageView changeImage;
	TextView answer1Text;
	TextView answer2Text;
	TextView answer3Text;
	TextView answer4Text;
	View error1View;
	View error2View;
	View error3View;
	View answer1View;
	View answer2View;
	View answer3View;
	View answer4View;
	View fiftyFiftyView;
	View changeView;
	View audienceView;
	
	View priceFiftyFiftyView;
	View priceChangeView;
	View priceAudienceView;
	
	ImageView fiftyFiftyImage;
	ImageView audienceImage;
	TextView priceChangeText;
	TextView priceAudienceText;
	TextView priceFiftyFiftyText;
	/**
	 * Set only by onCmsNativeReady, so it can still be null when an AnswerDialog is built with it.
	 */
	public ArrayList<com.kovacnicaCmsLibrary.model.ads.NativeAd> cmsItems;
	
	/**
	 * Shared by all three hints: a failed purchase shows the toast only when this is 0, 5, 10 and
	 * so on, so the 1st, 6th and 11th failures show it.
	 */
	int notEnoughCoinsCount = 0;

	View percentAView, percentBView, percentCView, percentDView;
	TextView percentAText, percentBText, percentCText, percentDText;

	LinearLayout hintsLayout;

	View.OnClickListener answerClickListener;

	/**
	 * Position, from 0 to 3, of the correct answer in answerTexts, answerViews and percentTexts,
	 * and the value a clicked answer's tag is compared with.
	 */
	int correctIndex;
	ArrayList<TextView> answerTexts;
	ArrayList<View> answerViews;
	ArrayList<View> errorViews;
	ArrayList<TextView> percentTexts;
	/**
	 * Written by fiftyFiftyHelp. audienceHelp reads these only when fifty-fifty was used on the
	 * current question, because at other times they hold values from an earlier question.
	 */
	int hiddenIndex1;
	int hiddenIndex2;

	CountDownTimer countDownTimer;
	int totalTimeMs;
	/**
	 * Refreshed on every tick, so on a click the elapsed time is totalTimeMs minus this.
	 */
	long remainingTimeMs;
	View mainLayout, settingsView;
	SoundPlayer soundPlayer;
	int clickSoundId;
	int correctSoundId;
	int wrongSoundId;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	Game gameState;
	boolean maxLevelReachedFlag = false;
	/**
	 * Index into questionGroups. It starts at 1, rises every five questions and can fall back when
	 * a level runs out.
	 */
	int difficulty = 1;
	int questionCounter = 0;
	boolean answerLocked = false;
	int stage = 1;
	/**
	 * Coins earned for a correct answer are this times the question level, so a level 3 question
	 * earns 60.
	 */
	int coinFactor = 20;
	/**
	 * One list per difficulty. Questions are removed as they are shown, so the lists shrink during
	 * the session until resetGame reparses them.
	 */
	ArrayList<ArrayList<Question>> questionGroups;
	Question currentQuestion;

//on create play activity

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play);
		// Reads the prefs in two steps: the "ActivePlayer" file holds the userID, and that ID
		// names the player's own prefs file used for coins and score.
		prefs = getSharedPreferences("ActivePlayer", MODE_PRIVATE);
		String userID = prefs.getString("userID", null);
		prefs = getSharedPreferences(userID, MODE_PRIVATE);
		prefsEditor = prefs.edit();
		int coins = prefs.getInt("coins", 0);
		// onResume reads this same key again, so a change to the key must be made in both places.
		int score = prefs.getInt("highScoree", 0);

		gameState = new Game(coins, score);

		// Must come after gameState is built, because bindViews writes the score and coins from it
		// into the header.
		bindViews();
		loadQuestions();

		// Adds one second to the configured time. For example, with timer_sec 30 this gives 31000
		// ms, so the first tick, a few milliseconds in, shows 30 rather than 29.
		totalTimeMs = (Integer.valueOf(this.getString(R.string.timer_sec)) + 1) * 1000;

		remainingTimeMs = totalTimeMs;
		// Needs questionGroups and totalTimeMs already set; it starts the first countdown through
		// clearQuestion.
		showNextQuestion();

		setupListeners();

		soundPlayer = new SoundPlayer(this.getApplicationContext());
		clickSoundId = soundPlayer.load(R.raw.click);
		correctSoundId = soundPlayer.load(R.raw.tacanodgovor);
		wrongSoundId = soundPlayer.load(R.raw.netacanodgovor);
		soundPlayer.setVolume(100.0F);
	}

	/**
	 * Ticks every 100 ms and pads single-digit seconds with a leading space, so 9500 ms shows " 9"
	 * and the label keeps the same width.
	 */
	private void startTimer(long time) {
		countDownTimer = new CountDownTimer(time, 100) {

			@Override
			public void onTick(long millisUntilFinished) {
				remainingTimeMs = millisUntilFinished;
				long sec = millisUntilFinished / 1000;
				if (sec < 10) {
					timerText.setText(" " + sec);
				} else {
					timerText.setText(sec + "");
				}
			}

			@Override
			public void onFinish() {
				// A timeout counts as the full configured time: 31000 / 1000 - 1 = 30 seconds.
				gameState.addAnswerTime(totalTimeMs / 1000 - 1);
				onWrongAnswer();
				// Skips the dialog when the activity is already closing, since a dialog cannot be
				// shown on a finishing window.
				if (!isFinishing()) {
					answerDialog = new AnswerDialog(PlayActivity.this, false, gameState, cmsItems);
					answerDialog.show();
					answerDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
							WindowManager.LayoutParams.MATCH_PARENT);
					answerDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
				}
			}
		};
		countDownTimer.start();
	}
	/**
	 * Builds the index lists in order 1 to 4, so a list position matches the index used by
	 * correctIndex and hiddenIndex1/2.
	 */
	private void bindViews() {
		questionText = (TextView) findViewById(R.id.qText);
		questionImage = (ImageView) findViewById(R.id.qImage);

		changeImage = (ImageView) findViewById(R.id.change_img);
		timerImage = (ImageView) findViewById(R.id.timer_img);

		answer1Text = (TextView) findViewById(R.id.ans1Text);
		answer2Text = (TextView) findViewById(R.id.ans2Text);
		answer3Text = (TextView) findViewById(R.id.ans3Text);
		answer4Text = (TextView) findViewById(R.id.ans4Text);

		answer1View = findViewById(R.id.ans1);
		answer2View = findViewById(R.id.ans2);
		answer3View = findViewById(R.id.ans3);
		answer4View = findViewById(R.id.ans4);

		answerTexts = new ArrayList<TextView>();
		answerTexts.add(answer1Text);
		answerTexts.add(answer2Text);
		answerTexts.add(answer3Text);
		answerTexts.add(answer4Text);

		answerViews = new ArrayList<View>();
		answerViews.add(answer1View);
		answerViews.add(answer2View);
		answerViews.add(answer3View);
		answerViews.add(answer4View);

		error1View = findViewById(R.id.error1);
		error2View = findViewById(R.id.error2);
		error3View = findViewById(R.id.error3);

		// Holds three mistake markers. onWrongAnswer picks one by the current mistake count.
		errorViews = new ArrayList<View>();
		errorViews.add(error1View);
		errorViews.add(error2View);
		errorViews.add(error3View);

		//Publika
		percentAView = findViewById(R.id.percentA);
		percentBView = findViewById(R.id.percentB);
		percentCView = findViewById(R.id.percentC);
		percentDView = findViewById(R.id.percentD);

		percentAText = (TextView) findViewById(R.id.percentAText);
		percentBText = (TextView) findViewById(R.id.percentBText);
		percentCText = (TextView) findViewById(R.id.percentCText);
		percentDText = (TextView) findViewById(R.id.percentDText);

		percentTexts = new ArrayList<TextView>();
		percentTexts.add(percentAText);
		percentTexts.add(percentBText);
		percentTexts.add(percentCText);
		percentTexts.add(percentDText);

		scoreText = (TextView) findViewById(R.id.headerScore);

		scoreText.setText(Integer.toString(gameState.getScore()));

		coinsText = (TextView) findViewById(R.id.headerCoins);

		coinsText.setText(Integer.toString(gameState.getCoins()));

		fiftyFiftyView = findViewById(R.id.fifty_fifty);
		changeView = findViewById(R.id.change);
		audienceView = findViewById(R.id.audience);

		priceFiftyFiftyView = findViewById(R.id.price_fifty_fifty);
		priceChangeView = findViewById(R.id.price_change);

		fiftyFiftyImage = (ImageView) findViewById(R.id.fifty_fifty_img);

		audienceImage = (ImageView) findViewById(R.id.audience_img);
		priceAudienceView = findViewById(R.id.price_audience);

		timerText = (TextView) findViewById(R.id.timer_sec);
		mainLayout = findViewById(R.id.play_main);

		settingsView = findViewById(R.id.headerSettings);

		questionLayout = (RelativeLayout) findViewById(R.id.question);
		hintsLayout = (LinearLayout) findViewById(R.id.hintsContainer);

		priceChangeText = (TextView) findViewById(R.id.price_change_txt);
		priceAudienceText = (TextView) findViewById(R.id.price_audience_txt);
		priceFiftyFiftyText = (TextView) findViewById(R.id.price_fifty_fifty_txt);

		//Set fonts
		Typeface condensedFont = Typeface.createFromAsset(getAssets(),"fonts/RobotoCondensed-Bold.ttf");
		Typeface blackFont = Typeface.createFromAsset(getAssets(),"fonts/Roboto-Black.ttf");

		questionText.setTypeface(blackFont);
		answer1Text.setTypeface(condensedFont);
		answer2Text.setTypeface(condensedFont);
		answer3Text.setTypeface(condensedFont);
		answer4Text.setTypeface(condensedFont);
		priceChangeText.setTypeface(condensedFont);
		priceAudienceText.setTypeface(condensedFont);
		priceFiftyFiftyText.setTypeface(condensedFont);

		//Set backgrounds
		setBackgrounds();
	}

    /**
     * Looks every skin drawable up by name through MyApplication.getResourceId rather than through
     * R.drawable constants, so a renamed drawable shows up only at runtime.
     */
    private void setBackgrounds() {
		timerImage.setImageResource(MyApplication.getResourceId("timer", this.getApplicationContext()));
		mainLayout.setBackgroundResource(MyApplication.getResourceId("bg", this.getApplicationContext()));

		error1View.setBackgroundResource(MyApplication.getResourceId("correct1", this.getApplicationContext()));
		error2View.setBackgroundResource(MyApplication.getResourceId("correct2", this.getApplicationContext()));
		error3View.setBackgroundResource(MyApplication.getResourceId("correct3", this.getApplicationContext()));

		questionLayout.setBackgroundResource(MyApplication.getResourceId("pitanje_podloga", this.getApplicationContext()));
		answer1View.setBackgroundResource(MyApplication.getResourceId("answer_tab", this.getApplicationContext()));
		percentAView.setBackgroundResource(MyApplication.getResourceId("publika_rezultat", this.getApplicationContext()));
		answer2View.setBackgroundResource(MyApplication.getResourceId("answer_tab", this.getApplicationContext()));
		percentBView.setBackgroundResource(MyApplication.getResourceId("publika_rezultat", this.getApplicationContext()));
		answer3View.setBackgroundResource(MyApplication.getResourceId("answer_tab", this.getApplicationContext()));
		percentCView.setBackgroundResource(MyApplication.getResourceId("publika_rezultat", this.getApplicationContext()));
		answer4View.setBackgroundResource(MyApplication.getResourceId("answer_tab", this.getApplicationContext()));
		percentDView.setBackgroundResource(MyApplication.getResourceId("publika_rezultat", this.getApplicationContext()));

		hintsLayout.setBackgroundResource(MyApplication.getResourceId("hints_bg", this.getApplicationContext()));
		fiftyFiftyImage.setImageResource(MyApplication.getResourceId("pola_pola", this.getApplicationContext()));
		priceFiftyFiftyView.setBackgroundResource(MyApplication.getResourceId("cena_pitanja", this.getApplicationContext()));

		changeImage.setBackgroundResource(MyApplication.getResourceId("zamena_pitanja", this.getApplicationContext()));
		priceChangeView.setBackgroundResource(MyApplication.getResourceId("cena_pitanja", this.getApplicationContext()));

		audienceImage.setBackgroundResource(MyApplication.getResourceId("publika_pitanje", this.getApplicationContext()));
		priceAudienceView.setBackgroundResource(MyApplication.getResourceId("cena_pitanja", this.getApplicationContext()));
	}

	/**
	 * Reads the mistake count from Game and does not change it. A count of 1 to 3 marks the
	 * matching marker, for example 2 gives errorViews[1] the drawable "incorrect2"; a count of 4
	 * or more skips the marker and the sound.
	 */
	public void onWrongAnswer(){
		//Game logic
		int errorCount = gameState.getMistakes();
		if(errorCount < 4) {
			String drawableName = "incorrect" + errorCount;
			int imageResId = getResources().getIdentifier(drawableName, "drawable", this.getPackageName());
			errorViews.get(errorCount-1).setBackgroundResource(imageResId);
			// The sound setting defaults to 1, which means on, when the player never changed it.
			if(this.getSharedPreferences("Sound", MODE_PRIVATE).getInt("on", 1) == 1) {
				soundPlayer.play(wrongSoundId);
			}
		}
		// A wrong answer or a timeout clears the coins earned this round and breaks the streak.
		gameState.setEarnedCoins(0);
		gameState.setStreak(0);
	}

	/**
	 * Points and coins scale with the question level. Game combines them in applyRoundResult, and
	 * the new coin total is then committed at once, so it survives if the app is killed.
	 */
	public void onCorrectAnswer(){
		gameState.addPoints(currentQuestion.getLevel());
		gameState.setEarnedCoins(coinFactor * currentQuestion.getLevel());
		gameState.applyRoundResult();
		coinsText.setText(Integer.toString(gameState.getCoins()));
		scoreText.setText(Integer.toString(gameState.getScore()));

		if(this.getSharedPreferences("Sound", MODE_PRIVATE).getInt("on", 1) == 1) {
			soundPlayer.play(correctSoundId);
		}

		prefsEditor.putInt("coins", gameState.getCoins());
		prefsEditor.commit();
	}

	/**
	 * One shared listener serves all four answer views and tells them apart by their tag.
	 */
	public void setupListeners() { 
		answerClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Locks at once, so a second tap or a hint click before the dialog appears is
				// ignored.
				if (!answerLocked) {
					answerLocked = true;
					if (countDownTimer != null) {
						// Finds the elapsed whole seconds. For example, 31000 - 24300 = 6700 ms
						// gives 6 seconds. The timer is then nulled so that later null checks see
						// it as stopped.
						gameState.addAnswerTime((int)(totalTimeMs-remainingTimeMs)/1000);
						countDownTimer.cancel();
						countDownTimer = null;
					}
					// The view's tag string is parsed as an int and compared with correctIndex, so
					// each answer view's tag must be its position as a string.
					if(Integer.valueOf((String) v.getTag()) == correctIndex){
						onCorrectAnswer();
						//Show correct dialog
						answerDialog =  new AnswerDialog(v.getContext(), true, gameState, cmsItems);
						answerDialog.show();
						answerDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
						answerDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
					} else {
						onWrongAnswer();
						//Show fail dialog
						answerDialog = new AnswerDialog(v.getContext(), false, gameState, cmsItems);
						answerDialog.show();
						answerDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
						answerDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
					}
				}
			}
		};

		answer1View.setOnClickListener(answerClickListener);
		answer2View.setOnClickListener(answerClickListener);
		answer3View.setOnClickListener(answerClickListener);
		answer4View.setOnClickListener(answerClickListener);

		//PogodiTacan
		fiftyFiftyView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!answerLocked) {
					if (getSharedPreferences("Sound", MODE_PRIVATE).getInt("on", 1) == 1) {
						soundPlayer.play(clickSoundId);
					}
					// The first use can be free: it reveals the price label at the base price and
					// does not charge.
					if (gameState.hasFreeFiftyFifty()) {
						gameState.setFreeFiftyFifty(false);
						priceFiftyFiftyView.setVisibility(View.VISIBLE);
						priceFiftyFiftyText.setText(PlayActivity.this.getString(R.string.price_fifty_fifty));
						fiftyFiftyHelp();
						gameState.setFiftyFiftyUsed(true);
					} else {
						// The price grows with use: base + (count - 1) × priceFactorAdd. With a
						// base of 50 and a step of 25, a count of 1 costs 50; after the purchase
						// the count is 2 and the label shows 75.
						int price = Integer.valueOf(PlayActivity.this.getString(R.string.price_fifty_fifty)) + (gameState.getFiftyFiftyCount()-1) * Integer.valueOf(PlayActivity.this.getString(R.string.priceFactorAdd));
						if (gameState.spendCoins(price)) {
							gameState.setFiftyFiftyCount(gameState.getFiftyFiftyCount()+1);
							fiftyFiftyHelp();
							gameState.setFiftyFiftyUsed(true);
							coinsText.setText(Integer.toString(gameState.getCoins()));
							price = Integer.valueOf(PlayActivity.this.getString(R.string.price_fifty_fifty)) + (gameState.getFiftyFiftyCount()-1) * Integer.valueOf(PlayActivity.this.getString(R.string.priceFactorAdd));
							priceFiftyFiftyText.setText(String.valueOf(price));
							prefsEditor.putInt("coins", gameState.getCoins());
							prefsEditor.commit();
						} else {
							if (notEnoughCoinsCount % 5 == 0){
								Toast.makeText(v.getContext(), getString(R.string.not_enough_coins), Toast.LENGTH_SHORT).show();
							}
							notEnoughCoinsCount++;
						}
					}
				}
			}
		});
		//Promeni pitanje
		changeView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!answerLocked) {
					if (getSharedPreferences("Sound", MODE_PRIVATE).getInt("on", 1) == 1) {
						soundPlayer.play(clickSoundId);
					}
					// A free question change reveals its price label at the base price. Like a
					// paid change, it calls changeQuestion, which loads a new question and
					// restarts the timer.
					if (gameState.hasFreeChange()) {
						gameState.setFreeChange(false);
						priceChangeView.setVisibility(View.VISIBLE);
						priceChangeText.setText(PlayActivity.this.getString(R.string.price_change));
						changeQuestion();
					} else {
						int price = Integer.valueOf(PlayActivity.this.getString(R.string.price_change)) + (gameState.getChangeCount()-1) * Integer.valueOf(PlayActivity.this.getString(R.string.priceFactorAdd));
						if (gameState.spendCoins(price)) {
							gameState.setChangeCount(gameState.getChangeCount()+1);
							changeQuestion();
							coinsText.setText(Integer.toString(gameState.getCoins()));
							price = Integer.valueOf(PlayActivity.this.getString(R.string.price_change)) + (gameState.getChangeCount()-1) * Integer.valueOf(PlayActivity.this.getString(R.string.priceFactorAdd));
							priceChangeText.setText(String.valueOf(price));
						} else {
							if (notEnoughCoinsCount % 5 == 0){
								Toast.makeText(v.getContext(), getString(R.string.not_enough_coins), Toast.LENGTH_SHORT).show();
							}
							notEnoughCoinsCount++;
						}
					}
					// The balance is committed even when nothing was bought, which rewrites the
					// same value.
					prefsEditor.putInt("coins", gameState.getCoins());
					prefsEditor.commit();
				}
			}
		});
		//Help from audience
		audienceView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!answerLocked) {
					if (getSharedPreferences("Sound", MODE_PRIVATE).getInt("on", 1) == 1) {
						soundPlayer.play(clickSoundId);
					}
					if (gameState.hasFreeAudience()) {
						gameState.setFreeAudience(false);
						priceAudienceView.setVisibility(View.VISIBLE);
						priceAudienceText.setText(PlayActivity.this.getString(R.string.price_audience));
						audienceHelp();
					} else {
						int price = Integer.valueOf(PlayActivity.this.getString(R.string.price_audience)) + (gameState.getAudienceCount()-1) * Integer.valueOf(PlayActivity.this.getString(R.string.priceFactorAdd));
						if (gameState.spendCoins(price)) {
							gameState.setAudienceCount(gameState.getAudienceCount()+1);
							audienceHelp();
							coinsText.setText(Integer.toString(gameState.getCoins()));
							price = Integer.valueOf(PlayActivity.this.getString(R.string.price_audience)) + (gameState.getAudienceCount()-1) * Integer.valueOf(PlayActivity.this.getString(R.string.priceFactorAdd));
							priceAudienceText.setText(String.valueOf(price));
						} else {
							if (notEnoughCoinsCount % 5 == 0){
								Toast.makeText(v.getContext(), getString(R.string.not_enough_coins), Toast.LENGTH_SHORT).show();
							}
							notEnoughCoinsCount++;
						}
					}
					prefsEditor.putInt("coins", gameState.getCoins());
					prefsEditor.commit();
				}
			}
		});
	}

	/**
	 * Cancels the current question's timer before showNextQuestion, because clearQuestion starts a
	 * fresh one and replaces the reference.
	 */
	protected void changeQuestion(){
		gameState.useHint();
		countDownTimer.cancel();
		countDownTimer = null;
		showNextQuestion();
	}

	/**
	 * Greys out and disables the audience button for the rest of this question; clearQuestion
	 * turns it back on.
	 */
	protected void audienceHelp(){
		gameState.useHint();
		int imageResId = getResources().getIdentifier("publika_inactive", "drawable", this.getPackageName());
		audienceImage.setBackgroundResource(imageResId);
		this.audienceView.setClickable(false);

		// The correct share depends on the level. At level 2 it is 85 - 30 = 55 plus nextInt(100 -
		// 20 - 55 + 1 = 26), so 55 to 80. At level 5 it is 10 plus nextInt(41), so 10 to 50.
		int correctPercent = 85 - currentQuestion.getLevel()*15;
		Random rnd = new Random();
		correctPercent += rnd.nextInt(100 - currentQuestion.getLevel()*10 - correctPercent + 1);

		percentTexts.get(correctIndex).setText(Integer.toString(correctPercent) + '%');

		percentAView.setVisibility(View.VISIBLE);
		percentBView.setVisibility(View.VISIBLE);
		percentCView.setVisibility(View.VISIBLE);
		percentDView.setVisibility(View.VISIBLE);

		// With fifty-fifty used, only one wrong answer is still visible, so it receives the whole
		// remainder and the two shares add up to 100.
		if(gameState.isFiftyFiftyUsed()) {
			int rest = 100 - correctPercent;
			for(int i = 0; i < 4; i++) {
				if( i != correctIndex &
					i != hiddenIndex1 &
					i != hiddenIndex2) {
					percentTexts.get(i).setText(Integer.toString(rest) + '%');
				}
			}
		} else {
			// Splits the remainder into three random parts that add up to it. For example, with a
			// rest of 45, a first draw of 20 and a second draw of 10 from nextInt(26) leave 15.
			// The parts are then handed out to the wrong answers in random order.
			ArrayList<Integer> additionalPercents = new ArrayList<Integer>();
			int rest = 100 - correctPercent;
			int randomVal1 = rnd.nextInt(rest + 1);
			additionalPercents.add(randomVal1);
			rest -= randomVal1;

			int randomVal2 = rnd.nextInt(rest + 1);
			additionalPercents.add(randomVal2);
			rest -= randomVal2;
			additionalPercents.add(rest);

			for(TextView percent : percentTexts) {
				if (percent != percentTexts.get(correctIndex)) {
					percent.setText(Integer.toString(additionalPercents.remove(rnd.nextInt(additionalPercents.size()))) + '%');
				}
			}
		}
	}

	/**
	 * Redraws until it has two different wrong positions, then hides those two answers, leaving
	 * the correct one and one wrong one visible.
	 */
	protected void fiftyFiftyHelp(){
		gameState.useHint();
		int imageResId = getResources().getIdentifier("pola_pola_inactive", "drawable", this.getPackageName());
		fiftyFiftyImage.setBackgroundResource(imageResId);
		this.fiftyFiftyView.setClickable(false);
		Random rnd = new Random();
		hiddenIndex1 = rnd.nextInt(4);
		while(hiddenIndex1 == correctIndex){
			hiddenIndex1 = rnd.nextInt(4);
		}
		hiddenIndex2 = rnd.nextInt(4);
		while(hiddenIndex2 == correctIndex || hiddenIndex2 == hiddenIndex1){
			hiddenIndex2 = rnd.nextInt(4);
		}
		answerViews.get(hiddenIndex1).setVisibility(View.INVISIBLE);
		answerViews.get(hiddenIndex2).setVisibility(View.INVISIBLE);
	}

	/**
	 * On a parse failure it only logs, and questionGroups keeps its previous value, which is null
	 * on the first load.
	 */
	public void loadQuestions() {
		QuestionParser questionParser = new QuestionParser(this);
		try{
			questionParser.parse();
			questionGroups = questionParser.getQuestions();
		}catch (Exception e){
			Log.e("Questions", "Exception parse xml :" + e);
		}
	}
	
	/**
	 * Every new question passes through here. It resets the per-question display, re-enables both
	 * hints, starts a new countdown and unlocks answers last, so no input is taken before the
	 * question is ready.
	 */
	public void clearQuestion() {
		questionText.setText("");
		questionImage.setImageDrawable(null);

		for (TextView answerText : answerTexts) {
			answerText.setText("");
		}
		for (View answer : answerViews) {
			answer.setVisibility(View.VISIBLE);
		}

		this.percentAView.setVisibility(View.INVISIBLE);
		this.percentBView.setVisibility(View.INVISIBLE);
		this.percentCView.setVisibility(View.INVISIBLE);
		this.percentDView.setVisibility(View.INVISIBLE);
		mainLayout.setEnabled(true);

		gameState.setFiftyFiftyUsed(false);
		startTimer(totalTimeMs);

		int imageResId = getResources().getIdentifier("publika_pitanje", "drawable", this.getPackageName());
		audienceImage.setBackgroundResource(imageResId);
		this.audienceView.setClickable(true);
		imageResId = getResources().getIdentifier("pola_pola", "drawable", this.getPackageName());
		fiftyFiftyImage.setBackgroundResource(imageResId);
		this.fiftyFiftyView.setClickable(true);
		answerLocked = false;
	}

	public void showNextQuestion(){
		// A group counts as exhausted once only one question is left in it, and control then moves
		// to the else branch.
		if(questionGroups.get(difficulty).size() != 1){
			clearQuestion();
			int count = questionGroups.get(difficulty).size();
			Random random = new Random();
			int index = random.nextInt(count);

			currentQuestion = questionGroups.get(difficulty).remove(index);

			// An empty question text means an image question. The image name is resolved as a
			// drawable in this package.
			if(!currentQuestion.getText().equalsIgnoreCase("")){
				questionText.setText(currentQuestion.getText());
			}else{
				int imageResId = getResources().getIdentifier(currentQuestion.getImageName(), "drawable", this.getPackageName());
				questionImage.setImageResource(imageResId);
			}

			// The correct answer goes to a random slot, and its position is kept in correctIndex
			// for the click check and the hints.
			int correctAnswerIndex = random.nextInt(4);
			TextView correctAnswerView = answerTexts.get(correctAnswerIndex);
			correctAnswerView.setText(currentQuestion.getCorrectAnswer());
			correctIndex = correctAnswerIndex;

			// Removes each wrong answer it draws from the list returned by getWrongAnswers. The
			// list must hold at least three entries to fill the three other slots.
			ArrayList<String> incorrectAnswers = currentQuestion.getWrongAnswers();
			int size = incorrectAnswers.size();

			for (TextView answer : answerTexts) {
				if(answerTexts.get(correctAnswerIndex)!=answer){
					answer.setText(incorrectAnswers.remove(random.nextInt(size)));
					size--;
				}
			}

			// every five questions the difficulty rises, up to level 5
			if(!maxLevelReachedFlag){
				// Counts after the question is picked, so a level change applies from the next
				// question. Once the flag is set, later fall-backs to lower levels do not climb
				// again until resetGame runs.
				questionCounter++;
				if(difficulty < 5 && questionCounter == 5){
					difficulty++;
					questionCounter = 0;
				}
				if(difficulty == 5){
					maxLevelReachedFlag = true;
				}
			}
		} else{
			if (difficulty == 0){ //no questions left in any level, reload them
				resetGame();
				showNextQuestion();
			} else {
				// Falls back one level and retries, so an exhausted level 3 moves on to level 2,
				// then 1, then 0.
				difficulty--;
				showNextQuestion();
			}
		}
	}

	/**
	 * Reparses the full question set and restarts the level climb from difficulty 1.
	 */
	private void resetGame(){
		loadQuestions();
		maxLevelReachedFlag = false;
		difficulty = 1;
		questionCounter = 0;
	}

	@Override
	public void onDialogDismissed() {
		if(gameState.isGameOver()){
			openSummary();
		} else{
			showNextQuestion();
		}
	}

	/**
	 * Passes the whole Game through the Intent and finishes this activity, so Back does not return
	 * to a finished session.
	 */
	private void openSummary(){
		Intent summaryIntent = new Intent(this, SummaryActivity.class);
		summaryIntent.putExtra("Game", gameState);
		startActivity(summaryIntent);
		this.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any running countdown so its ticks stop after the activity is gone.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads the stored coin balance each time the activity returns to the foreground and
		// shows it in the header. The stored high score goes into Game separately from the current
		// score.
		int coins = prefs.getInt("coins", 0);
		gameState.setCoins(coins);
		coinsText.setText(Integer.toString(gameState.getCoins()));

		int score = prefs.getInt("highScoree", 0);
		gameState.setHighScore(score);
	}
	@Override
	public void onCmsNativeReady(String adTag) {
		// Keeps native ads only for the tag named by cms_native and ignores other tags.
		if (adTag.equalsIgnoreCase(getString(R.string.cms_native))) {
			cmsItems = CmsManager.getNativeAds(this, adTag);
		}
	}
	@Override
	public void onCmsStart(String adTag) {
		super.onCmsStart(adTag);
		// At CMS start, shows the ad placement named by the cms_appStart string.
		CmsManager.show(this, this.getString(R.string.cms_appStart));
	}
}
