/*
 * Exposes only the order's status, which has no setter and so comes from the loaded row.
 */
package com.brinotia.learning.bmob;

import cn.bmob.v3.BmobObject;

/**
 * A VIP order of this installation, in the Bmob table Order; a status above 0 is paid.
 */
public class Order extends BmobObject {
	private int status;

	public int getStatus() {
		return status;
	}
}
