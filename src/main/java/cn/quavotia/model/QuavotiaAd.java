/*
 * Read-only slot record: name, image and target have getters only, with no setters or constructor.
 */
package cn.quavotia.model;

/**
 * One of the maker's own ad slots (banner, exit, main) as the ad control JSON carries it.
 */
public class QuavotiaAd {
    private String name;
    private String image;
    private String target;

    public String getName() { return name; }
    public String getImage() { return image; }
    public String getTarget() { return target; }
}
