/*
 * Keeps a list of LearningConfigData in insertion order, with the newest entry at the end. Callers
 * append with addConfigData, collapse to one entry with replaceConfigData or takeConfigData(true),
 * and read back either the last entry or the first.
 */
package com.brinotia.learning.model;

import com.brinotia.learning.controller.adsmogoconfigsource.LearningConfigData;

import java.util.ArrayList;

/**
 * 广告商的到得配置数据列表。
 * 
 */
public class LearningConfigDataList {
	private static int count = 0;
	private ArrayList configList = new ArrayList();

	/**
	 * 返回列表大小。
	 */
	public final int size() {
		return configList == null ? 0 : configList.size();
	}

	/**
	 * 拿出最新（最后加入）的配置信息。
	 * 
	 * @param forceFirst
	 *            true:先删除最新一个以外的所有配置，再返回它； false:直接拿最新的一个。
	 */
	public final LearningConfigData takeConfigData(boolean forceFirst) {
		LearningConfigData data = null;
		if (!forceFirst) { // 不删除，直接拿最后面的一个。
			if (configList != null) {
				// Index size()-1 is the newest entry; the list must hold at least one entry here.
				data = (LearningConfigData) configList.get(configList.size() - 1);
			}
		} else {
			// Locking the list makes concurrent trimming calls run one at a time.
			synchronized (configList) {
				while (configList.size() > 1) {// 从前面删除，只保留最后一个。
					configList.remove(0);
				}
			}
			// After trimming, index 0 holds the newest entry, because only the head was removed.
			data = (LearningConfigData) configList.get(0);
		}
		return data;
	}

	public final boolean addConfigData(LearningConfigData configData) {
		return configList.add(configData);
	}

	public final boolean replaceConfigData(LearningConfigData configData) {
		// Clearing first means the list holds exactly one entry afterwards.
		if (configList != null && configList.size() > 0)
			configList.clear();
		return configList.add(configData);
	}
	
	/**
	 * Returns the first entry, or null when the list is empty; after replaceConfigData or
	 * takeConfigData(true) that first entry is the only one.
	 */
	public LearningConfigData getCurConfigData() {
		LearningConfigData data = null;
		if (configList != null) {
			int size = configList.size();

			if (size > 0) {
				if (size <= 0)
					data = (LearningConfigData) configList.get(size);
				else
					data = (LearningConfigData) configList.get(0);
			}
		}
		return data;
	}
}
