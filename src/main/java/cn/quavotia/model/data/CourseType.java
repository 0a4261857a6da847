/*
 * Carries one category as plain fields, as the category JSON supplies them, and builds the address
 * of the category's online index from the course API root in Config. For id 7 that address is the
 * course API followed by course/index/7.json, with no slash added, so the API value must end in
 * one.
 */
package cn.quavotia.model.data;

import cn.quavotia.data.Config;

/**
 * A course category of the study or game lists, as the category JSON files carry it.
 */
public class CourseType {
    private int id;
    private String name;
    private int type;
    /**
     * Returned as stored, with no server root joined, unlike Course.getImageUrl.
     */
    private String imageUrl;
    private String label;
    private int amount;
    private String url;
    private int fav;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    /** Game categories have a type of 1000 or more, study categories less. */
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public int getFav() { return fav; }
    public void setFav(int fav) { this.fav = fav; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    /** The index of the category's online courses on the course API. */
    public String getQuavotiaIndexURL() { return Config.getInstance().getCourseApi() + "course/index/" + id + ".json"; }
}
