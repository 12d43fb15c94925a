/*
 * A process-wide singleton that holds the settings map, the question list and the rotation of
 * question indexes. unlockAllQuestions stores the unlock flag. After the first game, it also
 * appends every index missing from the saved rotation, in shuffled order, and saves the list back.
 * The rotation is persisted as comma-separated text that PreferencesManager.getIntegerList reads
 * back.
 */
package com.zenlerix.helpers;

import android.content.Context;

import com.zenlerix.models.Question;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class Constants {

    private static Constants instance;

    public HashMap<String, String> settings = new HashMap<String, String>();
    public ArrayList<Question> questions = new ArrayList<Question>();
    // indexes into questions, in the order they are asked
    public ArrayList<Integer> availableQuestions = new ArrayList<Integer>();
    public int SELECTED_MODE;

    public static synchronized Constants getInstance() {
        if (instance == null) {
            instance = new Constants();
        }
        return instance;
    }

    public String getValue(String key) {
        // Returns null for a key that is absent from settings.
        return settings.get(key);
    }

    public void unlockAllQuestions(Context context) {
        PreferencesManager.getInstance(context).setBooleanValue("unlockAllQuestionsValue", true);
        // before the first game the rotation is made from all questions; after it the locked ones join it
        if (!PreferencesManager.getInstance(context).getBooleanValue("isFirstTimeValue", true)) {
            // Replaces the in-memory rotation with the persisted one. For example, with 5
            // questions and a saved "3,0,4", locked is [1,2]; after the shuffle, the saved text
            // may become "3,0,4,2,1".
            availableQuestions = PreferencesManager.getInstance(context).getIntegerList("myQuestionsValue");
            ArrayList<Integer> locked = new ArrayList<Integer>();
            for (int i = 0; i < questions.size(); i++) {
                if (!availableQuestions.contains(i))
                    locked.add(i);
            }
            Collections.shuffle(locked);
            availableQuestions.addAll(locked);
            saveQuestionsToXML(context);
        }
    }

    public void saveQuestionsToXML(Context context) {
        StringBuilder value = new StringBuilder();
        // The format is indexes joined by commas with no trailing comma; an empty rotation saves
        // "".
        for (Integer index : availableQuestions) {
            if (value.length() > 0)
                value.append(",");
            value.append(index);
        }
        PreferencesManager.getInstance(context).setStringValue("myQuestionsValue", value.toString());
    }
}
