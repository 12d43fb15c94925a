/*
 * Runs a spell-the-answer question. The answer text becomes a row of slots, with spaces as slots
 * whose line is hidden. Its letters, padded with random letters to at least 16 and shuffled, fill
 * a grid of tiles. A tile tap or the erase button moves one letter between grid and row with a
 * floating TextView animation, keeping the answer string, the slot texts and the adapter's
 * isVisible flags in step. A full row blinks with the correct or incorrect drawables, and a
 * correct word ends the question through the inherited listener after its blink. Timeout, hints
 * and showCorrectAnswer reuse the same place and remove steps, so setAnswers must run before any
 * of them.
 */
package com.zenlerix.helpers.answersControllers;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlerix.MainActivity;
import com.zenlerix.R;
import com.zenlerix.UIApplication;
import com.zenlerix.adapters.LettersAdapter;
import com.zenlerix.helpers.Constants;
import com.zenlerix.helpers.SoundManager;
import com.zenlerix.helpers.hint.HintController;
import com.zenlerix.models.Question;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Random;

public class WordsAnswerController extends MasterAnswerController {

    private RelativeLayout answerHeader;
    /**
     * Overlay parent for the floating letters; each flight adds a TextView here and removes it
     * when the flight ends or is cancelled.
     */
    private RelativeLayout root;
    /**
     * left, answerContainer and backErase form one answer bar; each background change sets all
     * three, so the bar never shows mixed drawables.
     */
    private RelativeLayout left;
    private ImageView backErase;
    /**
     * Grid of option tiles; several methods use a tile's adapter position directly as its child
     * index here.
     */
    private RecyclerView letterLayout;
    /**
     * One inflated slot per character of the answer text, in order; slot i matches index i of
     * answer.
     */
    LinearLayout answerContainer;

    LayoutInflater mLayoutInflater;

    /**
     * Flight time of one letter in milliseconds, read in setAnswers; it also sets the timeout
     * delay in handleTimeLeft.
     */
    int letterTranslateDuration = 0;

    LettersAdapter adapter;
    /**
     * Tile letters in upper case; the list index is the adapter position that slot tags and
     * adapter.isVisible refer to.
     */
    ArrayList<String> characters;
    String randomLetters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    /**
     * Letters placed so far, plus a ' ' for each space slot passed, so answer.length() is the
     * index of the next slot to fill.
     */
    String answer = "";

    /**
     * Text taken out of a slot by the last clearLetter call, read right afterwards by the caller
     * to label its floating view.
     */
    String currentLetter;

    Context mContext;

    Handler blinkHandler;
    Runnable blinkRunnable;
    boolean isAnswerCorrect = false;
    /**
     * Seven runs per blink, 250 ms apart: runs 1, 3 and 5 show the result drawables, runs 2, 4, 6
     * and 7 the normal ones.
     */
    int numOfBlink = 7;
    int numOfBlinkWrong = 7;
    int currNumOfBlink = 0;
    int currNumOfBlinkWrong = 0;

    /**
     * Set on a correct answer or a timeout; it blocks tile taps, erase and hints, but not
     * showCorrectAnswer, which places letters directly.
     */
    boolean disableTyping;

    public WordsAnswerController(View rootView) {

        answerHeader = (RelativeLayout) rootView.findViewById(R.id.answerHeader);
        root = (RelativeLayout) rootView.findViewById(R.id.root);
        left = (RelativeLayout) rootView.findViewById(R.id.left);
        backErase = (ImageView) rootView.findViewById(R.id.backErase);
        // System click sounds are turned off so that only the SoundManager sounds play.
        backErase.setSoundEffectsEnabled(false);
        backErase.setOnClickListener(onBackPress);

        letterLayout = (RecyclerView) rootView.findViewById(R.id.letterLayout);
        letterLayout.setNestedScrollingEnabled(false);
        answerContainer = (LinearLayout) rootView.findViewById(R.id.answerContainer);

        // Eight columns, so 16 tiles form two rows.
        letterLayout.setLayoutManager(new GridLayoutManager(rootView.getContext(), 8));
        letterLayout.setHasFixedSize(true);
        disableTyping = false;
        initDrawables();
    }

