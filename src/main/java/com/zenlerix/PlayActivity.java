/*
 * Runs one quiz session: it takes question indices from the shared pool in Constants, shows each
 * question in a randomly chosen question layout, and pairs it with a question controller, an
 * answer controller and a row of hint buttons. The position in the pool is stored in
 * PreferencesManager under "lastQuestionIndexValue", and calculateAndSaveCoins writes the per-game
 * stars and coins and the total coins back there. The pause, shop and out-of-coins dialogs share
 * the isSomeDialogUp guard: each stops the countdown when it opens and restarts it from
 * currentTimeLeft when it is dismissed. A question change runs as a scale-out animation, a content
 * swap in showNextQuestion, and then a scale-in that ends by calling
 * controller.handleQuestionFullShown. Interstitials for the pause and home actions go through
 * CMSMain, and takeoverADhiddenForActionID completes those actions once the ad closes.
 */
package com.zenlerix;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.kovacnicaCmsLibrary.CMSMain;
import com.zenlerix.customComponents.AutoResizeTextView;
import com.zenlerix.customComponents.OutOfCoinsDialog;
import com.zenlerix.customComponents.PauseDialog;
import com.zenlerix.customComponents.ProgressBarBackgroundDrawable;
import com.zenlerix.customComponents.ShopDialog;
import com.zenlerix.helpers.Constants;
import com.zenlerix.helpers.PreferencesManager;
import com.zenlerix.helpers.SoundManager;
import com.zenlerix.helpers.answersControllers.DecisionAnswerController;
import com.zenlerix.helpers.answersControllers.MasterAnswerController;
import com.zenlerix.helpers.answersControllers.WordsAnswerController;
import com.zenlerix.helpers.hint.AddLetterHint;
import com.zenlerix.helpers.hint.AddOneCorrect;
import com.zenlerix.helpers.hint.AddTimeHint;
import com.zenlerix.helpers.hint.HintController;
import com.zenlerix.helpers.hint.RemoveWrongAnswerHint;
import com.zenlerix.helpers.hint.ScratchHint;
import com.zenlerix.helpers.hint.SharpenHint;
import com.zenlerix.helpers.hint.SkipHint;
import com.zenlerix.helpers.questionsControllers.HousesController;
import com.zenlerix.helpers.questionsControllers.MasterController;
import com.zenlerix.helpers.questionsControllers.NoCoverController;
import com.zenlerix.helpers.questionsControllers.OnlyTextController;
import com.zenlerix.helpers.questionsControllers.ScratchController;
import com.zenlerix.helpers.questionsControllers.SharpenController;
import com.zenlerix.models.Question;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * Implements the listener interfaces so that the answer, hint, coin and question controllers can
 * call back into this activity. The answer and question controllers and the hints receive
 * PlayActivity.this in getControllerByView and setHints, and the coin listener is registered in
 * onCreate.
 */
