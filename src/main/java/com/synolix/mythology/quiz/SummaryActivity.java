/*
 * Shows the end-of-game summary for a Game passed in the launching intent: it fills the score,
 * coins, time, hints and correct-answer views, saves the coins and any new high score to a
 * preferences file named after the active player, and decides whether the high score still needs
 * posting to Facebook. onCreate sets pendingScorePost, and onResume then calls postScore, which
 * either asks once for publish permission or posts to me/scores and records success under
 * "posteed". The menu, try-again and back actions try a CMS interstitial first; when one is shown,
 * leaving or restarting is deferred to onInterstitialClosed. Banner and native ad views are filled
 * when the CMS library reports those placements ready.
 */
package com.synolix.mythology.quiz;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.english.grammar.test.level1.R;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.synolix.mythology.quiz.customComponents.AutoResizeTextView;
import com.synolix.mythology.quiz.helpers.Config;
import com.synolix.mythology.quiz.helpers.SoundPlayer;
import com.synolix.mythology.quiz.models.Game;
import com.kovacnicaCmsLibrary.CmsActivity;
import com.kovacnicaCmsLibrary.CmsManager;
import com.kovacnicaCmsLibrary.model.ads.NativeAd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public class SummaryActivity extends CmsActivity {

	Typeface condensedBoldFont, boldFont;
	Game game;
	TextView tryAgainText;
	TextView menuText;
	CallbackManager callbackManager;
	/**
	 * Set in onCreate for a new high score or an earlier unconfirmed post, then cleared for the
	 * Guest player or when offline; onResume reads it.
	 */
	boolean pendingScorePost = false;

	private  static final List<String> publishPermissions = Arrays.asList("publish_actions");
	/**
	 * Keeps the publish permission prompt to at most one request per activity instance; after
	 * that, postScore does nothing until the token holds the permission.
	 */
	boolean publishRequested = false;

	SoundPlayer soundPlayer;
	/**
	 * Marks that the try-again button opened the interstitial, so closing that placement starts a
	 * new game only in that case.
	 */
	public boolean tryAgainClicked = false;
	int clickSoundId;
	ImageView highScoreImage;


	SharedPreferences prefs;
	SharedPreferences.Editor editor;

	private RelativeLayout highScoreField, scoreField, coinsField, timeField, correctField, hintField, correctAnswersField, rootLayout;

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.summary);
		// Must run before applyBackgrounds and the click listeners below, which use the views it
		// looks up.
		initViews();

		// Filled later by onBannerReady.
		adContainer = (RelativeLayout) findViewById(R.id.adView);

		// The intent must carry a Game under the "Game" key, because every value shown below is
		// read from it.
		game = (Game) getIntent().getSerializableExtra("Game");

		condensedBoldFont = Typeface.createFromAsset(getAssets(), "fonts/RobotoCondensed-Bold.ttf");
		boldFont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");

		TextView titleText = (TextView) findViewById(R.id.summary_title);
		titleText.setTypeface(condensedBoldFont);

		TextView scoreValue = (TextView) findViewById(R.id.summary_score);
		scoreValue.setText(Integer.toString(game.getScore()));
		scoreValue.setTypeface(boldFont);

		TextView scoreText = (TextView) findViewById(R.id.summary_score_txt);
		scoreText.setTypeface(boldFont);

		TextView correctAns = (TextView) findViewById(R.id.summary_correct_answers);
		correctAns.setTypeface(boldFont);

		TextView correctAnsCount = (TextView) findViewById(R.id.correct_answers_v);
		correctAnsCount.setTypeface(boldFont);
		correctAnsCount.setText(Integer.toString(game.getCorrectAnswers()));

		TextView coinsValue = (TextView) findViewById(R.id.summary_coins);
		coinsValue.setText(Integer.toString(game.getCoinsEarned()));
		coinsValue.setTypeface(boldFont);

		TextView coinsText = (TextView) findViewById(R.id.summary_coins_txt);
		coinsText.setTypeface(boldFont);

		TextView timeValue = (TextView) findViewById(R.id.summary_time);
		// Displays as, for example, "42 sec".
		timeValue.setText(game.getTime() + " sec");
		timeValue.setTypeface(boldFont);

		TextView timeText = (TextView) findViewById(R.id.summary_time_txt);
		timeText.setTypeface(boldFont);

		TextView correctValue = (TextView) findViewById(R.id.summary_correct);
		correctValue.setText(game.getCorrectAnswers() + "");
		correctValue.setTypeface(boldFont);

		TextView correctText = (TextView) findViewById(R.id.summary_correct_txt);
		correctText.setTypeface(boldFont);

		TextView hintValue = (TextView) findViewById(R.id.summary_hint);
		hintValue.setText(game.getHints() + "");
		hintValue.setTypeface(boldFont);

		TextView hintText = (TextView) findViewById(R.id.summary_hint_txt);
		hintText.setTypeface(boldFont);

		menuText = (TextView) findViewById(R.id.summary_menu_txt);
		menuText.setTypeface(condensedBoldFont);

		tryAgainText = (TextView) findViewById(R.id.summary_try_again_txt);
		tryAgainText.setTypeface(condensedBoldFont);



		highScoreImage = (ImageView)findViewById(R.id.highScoreImg);
		// Stays hidden unless this game beats the stored high score.
		highScoreImage.setVisibility(View.INVISIBLE);
		TextView highScoreText = (TextView) findViewById(R.id.summary_highscore_txt);
		highScoreText.setTypeface(boldFont);
		TextView highScoreValue = (TextView) findViewById(R.id.summary_highscore);
		highScoreValue.setTypeface(boldFont);






		soundPlayer = new SoundPlayer(getApplicationContext());
		clickSoundId = soundPlayer.load(R.raw.click);
		soundPlayer.setVolume(100.0F);

		// Reads the active player's id first, then reopens prefs on a file named by that id, so
		// "coins", "highScoree" and "posteed" are kept per player.
		prefs = getSharedPreferences("ActivePlayer", Context.MODE_PRIVATE);
		final String userId = prefs.getString("userID", null);
		prefs = getSharedPreferences(userId, Context.MODE_PRIVATE);
		editor = prefs.edit();
		// Coins are saved on every summary, before and apart from the high score check.
		editor.putInt("coins", game.getCoins());
		editor.commit();
		// Strictly greater: a score of 120 against a high score of 100 is saved, shows the badge
		// and marks a post; 100 against 100 falls to the else branch.
		if(game.getScore()>game.getHighScore()) {
			editor.putInt("highScoree",game.getScore());
			editor.commit();
			pendingScorePost = true;
			highScoreImage.setVisibility(View.VISIBLE);
			game.setHighScore(game.getScore());
		} else if(! (prefs.getBoolean("posteed", true))) {
			pendingScorePost = true;
		}
		// Set after the possible update, so a new record is already shown here.
		highScoreValue.setText(Integer.toString(game.getHighScore()));
		// The Guest player never posts, though the offline branch below still records "posteed" as
		// false for it.
		if("Guest".equals(userId)) pendingScorePost = false;
		// When offline, skip posting and store "posteed" false so the next summary screen tries
		// again.
		if(!isNetworkAvailable()) {
			pendingScorePost = false;
			editor.putBoolean("posteed", false);
			editor.commit();
		}

		menuText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sound plays unless the "Sound" preference "on" is stored as something other than
				// 1; it defaults to 1.
				if(getSharedPreferences("Sound", Context.MODE_PRIVATE).getInt("on", 1)==1) {
					soundPlayer.play(clickSoundId);
				}
				// A true result means the ad is showing and finish is left to
				// onInterstitialClosed; otherwise the screen closes now.
				if(CmsManager.showInterstitial(SummaryActivity.this, getString(R.string.cms_menuongameover))){
				}else {
					finish();
				}
			}
		});

		tryAgainText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(getSharedPreferences("Sound", Context.MODE_PRIVATE).getInt("on", 1)==1) {
					soundPlayer.play(clickSoundId);
				}
				// Set before the interstitial call so onInterstitialClosed can see it when the ad
				// closes.
				tryAgainClicked = true;
				if(CmsManager.showInterstitial(SummaryActivity.this, getString(R.string.cms_tryagain))) {
				} else {
					Intent intent = new Intent(SummaryActivity.this, PlayActivity.class);
					startActivity(intent);
					SummaryActivity.this.finish();
				}
			}
		});


		// Results from the Facebook login screen reach this manager through onActivityResult.
		callbackManager = CallbackManager.Factory.create();
		// Needs highScoreImage, assigned above, as well as the views found by initViews.
		applyBackgrounds();
	}



	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume while a post is pending, including the return from the permission
		// prompt, and always sends the stored high score rather than this game's score.
		if(pendingScorePost) postScore(Integer.toString(game.getHighScore()));
	}

	@Override
	public void onActivityResult (int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Forwards the result of the publish permission request to the Facebook SDK.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public void onDestroy()	{
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
	}

	/**
	 * Does nothing without a current access token. Without publish_actions it starts the
	 * permission request once, and returning from that screen resumes the activity so onResume
	 * calls here again. With the permission it posts the score asynchronously, and only an
	 * error-free response stores "posteed" true, so a failed post is retried on a later summary.
	 */
	public void postScore(String score){
		if(AccessToken.getCurrentAccessToken() != null){
			Set<String> permissions = AccessToken.getCurrentAccessToken().getPermissions();

			if (!containsAll(publishPermissions, permissions)) {
				if (!publishRequested) {
					publishRequested = true;
					LoginManager.getInstance().logInWithPublishPermissions(this, publishPermissions);
				}
			}
			else{
				Bundle params = new Bundle();
				// A null score would be sent as the text "null".
				params.putString("score", "" +score);
				GraphRequest request = new GraphRequest(
						AccessToken.getCurrentAccessToken(),
						"me/scores",
						params,
						HttpMethod.POST,
						new GraphRequest.Callback() {
							@Override
							public void onCompleted(GraphResponse response) {
								if(response.getError() == null){
									editor.putBoolean("posteed", true);
									editor.commit();
								}

							}
						}
				);
				// Runs off the main thread; the callback above updates the shared editor when the
				// response arrives.
				GraphRequest.executeBatchAsync(request);
			}

		}
	}

	/**
	 * Returns true only if every required entry appears in available; an empty required collection
	 * gives true.
	 */
	private boolean containsAll(Collection<String> required, Collection<String> available) {
		for (String str : required)
			if (!available.contains(str))
				return false;
		return true;
	}

	/**
	 * Tries the Wi-Fi network, then mobile, then the active network, and returns true as soon as
	 * any of them is connected.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		if (networkInfo != null && networkInfo.isConnected())
			return true;
		networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (networkInfo != null && networkInfo.isConnected())
			return true;
		networkInfo = cm.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected())
			return true;
		return false;
	}

	@Override
	public void onBackPressed() {
		// Shares the menu placement, so closing this ad also finishes the activity.
		if(CmsManager.showInterstitial(SummaryActivity.this, getString(R.string.cms_menuongameover))) {
		} else {
			finish();
		}
	}

	@Override
	public void onInterstitialClosed(String placement) {
		// Placement names are compared without regard to case; closing the menu placement always
		// finishes the screen.
		if(placement.equalsIgnoreCase(getString(R.string.cms_menuongameover))) {
			finish();
		}else if(placement.equalsIgnoreCase(getString(R.string.cms_tryagain))) {
			// Starts a new game only when the ad came from try-again, and resets the flag before
			// finishing.
			if(tryAgainClicked) {
				Intent intent = new Intent(this, PlayActivity.class);
				startActivity(intent);
				tryAgainClicked = false;
				finish();
			}
		}
	}

	@Override
	public void onBannerReady(String placement) {
		// Always fetches the banner placement, whichever placement was reported, and replaces any
		// banner already in the container.
		ViewGroup bannerHolder = CmsManager.getBanner(this, getString(R.string.cms_banner));
		if(bannerHolder != null) {
			adContainer.removeAllViews();
			adContainer.setVisibility(View.VISIBLE);
			adContainer.addView(bannerHolder);
		}
	}


	/**
	 * Returns null or empty input as it is, and cuts longer text to its first 25 characters with
	 * no ellipsis, so a 30-character title keeps characters 0 to 24.
	 */
	private String truncateTitle(String oldTitle) {
		String newTitle = oldTitle;

		if (newTitle == null || newTitle.equalsIgnoreCase("")) {
			return newTitle;
		}

		if (newTitle.length() > 25) {
			newTitle = newTitle.subSequence(0, 25).toString();
		}
		return newTitle;
	}


	private ImageView nativeAdImage;
	private LinearLayout nativeItemLayout;
	private RelativeLayout nativeItemRoot;
	private AutoResizeTextView nativeAdButton;
	private AutoResizeTextView nativeAdTitle;
	public ArrayList<NativeAd> nativeAds;
	private ProgressBar loadingProgress;
	private View nativeAdView;
	private AutoResizeTextView adText;
	private RelativeLayout mustViewHolder, adTextHolder, nativeAdImageHolder;
	private View registrationView;
	public RelativeLayout adContainer;
	/**
	 * Looks up every view used later, including the native ad parts that stay unfilled until
	 * onNativeReady.
	 */
	private void initViews() {
		nativeAdView = findViewById(R.id.nativeAd);
		nativeItemRoot = (RelativeLayout)findViewById(R.id.rlNativeItemRoot);
		highScoreField = (RelativeLayout)findViewById(R.id.field_highscore);
		scoreField = (RelativeLayout)findViewById(R.id.field_score);
		coinsField = (RelativeLayout)findViewById(R.id.field_coins);
		timeField  = (RelativeLayout)findViewById(R.id.field_time);
		correctField  = (RelativeLayout)findViewById(R.id.field_correct);
		hintField  = (RelativeLayout)findViewById(R.id.field_hint);
		correctAnswersField = (RelativeLayout)findViewById(R.id.field_correct_answersR);
		tryAgainText = (TextView) findViewById(R.id.summary_try_again_txt);
		menuText = (TextView) findViewById(R.id.summary_menu_txt);
		rootLayout = (RelativeLayout) findViewById(R.id.root);
		registrationView = findViewById(R.id.viewForRegistration);
		nativeItemLayout = (LinearLayout) findViewById(R.id.llNativeItemRoot);
		nativeAdTitle = (AutoResizeTextView) findViewById(R.id.txtNativeAdTitle);
		nativeAdImageHolder = (RelativeLayout) findViewById(R.id.rlNativeAdImgHolder);
		mustViewHolder = (RelativeLayout) findViewById(R.id.rlMustViewHolder);
		adTextHolder = (RelativeLayout) findViewById(R.id.rlAdTextHolder);
		adText = (AutoResizeTextView) findViewById(R.id.txtAdText);
		nativeAdButton = (AutoResizeTextView) findViewById(R.id.txtNativeAdButtonTitle);
		loadingProgress = (ProgressBar) findViewById(R.id.pgLoading);
		nativeAdImage = (ImageView) findViewById(R.id.imgNativeAd);
		coinsIcon = (ImageView) findViewById(R.id.odvojeniCoins);
	}
	private ImageView coinsIcon;


	/**
	 * Resolves each drawable by name through MyApplication.getResourceId and applies it, so every
	 * view used here must already be found.
	 */
	private void applyBackgrounds() {
		rootLayout.setBackgroundResource(MyApplication.getResourceId("bg", this));
		scoreField.setBackgroundResource(MyApplication.getResourceId("zelena_podloga", this));
		highScoreField.setBackgroundResource(MyApplication.getResourceId("zelena_podloga", this));
		coinsField.setBackgroundResource(MyApplication.getResourceId("zelena_podloga", this));
		timeField.setBackgroundResource(MyApplication.getResourceId("zelena_podloga", this));
		correctAnswersField.setBackgroundResource(MyApplication.getResourceId("zelena_podloga", this));
		correctField.setBackgroundResource(MyApplication.getResourceId("zelena_podloga", this));
		hintField.setBackgroundResource(MyApplication.getResourceId("zelena_podloga", this));
		menuText.setBackgroundResource(MyApplication.getResourceId("playbtnevensmaller", this));
		tryAgainText.setBackgroundResource(MyApplication.getResourceId("playbtnevensmaller", this));
		highScoreImage.setImageResource(MyApplication.getResourceId("highscore", this));
		coinsIcon.setImageResource(MyApplication.getResourceId("coins_odvojeni", this));

	}


	@Override
	public void onNativeReady(String placement) {
		// Handles only the native placement and shows only the first ad in the returned list.
		if(placement.equalsIgnoreCase(getString(R.string.cms_native))) {
			nativeAds = CmsManager.getNativeAds(this, placement);
			if(nativeAds != null && nativeAds.size() > 0) {
				if(nativeAdView != null) {
					nativeAdView.setVisibility(View.VISIBLE);
					final NativeAd nativeAd = nativeAds.get(0);
					// The configured colour is stored without its leading '#', which is added
					// here; Color.parseColor throws on text that is not a valid colour.
					nativeAdTitle.setTextColor(Color.parseColor("#" + Config.getInstance().getValue("nativeAdsTextColor")));
					nativeAdButton.setTextColor(Color.parseColor("#" + Config.getInstance().getValue("nativeAdsTextColor")));

					nativeAdTitle.setTypeface(boldFont);
					nativeAdButton.setTypeface(boldFont);
					String url = nativeAds.get(0).getImageUrl();


					ImageLoader.getInstance().displayImage(url, nativeAdImage, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							// Shows the spinner while the image loads. Title and button text are
							// filled once the image has arrived, or failed to.
							loadingProgress.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							// Treats a failed load as complete with no bitmap, so the spinner
							// still hides and the texts are still filled.
							onLoadingComplete(imageUri, view, null);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							if(loadingProgress != null && nativeItemLayout!=null) {
								loadingProgress.setVisibility(View.INVISIBLE);
								nativeItemLayout.setVisibility(View.VISIBLE);
							}
							// Button titles longer than 25 characters are cut by truncateTitle;
							// the ad title is shown in full.
							nativeAdButton.setText(truncateTitle(nativeAd.getButtonTitle()));
							nativeAdTitle.setText(nativeAd.getTitle());
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});

					// Registers registrationView with the ad before its optional extra view is
					// placed.
					nativeAd.registerView(this, registrationView);
					View mustView = nativeAd.getMustView(this);
					// Clears any view left from an earlier ad so that views do not pile up in the
					// holder.
					if(mustViewHolder != null && mustViewHolder.getChildCount() > 0) {
						mustViewHolder.removeAllViews();
					}
					// The ad label shows only when the ad provides an extra view to place beside
					// it.
					adText.setVisibility(View.GONE);
					if(mustView != null) {
						mustViewHolder.addView(mustView);
						mustViewHolder.setVisibility(View.VISIBLE);
						adText.setVisibility(View.VISIBLE);
						adText.setTextColor(Color.parseColor("#" + Config.getInstance().getValue("nativeAdsTextColor")));
						adText.setTypeface(boldFont);
					}
				}

			}
		}
	}

	@Override
	public void onCmsReady(String placement) {
		super.onCmsReady(placement);
		// Once the CMS library is ready, the app-start placement is started after the base class
		// handles the event.
		CmsManager.startPlacement(SummaryActivity.this, getString(R.string.cms_appStart));
	}
}