    private void initDrawables() {
        // Drawables are looked up by name with getIdentifier; the same three normal names are
        // applied again after every blink.
        left.setBackgroundResource(root.getContext().getResources().getIdentifier("answer_text_bg_left", "drawable", root.getContext().getPackageName()));
        answerContainer.setBackgroundResource(root.getContext().getResources().getIdentifier("answer_text_bg_middle", "drawable", root.getContext().getPackageName()));
        backErase.setBackgroundResource(root.getContext().getResources().getIdentifier("answer_text_bg_right", "drawable", root.getContext().getPackageName()));
    }

    @Override
    public void setAnswers(Question q, final Context ctx) {
        super.setAnswers(q, ctx);

        // The resource string must parse as an integer, or Integer.valueOf throws
        // NumberFormatException.
        letterTranslateDuration = Integer.valueOf(ctx.getString(R.string.letterTranslateDuration));
        myQuestion = q;
        mContext = ctx;
        characters = new ArrayList<>();
        mLayoutInflater = LayoutInflater.from(mContext);
        int spaces = 0;
        // Only the first answer is used. Each character gets a slot. Letters go into characters in
        // upper case, while a space gets a slot with its line hidden, which placeCharacter and
        // clearLetter later read as the mark of a space.
        for (int j = 0; j < q.answers.get(0).getAnswerText().length(); j++) {
            RelativeLayout root = (RelativeLayout) mLayoutInflater.inflate(R.layout.answer_letters_item, null);
            if (q.answers.get(0).getAnswerText().charAt(j) != ' ') {
                String character = String.valueOf(q.answers.get(0).getAnswerText().charAt(j)).toUpperCase();
                TextView letter = (TextView) root.findViewById(R.id.letter);
                ImageView line = (ImageView) root.findViewById(R.id.line);
                line.setImageResource(mContext.getResources().getIdentifier("letter_placeholder", "drawable", mContext.getPackageName()));
                letter.setTypeface(MainActivity.typeface);
                root.setSoundEffectsEnabled(false);
                characters.add(character);
            } else {
                ImageView line = (ImageView) root.findViewById(R.id.line);
                line.setImageResource(mContext.getResources().getIdentifier("letter_placeholder", "drawable", mContext.getPackageName()));
                line.setVisibility(View.INVISIBLE);
                root.setSoundEffectsEnabled(false);
                spaces++;
            }
            // Every slot, space or not, is 20 scaled pixels wide with 3 scaled pixels of margin on
            // each side.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (20 * UIApplication.scale), ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = (int) (3 * UIApplication.scale);
            lp.rightMargin = (int) (3 * UIApplication.scale);
            root.setLayoutParams(lp);

            answerContainer.addView(root);
        }
        // Pads to 16 tiles, counting only letters. Example: "New York" has length 8 and one space,
        // so 7 letters plus 9 random ones. An answer with 16 or more letters gets no padding.
        for (int j = q.answers.get(0).getAnswerText().length() - spaces; j < 16; j++) {
            Random r = new Random();
            characters.add(String.valueOf(randomLetters.charAt(r.nextInt(randomLetters.length()))));
        }
        // Positions are fixed after this shuffle, because slot tags and isVisible refer to them.
        Collections.shuffle(characters);

        adapter = new LettersAdapter(ctx, characters, new LettersAdapter.IClickListener() {
            @Override
            public void onClick(int position, View v) {
                // Taps are ignored once the word is solved or time has run out.
                if (disableTyping!=true) {
                    SoundManager.getInstance(mContext).playSounds(R.raw.move_letter_to_answer);
                    placeOneCharacterInPosition(position, v);
                }
            }

            @Override
            public boolean askForPermition() {
                // Returns false once answer, spaces included, is as long as the answer text,
                // meaning every slot is filled.
                return answer.length() == myQuestion.answers.get(0).getAnswerText().length() ? false : true;
            }
        });
        letterLayout.setAdapter(adapter);
    }

