/*
 * Holds one answer option's text and whether it is correct, plus two public flags that game code
 * sets per answer. clone makes a field-by-field copy, so each copy keeps its own flags.
 */
package com.zenlerix.models;

public class Answer implements Cloneable {

    String answerText;
    boolean correct;
    public boolean isAlreadyAnswered;
    public boolean isAlreadyRemoved;

    public Answer(String answerText, boolean correct) {
        this.answerText = answerText;
        this.correct = correct;
    }

    public String getAnswerText() {
        return answerText;
    }

    public boolean isCorrect() {
        return correct;
    }

    @Override
    public Answer clone() {
        try {
            return (Answer) super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so Object.clone does not throw here.
            throw new AssertionError(e);
        }
    }
}
