// Stands in for the user model of the Webelinx game-center library and server.
package com.webelinxgamecenter.models;

public class WBGCUser {

    private String name;
    private String score;
    private String rank;
    private boolean localUser;

    public WBGCUser(String name, String score, String rank, boolean localUser) {
        this.name = name;
        this.score = score;
        this.rank = rank;
        this.localUser = localUser;
    }

    public String getName() {
        return name;
    }

    public String getScore() {
        return score;
    }

    public String getRank() {
        return rank;
    }

    public boolean isLocalUser() {
        return localUser;
    }
}
