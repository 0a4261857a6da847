/*
 * Holds one course's data for both the bundled and online lists, builds its zip and picture
 * addresses from the server roots in Config, and gathers its lessons through addLesson. compareTo
 * orders courses for sorting, while equals and hashCode treat two objects with the same id as one
 * course, so sets and lookups ignore every other field.
 */
package cn.quavotia.model.data;

import cn.quavotia.data.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A course, bundled or online. Favourites sort first, then the higher weight; equal courses keep
 * their order.
 */
public class Course implements Comparable<Course> {
    private int id;
    private String name;
    private String image;
    private String description;
    private int type;
    private String player;
    private int age;
    private int weight;
    private int state;
    private int fav;
    private long lastTime;
    private long currentTime;
    private List<Lesson> lessons;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getPlayer() { return player; }
    public void setPlayer(String player) { this.player = player; }
    public int getAge() { return age; }
    public void setAge(int age) { this.age = age; }
    public int getWeight() { return weight; }
    public void setWeight(int weight) { this.weight = weight; }
    public int getState() { return state; }
    public void setState(int state) { this.state = state; }
    public int getFav() { return fav; }
    public void setFav(int fav) { this.fav = fav; }
    public long getLastTime() { return lastTime; }
    public void setLastTime(long lastTime) { this.lastTime = lastTime; }
    public long getCurrentTime() { return currentTime; }
    public void setCurrentTime(long currentTime) { this.currentTime = currentTime; }

    /** The course's zip on the data server. */
    public String getDataUrl() { return getQuavotiaPackageURL(id); }
    /**
     * Appends "course/<id>.zip" to the data server without adding a slash, so the server value
     * must end in one; id 12 gives the data server followed by course/12.zip.
     */
    public static String getQuavotiaPackageURL(int id) { return Config.getInstance().getDataServer() + "course/" + id + ".zip"; }
    /**
     * image holds a path relative to the image server, which is prepended as is.
     */
    public String getImageUrl() { return Config.getInstance().getImageServer() + image; }

    public List<Lesson> getLessons() { return lessons; }
    /**
     * The list is created on the first add, so getLessons returns null until a lesson has been
     * added, never an empty list.
     */
    public void addLesson(Lesson lesson) {
        if (lessons == null) {
            lessons = new ArrayList<Lesson>();
        }
        lessons.add(lesson);
    }

    @Override
    public int compareTo(Course other) {
        // Both keys sort descending: with this.fav 1 and other.fav 0 the result is -1, so this
        // comes first; with equal fav, weights 5 and 3 give 3 - 5 = -2, again this first.
        if (fav != other.fav) {
            return other.fav - fav;
        }
        return other.weight - weight;
    }

    /** The same course, by id. */
    @Override
    public boolean equals(Object other) {
        return other instanceof Course && ((Course) other).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
