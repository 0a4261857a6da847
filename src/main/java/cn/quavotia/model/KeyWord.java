/*
 * Holds one name field, with a getter and no setter.
 */
package cn.quavotia.model;

/**
 * A hot search keyword, as the keyword list of the content server carries it.
 */
public class KeyWord {
    private String name;

    public String getName() { return name; }
}
