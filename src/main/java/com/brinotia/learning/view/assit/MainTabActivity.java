/*
 * Tab-based home screen that hosts three activities: the local course list, the online category
 * list and settings. onCreate sets up a full-screen window with no title. Then prepareIntent
 * builds the three intents before setupIntent adds one tab per intent, and each tab gets an
 * icon-and-text indicator inflated by buildTabSpec. The TabHost is also kept in a static field so
 * that selectTab can switch tabs from other classes.
 */
package com.brinotia.learning.view.assit;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.brinotia.learning.R;
import com.brinotia.learning.view.local.CourseListActivity;
import com.brinotia.learning.view.online.OnlineCategoryListActivity;

public class MainTabActivity extends TabActivity {
	
	public static TabHost tabs;
	private TabHost tabHost;
	
	
	private Intent homeIntent;
	private Intent onlineIntent;
	private Intent settingIntent;
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws an exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tab_menu_bar);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
       
        tabHost = getTabHost();
        tabs = tabHost;
        tabHost.setFocusable(true);
        
        prepareIntent();
		setupIntent();
		
		
	}
	
	/**
	 * Indexes follow the order in which the tabs are added: 0 is learning, 1 is resources and 2 is
	 * settings. It depends on onCreate having stored tabs first.
	 */
	public static void selectTab(int tabindex) {
		tabs.setCurrentTab(tabindex);
	}
	
	
	
	private void setupIntent() {
    	tabHost.addTab(buildTabSpec(getString(R.string.tab_learning), R.drawable.tab_icon_course, homeIntent));
    	tabHost.addTab(buildTabSpec(getString(R.string.tab_resource), R.drawable.tab_icon_resource, onlineIntent));
    	tabHost.addTab(buildTabSpec(getString(R.string.tab_setting), R.drawable.tab_icon_setting, settingIntent));
	}
	
	private void prepareIntent() {
    	homeIntent = new Intent(this, CourseListActivity.class);
    	onlineIntent = new Intent(this, OnlineCategoryListActivity.class);
    	settingIntent = new Intent(this, SettingActivity.class);
    	
	}
	
	private TabHost.TabSpec buildTabSpec(String tag, int resId, final Intent content) {
        View v = View.inflate(this, R.layout.tab_menu_bar_item, null);
        ImageView imageView = (ImageView)v.findViewById(R.id.tab_iv_icon);
        imageView.setImageResource(resId);
        TextView textView = (TextView)v.findViewById(R.id.tab_tv_text);
        textView.setText(tag);
        // The label text also serves as the tab's tag.
        return tabHost.newTabSpec(tag).setIndicator(v).setContent(content);
    }
}
