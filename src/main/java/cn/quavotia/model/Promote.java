/*
 * Server task record. type is a raw String, and no check here limits it to the listed names.
 */
package cn.quavotia.model;

/**
 * A points task from the server. type is VIDEO, CPD, CPA, SHARE, LIKE, LOGIN or READ; target is
 * a package name or a page; state is 1 while the task's reward video is ready.
 */
public class Promote {
    private String id;
    private String type;
    private String name;
    private int score;
    private int maximum;
    private String image;
    private String target;
    /**
     * The one field with a setter, so it is the only value that changes after the object is
     * filled.
     */
    private int state;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getScore() {
        return score;
    }

    public int getMaximum() {
        return maximum;
    }

    public String getImage() {
        return image;
    }

    public String getTarget() {
        return target;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
