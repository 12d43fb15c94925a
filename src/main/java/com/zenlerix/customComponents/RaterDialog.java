/*
 * Shows an Android dialog that asks the user to rate the app with a star bar. High ratings go to
 * the Play Store, and low ones turn the same dialog into an email feedback prompt. The constructor
 * sets the thresholds and texts and picks a preferences store. show() counts calls there and
 * displays the dialog only once both the action count and the time since the last prompt pass
 * their limits. onCreate builds and styles the views, and a touch on the star bar calls
 * ratingChanged, whose feedback buttons then route through onClick. A DISABLED flag in preferences
 * stops show() from displaying again.
 */
package com.zenlerix.customComponents;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlerix.R;

public class RaterDialog extends Dialog implements View.OnClickListener {


    /**
     * Static, so every constructor call that is not skipped by the DISABLED check overwrites it
     * for all instances.
     */
    public static int ACTIONS_TO_PROMPT = 1;

    private static final String PREF_NAME = "APP_RATER_SHARED_PREFS";
    public static final String DISABLED = "APP_RATER_DISABLED";
    private static final String ACTIONS = "APP_RATER_ACTIONS";

    /**
     * Holds the wall-clock millis of the last display; it reads 0 when never shown, so the first
     * time check in show() always passes.
     */
    private static final String LAST_PROMPT = "APP_RATER_LAST_PROMPT";


    public static final String LOG_TAG = "RaterDialog";


    LinearLayout llButtons;
    RatingBar ratingBar;
    TextView txtMessage;
    TextView btnYes;
    TextView btnNo;

    /**
     * Default of 86,400,000 ms (24 hours), replaced by the constructor unless the dialog is
     * already disabled.
     */
    long MILLISEC_TO_PROMT = 24L * 3600000;

    /**
     * Ratings at or above this go to the store; lower ones take the feedback path.
     */
    public int MIN_STARS_FOR_RATE = 4;
    String RATER_FEEDBACK_POPUP_MSG = "Tell us what you don't like and we will fix it!";
    String RATER_FEEDBACK_YES = "Send feedback";
    String RATER_FEEDBACK_NO = "Cancel";
    String RATER_FEEDBACK_DIALOG_SUBJECT = "Send feedback Via:";
    String RATER_ERROR_MSG = "Error while rating this app, please try again later!";
    String RATER_FEEDBACK_ERROR = "There are no email clients installed.";
    String RATER_RATE_POPUP_MSG = "How much do you like this app?";
    String RATER_FEEDBACK_SUBJECT;
    String RATER_WRITE_FEEDBACK = "erase this colored text and write your feedback";


    Context context;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    String feedbackMail;
    /**
     * These texts are filled only in the constructor's not-disabled branch, so they stay null when
     * DISABLED was already stored at construction.
     */
    String feedbackPopupMessage;
    String feedbackPopupNoButton;
    String feedbackPopupYesButton;
    String writeFeedbackText;
    String feedbackSubject;
    String ratePopupMessage;
    String feedbackDialogSubject;
    String feedBackError;
    String ratingError;

    /**
     * A null sp falls back to a private preferences file. When DISABLED is already stored, the
     * hours, actions, stars and mail arguments are all ignored. Hours convert to millis: for
     * example, 1.5 becomes 1.5*3600*1000 = 5,400,000.
     */
    public RaterDialog(final Context context, SharedPreferences sp, float hoursToCount, int minActionsToCount, int minStars, String mailToBeSent) {

        super(context);


        this.context = context;
        // getIdentifier returns 0 when the package has no string resource named app_name, and then
        // the package name is used instead; either way " feedback" is appended.
        RATER_FEEDBACK_SUBJECT = (context.getResources().getIdentifier("app_name", "string", context.getPackageName()) == 0 ? context.getPackageName() : context.getResources().getString(context.getResources().getIdentifier("app_name", "string", context.getPackageName()))) + " feedback";
        if (sp != null)
            this.sharedPreferences = sp;
        else
        this.sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // A single editor is shared by every write below; show() commits the counter
        // synchronously, and the other writes use apply.
        editor = sharedPreferences.edit();
        if (sharedPreferences.getBoolean(DISABLED, false) == true) {
            // dialog was already shown and for some reason show() was called again after popup was dismissed

        } else {
            // this dialog was not shown yet
            MILLISEC_TO_PROMT = (long) ((hoursToCount * 60 * 60) * 1000);   //convert input hours into milliseconds
            // Because this field is static, the last constructed instance decides the action
            // threshold for all of them.
            ACTIONS_TO_PROMPT = minActionsToCount;
            MIN_STARS_FOR_RATE = minStars;

            feedbackMail = mailToBeSent;

            // Touching outside the dialog does not close it, so a choice comes from the stars or
            // the buttons.
            this.setCanceledOnTouchOutside(false);

            feedbackPopupMessage = RATER_FEEDBACK_POPUP_MSG;
            feedbackPopupNoButton = RATER_FEEDBACK_NO;
            feedbackPopupYesButton = RATER_FEEDBACK_YES;
            writeFeedbackText = RATER_WRITE_FEEDBACK;
            feedbackSubject = RATER_FEEDBACK_SUBJECT;
            ratePopupMessage = RATER_RATE_POPUP_MSG;
            feedbackDialogSubject = RATER_FEEDBACK_DIALOG_SUBJECT;
            feedBackError = RATER_FEEDBACK_ERROR;

            ratingError = RATER_ERROR_MSG;
        }

    }

