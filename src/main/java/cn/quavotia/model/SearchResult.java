/*
 * Search hit with getters for most of its fields. type and player have no getter and leave this
 * object only through generateCourse.
 */
package cn.quavotia.model;

import cn.quavotia.model.data.Course;

/**
 * One search hit. COURSE and GAME hits carry a course or game; any other category carries a target
 * for AdUtils.processAction.
 */
public class SearchResult {
    private int id;
    private String name;
    private String description;
    private String image;
    private int type;
    private String player;
    private String category;
    private String target;
    private String params;

    public int getId() { return id; }
    public String getName() { return name; }
    public String getDescription() { return description; }
    public String getImage() { return image; }
    public String getCategory() { return category; }
    public String getTarget() { return target; }
    public String getParams() { return params; }

    /** The course this hit names, as the course screens take it. */
    public Course generateCourse() {
        // Builds a new Course on each call by copying id, name, description, image, type and
        // player; category, target and params are not copied.
        Course course = new Course();
        course.setId(id);
        course.setName(name);
        course.setDescription(description);
        course.setImage(image);
        course.setType(type);
        course.setPlayer(player);
        return course;
    }
}
