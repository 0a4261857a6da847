/*
 * Immutable sound descriptor: type, path and delay are fixed in the constructor and only read
 * afterwards.
 */
package cn.quavotia.model;

/**
 * One sound for the activity player: where it lives and how long to wait after it ends before the
 * completion listener is told.
 */
public class PlayingMusic {
    /**
     * 2 = asset (path without extension gets ".mp3"), anything else = a file in app storage.
     */
    private int type;
    private String path;
    private int delay;

    public PlayingMusic(int type, String path, int delay) {
        this.type = type;
        this.path = path;
        this.delay = delay;
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public int getDelay() {
        return delay;
    }
}
