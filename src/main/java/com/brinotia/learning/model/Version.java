/*
 * A write-only holder: each JSON field has a setter and none has a getter. force is kept as text,
 * not as a boolean.
 */
package com.brinotia.learning.model;

/**
 * An app version as the version JSON describes it.
 */
public class Version {
    private int id;
    private String name;
    private String force;
    private String description;
    private String url;

    public void setId(int id) { this.id = id; }
    public void setName(String name) { this.name = name; }
    public void setForce(String force) { this.force = force; }
    public void setDescription(String description) { this.description = description; }
    public void setUrl(String url) { this.url = url; }
}
