/*
 * Shows a web page chosen by course type: the type id comes from the "param_1_" extra, default -1,
 * and its URL is loaded through the WebviewActivity base.
 */
package com.brinotia.learning.activity.assit;

import cn.quavotia.activity.WebviewActivity;
import cn.quavotia.db.dao.CourseDao;
import cn.quavotia.model.data.CourseType;
import cn.quavotia.utils.StringUtils;

public class FeedListActivity extends WebviewActivity{
	private CourseType courseType;

	@Override
	protected void initHomePage() {
		setHeaderText("育儿宝典");
		int courseTypeId = getIntent().getIntExtra("param_1_", -1);
		courseType = CourseDao.getInstance(getApplicationContext()).getCourseType(courseTypeId);
		// A missing course type or an empty URL falls back to a fixed default page.
		if(courseType == null || StringUtils.isEmpty(courseType.getUrl()))
			handleWebViewLayout("https://cpu.baidu.com/1042/a261d8d7?scid=88049");
		else
			handleWebViewLayout(courseType.getUrl());		
	}
}
