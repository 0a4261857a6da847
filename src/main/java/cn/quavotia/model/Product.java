/*
 * Only id is read-only here; name, price and description have setters, but description has no
 * getter in this class.
 */
package cn.quavotia.model;

/** The VIP product. */
public class Product {
    private String id;
    private String name;
    /**
     * A float, so a price such as 0.1 is stored only approximately.
     */
    private float price;
    private String description;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
