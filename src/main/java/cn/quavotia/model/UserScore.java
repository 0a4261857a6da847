/*
 * Mutable record of one user's score state, keyed by uid: last-activity timestamps, a running
 * score, per-activity counters and two free strings, cpd and cpa. Every accessor reads or assigns
 * its field directly, so nothing here updates a timestamp and its counter together or enforces
 * ranges.
 */
package cn.quavotia.model;

import java.util.Date;

public class UserScore {
    private long uid;
    /**
     * The Date fields start null, and the setters keep the reference passed in, so later changes
     * to that Date object show through the getters.
     */
    private Date lastLogin;
    private Date lastShare;
    private Date lastLike;
    private Date lastVideo;
    private Date lastRead;
    private Date lastCpa;
    /**
     * The score and the counters start at 0 and take any int, including negatives; the class never
     * ties a counter to its matching last date.
     */
    private int score;
    private int loginAmount;
    private int videoAmount;
    private int readAmount;
    /**
     * Both strings start null and are stored as given, with no format check.
     */
    private String cpd;
    private String cpa;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public Date getLastLogin() {
        return lastLogin;
    }

    public void setLastLogin(Date lastLogin) {
        this.lastLogin = lastLogin;
    }

    public Date getLastShare() {
        return lastShare;
    }

    public void setLastShare(Date lastShare) {
        this.lastShare = lastShare;
    }

    public Date getLastLike() {
        return lastLike;
    }

    public void setLastLike(Date lastLike) {
        this.lastLike = lastLike;
    }

    public Date getLastVideo() {
        return lastVideo;
    }

    public void setLastVideo(Date lastVideo) {
        this.lastVideo = lastVideo;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getLoginAmount() {
        return loginAmount;
    }

    public void setLoginAmount(int loginAmount) {
        this.loginAmount = loginAmount;
    }

    public int getVideoAmount() {
        return videoAmount;
    }

    public void setVideoAmount(int videoAmount) {
        this.videoAmount = videoAmount;
    }

    public Date getLastRead() {
        return lastRead;
    }

    public void setLastRead(Date lastRead) {
        this.lastRead = lastRead;
    }

    public int getReadAmount() {
        return readAmount;
    }

    public void setReadAmount(int readAmount) {
        this.readAmount = readAmount;
    }

    public String getCpd() {
        return cpd;
    }

    public void setCpd(String cpd) {
        this.cpd = cpd;
    }

    public String getCpa() {
        return cpa;
    }

    public void setCpa(String cpa) {
        this.cpa = cpa;
    }

    public Date getLastCpa() {
        return lastCpa;
    }

    public void setLastCpa(Date lastCpa) {
        this.lastCpa = lastCpa;
    }
}
