/*
 * Plain data holder for one lesson: courseId and courseType tie it to its course, and the other
 * fields carry its name, picture, description, voice, effort and spell values. The accessors only
 * read and write fields, so strings stay null and numbers 0 until set; Course.addLesson gathers
 * lessons into a course's list.
 */
package cn.quavotia.model.data;

/**
 * One word, picture or page of a course. type is the level the bundled database stores.
 */
public class Lesson {
    private int id;
    private int courseId;
    private int courseType;
    private int type;
    private String name;
    private String image;
    private String description;
    private String voice;
    private String effort;
    private String spell;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getCourseId() { return courseId; }
    public void setCourseId(int courseId) { this.courseId = courseId; }
    public int getCourseType() { return courseType; }
    public void setCourseType(int courseType) { this.courseType = courseType; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getVoice() { return voice; }
    public void setVoice(String voice) { this.voice = voice; }
    public String getEffort() { return effort; }
    public void setEffort(String effort) { this.effort = effort; }
    public String getSpell() { return spell; }
    public void setSpell(String spell) { this.spell = spell; }
}
