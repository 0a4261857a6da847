/*
 * Mutable holder for one ad placement's state: its key and suffix, the list of Ration candidates
 * and their summed weight, the Extra display settings, the active ration, a rollover iterator, a
 * fill flag, a count and an Android Context. It only stores and returns values, and its accessors
 * do no checks and make no copies, so callers share the same list, iterator and objects they
 * passed in.
 */
package com.brinotia.learning.util.obj;

import android.content.Context;

import java.util.Iterator;
import java.util.List;

public class AdRation {

	private String suffix;
	private String key;
	private List<Ration> rationList;
	private Context contextReference;
	private boolean hasAdFill;
	private Ration activeRation;
	private Extra extra;
	/**
	 * Stays zero until a caller stores the summed weight of the rations.
	 */
	private double totalWeight = 0;
	private int adCount;
	/**
	 * Held as a live iterator, so every caller that advances it consumes the same sequence.
	 */
	private Iterator<Ration> rollovers;

	/**
	 * @return the suffix
	 */
	public String getSuffix() {
		return suffix;
	}

	/**
	 * @param suffix the suffix to set
	 */
	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public int getAdCount() {
		return adCount;
	}

	public void setAdCount(int adCount) {
		this.adCount = adCount;
	}

	public Context getContextReference() {
		return contextReference;
	}

	public void setContextReference(Context contextReference) {
		this.contextReference = contextReference;
	}

	public boolean isHasAdFill() {
		return hasAdFill;
	}

	public void setHasAdFill(boolean hasAdFill) {
		this.hasAdFill = hasAdFill;
	}

	public Ration getActiveRation() {
		return activeRation;
	}

	public void setActiveRation(Ration activeRation) {
		this.activeRation = activeRation;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public List<Ration> getRation() {
		return rationList;
	}

	public void setRation(List<Ration> rationList) {
		this.rationList = rationList;
	}

	public Extra getExtra() {
		return extra;
	}

	public void setExtra(Extra extra) {
		this.extra = extra;
	}

	public double getTotalWeight() {
		return totalWeight;
	}

	public void setTotalWeight(double totalWeight) {
		this.totalWeight = totalWeight;
	}

	public Iterator<Ration> getRollovers() {
		return rollovers;
	}

	public void setRollovers(Iterator<Ration> rollovers) {
		this.rollovers = rollovers;
	}
}
