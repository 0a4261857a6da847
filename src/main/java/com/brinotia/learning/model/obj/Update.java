/*
 * Holder of upgrade details in public fields. Strings start empty rather than null, versionCode
 * starts at 0 and ut at 24.
 */
package com.brinotia.learning.model.obj;

/*
 * 升级所需的信息实体
 * packageName：包名
 * appName：应用名称
 * version：版本名称
 * description：升级内容
 * versionCode：版本号
 */
public class Update {

	public int versionCode = 0;
	public String packageName = "";
	public String appName = "";
	public String version = "";
	public String date = "";
	public String description = "";
	public String download_url = "";
	public int ut = 24;

}
