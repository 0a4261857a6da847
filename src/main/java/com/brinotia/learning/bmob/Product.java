/*
 * Read-only view of a product row with its name, description and a price held as a double.
 */
package com.brinotia.learning.bmob;

import cn.bmob.v3.BmobObject;

/**
 * What can be bought, in the Bmob table Product.
 */
public class Product extends BmobObject {
	private String name;
	private double price;
	private String description;

	public String getName() {
		return name;
	}

	public double getPrice() {
		return price;
	}

	public String getDescription() {
		return description;
	}
}
