/*
 * Plain mutable holder: every field has a getter and a setter and nothing is checked, so strings
 * stay null and start stays 0 until they are set.
 */
package cn.quavotia.model;

/**
 * One line of a lyric or text: its words, their pinyin, the playing time it starts at (ms) and an
 * optional note (HTML).
 */
public class Line {
    private String content;
    private String spell;
    /**
     * A millisecond count held as an int.
     */
    private int start;
    private String description;

    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getSpell() { return spell; }
    public void setSpell(String spell) { this.spell = spell; }
    public int getStart() { return start; }
    public void setStart(int start) { this.start = start; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
}