    /**
     * Reads the stored flag on every call, so it also reflects writes made by other instances that
     * use the same preferences.
     */
    public boolean isAlreadyShown() {
        return sharedPreferences.getBoolean(DISABLED, false);
    }

    /**
     * Delegates to the basic constructor, then replaces each default text only when the argument
     * is non-null and non-empty. Here equalsIgnoreCase("") acts purely as an emptiness test.
     */
    public RaterDialog(final Context context, SharedPreferences sp, float hoursToCount, int minActionsToCount, int minStars
            , String ratePopupMessage
            , String ratingError

            , String mailSubject
            , String mailToBeSent

            , String feedbackPopupMessage
            , String feedbackDialogSubject
            , String feedbackPopupYesButton
            , String feedbackPopupNoButton
            , String writeFeedbackText
            , String feedBackError
    ) {
        this(context, sp, hoursToCount, minActionsToCount, minStars, mailToBeSent);

        if (feedbackPopupMessage != null && !feedbackPopupMessage.equalsIgnoreCase(""))
            this.feedbackPopupMessage = feedbackPopupMessage;
        if (feedbackPopupNoButton != null && !feedbackPopupNoButton.equalsIgnoreCase(""))
            this.feedbackPopupNoButton = feedbackPopupNoButton;
        if (feedbackPopupYesButton != null && !feedbackPopupYesButton.equalsIgnoreCase(""))
            this.feedbackPopupYesButton = feedbackPopupYesButton;
        if (writeFeedbackText != null && !writeFeedbackText.equalsIgnoreCase(""))
            this.writeFeedbackText = writeFeedbackText;
        if (mailSubject != null && !mailSubject.equalsIgnoreCase(""))
            this.feedbackSubject = mailSubject;
        if (ratePopupMessage != null && !ratePopupMessage.equalsIgnoreCase(""))
            this.ratePopupMessage = ratePopupMessage;
        if (feedbackDialogSubject != null && !feedbackDialogSubject.equalsIgnoreCase(""))
            this.feedbackDialogSubject = feedbackDialogSubject;
        if (feedBackError != null && !feedBackError.equalsIgnoreCase(""))
            this.feedBackError = feedBackError;
        if (ratingError != null && !ratingError.equalsIgnoreCase(""))
            this.ratingError = ratingError;
    }

