package com.zenlerix.models;

import java.util.ArrayList;

public class Question {

    String questionText;
    // a path inside assets, "" for a question without a picture
    String image;
    int difficulty;
    /**
     * QuestionsParser fills this list in the order the answers appear in the file.
     */
    public ArrayList<Answer> answers = new ArrayList<Answer>();
    // 4 = one answer typed with letters, 5 = choice with one correct answer, 6 = choice with several
    public int questionType;
    public int numberOfCorrectAnswers;

    /**
     * image is never null when the question comes from QuestionsParser, because a missing image
     * attribute becomes "".
     */
    public Question(String questionText, String image, int difficulty) {
        this.questionText = questionText;
        this.image = image;
        this.difficulty = difficulty;
    }

    public String getQuestionText() {
        return questionText;
    }

    public String getImage() {
        return image;
    }

    public int getDifficulty() {
        return difficulty;
    }
}