@SuppressLint("InflateParams")
public class PlayActivity extends MasterActivity implements
		MasterAnswerController.IAnswerListener, HintController.IHintListener,
		PreferencesManager.ICoinsListener,
		MasterController.IQuestionInterface {

	/**
	 * Number of pool entries that manageQuestions keeps in sorted order at the front of a fresh
	 * pool; the remaining entries are shuffled behind them.
	 */
	public final static int NUM_FIRST_EASY_QUESTIONS = 5;	
	ShopDialog sp;
	/**
	 * Upper bound for the add-time hint: useHint never sets the remaining time above this value.
	 */
	long countDownTimerDuration;
	public ProgressBar seekBarTimeLeft;
	/**
	 * Milliseconds left on the current question's countdown. Every dialog restarts the timer from
	 * this value when it is dismissed, and the add-time hint raises it.
	 */
	public long currentTimeLeft;
	private LinearLayout dificulityContainer;
	private LinearLayout floatingDificulityContainer;
	public RelativeLayout questionContainer;
	public RelativeLayout answerContainer;
	public LinearLayout helpContainer;
	private ImageView floatingDificulity1;
	private ImageView floatingDificulity2;
	private ImageView floatingDificulity3;
	private ImageView pause;
	private ImageView dificulityContainer1;
	private ImageView dificulityContainer2;
	private ImageView dificulityContainer3;
	private LinearLayout centerContainer;

	private AutoResizeTextView currentPlayStars;
	private AutoResizeTextView generalCoins;
	private LinearLayout generalCoinsContainer;
	private RelativeLayout gameStatusContainer;

	public LinearLayout errorsContainer;
	private ImageView error1;
	private ImageView error2;
	private ImageView error3;

	View currentAnswerView;
	View currentQuestionView;
	CountDownTimer countDownTimer;
	/**
	 * Counts pauses on the current question: each opening of the pause dialog or the shop adds
	 * one, and resetAllFactorThings sets it back to 1. calculateAndSaveCoins maps a value of 2, or
	 * of 3 and more, to different star multipliers.
	 */
	public double factor;
	/**
	 * Lets only one dialog be open at a time. Pause, shop and out-of-coins all check it before
	 * opening, set it while they are shown, and the resuming dismiss paths clear it.
	 */
	boolean isSomeDialogUp;
	/**
	 * Stays true until openFinishActivity runs once. After that, openFinishActivity and both
	 * pause-dialog paths do nothing.
	 */
	boolean openFinishActivity;
	MasterAnswerController answerController;
	MasterController controller;
	ArrayList<HintController> hints;
	/**
	 * Set whenever the pause dialog or the shop opens on the current question. Only when it is set
	 * does calculateAndSaveCoins apply the factor-based star multiplier instead of 1.0.
	 */
	public boolean usePauseOnCurrentQuestion = false;

	/**
	 * Position in Constants.availableQuestions, which holds indices into Constants.questions; it
	 * is not an index into questions itself.
	 */
	int currentQuestionIndex;
	Question tmpQuestion;

	long inputTypeTimeDurationInMilliseconds;
	/**
	 * Coins per difficulty point added to the per-game coin counter; a difficulty 3 question adds
	 * 3 * 2 = 6.
	 */
	private float factorForCoins = 2;
	boolean loadingNewTimeInProcess = false;

	/**
	 * Candidate question layouts, each tagged with its type name. getNextTypeByRandom needs this
	 * list to be built and non-empty.
	 */
	ArrayList<View> viewsToShow;
	/**
	 * True when the current question is answered by typing letters (WordsAnswerController) rather
	 * than by picking among given answers.
	 */
	public boolean isInputType = false;

	Question question;
	LayoutInflater mInflater;
	int livesLeft;

	long currentTimeOfCurrentQuestion, maxTimeForAnswer;
	public long timeForCalculation;
	/**
	 * Limits the setup in onWindowFocusChanged to the first focus change.
	 */
	boolean firstIn = true;
	private RelativeLayout adView;
	/**
	 * Cleared while the shop or out-of-coins dialog is open, so that onPause and onResume do not
	 * queue a pause dialog over them.
	 */
	public boolean canOpenPauseDialog = true;
	/**
	 * Set in onPause so that the next onResume shows the pause dialog.
	 */
	boolean openPauseAfterPause = false;
	/**
	 * True between takeoverADdisplayedForActionID and takeoverADhiddenForActionID, so that
	 * onResume does not open the pause dialog while an interstitial covers the screen.
	 */
	boolean interstitialIsShown = false;
	int currentCoins, currentCoinsInThisGame;
	PauseDialog pd;
	/**
	 * Set once the activity is leaving, either through the home choice or through the finish
	 * screen, so that onPause and onResume stop queuing the pause dialog.
	 */
	boolean finishCalled = false;

	/**
	 * Static, so its value outlives a single activity instance; onCreate resets it to false. The
	 * skip hint acts only while this flag is true.
	 */
	public static boolean isCountDownStarted = false;

	/**
	 * Binds the views of activity_play. The coin counter opens the shop and the pause icon opens
	 * the pause dialog. initDrawables runs last because it uses the container and icon fields
	 * assigned above.
	 */
	private void findViews() {
		floatingDificulityContainer = (LinearLayout) findViewById(R.id.floatingDificulityContainer);
		floatingDificulityContainer = (LinearLayout) findViewById(R.id.floatingDificulityContainer);
		floatingDificulity3 = (ImageView) findViewById(R.id.floatingDificulity3);
		floatingDificulity2 = (ImageView) findViewById(R.id.floatingDificulity2);
		floatingDificulity1 = (ImageView) findViewById(R.id.floatingDificulity1);
		adView = (RelativeLayout) findViewById(R.id.adView);
		currentPlayStars = (AutoResizeTextView) findViewById(R.id.currentPlayStars);
		generalCoinsContainer = (LinearLayout) findViewById(R.id.generalCoinsContainer);
		generalCoinsContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openShopDialog();
			}

		});
		generalCoins = (AutoResizeTextView) findViewById(R.id.generalCoins);
		pause = (ImageView) findViewById(R.id.pause);
		pause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				openPauseDialog();
			}
		});
		gameStatusContainer = (RelativeLayout) findViewById(R.id.gameStatusContainer);
		errorsContainer = (LinearLayout) findViewById(R.id.errorsContainer);
		error3 = (ImageView) findViewById(R.id.error3);
		error2 = (ImageView) findViewById(R.id.error2);
		error1 = (ImageView) findViewById(R.id.error1);
		dificulityContainer = (LinearLayout) findViewById(R.id.dificulityContainer);
		dificulityContainer3 = (ImageView) findViewById(R.id.dificulityContainer3);
		dificulityContainer2 = (ImageView) findViewById(R.id.dificulityContainer2);
		dificulityContainer1 = (ImageView) findViewById(R.id.dificulityContainer1);
		centerContainer = (LinearLayout) findViewById(R.id.centerContainer);
		questionContainer = (RelativeLayout) findViewById(R.id.questionContainer);
		answerContainer = (RelativeLayout) findViewById(R.id.answerContainer);
		helpContainer = (LinearLayout) findViewById(R.id.helpContainer);
		seekBarTimeLeft = (ProgressBar) findViewById(R.id.seekBarTimeLeft);

		initDrawables();
	}

	/**
	 * Builds the countdown bar's progress image at the bar's current width from three bitmaps: a
	 * left cap, a middle piece stretched to fill the gap, and a right cap. It does nothing while
	 * the bar has no width yet, which is why onWindowFocusChanged calls it after layout.
	 */
	private void setProgressBar() {
		Bitmap ctrLeft = BitmapFactory.decodeResource(getResources(),
				R.drawable.counter_left);
		Bitmap ctrMiddle = BitmapFactory.decodeResource(getResources(),
				R.drawable.counter_middle);
		Bitmap ctrRight = BitmapFactory.decodeResource(getResources(),
				R.drawable.counter_right);

		if (seekBarTimeLeft != null && seekBarTimeLeft.getWidth() > 0) {

			// here is mAlteredBitmap the final bitmap
			Bitmap alteredBitmap = Bitmap.createBitmap(
					seekBarTimeLeft.getWidth(), ctrRight.getHeight() + 10,
					ctrRight.getConfig());

			// The target bitmap is as wide as seekBarTimeLeft and 10 pixels taller than the right
			// cap. For a 300-pixel bar with 40-pixel caps, the middle piece fills x = 40 to 260
			// and the right cap is drawn starting at x = 260.
			Canvas canvas = new Canvas(alteredBitmap);

			canvas.drawBitmap(ctrLeft, 0f, 0f, null);

			// stretching of middle part of progress bar 9-path png
			canvas.drawBitmap(ctrMiddle, new Rect(0, 0, ctrMiddle.getWidth(),
					alteredBitmap.getHeight()), new Rect(ctrLeft.getWidth(), 0,
					seekBarTimeLeft.getWidth() - ctrRight.getWidth(),
					alteredBitmap.getHeight()), null);

			canvas.drawBitmap(ctrRight, seekBarTimeLeft.getWidth()
					- ctrRight.getWidth(), 0f, null);

			ProgressBarBackgroundDrawable backgroundDrawable = new ProgressBarBackgroundDrawable(
					PlayActivity.this);
			backgroundDrawable.setWidth(seekBarTimeLeft.getWidth());
			BitmapDrawable progressDrawable = new BitmapDrawable(
					getResources(), alteredBitmap);

			// With LEFT gravity and HORIZONTAL orientation, only the left part of the bitmap is
			// drawn, in proportion to the level that ProgressBar derives from its progress, so the
			// bar fills from the left.
			ClipDrawable clipProgressDrawable = new ClipDrawable(
					progressDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);

			Drawable[] drawables = { backgroundDrawable, clipProgressDrawable };
			LayerDrawable layerDrawable = new LayerDrawable(drawables);

			// ProgressBar finds its layers by these ids, so the background layer must carry
			// android.R.id.background and the clipped layer android.R.id.progress.
			layerDrawable.setId(0, android.R.id.background);
			layerDrawable.setId(1, android.R.id.progress);

			seekBarTimeLeft.setProgressDrawable(layerDrawable);
		}
	}

	/**
	 * Resolves the drawables by name at run time with getIdentifier, so each name must exist as a
	 * drawable in this package. All three error icons start with the correct marker, and all three
	 * price slots start with a coin.
	 */
	private void initDrawables() {

		errorsContainer.setBackgroundResource(getResources().getIdentifier(
				"question_counter_bg", "drawable", getPackageName()));

		error3.setImageResource(getResources().getIdentifier(
				"question_counter_correct", "drawable", getPackageName()));

		error2.setImageResource(getResources().getIdentifier(
				"question_counter_correct", "drawable", getPackageName()));

		error1.setImageResource(getResources().getIdentifier(
				"question_counter_correct", "drawable", getPackageName()));

		dificulityContainer.setBackgroundResource(getResources().getIdentifier(
				"question_price_bg", "drawable", getPackageName()));

		dificulityContainer3.setImageResource(getResources().getIdentifier(
				"question_price_coin", "drawable", getPackageName()));

		dificulityContainer2.setImageResource(getResources().getIdentifier(
				"question_price_coin", "drawable", getPackageName()));

		dificulityContainer1.setImageResource(getResources().getIdentifier(
				"question_price_coin", "drawable", getPackageName()));

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// registrujem listener da bi dobio info kad je broj novcica promenjen
		PreferencesManager.getInstance(getApplicationContext()).setMyListener(
				PlayActivity.this);

		// The content view must be set before findViews, because every findViewById call there
		// looks up ids in activity_play.
		setContentView(R.layout.activity_play);

		// posto imam odredjene elemente koje zelim u svom activity-u na svim
		// stranama
		findViews();

		mInflater = LayoutInflater.from(this);
		currentCoinsInThisGame = 0;
		// The per-game counter starts at 0, and the total coins label shows the stored
		// "coinsEarnedValue" (0 if none is stored).
		currentPlayStars.setText(String.valueOf(currentCoinsInThisGame));
		generalCoins.setText(String.valueOf(PreferencesManager.getInstance(
				getApplicationContext()).getIntValue("coinsEarnedValue", 0)));

		currentQuestionIndex = 0;
		// Long.valueOf throws NumberFormatException if this string resource is not a plain
		// integer.
		inputTypeTimeDurationInMilliseconds = Long.valueOf(getString(R.string.inputTypeTimeDurationInMilliseconds));

		isSomeDialogUp = false;
		openFinishActivity = true;
		openPauseAfterPause = false;
		// Reset here because the flag is static and may still hold the value left by an earlier
		// instance of this activity.
		isCountDownStarted = false;

	}

	/**
	 * Classifies every question by its answers: one answer gives type 4 (a typed answer), several
	 * answers give type 5, or type 6 when more than one is correct. For example, 4 answers with 2
	 * correct give type 6 and numberOfCorrectAnswers 2. numberOfCorrectAnswers is written only for
	 * multi-answer questions. getControllerByView reads both fields, so this must run before it.
	 */
	private void checkQuestionsType() {
		for (int i = 0; i < Constants.getInstance().questions.size(); i++) {
			tmpQuestion = Constants.getInstance().questions.get(i);
			if (tmpQuestion.answers.size() == 1) {
				tmpQuestion.questionType = 4;

			} else {
				tmpQuestion.questionType = 5;
				int numOfCorrect = 0;
				for (int j = 0; j < tmpQuestion.answers.size(); j++) {
					if (tmpQuestion.answers.get(j).isCorrect()) {
						numOfCorrect++;
					}
				}
				if (numOfCorrect > 1) {
					tmpQuestion.questionType = 6;
				}
				tmpQuestion.numberOfCorrectAnswers = numOfCorrect;
			}

		}
	}

	/**
	 * Fills Constants.availableQuestions and picks the question at the saved index. On the first
	 * run it builds the pool, orders it, saves it and clears "isFirstTimeValue"; on later runs it
	 * reloads the list stored under "myQuestionsValue". question is assigned only when both the
	 * saved index and the stored question index are in range; otherwise it keeps its earlier
	 * value.
	 */
	public void manageQuestions() {
		// if firstIn
		if (PreferencesManager.getInstance(getApplicationContext())
				.getBooleanValue("isFirstTimeValue", true)) {
			// procitaj preko broja PROCENTA. Ovaj name-value pair mi je vracen
			// od strane CMS-a

			int limit = 0;
			if (PreferencesManager.getInstance(getApplicationContext())
					.getBooleanValue("unlockAllQuestionsValue", false)) {
				limit = Constants.getInstance().questions.size();
			} else {
				// Free share of the pool: with 200 questions and a freeQuestionsPercent of 30,
				// limit is 200 / 100f * 30 = 60, so indices 0 to 59 are added. Integer.valueOf
				// throws NumberFormatException if the CMS value is not an integer.
				limit = (int) (Constants.getInstance().questions.size()
						/ (float) 100 * Integer.valueOf(Constants.getInstance()
						.getValue("freeQuestionsPercent")));
			}

			for (int i = 0; i < limit; i++) {
				Constants.getInstance().availableQuestions.add(i);
			}
			Collections.sort(Constants.getInstance().availableQuestions);

			// prvih 5 pitanja po redu ostaje na pocetku, za njima idu
			// izmesana pitanja
			ArrayList<Integer> tmp = new ArrayList<Integer>();
			// Keeps the first NUM_FIRST_EASY_QUESTIONS indices in order at the front and shuffles
			// only the rest. With limit 60, the list becomes 0 to 4 followed by a permutation of 5
			// to 59. This needs limit to be at least NUM_FIRST_EASY_QUESTIONS, since get(i) throws
			// IndexOutOfBoundsException otherwise.
			for (int i = 0; i < NUM_FIRST_EASY_QUESTIONS; i++) {
				tmp.add(Constants.getInstance().availableQuestions.get(i));
			}
			Constants.getInstance().availableQuestions.subList(0, NUM_FIRST_EASY_QUESTIONS).clear();
			Collections.shuffle(Constants.getInstance().availableQuestions);
			tmp.addAll(Constants.getInstance().availableQuestions);
			// The existing list object is emptied and refilled rather than replaced, so every
			// reference to Constants' list sees the new order.
			Constants.getInstance().availableQuestions.clear();
			Constants.getInstance().availableQuestions.addAll(tmp);

			Constants.getInstance().saveQuestionsToXML(getApplicationContext());
			// markiraj da isFirst vise nije true
			PreferencesManager.getInstance(getApplicationContext())
					.setBooleanValue("isFirstTimeValue", false);
		} else {
			Constants.getInstance().availableQuestions.clear();
			// The field is replaced by the stored list, so the clear above affects only the old
			// list object.
			Constants.getInstance().availableQuestions = PreferencesManager
					.getInstance(getApplicationContext()).getIntegerList(
							"myQuestionsValue");
		}

		currentQuestionIndex = PreferencesManager.getInstance(
				getApplicationContext()).getIntValue(
				"lastQuestionIndexValue", 0);

		// Checking both bounds means a saved index past the end of the pool, or a stored entry
		// past the end of questions, leaves question unchanged instead of throwing.
		if (Constants.getInstance().availableQuestions.size() > currentQuestionIndex) {
			if (Constants.getInstance().questions.size() > Constants
					.getInstance().availableQuestions.get(currentQuestionIndex)) {
				question = Constants.getInstance().questions
						.get(Constants.getInstance().availableQuestions
								.get(currentQuestionIndex));
			}
		}
	}

	/**
	 * U ovoj fji definisati da li se prikazuje scratch pitanje. Ukoliko da, uci
	 * u fjicu getInputTypeViewsToShow() i popuniti listu sa tim vijuvima. Ukoliko se
	 * ne prikazuje, samo pozvati getInputTypeViewsToShow();
	 */
	public void populateViewsToShow() {
	}

	/**
	 * Starts a session: it zeroes the per-game star and coin counters, loads and classifies the
	 * questions, shows the difficulty coins and places a randomly chosen layout in
	 * questionContainer. getNextTypeByRandom needs viewsToShow to be non-empty by this point.
	 */
	public void startGame() {

		PreferencesManager
				.getInstance(getApplicationContext())
				.setIntValue("starsEarnedInCurrentGameTimeModeValue", 0);
		// vrati current stars
		PreferencesManager
				.getInstance(getApplicationContext())
				.setIntValue("coinsEarnedInCurrentGameValue", 0);

		// get all questions
		manageQuestions();
		// Must run after manageQuestions so that questionType and numberOfCorrectAnswers are set
		// before any controller reads them.
		checkQuestionsType();
		populateViewsToShow();
		showDificulity();

		currentQuestionView = getNextTypeByRandom();

		questionContainer.addView(currentQuestionView);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		currentQuestionView.setLayoutParams(params);

	}

	/**
	 * Clears the pause-related scoring state for a new question: factor goes back to 1 and the
	 * pause flag is cleared.
	 */
	public void resetAllFactorThings() {
		usePauseOnCurrentQuestion = false;
		factor = 1;
	}

	/**
	 * Picks the controllers and hints from the tag of currentQuestionView. The scratch, houses and
	 * sharpen layouts always take typed answers, noCoverType takes typed answers only for type 4
	 * questions, and only_type always uses the choice-answer view. question must already be the
	 * question being shown, because the controllers and several hints receive it.
	 */
	public void getControllerByView() {

		hints = new ArrayList<HintController>();

		if (currentQuestionView.getTag().equals("scratchType")) {

			isInputType = true;
			controller = new ScratchController(currentQuestionView);
			currentAnswerView = mInflater
					.inflate(R.layout.words_answer_item, null);
			answerController = new WordsAnswerController(currentAnswerView);
			// scratch, add letter, skip
			hints.add(new ScratchHint(mInflater.inflate(R.layout.item_help,
					null)));
			hints.add(new AddLetterHint(mInflater.inflate(R.layout.item_help,
					null), question));
			hints.add(new SkipHint(mInflater.inflate(R.layout.item_help, null)));
		}

		if (currentQuestionView.getTag().equals("housesType")) {
			isInputType = true;
			controller = new HousesController(currentQuestionView);
			currentAnswerView = mInflater
					.inflate(R.layout.words_answer_item, null);
			answerController = new WordsAnswerController(currentAnswerView);
			// add time, add letter, skip
			hints.add(new AddTimeHint(mInflater.inflate(R.layout.item_help,
					null)));
			hints.add(new AddLetterHint(mInflater.inflate(R.layout.item_help,
					null), question));
			hints.add(new SkipHint(mInflater.inflate(R.layout.item_help, null)));
		}

		if (currentQuestionView.getTag().equals("sharpenType")) {
			isInputType = true;
			controller = new SharpenController(currentQuestionView);
			currentAnswerView = mInflater
					.inflate(R.layout.words_answer_item, null);
			answerController = new WordsAnswerController(currentAnswerView);
			// sharpen, add letter, skip
			hints.add(new SharpenHint(mInflater.inflate(R.layout.item_help,
					null)));
			hints.add(new AddLetterHint(mInflater.inflate(R.layout.item_help,
					null), question));
			hints.add(new SkipHint(mInflater.inflate(R.layout.item_help, null)));
		}

		if (currentQuestionView.getTag().equals("noCoverType")) {

			// Type 4 comes from a single answer in checkQuestionsType and is typed in; types 5 and
			// 6 use the choice view.
			isInputType = question.questionType == 4;
			controller = new NoCoverController(currentQuestionView);

			if (isInputType) {

				currentAnswerView = mInflater.inflate(
						R.layout.words_answer_item, null);
				answerController = new WordsAnswerController(currentAnswerView);

				hints.add(new AddLetterHint(mInflater.inflate(R.layout.item_help,
						null), question));
				hints.add(new SkipHint(mInflater.inflate(R.layout.item_help,
						null)));

			} else {

				currentAnswerView = mInflater.inflate(
						R.layout.decision_answer_item, null);
				// For a choice question the hints are: add time; then add one correct when several
				// answers are correct, or remove one wrong answer when there are more than 2
				// answers; then skip. So 3 answers with 1 correct give add time, remove wrong,
				// skip, and 2 answers with 1 correct give only add time and skip.
				answerController = new DecisionAnswerController(currentAnswerView);

				hints.add(new AddTimeHint(mInflater.inflate(R.layout.item_help,
						null)));

				if (question.numberOfCorrectAnswers > 1) {
					hints.add(new AddOneCorrect(mInflater.inflate(
							R.layout.item_help, null), question));
				} else {
					// add 1 or 2 correct, remove 1 wrong, add time, skip
					if (question.answers.size() > 2) {
						hints.add(new RemoveWrongAnswerHint(mInflater.inflate(
								R.layout.item_help, null), question));

					}
				}

				hints.add(new SkipHint(mInflater.inflate(R.layout.item_help,
						null)));

			}
		}

		if (currentQuestionView.getTag().equals("only_type")) {

			isInputType = false;

			// Questions whose image string is empty get the text-only controller; any other value
			// uses NoCoverController.
			if (question.getImage().equals("")) {
				controller = new OnlyTextController(currentQuestionView);
			} else {
				controller = new NoCoverController(currentQuestionView);
			}

			currentAnswerView = mInflater.inflate(R.layout.decision_answer_item, null);

			answerController = new DecisionAnswerController(currentAnswerView);

			hints.add(new AddTimeHint(mInflater.inflate(R.layout.item_help, null)));

			if (question.numberOfCorrectAnswers > 1) {
				hints.add(new AddOneCorrect(mInflater.inflate(R.layout.item_help, null), question));

			} else {

				// add 1 or 2 correct, remove 1 wrong, add time, skip
				if (question.answers.size() > 2) {
					hints.add(new RemoveWrongAnswerHint(mInflater.inflate(
							R.layout.item_help, null), question));
				}
			}

			hints.add(new SkipHint(mInflater.inflate(R.layout.item_help, null)));

		}

		// The old answer view is removed first, so the container holds only the current question's
		// answer view.
		answerContainer.removeAllViews();
		answerContainer.addView(currentAnswerView);

		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params2.addRule(RelativeLayout.CENTER_IN_PARENT);
		currentAnswerView.setLayoutParams(params2);

		// The controllers receive their question and listener after their views are attached.
		// setHints runs last because it lays out the hints list built above.
		controller.setQuestion(question, getApplicationContext());
		controller.setMyIQuestionInterface(PlayActivity.this);
		answerController.setMyInstanceOfListener(PlayActivity.this);
		answerController.setAnswers(question, getApplicationContext());

		setHints();

	}

	/**
	 * Rebuilds the hint row. weightSum equals the hint count and each hint gets weight 1 with zero
	 * width, so with 3 hints each one takes a third of the row, less its 7 * scale side margins. A
	 * single LayoutParams object is shared by every hint view.
	 */
	private void setHints() {
		helpContainer.removeAllViews();
		helpContainer.setWeightSum(hints.size());

		LinearLayout.LayoutParams paramsLinear = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsLinear.weight = 1.0f;
		paramsLinear.leftMargin = (int) (UIApplication.scale * 7);
		paramsLinear.rightMargin = (int) (UIApplication.scale * 7);

		for (int i = 0; i < hints.size(); i++) {
			hints.get(i).setMyListener(PlayActivity.this);
			hints.get(i).root.setLayoutParams(paramsLinear);
			helpContainer.addView(hints.get(i).root);

		}
	}

	/**
	 * Builds viewsToShow from the CMS switches: each of the four type keys whose value equals
	 * "YES" adds its inflated layout, tagged with the key name that getControllerByView later
	 * matches. If no switch is on, the no-cover layout is added so the list is never empty.
	 */
	public void getInputTypeViewsToShow() {
		viewsToShow = new ArrayList<View>();
		if (Constants.getInstance().getValue("scratchType").equals("YES")) {
			viewsToShow.add(mInflater.inflate(R.layout.scratch_question_item,
					null));
			viewsToShow.get(viewsToShow.size() - 1).setTag("scratchType");
		}
		if (Constants.getInstance().getValue("housesType").equals("YES")) {
			viewsToShow.add(mInflater.inflate(R.layout.house_question_item,
					null));
			viewsToShow.get(viewsToShow.size() - 1).setTag("housesType");
		}
		if (Constants.getInstance().getValue("sharpenType").equals("YES")) {
			viewsToShow.add(mInflater.inflate(R.layout.sharpen_question_item,
					null));
			viewsToShow.get(viewsToShow.size() - 1).setTag("sharpenType");
		}
		if (Constants.getInstance().getValue("noCoverType").equals("YES")) {
			viewsToShow.add(mInflater.inflate(R.layout.no_cover_question_item,
					null));
			viewsToShow.get(viewsToShow.size() - 1).setTag("noCoverType");
		}

		if (viewsToShow != null && viewsToShow.size() == 0) {
			viewsToShow.add(mInflater.inflate(R.layout.no_cover_question_item,
					null));
			viewsToShow.get(viewsToShow.size() - 1).setTag("noCoverType");
		}
	}

	/**
	 * Picks one candidate with equal chance. nextInt throws IllegalArgumentException if
	 * viewsToShow is empty, and throws NullPointerException if viewsToShow has not been built.
	 */
	public View getNextTypeByRandom() {
		int rand = new Random().nextInt(viewsToShow.size());
		return viewsToShow.get(rand);
	}

	/**
	 * Shows the first difficulty coins and hides the rest: a difficulty of 2 makes
	 * dificulityContainer1 and 2 visible and dificulityContainer3 gone. Views are looked up by a
	 * composed id name, and ids that resolve to no view are skipped. Nothing changes while
	 * question is null.
	 */
	public void showDificulity() {
		if (question != null) {
			for (int i = 0; i < 3; i++) {
				if (findViewById(

				getResources().getIdentifier("dificulityContainer" + (i + 1),
						"id", getPackageName())) != null) {

					findViewById(
							getResources().getIdentifier(
									"dificulityContainer" + (i + 1), "id",
									getPackageName())).setVisibility(
							i < question.getDifficulty() ? View.VISIBLE : View.GONE);

				}

			}

		}
	}

	/**
	 * Entry point for the pause button and the back key. The timer stops first. If CMSMain shows
	 * an interstitial for the pause action, only the music is paused here, and
	 * takeoverADhiddenForActionID opens the dialog once the ad closes.
	 */
	public void openPauseDialog() {

		if (isSomeDialogUp == false) {

			if (openFinishActivity) {
				cancelCountDownTimer();
				if (CMSMain.showInterstitialForActionID(PlayActivity.this,
						getString(R.string.cms_pause_button)) == false) {
					showPauseDialog();
				} else {
					musicOnPause();
				}
			}

		}

	}

	/**
	 * Opens the pause dialog behind the same two guards as openPauseDialog, so it cannot stack on
	 * another dialog or open after the finish screen. Each opening marks the question as paused
	 * and raises factor by one, which changes the star multiplier in calculateAndSaveCoins.
	 */
	private void showPauseDialog() {

		if (isSomeDialogUp == false) {
			if (openFinishActivity) {
				cancelCountDownTimer();
				isSomeDialogUp = true;
				SoundManager.getInstance(getApplicationContext()).playSounds(
						R.raw.popup_enter);

				pd = new PauseDialog(PlayActivity.this, PlayActivity.this);
				pd.show();
				UIApplication.isPause = true;
				pd.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// Type 1 leaves the game. The next index is stored for the following
						// session and wraps to 0 after the last entry: index 59 of 60 stores 0,
						// while index 10 stores 11. Any other type resumes the countdown from
						// currentTimeLeft.
						if (((PauseDialog) dialog).type == 1) {
							// postavi index za sledecu igru
							// da bude index prvog koji nije odgovoren
							finishCalled = true;
							if (currentQuestionIndex + 1 >= Constants
									.getInstance().availableQuestions.size()) {
								PreferencesManager
										.getInstance(getApplicationContext())
										.setIntValue(
												"lastQuestionIndexValue",
												0);
							} else {
								PreferencesManager
										.getInstance(getApplicationContext())
										.setIntValue(
												"lastQuestionIndexValue",
												currentQuestionIndex + 1);
							}
							//vodi na inter klik za dugme pocetna
							if (CMSMain.showInterstitialForActionID(PlayActivity.this,
									getString(R.string.cms_home_button)) == false) {
								
								finish();
								
							} else {
								musicOnPause();
							}
						} else {
							setCountDownTimer(currentTimeLeft);
							isSomeDialogUp = false;
							startCountDownTimer();
							SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.popup_exit);
						}
						// Runs for both outcomes, including after the leave path has called finish
						// or started the ad.
						musicOnResume();
					}
				});
				usePauseOnCurrentQuestion = true;
				PlayActivity.this.factor += 1;
			}
		}

	}

	/**
	 * Called from notEnoughCoins and handleNotEnoughMoney. While it is shown, the automatic pause
	 * dialog is blocked; on dismiss the countdown restarts from currentTimeLeft and the pause
	 * dialog is allowed again. Unlike the shop, it does not change factor.
	 */
	public void openOutOfCoinsDialog() {
		if (isSomeDialogUp == false) {
			isSomeDialogUp = true;

			SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.popup_enter);

			canOpenPauseDialog = false;
			cancelCountDownTimer();
			OutOfCoinsDialog oocd = new OutOfCoinsDialog(PlayActivity.this, PlayActivity.this);
			oocd.show();
			oocd.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					setCountDownTimer(currentTimeLeft);
					isSomeDialogUp = false;
					startCountDownTimer();
					canOpenPauseDialog = true;
					SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.popup_exit);
				}
			});
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// The body runs only on the first focus change, once the layout has sizes, so
		// setProgressBar can read the bar's width. controller must already be set by then, because
		// handleQuestionFullShown is called on it.
		if (firstIn) {
			firstIn = false;
			setProgressBar();
			controller.handleQuestionFullShown();
		}
	}

	public void setCountDownTimer(long timeLeft) {
	}

	/**
	 * Only records that the countdown is running; the skip case in useHint checks this flag.
	 */
	public void startCountDownTimer() {

		isCountDownStarted = true;
	}

	public void cancelCountDownTimer() {
		isCountDownStarted = false;
	}

	/**
	 * Opens FinishActivity at most once: the flag is cleared after the first call, so later calls
	 * and later pause requests do nothing. The timer is cancelled and dropped first, and
	 * finishCalled stops onPause from queuing a pause dialog while the activity switches.
	 */
	public void openFinishActivity() {

		if (openFinishActivity) {
			cancelCountDownTimer();
			countDownTimer = null;
			Intent i = new Intent(PlayActivity.this, FinishActivity.class);
			startActivity(i);
			finishCalled = true;
			finish();
			UIApplication.isPause = false;
		}

		openFinishActivity = false;
	}

	@Override
	public void endOfQuestion(boolean isAnswerCorrect, boolean isSkip) {

	}

	/**
	 * Stars for one question: a difficulty multiplier of 1 + (difficulty - 1) * 0.5, times factor,
	 * times the percentage of maxTimeForAnswer still unused. For difficulty 3, factor 1,
	 * currentTimeOfCurrentQuestion 20000, currentTimeLeft 15000 and maxTimeForAnswer 20000, this
	 * is 2 * 1 * (100 - 5000 * 100 / 20000) = 2 * 75 = 150. The int cast truncates toward zero.
	 */
	public int calculateStarsEarnedInCurrentQuestion(float factor) {
		
		Log.i("TAG", "currentTimeOfCurrentQuestion" + currentTimeOfCurrentQuestion);
		Log.i("TAG", "currentTimeLeft" + currentTimeLeft);
		Log.i("TAG", "maxTimeForAnswer" + maxTimeForAnswer);
		
		return (int) ((1.0 + (1.0 * (question.getDifficulty() - 1) * 0.5))
						* factor * (100 - ((float) ((currentTimeOfCurrentQuestion - currentTimeLeft) * 100) / (float) (maxTimeForAnswer))));
	}

	/**
	 * Adds this question's stars and coins to the game totals and animates the difficulty coins
	 * flying to the total coin counter. A factor of exactly 2 uses the pauseFactorAfterSecondUsage
	 * value, a factor of 3 or more uses half of it, and any other value uses 1.0; the multiplier
	 * applies only if the pause dialog or the shop was used on this question.
	 */
	public void calculateAndSaveCoins() {

		int currentStars = PreferencesManager.getInstance(getApplicationContext()).getIntValue("starsEarnedInCurrentGameTimeModeValue",
				0);

		float factorForStars = 1.0f;
		if (factor >= 3) {
			factorForStars = Float.valueOf(getString(R.string.pauseFactorAfterSecondUsage)) / 2;
		} else {
			factorForStars = 1.0f;
		}

		if (factor == 2) {
			factorForStars = Float.valueOf(getString(R.string.pauseFactorAfterSecondUsage));
		}

		int starsEarnedInCurrentQuestion;
		if (usePauseOnCurrentQuestion == false) {
			starsEarnedInCurrentQuestion = calculateStarsEarnedInCurrentQuestion(1.0f);
		} else {
			starsEarnedInCurrentQuestion = calculateStarsEarnedInCurrentQuestion(factorForStars);
		}

		PreferencesManager.getInstance(getApplicationContext()).setIntValue("starsEarnedInCurrentGameTimeModeValue",
				currentStars + starsEarnedInCurrentQuestion);

		currentPlayStars.setText(String.valueOf(currentStars + starsEarnedInCurrentQuestion));

		// This local variable shadows the field of the same name, which keeps the value set in
		// onCreate. Per-game coins grow by difficulty * factorForCoins, so a difficulty 3 question
		// adds 6.
		int currentCoinsInThisGame = PreferencesManager.getInstance(getApplicationContext()).getIntValue("coinsEarnedInCurrentGameValue",
				0);

		PreferencesManager.getInstance(getApplicationContext()).setIntValue("coinsEarnedInCurrentGameValue",
				(int) (currentCoinsInThisGame + question.getDifficulty()* factorForCoins));


		// The coin total is read now but written only when the flight animation ends, as
		// currentCoins + difficulty * 2.
		currentCoins = PreferencesManager.getInstance(getApplicationContext()).getIntValue("coinsEarnedValue",
				0);

		// 1. = centricati container tako sto ce mu dodeliti startX i startY
		// vrednosti ekvivalentne dificulityContainer sa odredjenim offset-om
		// (adController bi bio najbolji element na osnovu koga se offset racuna
		// zapravo, razlika kada nije u igri Add i kada jeste)

		ObjectAnimator startXAnimator = ObjectAnimator.ofFloat(floatingDificulityContainer, "translationX",
				new float[] { getRelativeLeft(dificulityContainer) });
		ObjectAnimator startYAnimator = ObjectAnimator.ofFloat(floatingDificulityContainer, "translationY",
				new float[] { getRelativeTop(dificulityContainer) - adView.getHeight() });
		// Zero-duration animators snap the floating coins onto dificulityContainer's root-relative
		// position, with adView's height subtracted from the top, before the flight starts.
		startXAnimator.setDuration(0);
		startYAnimator.setDuration(0);
		startXAnimator.start();
		startYAnimator.start();

		// 2. pronadji koliko elemenata dificulity-a ima i upali tako da se
		// promeni boja tim novcicima
		for (int i = 0; i < question.getDifficulty(); i++) {

			// Shows one floating coin per difficulty point, matching the price coins that
			// showDificulity made visible.
			findViewById(
					getResources().getIdentifier("floatingDificulity" + (i + 1),
							"id", getPackageName())).setVisibility(
					View.VISIBLE);

		}
		// 3. animiraj promenu scale od 1 -> 0.2 a u isto vreme translate
		// do generalCoins; kada animacija zavrsi, novcici se dodaju na stanje

		ObjectAnimator moveXAnimator = ObjectAnimator.ofFloat(floatingDificulityContainer, "translationX",
						new float[] { getRelativeLeft(dificulityContainer), getRelativeLeft(generalCoins) });

		ObjectAnimator moveYAnimator = ObjectAnimator.ofFloat(floatingDificulityContainer, "translationY",
						new float[] { getRelativeTop(dificulityContainer)	- adView.getHeight(), 
									  getRelativeTop(generalCoins)	- adView.getHeight() });

		ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(floatingDificulityContainer,
				"scaleX", new float[] { 1.0f, 0.2f });
		ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(floatingDificulityContainer,
				"scaleY", new float[] { 1.0f, 0.2f });

		// All four animators run together for 300 ms, moving from the price coins to generalCoins
		// while shrinking to 0.2 scale.
		AnimatorSet as = new AnimatorSet();
		as.playTogether(moveXAnimator, moveYAnimator, scaleXAnimator, scaleYAnimator);
		as.setDuration(300);

		// The listener is attached to moveYAnimator alone, so its target is
		// floatingDificulityContainer. The price coins are hidden during the flight and shown
		// again at its end, when the new total is saved and displayed.
		moveYAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

				((View) ((ObjectAnimator) animation).getTarget())
						.setVisibility(View.VISIBLE);
				dificulityContainer.setVisibility(View.INVISIBLE);

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				((View) ((ObjectAnimator) animation).getTarget())
						.setVisibility(View.GONE);

				PreferencesManager	.getInstance(getApplicationContext())
									.setIntValue("coinsEarnedValue",
												currentCoins + question.getDifficulty()* 2);

				generalCoins.setText(String.valueOf(currentCoins
						+ question.getDifficulty() * 2));

				dificulityContainer.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {

				((View) ((ObjectAnimator) animation).getTarget())
						.setVisibility(View.GONE);

			}

		});

		as.start();

	}

	/**
	 * Left edge relative to the root view, found by adding getLeft up the parent chain. A view at
	 * left 10 inside a parent at left 30 whose parent is the root gives 40. Every parent up to the
	 * root must be a View, because of the cast.
	 */
	private int getRelativeLeft(View myView) {
		if (myView.getParent() == myView.getRootView())
			return myView.getLeft();
		else
			return myView.getLeft()
					+ getRelativeLeft((View) myView.getParent());
	}

	/**
	 * Same parent-chain walk as getRelativeLeft, summing getTop.
	 */
	private int getRelativeTop(View myView) {
		if (myView.getParent() == myView.getRootView())
			return myView.getTop();
		else
			return myView.getTop() + getRelativeTop((View) myView.getParent());
	}

	/**
	 * Shrinks the question, answer and help containers together from scale 1 to 0 over
	 * scaleOutDuration with linear timing. When that ends, showNextQuestion swaps the content
	 * while it is invisible, a second set grows the containers back to 1 over scaleInDuration, and
	 * the controller is told that the question is fully shown.
	 */
	public void animateAllViewsOnQuestionChange() {

		// 1. da scalira sve viewove redom od 1 do 0
		ObjectAnimator scaleXQuestionContainer = ObjectAnimator.ofFloat(
				questionContainer, "scaleX", new float[] { 1.0f, 0.0f });
		ObjectAnimator scaleYQuestionContainer = ObjectAnimator.ofFloat(
				questionContainer, "scaleY", new float[] { 1.0f, 0.0f });

		ObjectAnimator scaleXAnswerContainer = ObjectAnimator.ofFloat(
				answerContainer, "scaleX", new float[] { 1.0f, 0.0f });
		ObjectAnimator scaleYAnswerContainer = ObjectAnimator.ofFloat(
				answerContainer, "scaleY", new float[] { 1.0f, 0.0f });

		ObjectAnimator scaleXHelpContainer = ObjectAnimator.ofFloat(
				helpContainer, "scaleX", new float[] { 1.0f, 0.0f });
		ObjectAnimator scaleYHelpContainer = ObjectAnimator.ofFloat(
				helpContainer, "scaleY", new float[] { 1.0f, 0.0f });

		AnimatorSet as = new AnimatorSet();
		as.playTogether(scaleXQuestionContainer, scaleYQuestionContainer,
				scaleXAnswerContainer, scaleYAnswerContainer,
				scaleXHelpContainer, scaleYHelpContainer);

		as.setDuration(Long.valueOf(getString(R.string.scaleOutDuration)));
		as.setInterpolator(new LinearInterpolator());

		as.start();

		as.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.blup);

			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {

				// zamenim instance update pitanja, treba uraditi i za ostale
				// viewove
				showNextQuestion();

				ObjectAnimator scaleXQuestionContainer = ObjectAnimator
						.ofFloat(questionContainer, "scaleX", new float[] {
								0.0f, 1.0f });
				ObjectAnimator scaleYQuestionContainer = ObjectAnimator
						.ofFloat(questionContainer, "scaleY", new float[] {
								0.0f, 1.0f });

				ObjectAnimator scaleXAnswerContainer = ObjectAnimator.ofFloat(
						answerContainer, "scaleX",
						new float[] { 0.0f, 1.0f });
				ObjectAnimator scaleYAnswerContainer = ObjectAnimator.ofFloat(
						answerContainer, "scaleY",
						new float[] { 0.0f, 1.0f });

				ObjectAnimator scaleXHelpContainer = ObjectAnimator.ofFloat(
						helpContainer, "scaleX",
						new float[] { 0.0f, 1.0f });
				ObjectAnimator scaleYHelpContainer = ObjectAnimator.ofFloat(
						helpContainer, "scaleY",
						new float[] { 0.0f, 1.0f });

				AnimatorSet as = new AnimatorSet();
				as.playTogether(scaleXQuestionContainer,
						scaleYQuestionContainer, scaleXAnswerContainer,
						scaleYAnswerContainer, scaleXHelpContainer,
						scaleYHelpContainer);

				as.setDuration(Long.valueOf(getString(R.string.scaleInDuration)));
				as.setInterpolator(new LinearInterpolator());

				as.start();

				as.addListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animation) {

					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {
						// nakon sto su scala down i scala up endovani, ponovo
						// se poziva za sljedeci element
						controller.handleQuestionFullShown();

					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}

				});

			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});

		SoundManager.getInstance(getApplicationContext()).playSounds(
				R.raw.blup);

	}

	/**
	 * Moves to the next index and stores it. Past the end of the pool, it rebuilds the pool from
	 * the free share, saves it and reclassifies the questions; for example, with 60 entries, index
	 * 59 becomes 60 and then 0 in the new order. If the entry at the index is out of range, the
	 * last question in Constants.questions is returned instead.
	 */
	public Question getNextQuestion() {

		currentQuestionIndex++;
		if (currentQuestionIndex >= Constants.getInstance().availableQuestions
				.size()) {
			currentQuestionIndex = 0;
			Constants.getInstance().availableQuestions.clear();
			
			int limit = 0;
			
			if (PreferencesManager.getInstance(getApplicationContext())
					.getBooleanValue("unlockAllQuestionsValue", false)) {
				
				limit = Constants.getInstance().questions.size();
			} else {
				limit = (int) (Constants.getInstance().questions.size()
						/ (float) 100 * Integer.valueOf(Constants.getInstance()
						.getValue("freeQuestionsPercent")));
			}

			for (int i = 0; i < limit; i++) {
				Constants.getInstance().availableQuestions.add(i);
			}
			// The refill shuffles every index, so later rounds do not keep the first
			// NUM_FIRST_EASY_QUESTIONS in front the way manageQuestions does.
			Collections.shuffle(Constants.getInstance().availableQuestions);
			Constants.getInstance().saveQuestionsToXML(getApplicationContext());
			checkQuestionsType();
		}
		// Saved on every step, so manageQuestions in a later session resumes at this position.
		PreferencesManager.getInstance(getApplicationContext()).setIntValue(
				"lastQuestionIndexValue", currentQuestionIndex);

		if (Constants.getInstance().availableQuestions.size() > currentQuestionIndex) {
			if (Constants.getInstance().questions.size() > Constants.getInstance().availableQuestions.get(currentQuestionIndex)) {
				return Constants.getInstance().questions.get(Constants.getInstance().availableQuestions.get(currentQuestionIndex));
			} else {
				return Constants.getInstance().questions.get(Constants.getInstance().questions.size() - 1);
			}
		} else {
			return Constants.getInstance().questions.get(Constants.getInstance().questions.size() - 1);
		}

	}

	/**
	 * Repeats startGame's steps for the next question, but first clears questionContainer and then
	 * builds the controllers and hints for the new view.
	 */
	public void showNextQuestion() {

		// isti kod je u StartGame fji
		question = getNextQuestion();
		populateViewsToShow();
		showDificulity();
		currentQuestionView = getNextTypeByRandom();

		questionContainer.removeAllViews();
		questionContainer.addView(currentQuestionView);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		currentQuestionView.setLayoutParams(params);

		getControllerByView();

	}
	
	@Override
	public void answerIncorrect() {

		controller.showNativeIfExist();

	}

	@Override
	public void resetCountDownTimerButNotStartIt(boolean isCorrect) {
		// Only stops the timer; the isCorrect argument is not read here.
		cancelCountDownTimer();
	}

	@Override
	public void informQuestionToDisplayHimself() {
		controller.showNativeIfExist();
	}

	/**
	 * Passes the request to every AddOneCorrect hint in the row; the other hints are not called.
	 */
	@Override
	public void notifyHintToIncrement() {
		for (int i = 0; i < hints.size(); i++) {
			HintController hc = hints.get(i);
			if (hc instanceof AddOneCorrect) {

				hc.handleQuestionRequestToIncrementNumOfHints();
			}
		}
	}

	/**
	 * Type codes: 1 goes to the answer controller, 2 goes to the question controller, 3 adds 5000
	 * ms capped at countDownTimerDuration, and 4 skips. Any other value only plays the sound.
	 */
	@Override
	public void useHint(int type, HintController hintController) {

		SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.use_help);

		switch (type) {
		case 1:
			answerController.hintRequested(hintController);
			break;
		case 2:
			controller.hintRequested(hintController);
			break;
		case 3:
			// add time
			long newTime = Math.min(currentTimeLeft + 5000,
					countDownTimerDuration);
			// With 12000 ms left and a 15000 ms duration, newTime is min(17000, 15000) = 15000.
			// The timer stays stopped while the bar animates to newTime over 300 ms, with progress
			// in milliseconds, and starts again only when that animation ends.
			cancelCountDownTimer();
			setCountDownTimer(newTime);

			// animirati do progress vrednosti odredjene trenutnim vrijemem koje
			// imam i dodati time
			ObjectAnimator seekBarAnimator = ObjectAnimator.ofInt(
					seekBarTimeLeft, "progress", new int[] {
							seekBarTimeLeft.getProgress(), (int) newTime });
			this.currentTimeLeft = newTime;
			seekBarAnimator.setDuration(300);
			seekBarAnimator.setInterpolator(new LinearInterpolator());

			seekBarAnimator.start();

			seekBarAnimator.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					startCountDownTimer();
				}

				@Override
				public void onAnimationCancel(Animator animation) {
					
				}

			});

			break;
		case 4:
			// skip the question
			if(isCountDownStarted) {
				// Skipping takes effect only while the countdown is running; while it is stopped,
				// for example during a dialog, the request does nothing.
				endOfQuestion(false, true);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void notEnoughCoins() {
		openOutOfCoinsDialog();
	}

	@Override
	public void callHintsRefresh(HintController hint) {
		
		// Removes a hint whose button has been hidden and rebuilds the row, so the remaining hints
		// share the freed width.
		if (hint.root.getVisibility() == View.GONE) {
			hints.remove(hint);
			setHints();
		}
		
	}

	/**
	 * Works like the out-of-coins dialog, but it also counts as a pause for scoring by raising
	 * factor and setting usePauseOnCurrentQuestion. On dismiss it reruns checkQuestionsType.
	 */
	public void openShopDialog() {

		if (isSomeDialogUp == false) {
			isSomeDialogUp = true;
			SoundManager.getInstance(getApplicationContext()).playSounds(
					R.raw.popup_enter);

			canOpenPauseDialog = false;
			cancelCountDownTimer();

			sp = new ShopDialog(PlayActivity.this);
			sp.show();

			sp.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					setCountDownTimer(currentTimeLeft);
					isSomeDialogUp = false;
					startCountDownTimer();
					canOpenPauseDialog = true;
					SoundManager.getInstance(getApplicationContext()).playSounds(
							R.raw.popup_exit);
					checkQuestionsType();
				}
			});

			PlayActivity.this.factor += 1;
			usePauseOnCurrentQuestion = true;
		}

	}

	@Override
	public void nativeAvaiableForActionID(String actionId) {

		super.nativeAvaiableForActionID(actionId);

	}

	/**
	 * Redraws the total from the stored "coinsEarnedValue"; this is the coin listener registered
	 * in onCreate.
	 */
	@Override
	public void coinsValueChanged() {

		generalCoins.setText(String.valueOf(PreferencesManager.getInstance(
				getApplicationContext()).getIntValue("coinsEarnedValue", 0)));

	}

	@Override
	public void onPause() {

		// When the activity goes to the background during play, the timer stops and the pause
		// dialog is queued for the return, unless another dialog blocks it or the activity is
		// finishing.
		if (canOpenPauseDialog && !finishCalled) {
			// zaustavi trenutni timer
			cancelCountDownTimer();
			// pozovi dijalog pause
			openPauseAfterPause = true;

		}

		super.onPause();
	}

	@Override
	public void onResume() {

		super.onResume();
		// showPauseDialog also ignores this request while another dialog is up, so a repeated
		// resume cannot stack pause dialogs.
		if (openPauseAfterPause && !interstitialIsShown
				&& canOpenPauseDialog && !finishCalled) {
			showPauseDialog();
		}
	}

	@Override
	public void takeoverADdisplayedForActionID(String actionId) {

		interstitialIsShown = true;
		super.takeoverADdisplayedForActionID(actionId);

	}

	@Override
	public void takeoverADhiddenForActionID(String actionId) {

		// After the pause-action ad closes, the pause dialog opens; after the home-action ad
		// closes, the activity finishes. Any other action id only clears the flag.
		interstitialIsShown = false;
		super.takeoverADhiddenForActionID(actionId);

		if (actionId.equals(getString(R.string.cms_pause_button))) {
			showPauseDialog();
		}
		if (actionId.equals(getString(R.string.cms_home_button))) {
			finishCalled = true;
			finish();
		}

	}

	/**
	 * Credits the coin amount held in the watchVideo string resource to "coinsEarnedValue" and
	 * shows a long toast. Integer.valueOf throws NumberFormatException if that resource is not an
	 * integer.
	 */
	public void handleVideoShowed(Context context) {
		int coinsForVideo = Integer.valueOf(context.getString(R.string.watchVideo));

		int currCoins = PreferencesManager.getInstance(context).getIntValue("coinsEarnedValue", 0);

		PreferencesManager.getInstance(context).setIntValue("coinsEarnedValue", currCoins + coinsForVideo);

		Toast.makeText(context, context.getString(R.string.notification_message), Toast.LENGTH_LONG).show();
	}

	@Override
	public void videoRewardedForActionID(String actionId) {

		Log.i("TAG", "Video odgledan");

		handleVideoShowed(PlayActivity.this);

		super.videoRewardedForActionID(actionId);
	}

	@Override
    public void onBackPressed() {
		// While a dialog is up, back uses the default handling; otherwise it acts like the pause
		// button.
		if (isSomeDialogUp) {
			super.onBackPressed();	
		} else {
			openPauseDialog();		
		}
    }

	@Override
	public void handleNotEnoughMoney() {

		openOutOfCoinsDialog();

	}

	@Override
	public void informHintToBlink() {

		// Blinks only the first ScratchHint in the row; break stops the search there.
		for (HintController h : hints) {

			if (h instanceof ScratchHint) {
				h.blink();
				break;
			}

		}

	}

}