    /**
     * stars comes from the touch listener. With MIN_STARS_FOR_RATE 4, a value of 4 opens the
     * store, while 3 takes the low branch.
     */
    void ratingChanged(int stars) {
        if (stars >= MIN_STARS_FOR_RATE) { //user rated good, redirect to google play
            // handleRating returns 1 when a store or browser activity started and -1 when both
            // failed. A failed launch therefore leaves the dialog free to show again.
            if (handleRating(this.context) > 0) {
                //disable the dialog
                editor.putBoolean(DISABLED, true).apply();
            }
            RaterDialog.this.dismiss();

        } else {
            // A low rating disables the dialog at once, whether or not feedback is later sent.
            editor.putBoolean(DISABLED, true).apply();


            // With no feedback address there is nothing to offer, so the dialog just closes.
            if (feedbackMail == null || feedbackMail.equalsIgnoreCase("")) {
                RaterDialog.this.dismiss();

            } else {        //user rated low, display feedback dialog
                // Reuses the same window: the star bar is hidden and the button row shown. The
                // button listeners are attached only here.
                txtMessage.setText(feedbackPopupMessage);

                ratingBar.setVisibility(View.GONE);
                llButtons.setVisibility(View.VISIBLE);
                btnYes.setText(feedbackPopupYesButton);
                btnNo.setText(feedbackPopupNoButton);

                btnNo.setOnClickListener(this);
                btnYes.setOnClickListener(this);
            }


        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // The layout must contain every id looked up below, or the casts and calls fail.
        setContentView(R.layout.rater_dialog_layout);


        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        llButtons = (LinearLayout) findViewById(R.id.llButtons);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        txtMessage = (TextView) findViewById(R.id.txtMessage);
        btnYes = (TextView) findViewById(R.id.btnYes);
        btnNo = (TextView) findViewById(R.id.btnNo);

        txtMessage.setText(ratePopupMessage);
        // The diagonal picks text sizes. For example, 7 inches falls in the 6–10 band and gives 30
        // sp buttons and a 35 sp message.
        double inches = getScreenSizeInInches(context);

        int buttonsSize = 20;
        int msgSize = 25;
        if (inches >= 10) {  //tablets
            buttonsSize = 40;
            msgSize = 45;
        } else if (inches >= 6 && inches < 10) {
            buttonsSize = 30;
            msgSize = 35;
        } else {
            buttonsSize = 20;
            msgSize = 25;
        }

        btnNo.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonsSize);
        btnYes.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonsSize);
        txtMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, msgSize);


        // Returning true consumes every event, so the RatingBar's own dragging never runs. The
        // star count is set on press and acted on at release, and move events are ignored.
        ratingBar.setOnTouchListener(new View.OnTouchListener() {
            // Keeps the last pressed value between events; a release with no earlier press in this
            // listener reports 5.
            int stars = 5;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    ratingChanged(stars);

                    v.setPressed(false);
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    float touchPositionX = event.getX();
                    float width = ratingBar.getWidth();
                    // Maps the x position to 1–5 stars. For example, x 320 on a 500 px bar gives
                    // 320/500*5 = 3.2, truncated to 3, plus 1 is 4.
                    float starsf = (touchPositionX / width) * 5.0f;
                    stars = (int) starsf + 1;
                    ratingBar.setStepSize(1f);
                    ratingBar.setRating(stars);
                    ratingBar.setProgress(stars);
                }
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    v.setPressed(false);
                }
                return true;
            }
        });


        // Each color is an optional resource looked up by name in the app package; an id of 0
        // means it is absent, and the fixed default is used.
        int raterBgdColor;
        if (context.getResources().getIdentifier("raterBgdColor", "color", context.getPackageName()) == 0)
            raterBgdColor = Color.parseColor("#ff9F5412");
        else
            raterBgdColor = context.getResources().getColor(context.getResources().getIdentifier("raterBgdColor", "color", context.getPackageName()));


        ((TextView) findViewById(R.id.txtMessage)).setTextColor(context.getResources().getIdentifier("raterMessageTextColor", "color", context.getPackageName()) == 0 ? Color.parseColor("#ffffffff") : context.getResources().getColor(context.getResources().getIdentifier("raterMessageTextColor", "color", context.getPackageName())));

        int buttonsTxtColor;
        int buttonsBgdColor;
        if (context.getResources().getIdentifier("raterButtonsTextColor", "color", context.getPackageName()) == 0) {
            buttonsTxtColor = Color.parseColor("#ffffffff");     //default color if not specifed by user
        } else {
            buttonsTxtColor = context.getResources().getColor(context.getResources().getIdentifier("raterButtonsTextColor", "color", context.getPackageName()));
        }
        if (context.getResources().getIdentifier("raterButtonsBgdColor", "color", context.getPackageName()) == 0) {
            buttonsBgdColor = Color.parseColor("#ffF3BD49");     //default color if not specifed by user
        } else {
            buttonsBgdColor = context.getResources().getColor(context.getResources().getIdentifier("raterButtonsBgdColor", "color", context.getPackageName()));
        }

        // These locals find the same views as the fields and shadow them within this method.
        TextView btnYes = (TextView) findViewById(R.id.btnYes);
        TextView btnNo = (TextView) findViewById(R.id.btnNo);
        btnYes.setTextColor(buttonsTxtColor);
        btnNo.setTextColor(buttonsTxtColor);

        btnYes.setBackgroundColor(buttonsBgdColor);
        btnNo.setBackgroundColor(buttonsBgdColor);
        //###################Change dialog look#################

        GradientDrawable shape = new GradientDrawable();
        // The background is a rounded rectangle with a 10 px corner radius. Its stroke is 3 dp
        // converted to pixels, for example 6 px at density 2.0.
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(raterBgdColor);
        shape.setCornerRadius(10);
        //   Edit Border Color
        shape.setStroke((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f,
                context.getResources().getDisplayMetrics()),
                context.getResources().getIdentifier("raterBgdStrokeColor", "color", context.getPackageName()) == 0 ? Color.parseColor("#ff462604") : context.getResources().getColor(context.getResources().getIdentifier("raterBgdStrokeColor", "color", context.getPackageName())));

        //Change padding
        final int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15f,
                context.getResources().getDisplayMetrics());
        // 15 dp of padding keeps the content clear of the stroke and the rounded corners.
        findViewById(R.id.raterRoot).setPadding(padding, padding, padding, padding);
        findViewById(R.id.raterRoot).setBackgroundDrawable(shape);


    }


    /**
     * Counts every call while not disabled. For example, with a threshold of 3 and 24 hours, calls
     * 1 and 2 store 1 and 2. Call 3 shows the dialog if more than 24 hours have passed since the
     * last prompt, or if it has never been shown.
     */
    @Override
    public void show() {
        if (sharedPreferences.getBoolean(DISABLED, false) == true) {
            // dialog was already shown and for some reason show() was called again after popup was dismissed

        } else {

            int actions = sharedPreferences.getInt(ACTIONS, 0) + 1;
            // Committed before the checks, so the count survives even when the dialog is not
            // shown.
            editor.putInt(ACTIONS, actions).commit();
            long time = System.currentTimeMillis();
            long last_prompt = sharedPreferences.getLong(LAST_PROMPT, 0);
            if (actions >= ACTIONS_TO_PROMPT) {
                // If the window has not passed yet, the count is left at or above the threshold.
                // The first call after the window ends then shows the dialog immediately.
                if (time > MILLISEC_TO_PROMT + last_prompt) {
                    // Resets the count and stamps the prompt time before displaying, so the next
                    // cycle starts from zero.
                    editor.putInt(ACTIONS, 0).putLong(LAST_PROMPT, System.currentTimeMillis()).apply();
                    super.show();
                }
            } else editor.putInt(ACTIONS, actions).apply();
        }

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    //method that handles rate button press
    private int handleRating(Context context) {
        // Tries the market: scheme first and falls back to the web store page only when no
        // activity handles it.
        int ratingResult = 0;
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
            ratingResult = 1;

        } catch (ActivityNotFoundException e) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName()));
                context.startActivity(intent);
                ratingResult = 1;

            } catch (Exception rr) {
                // Any failure of the web fallback yields -1 and a toast with ratingError.
                ratingResult = -1;
                Toast.makeText(context, ratingError, Toast.LENGTH_SHORT).show();
            }
        }

        return ratingResult;
    }

    //method that handles feedback button press
    private int handleFeedback() {
        // Stays -1 unless the chooser starts, which lets onClick leave the dialog enabled when no
        // mail app exists.
        int sendFeedbackResult = -1;
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // ACTION_SENDTO with a mailto: URI limits the chooser to apps that handle email addresses.
        intent.setData(Uri.parse("mailto:" + feedbackMail)); // only email apps should handle this
        intent.putExtra(Intent.EXTRA_SUBJECT, feedbackSubject);

        // The body puts the user prompt in red text, then a separator line, then the device name
        // and API level for the report.
        intent.putExtra(Intent.EXTRA_TEXT,
                Html.fromHtml("<font color='red'>" + writeFeedbackText + "</font>"
                        + "<br>_______________________________________________________________<br><br>Device:<br>" + getDeviceName()
                        + "<br>Android API:<br>" + getAndroidVersion())

        );
        try {
            context.startActivity(Intent.createChooser(intent, feedbackDialogSubject));
            sendFeedbackResult = 1;

        } catch (Exception e) {

            Toast.makeText((Activity) context, feedBackError, Toast.LENGTH_SHORT).show();
        }


        return sendFeedbackResult;
    }


    /**
     * Gives the form "SDK_INT (RELEASE)": the number first, then the release string in
     * parentheses.
     */
    public String getAndroidVersion() {
        String release = Build.VERSION.RELEASE;
        int sdkVersion = Build.VERSION.SDK_INT;
        return "" + sdkVersion + " (" + release + ")";
    }

    /**
     * Avoids repeating the maker when the model name already starts with it. For example, maker
     * "acme" with model "M100" gives "Acme M100".
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }


    /**
     * Upper-cases only the first character and leaves the rest as is; null or empty input gives
     * "".
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    @Override
    public void onClick(View v) {

        // Both buttons close the dialog. Only a successful feedback chooser launch sets DISABLED
        // here, although a low rating has already set it in ratingChanged.
        switch (v.getId()) {

            case R.id.btnYes: //send feedback button, only appears in the feedback popup
                if (handleFeedback() > 0) {
                    //disable the dialog
                    editor.putBoolean(DISABLED, true).apply();
                }

                RaterDialog.this.dismiss();
                break;
            case R.id.btnNo: //exit button
                RaterDialog.this.dismiss();
                break;

        }
    }

    /**
     * Returns the diagonal in inches from pixel size and densityDpi. For example, 1080x1920 at 480
     * dpi gives 2.25 and 4.0, and sqrt(5.0625+16) ≈ 4.59.
     */
    public static double getScreenSizeInInches(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        double x = dm.widthPixels;
        double y = dm.heightPixels;
        double dens = dm.densityDpi;
        double wi = x / dens;
        double hi = y / dens;
        double xx = Math.pow(wi, 2);
        double yy = Math.pow(hi, 2);
        return Math.sqrt(xx + yy);
    }
}