    /**
     * Moves a tile's letter into the next free slot. placeCharacter updates answer and the slot
     * first. The slot letter is then hidden while a floating copy flies from the tile, and it is
     * shown again when the flight ends or is cancelled. No animation runs when placeCharacter
     * returns null because every slot is full.
     */
    private void placeOneCharacterInPosition(int position, final View v) {

        final TextView newfloatingTextView = new TextView(mContext);
        // This size scales with UIApplication.scale, unlike the fixed size 20 used for letters
        // flying back.
        newfloatingTextView.setTextSize(10 * UIApplication.scale);
        root.addView(newfloatingTextView);
        final View newPlaceView = placeCharacter(position);

        if (newPlaceView != null) {
            newfloatingTextView.setText(((TextView) newPlaceView.findViewById(R.id.letter)).getText().toString());
            newPlaceView.findViewById(R.id.letter).setVisibility(View.INVISIBLE);
            float fromX = getRelativeLeft(v);
            float fromY = getRelativeTop(v);

            // The float stays GONE until its animation starts, so it is not drawn before the
            // flight begins.
            newfloatingTextView.setVisibility(View.GONE);
            newfloatingTextView.setTranslationX(fromX);
            newfloatingTextView.setTranslationY(fromY);

            ObjectAnimator translateX = ObjectAnimator.ofFloat(newfloatingTextView, "translationX", new float[]{getRelativeLeft(v), getRelativeLeft(newPlaceView)});
            // The slot's y is summed by hand over the slot, answerContainer and its parent,
            // because getRelativeTop adds only one parent level.
            ObjectAnimator translateY = ObjectAnimator.ofFloat(newfloatingTextView, "translationY", new float[]{getRelativeTop(v), newPlaceView.getTop() + ((View) newPlaceView.getParent()).getTop() + ((View) newPlaceView.getParent().getParent()).getTop()});

            AnimatorSet animSet = new AnimatorSet();
            animSet.playTogether(translateX, translateY);
            animSet.setDuration(letterTranslateDuration);
            // The listener sits on translateY only; both animators share one duration, so its
            // events cover the whole flight.
            translateY.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    ((View) ((ObjectAnimator) animation).getTarget()).setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    ((View) ((ObjectAnimator) animation).getTarget()).setVisibility(View.GONE);
                    newPlaceView.findViewById(R.id.letter).setVisibility(View.VISIBLE);
                    // The floating view is removed on both end and cancel, so no leftover
                    // TextViews collect in root.
                    root.removeView((View) ((ObjectAnimator) animation).getTarget());
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    ((View) ((ObjectAnimator) animation).getTarget()).setVisibility(View.GONE);
                    newPlaceView.findViewById(R.id.letter).setVisibility(View.VISIBLE);
                    root.removeView((View) ((ObjectAnimator) animation).getTarget());
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animSet.start();
        }
    }


