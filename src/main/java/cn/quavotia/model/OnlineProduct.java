/*
 * Read-only product record: fields have getters but no setters or constructor, so the values are
 * filled in from outside. Serializable lets it be passed in an Intent extra or a Bundle.
 */
package cn.quavotia.model;

import java.io.Serializable;

/** A product of the points shop, priced in points (score) or in yuan (price). */
public class OnlineProduct implements Serializable {
    private String id;
    private String title;
    private String subTitle;
    private String icon;
    private int score;
    /**
     * price is held as text while score is an int, so the two prices come in different forms.
     */
    private String price;
    private String requirement;
    private String description;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getIcon() {
        return icon;
    }

    public int getScore() {
        return score;
    }

    public String getPrice() {
        return price;
    }

    public String getRequirement() {
        return requirement;
    }

    /** HTML. */
    public String getDescription() {
        return description;
    }
}
