/*
 * Immutable pair: the key and the level number are fixed in the constructor and only read
 * afterwards; GameLevelAdapter reads only the level.
 */
package cn.quavotia.game.common;

/**
 * One tile of a level grid: the key the game screen opens and the level number shown.
 */
public class LevelDto {
    private int key;
    private int level;

    public LevelDto(int key, int level) {
        this.key = key;
        this.level = level;
    }

    public int getKey() {
        return key;
    }

    public int getLevel() {
        return level;
    }
}
