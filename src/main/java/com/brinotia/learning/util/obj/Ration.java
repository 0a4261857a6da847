/*
 * Serializable description of one ad source with its weight and keys; instances sort by priority
 * alone.
 */
package com.brinotia.learning.util.obj;

import java.io.Serializable;

public class Ration implements Comparable<Ration>, Serializable {

	private static final long serialVersionUID = 5184708763511357180L;
	
    public String nid = "";
    public int type = 0;
    public String name = "";
    public double weight = 0;
    public String key = "";
    public String key2 = "";
    public String key3 = "";
    public int type2 = 1;
    public int priority = 0;
    public String logo = "";
    public int adType = -1;
	public String startReportUrl;
	public String suffixKey = "";
	public String parentKey = "";
	public String typeKey = "";

	@Override
	public int compareTo(Ration another) {
		int otherPriority = another.priority;
		if(this.priority < otherPriority) {
			return -1;
		} else if(this.priority > otherPriority) {
			return 1;
		}
		return 0;
	}
}
