/*
 * Fills the caller's list with the questions read from the asset questions.xml using a pull
 * parser. The list is cleared first. Then each question start tag creates and appends a Question,
 * and each answer start tag adds an Answer to the question created most recently. Any other tag is
 * skipped. The stream is closed in finally, including when parsing throws.
 */
package com.zenlerix.parsers;

import android.content.Context;
import android.util.Xml;

import com.zenlerix.models.Answer;
import com.zenlerix.models.Question;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;

// Reads assets/questions.xml:
// <questions><question text="..." image="images/x.png" difficulty="1"><answer correct="true">...</answer>...</question></questions>
public class QuestionsParser {

    Context mContext;
    ArrayList<Question> questions;

    public QuestionsParser(Context context, ArrayList<Question> questions) {
        mContext = context;
        this.questions = questions;
    }

    public void loadQuestions() throws Exception {
        InputStream in = mContext.getAssets().open("questions.xml");
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            questions.clear();
            Question question = null;
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() != XmlPullParser.START_TAG)
                    continue;
                if (parser.getName().equals("question")) {
                    String image = parser.getAttributeValue(null, "image");
                    // A question without an image attribute gets "". A difficulty that is missing
                    // or not a number makes Integer.valueOf throw NumberFormatException, which
                    // ends the whole load.
                    question = new Question(parser.getAttributeValue(null, "text"), image == null ? "" : image,
                            Integer.valueOf(parser.getAttributeValue(null, "difficulty")));
                    questions.add(question);
                } else if (parser.getName().equals("answer")) {
                    // Only the exact string "true" marks a correct answer; a missing attribute or
                    // "TRUE" counts as wrong.
                    boolean correct = "true".equals(parser.getAttributeValue(null, "correct"));
                    // nextText reads the element's text and leaves the parser on its end tag;
                    // surrounding whitespace is trimmed away.
                    question.answers.add(new Answer(parser.nextText().trim(), correct));
                }
            }
        } finally {
            in.close();
        }
    }
}
