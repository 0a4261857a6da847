/*
 * Keeps one player's identity, coins, score and last reward times. Coins can also be changed
 * locally.
 */
package com.brinotia.learning.model;

/**
 * A player's entry on the rank server (a Gson target): who it is, the coins and score earned and
 * when each daily task (login, share, like) was last rewarded (yyyy-MM-dd HH:mm:ss).
 */
public class Rank {
    private String userId;
    private String name;
    private String birth;
    private int coin;
    private int score;
    /**
     * Kept as text, so comparing it with today first needs parsing in the yyyy-MM-dd HH:mm:ss
     * format.
     */
    private String lastShare;
    private String lastLogin;
    private String lastLike;

    /** The child's data, as the personal settings keep it. */
    public void setPerson(String userId, String name, String birth) {
        this.userId = userId;
        this.name = name;
        this.birth = birth;
    }

    /**
     * Changes the local count only, and a negative value lowers it: coin 10 with addCoin(-3) gives
     * 7. Nothing is sent to the server here.
     */
    public void addCoin(int coin) {
        this.coin += coin;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getBirth() {
        return birth;
    }

    public int getScore() {
        return score;
    }

    public String getLastShare() {
        return lastShare;
    }

    public String getLastLogin() {
        return lastLogin;
    }

    public String getLastLike() {
        return lastLike;
    }
}
