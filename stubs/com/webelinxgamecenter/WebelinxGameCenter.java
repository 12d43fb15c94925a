// Stands in for the Webelinx game-center library and its server: user names and scores are kept in memory
// for the life of the process, and each request's answer reaches the listener set at the request on a later
// turn of the main thread's queue, as a server's reply would.
package com.webelinxgamecenter;

import android.os.Handler;
import android.os.Looper;

import com.webelinxgamecenter.models.WBGCUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.function.Consumer;

public class WebelinxGameCenter {

    public interface WebelinxGameCenterInterface {
        void onRegisterFinish(boolean success);
        void onSubmitScoreFinish(boolean success, String rank);
        void onChangeUsernameFinish(boolean success);
        void onGetScoreFinish(boolean success, ArrayList<WBGCUser> users);
    }

    private static HashMap<String, String> userNames = new HashMap<>();
    private static HashMap<String, HashMap<String, Integer>> scores = new HashMap<>();

    private WebelinxGameCenterInterface listener;
    private String userName;

    public void setListener(WebelinxGameCenterInterface listener) {
        this.listener = listener;
    }

    public String getUserName() {
        return userName;
    }

    public void registerUser(String name, String identityID) {
        userNames.put(identityID, name);
        userName = name;
        reply(l -> l.onRegisterFinish(true));
    }

    public void changeUsername(String name, String identityID) {
        boolean success = userNames.containsKey(identityID);
        if (success) {
            userNames.put(identityID, name);
            userName = name;
        }
        reply(l -> l.onChangeUsernameFinish(success));
    }

    public void submitScoreWithRank(String disciplineID, String score, boolean keepBest, String identityID) {
        if (!userNames.containsKey(identityID)) {
            reply(l -> l.onSubmitScoreFinish(false, "-1"));
            return;
        }
        HashMap<String, Integer> disciplineScores = getDisciplineScores(disciplineID);
        int value = Integer.parseInt(score);
        Integer oldValue = disciplineScores.get(identityID);
        if (!keepBest || oldValue == null || value > oldValue)
            disciplineScores.put(identityID, value);
        String rank = String.valueOf(rankedIds(disciplineScores).indexOf(identityID) + 1);
        reply(l -> l.onSubmitScoreFinish(true, rank));
    }

    public void getScore(String disciplineID, String period, String identityID, boolean withLocalUser) {
        HashMap<String, Integer> disciplineScores = getDisciplineScores(disciplineID);
        ArrayList<String> ranked = rankedIds(disciplineScores);
        ArrayList<WBGCUser> users = new ArrayList<>();
        for (int i = 0; i < ranked.size(); i++) {
            String id = ranked.get(i);
            users.add(new WBGCUser(userNames.get(id), String.valueOf(disciplineScores.get(id)), String.valueOf(i + 1), id.equals(identityID)));
        }

        int localIndex = ranked.indexOf(identityID);
        WBGCUser localUser;
        if (localIndex >= 0) {
            localUser = users.get(localIndex);
        } else {
            localUser = new WBGCUser(userNames.containsKey(identityID) ? userNames.get(identityID) : "Guest", "0", "-1", true);
            users.add(localUser);
        }
        if (withLocalUser)
            users.add(0, localUser);

        reply(l -> l.onGetScoreFinish(true, users));
    }

    private void reply(Consumer<WebelinxGameCenterInterface> answer) {
        WebelinxGameCenterInterface to = listener;
        if (to != null)
            new Handler(Looper.getMainLooper()).post(() -> answer.accept(to));
    }

    private static HashMap<String, Integer> getDisciplineScores(String disciplineID) {
        HashMap<String, Integer> disciplineScores = scores.get(disciplineID);
        if (disciplineScores == null) {
            disciplineScores = new HashMap<>();
            scores.put(disciplineID, disciplineScores);
        }
        return disciplineScores;
    }

    private static ArrayList<String> rankedIds(final HashMap<String, Integer> disciplineScores) {
        ArrayList<String> ids = new ArrayList<>(disciplineScores.keySet());
        Collections.sort(ids, new Comparator<String>() {
            @Override
            public int compare(String first, String second) {
                return disciplineScores.get(second).compareTo(disciplineScores.get(first));
            }
        });
        return ids;
    }
}