    /**
     * Counts finished return flights in backAllLettersToTheirPlace and is compared with
     * numOfFolowedAnimation.
     */
    int currNumOfFolowedAnimation = 0;
    View.OnClickListener onBackPress = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (disableTyping!=true) {
                // Erasing cancels a pending wrong-answer blink and restores the normal bar, since
                // the row no longer holds a full word.
                if (hWrong != null && rWrong != null) {
                    hWrong.removeCallbacks(rWrong);
                    left.setBackgroundResource(mContext.getResources().getIdentifier("answer_text_bg_left", "drawable", mContext.getPackageName()));
                    answerContainer.setBackgroundResource(mContext.getResources().getIdentifier("answer_text_bg_middle", "drawable", mContext.getPackageName()));
                    backErase.setBackgroundResource(mContext.getResources().getIdentifier("answer_text_bg_right", "drawable", mContext.getPackageName()));
                }
                SoundManager.getInstance(mContext).playSounds(R.raw.move_letter_to_options);
                backLetter();
            }
        }
    };

    /**
     * Writes characters[position] into slot answer.length() and returns that slot, or null when no
     * slot is left. A slot with a hidden line is a space: a ' ' is appended and the call recurses.
     * Example: for "New York" after "NEW", slot 3 is a space, answer becomes "NEW " and the letter
     * lands in slot 4. The slot tag records the tile position so the letter can fly back.
     */
    private View placeCharacter(int position) {
        if (answerContainer.getChildCount() > answer.length()) {
            RelativeLayout childAt = (RelativeLayout) answerContainer.getChildAt(answer.length());
            TextView letter = (TextView) childAt.findViewById(R.id.letter);
            ImageView line = (ImageView) childAt.findViewById(R.id.line);
            if (line.getVisibility() == View.INVISIBLE) {
                answer = answer + " ";
                return placeCharacter(position);
            } else {
                answer = answer + characters.get(position);
                letter.setText(characters.get(position));
                letter.setTag(position);

                // The comparison is against the upper-cased answer text with its spaces kept,
                // which lines up because answer holds a ' ' for each space slot.
                if (answer.equals(myQuestion.answers.get(0).getAnswerText().toUpperCase())) {
                    disableTyping = true;
                    if (myInstanceOfListener != null) {

                        // isTimeLeft is true here when the word is being completed by
                        // showCorrectAnswer after a timeout.
                        myInstanceOfListener.resetCountDownTimerButNotStartIt(!isTimeLeft);
                        myInstanceOfListener.informQuestionToDisplayHimself();
                    }
                    isAnswerCorrect = true;
                    animateCorrectAnswer();
                } else if (answer.length() == myQuestion.answers.get(0).getAnswerText().length()) {
                    animateWrongAnswer();
                }

                return childAt;
            }
        } else {
            return null;
        }
    }

    int numOfFolowedAnimation;
    boolean isTimeLeft = false;

    Handler hWrong;
    Runnable rWrong;

    /**
     * Blinks the bar with the incorrect drawables. hWrong and rWrong are kept in fields so that
     * erase and hint can cancel the remaining runs. Example: run 1 at 0 ms shows the incorrect
     * bar, run 2 at 250 ms the normal one, and so on until run 7 at 1500 ms restores the normal
     * bar and stops reposting.
     */
    private void animateWrongAnswer() {
        SoundManager.getInstance(mContext).playSounds(R.raw.wrong);
        currNumOfBlinkWrong = 0;
        hWrong = new Handler();
        rWrong = new Runnable() {
            @Override
            public void run() {
                currNumOfBlinkWrong++;
                if (currNumOfBlinkWrong < numOfBlinkWrong) {
                    if (currNumOfBlinkWrong % 2 == 0) {
                        left.setBackgroundResource(mContext.getResources().getIdentifier("answer_text_bg_left", "drawable", mContext.getPackageName()));
                        answerContainer.setBackgroundResource(mContext.getResources().getIdentifier("answer_text_bg_middle", "drawable", mContext.getPackageName()));
                        backErase.setBackgroundResource(mContext.getResources().getIdentifier("answer_text_bg_right", "drawable", mContext.getPackageName()));
                    } else {
                        left.setBackgroundResource(mContext.getResources().getIdentifier("answer_text_bg_left_incorrect", "drawable", mContext.getPackageName()));
                        answerContainer.setBackgroundResource(mContext.getResources().getIdentifier("answer_text_bg_middle_incorrect", "drawable", mContext.getPackageName()));
                        backErase.setBackgroundResource(mContext.getResources().getIdentifier("answer_text_bg_right_incorrect", "drawable", mContext.getPackageName()));
                    }
                    hWrong.postDelayed(rWrong, 250);
                } else {
                    left.setBackgroundResource(mContext.getResources().getIdentifier("answer_text_bg_left", "drawable", mContext.getPackageName()));
                    answerContainer.setBackgroundResource(mContext.getResources().getIdentifier("answer_text_bg_middle", "drawable", mContext.getPackageName()));
                    backErase.setBackgroundResource(mContext.getResources().getIdentifier("answer_text_bg_right", "drawable", mContext.getPackageName()));
                }
            }
        };
        hWrong.post(rWrong);
    }


    /**
     * The same blink with the correct drawables, but nothing here cancels it. Its last run ends
     * the question and reports false when the timeout path completed the word, so a revealed
     * answer is not counted as correct.
     */
    private void animateCorrectAnswer() {
        SoundManager.getInstance(mContext).playSounds(R.raw.correct);
        currNumOfBlink = 0;
        blinkHandler = new Handler();
        blinkRunnable = new Runnable() {
            @Override
            public void run() {
                currNumOfBlink++;
                if (currNumOfBlink < numOfBlink) {
                    if (currNumOfBlink % 2 == 0) {
                        left.setBackgroundResource(mContext.getResources().getIdentifier("answer_text_bg_left", "drawable", mContext.getPackageName()));
                        answerContainer.setBackgroundResource(mContext.getResources().getIdentifier("answer_text_bg_middle", "drawable", mContext.getPackageName()));
                        backErase.setBackgroundResource(mContext.getResources().getIdentifier("answer_text_bg_right", "drawable", mContext.getPackageName()));
                    } else {
                        left.setBackgroundResource(mContext.getResources().getIdentifier("answer_text_bg_left_correct", "drawable", mContext.getPackageName()));
                        answerContainer.setBackgroundResource(mContext.getResources().getIdentifier("answer_text_bg_middle_correct", "drawable", mContext.getPackageName()));
                        backErase.setBackgroundResource(mContext.getResources().getIdentifier("answer_text_bg_right_correct", "drawable", mContext.getPackageName()));
                    }
                    blinkHandler.postDelayed(blinkRunnable, 250);
                } else {
                    if (myInstanceOfListener != null) {
                        if (isTimeLeft) {
                            myInstanceOfListener.endOfQuestion(false, false);
                        } else {
                            myInstanceOfListener.endOfQuestion(isAnswerCorrect, false);
                        }
                    }
                }
            }
        };
        blinkHandler.post(blinkRunnable);
    }

    /**
     * Undoes the last letter. clearLetter shortens answer and empties the slot, and the tile is
     * marked visible in the adapter at once. A floating copy then flies from the slot back to the
     * tile, and notifyDataSetChanged redraws the grid when the flight ends or is cancelled.
     * Nothing happens when answer is empty.
     */
    private void backLetter() {
        View backgroundView = clearLetter();
        if (backgroundView != null) {
            final TextView letter = (TextView) backgroundView.findViewById(R.id.letter);
            // The tag set by placeCharacter is the tile's adapter position, used here as the child
            // index of letterLayout.
            final View endPointView = letterLayout.getChildAt((int) letter.getTag());

            final int position = (int) letter.getTag();

            final TextView floatingTextView = new TextView(mContext);
            floatingTextView.setTextSize(20);
            root.addView(floatingTextView);
            floatingTextView.setText(currentLetter);
            letter.setVisibility(View.INVISIBLE);
            // Marking the tile visible before the flight lets a hint pick this tile again straight
            // away.
            adapter.isVisible.set(position, true);

            floatingTextView.setVisibility(View.GONE);
            floatingTextView.setTranslationX(getRelativeLeft(backgroundView));
            // The start y uses the same three-level sum as a placement's end y, so the letter
            // leaves from where it landed.
            floatingTextView.setTranslationY(backgroundView.getTop() + ((View) backgroundView.getParent()).getTop() + ((View) backgroundView.getParent().getParent()).getTop());

            ObjectAnimator translateX = ObjectAnimator.ofFloat(floatingTextView, "translationX", new float[]{getRelativeLeft(backgroundView), getRelativeLeft(endPointView)});
            ObjectAnimator translateY = ObjectAnimator.ofFloat(floatingTextView, "translationY", new float[]{backgroundView.getTop() + ((View) backgroundView.getParent()).getTop() + ((View) backgroundView.getParent().getParent()).getTop(), getRelativeTop(endPointView)});

            AnimatorSet animSet = new AnimatorSet();
            animSet.playTogether(translateX, translateY);
            animSet.setDuration(letterTranslateDuration);
            translateY.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    ((View) ((ObjectAnimator) animation).getTarget()).setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    ((View) ((ObjectAnimator) animation).getTarget()).setVisibility(View.GONE);
                    root.removeView((View) ((ObjectAnimator) animation).getTarget());
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    ((View) ((ObjectAnimator) animation).getTarget()).setVisibility(View.GONE);
                    root.removeView((View) ((ObjectAnimator) animation).getTarget());
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animSet.start();
        }
    }

    /**
     * Drops the last character of answer and returns the slot that held it, or null when answer is
     * empty. Space slots are passed by recursion. Example: "NEW Y" becomes "NEW " and returns slot
     * 4. The next call drops the space, sees slot 3 is a space, and recurses to give "NE" and slot
     * 2. The removed text is left in currentLetter.
     */
    private View clearLetter() {
        if (answer.length() > 0) {
            answer = answer.substring(0, answer.length() - 1);
            RelativeLayout childAt = (RelativeLayout) answerContainer.getChildAt(answer.length());
            TextView letter = (TextView) childAt.findViewById(R.id.letter);
            ImageView line = (ImageView) childAt.findViewById(R.id.line);
            if (line.getVisibility() == View.INVISIBLE) {
                return clearLetter();
            } else {
                currentLetter = letter.getText().toString();
                letter.setText("");
                return childAt;
            }
        } else {
            return null;
        }
    }

    /**
     * Adds getLeft up the parent chain until the parent is the root view, giving an x in the root
     * view's coordinates.
     */
    private int getRelativeLeft(View myView) {
        if (myView.getParent() == myView.getRootView())
            return myView.getLeft();
        else
            return myView.getLeft() + getRelativeLeft((View) myView.getParent());
    }

    /**
     * Unlike getRelativeLeft, this is not recursive: it adds only the direct parent's top, so
     * views deeper in the tree need the hand-made sums used for slots.
     */
    private int getRelativeTop(View myView) {
        if (myView.getParent() == myView.getRootView())
            return myView.getTop();
        else
            return myView.getTop() + ((View) myView.getParent()).getTop();
    }

    /**
     * Called after a timeout. Empties the row with one simultaneous flight per letter and calls
     * showCorrectAnswer once all flights end, or at once when answer is empty. Each letter adds an
     * x and then a y animator, and the listener loop relies on that order.
     */
    private void backAllLettersToTheirPlace() {

        Collection<Animator> animations = new ArrayList<>();

// Create floating TextView for each letter in answer
        int answerLenght = answer.length();
        if (answerLenght == 0) {
// If answer is empty show correct answer
            showCorrectAnswer();
        } else {
            // The loop runs answer.length() times, but clearLetter also consumes spaces, so later
            // iterations can find answer empty and get null; those only log.
            for (int j = 0; j < answerLenght; j++) {
// Go in a loop through the answer and get the View of the letter
                final View backgroundView = clearLetter();
                if (backgroundView != null) {
                    TextView letter = (TextView) backgroundView.findViewById(R.id.letter);
                    final View endPointView = letterLayout.getChildAt((int) letter.getTag());
                    final int position = (int) letter.getTag();

                    final TextView floatingTextView = new TextView(mContext);



// Create floatingTextView for the new letter
                    floatingTextView.setTextSize(20);
                    root.addView(floatingTextView);
                    // The tag carries the tile position to the listener, which marks that tile
                    // visible once the letter lands.
                    floatingTextView.setTag(position);
                    floatingTextView.setText(currentLetter);
                    letter.setVisibility(View.INVISIBLE);

// Animate the floating TextView
                    floatingTextView.setVisibility(View.GONE);
                    floatingTextView.setTranslationX(getRelativeLeft(backgroundView));
                    floatingTextView.setTranslationY(backgroundView.getTop() + ((View) backgroundView.getParent()).getTop() + ((View) backgroundView.getParent().getParent()).getTop());

                    ObjectAnimator translateX = ObjectAnimator.ofFloat(floatingTextView, "translationX", new float[]{getRelativeLeft(backgroundView), getRelativeLeft(endPointView)});
                    ObjectAnimator translateY = ObjectAnimator.ofFloat(floatingTextView, "translationY", new float[]{backgroundView.getTop() + ((View) backgroundView.getParent()).getTop() + ((View) backgroundView.getParent().getParent()).getTop(), getRelativeTop(endPointView)});
                    animations.add(translateX);
                    animations.add(translateY);
                    Log.i("TAG",""+j);
                }
                else{
                    Log.i("TAG",""+j);
                }
            }
        }

        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(animations);
        animSet.setDuration(letterTranslateDuration);
        boolean isFirst = true;

        // Example: three letters give six animators, so showCorrectAnswer runs when the third y
        // animation ends.
        numOfFolowedAnimation = animations.size() / 2;
        // Only every second animator (the translationY one of each pair) gets the listener
        for (Animator a : animations) {
            // isFirst starts true and flips before each check, so it is false for x animators and
            // true for y ones.
            if (!isFirst) isFirst = true;
            else isFirst = false;

            if (isFirst)
                a.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        ((View) ((ObjectAnimator) animation).getTarget()).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ((View) ((ObjectAnimator) animation).getTarget()).setVisibility(View.GONE);
                        root.removeView((View) ((ObjectAnimator) animation).getTarget());
                        adapter.isVisible.set((int) ((View) ((ObjectAnimator) animation).getTarget()).getTag(), true);
                        // The counter is a field that starts at 0; cancelled flights do not add to
                        // it.
                        currNumOfFolowedAnimation = currNumOfFolowedAnimation + 1;
                        if (currNumOfFolowedAnimation == numOfFolowedAnimation) {
                            showCorrectAnswer();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        ((View) ((ObjectAnimator) animation).getTarget()).setVisibility(View.GONE);
                        root.removeView((View) ((ObjectAnimator) animation).getTarget());
                        adapter.isVisible.set((int) ((View) ((ObjectAnimator) animation).getTarget()).getTag(), true);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
        }
        animSet.start();
    }

    /**
     * Reveals the answer by replaying normal placements. Every tile is made available first, then
     * each answer letter takes a matching tile and flies into the next slot, so the final letter
     * triggers the correct-answer check in placeCharacter.
     */
    @Override
    public void showCorrectAnswer() {
// Make every letter in the option container visible
        for (int m = 0; m < letterLayout.getChildCount(); m++) {
            adapter.isVisible.set(m, true);
        }
        adapter.notifyDataSetChanged();
// Get every letter of the answer
        String ansWithoutSpaces = myQuestion.answers.get(0).getAnswerText().replaceAll("\\s+", "");
        // Spaces are removed because placeCharacter fills space slots by itself.
        for (int n = 0; n < ansWithoutSpaces.length(); n++) {
// For every letter find the index of the same letter in the option container and create a
// floating TextView that we place in the answer container like we do with normal tap.
            for (int m = 0; m < letterLayout.getChildCount(); m++) {
                final View v = letterLayout.getChildAt(m);
                TextView letter = (TextView) v.findViewById(R.id.letter);
                // The first still-available tile with the matching letter is taken and marked used
                // at once, so a repeated letter, as in the two Ss of "MISS", picks two different
                // tiles.
                if (letter.getText().toString().equals(String.valueOf(ansWithoutSpaces.charAt(n)).toUpperCase()) && adapter.isVisible.get(m)) {
                    adapter.isVisible.set(m, false);
                    // Each placement fills the next free slot, so the letters land in answer
                    // order.
                    placeOneCharacterInPosition((int) v.getTag(), v);
                    break;
                }
            }
        }
    }

    @Override
    public void handleTimeLeft() {
        // Typing is blocked at once, and isTimeLeft makes a later completion report as not
        // correct.
        disableTyping = true;
        isTimeLeft = true;

        Handler tmpHandler = new Handler();
        Runnable tmpRunnable = new Runnable() {
            @Override
            public void run() {
                isAnswerCorrect = false;
                // With the YES setting the answer is revealed, and the question ends later from
                // animateCorrectAnswer; otherwise it ends here as not correct.
                if (Constants.getInstance().getValue("showCorrectWhenAnsweredWrong").equals("YES")) {
                    backAllLettersToTheirPlace();
                    myInstanceOfListener.informQuestionToDisplayHimself();
                } else {
                    if (myInstanceOfListener != null) {
                        myInstanceOfListener.resetCountDownTimerButNotStartIt(!isTimeLeft);
                        myInstanceOfListener.informQuestionToDisplayHimself();
                        myInstanceOfListener.endOfQuestion(isAnswerCorrect, false);
                    }
                }
            }
        };
        // The delay is 1.25 times one letter flight, for example 500 ms for a 400 ms duration, so
        // a flight started just before the timeout has finished first.
        tmpHandler.postDelayed(tmpRunnable, (letterTranslateDuration * 5)/4);
    }

    @Override
    public void hintRequested(HintController hint) {
        // Hints are refused after a timeout or once the word is solved.
        if (!isTimeLeft && !disableTyping) {
            if (hWrong != null && rWrong != null) {
                hWrong.removeCallbacks(rWrong);
                left.setBackgroundResource(mContext.getResources().getIdentifier("answer_text_bg_left", "drawable", mContext.getPackageName()));
                answerContainer.setBackgroundResource(mContext.getResources().getIdentifier("answer_text_bg_middle", "drawable", mContext.getPackageName()));
                backErase.setBackgroundResource(mContext.getResources().getIdentifier("answer_text_bg_right", "drawable", mContext.getPackageName()));
            }
            // Counts the leading characters of answer that match the answer text, ignoring case.
            // Spaces in answer line up with spaces in the text, so they count as matches.
            int startNumOfElemnts = answer.length();
            int correctLength = 0;
            for (int m = 0; m < startNumOfElemnts; m++) {
                if (answer.length() > m) {
                    String tmpChar = String.valueOf(answer.charAt(m));
                    String correctTmpChar = String.valueOf(myQuestion.answers.get(0).getAnswerText().charAt(m));
                    if (tmpChar.toUpperCase().equals(correctTmpChar.toUpperCase())) {
                        correctLength++;
                    } else {
                        break;
                    }
                }
            }

            // Calls backLetter once for each character after that prefix. Example: text "CAT" and
            // answer "CXT" give correctLength 1, two calls, and answer "C".
            for (int m = startNumOfElemnts - 1; m >= correctLength; m--) {
                backLetter();
            }
            answerContainer.invalidate();
            // The next needed letter is the first non-space character after the part already in
            // answer; in the example above it is "A".
            String newLetterToAdd = String.valueOf(myQuestion.answers.get(0).getAnswerText().substring(answer.length()).trim().charAt(0));
            for (int m = 0; m < letterLayout.getChildCount(); m++) {
                final View v = letterLayout.getChildAt(m);
                TextView letter = (TextView) v.findViewById(R.id.letter);
                // Tiles sent back by backLetter were already marked visible, so they can be chosen
                // here. Only the first matching tile is used, and then the method returns.
                if (letter.getText().toString().equals(newLetterToAdd.toUpperCase()) && adapter.isVisible.get(m)) {
                    adapter.isVisible.set(m, false);
                    adapter.notifyDataSetChanged();
                    placeOneCharacterInPosition((int) v.getTag(), v);
                    return;
                }
            }
        }
    }
}
