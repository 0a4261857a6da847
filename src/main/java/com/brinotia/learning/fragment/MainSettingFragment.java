/*
 * Fills the settings tab: word counts from NotebookDao, a game-content spinner whose choice is
 * saved in SettingDao, and the signed-in user's VIP status, avatar and name read from stored login
 * values. onActivityCreated fetches the SettingDao before the init methods that use it, and
 * onResume repeats the user and word sections so they are re-read each time the tab resumes.
 */
package com.brinotia.learning.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.quavotia.QuavotiaSDK;
import cn.quavotia.component.ImageWare;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.fragment.BaseFragment;
import cn.quavotia.utils.GlideUtils;
import cn.quavotia.utils.StringUtils;

import com.brinotia.learning.R;
import com.brinotia.learning.db.dao.NotebookDao;

public class MainSettingFragment extends BaseFragment{
	private SettingDao settingDao;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_setting, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Must be set before initGameView and initUser, which both read settingDao.
		settingDao = SettingDao.getInstance(getActivity());
		
		initWordsView();//my words
		initGameView();
		initUser();
	}
	

	public void initGameView(){
		if(getView() == null){
			return;
		}
		Spinner spinner = (Spinner) getView().findViewById(R.id.spinner_game_setting);
		
		// The add order fixes the saved value: position 0 is all, 1 text and 2 image.
		final ArrayAdapter<String> scheduleAdapter = 
				new ArrayAdapter<String>(getActivity(), R.layout.item_spiner_line, R.id.tv_spinner_desc);
		scheduleAdapter.setDropDownViewResource(R.layout.item_spiner_dropdown);
		scheduleAdapter.add(getString(R.string.setting_game_all));
		scheduleAdapter.add(getString(R.string.setting_game_text));
		scheduleAdapter.add(getString(R.string.setting_game_image));
		
		spinner.setAdapter(scheduleAdapter);
		// Each selection is stored as its position string under key_setting_game_flag.
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				settingDao.saveSetting("key_setting_game_flag", String.valueOf(position));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		// The listener is attached before the saved position is restored, so the restore may write
		// the same value back; with nothing saved, position 0 is used.
		int gameFlag = settingDao.getIntValue("key_setting_game_flag", 0);
		spinner.setSelection(gameFlag);
	}
	
	/**
	 * Reads counts with the argument pairs (1,1), (1,2), (1,3) and (2,0) into the unknown,
	 * familiar, known and favourite counters.
	 */
	private void initWordsView(){
		NotebookDao dao = NotebookDao.getInstance(getContext());
		
		TextView tv_unknown = (TextView) getView().findViewById(R.id.tv_setting_unknown);
		tv_unknown.setText(String.valueOf(dao.getNotebookCount(1, 1)));
		
		TextView tv_familiar = (TextView) getView().findViewById(R.id.tv_setting_fimiliar);
		tv_familiar.setText(String.valueOf(dao.getNotebookCount(1, 2)));
		
		TextView tv_know = (TextView) getView().findViewById(R.id.tv_setting_know);
		tv_know.setText(String.valueOf(dao.getNotebookCount(1, 3)));
		
		TextView tv_fav = (TextView) getView().findViewById(R.id.tv_setting_fav);
		tv_fav.setText(String.valueOf(dao.getNotebookCount(2, 0)));
	}
	
	public void initUser(){
		if(getView() == null){
			return;
		}
		
		ImageView iv_vip = (ImageView) getView().findViewById(R.id.iv_user_vip);
		// VIP users get the status text and the VIP icon; for others the icon is set to GONE so it
		// takes no space.
		if(QuavotiaSDK.getInstance().isVip()){
			TextView tv_vip_status = (TextView) getView().findViewById(R.id.tv_vip_status);
			tv_vip_status.setText(R.string.setting_vip_yes);
			iv_vip.setVisibility(View.VISIBLE);
			new ImageWare(iv_vip, getActivity(), R.drawable.icon_vip);
		}
		else {
			iv_vip.setVisibility(View.GONE);
		}

		TextView tv_vip = (TextView) getView().findViewById(R.id.tv_vip_desc);
		// The description shows the VIP text for VIP users, otherwise the score label followed by
		// the KEY_LOGIN_USER_VIP_EXPIRE value when one is stored, and is hidden when neither
		// applies.
		String score = settingDao.getValue("KEY_LOGIN_USER_VIP_EXPIRE");
		if(QuavotiaSDK.getInstance().isVip()){
			tv_vip.setText(R.string.info_user_vip);
			tv_vip.setVisibility(View.VISIBLE);
		}
		else if (!StringUtils.isEmpty(score)) {
			tv_vip.setText(getString(R.string.info_user_score) + ":" + score);
			tv_vip.setVisibility(View.VISIBLE);
		} else {
			tv_vip.setVisibility(View.GONE);
		}
		String unionId = settingDao.getValue("KEY_LOGIN_USER_UNION_ID");
		// An empty union id is treated as not signed in, so only the default avatar is set and the
		// name view is left unchanged.
		if (StringUtils.isEmpty(unionId)) {
			ImageView iv_avatar = (ImageView) getView().findViewById(R.id.iv_user_avatar);
			new ImageWare(iv_avatar, getActivity(), R.drawable.quavotia_icon_default_avatar);
		} else {
			String username = settingDao.getValue("KEY_LOGIN_USER_NAME");
			String avatar = settingDao.getValue("KEY_LOGIN_USER_AVATAR");
			ImageView iv_avatar = (ImageView) getView().findViewById(R.id.iv_user_avatar);
			// The stored avatar value is loaded as a circular image with image_holder as the
			// placeholder.
			GlideUtils.setCircleImage(getContext(), iv_avatar, avatar, R.drawable.image_holder);
			TextView tv_name = (TextView) getView().findViewById(R.id.tv_user_name);
			if (!StringUtils.isEmpty(username) && tv_name != null) {
				tv_name.setText(username);
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		initUser();
		initWordsView();
	}
}
