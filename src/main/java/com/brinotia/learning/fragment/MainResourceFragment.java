/*
 * Shows the study course categories: the list is filled from CourseDao.loadStudy, then
 * catlearningv11.json is requested and, on success, saved to the DAO and reloaded into the same
 * list. The list object is created once and refilled in place, so the adapter built in show keeps
 * rendering it. Rows offer a favourite button that flips the category's fav flag both on the
 * object and in the DAO.
 */
package com.brinotia.learning.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import cn.quavotia.api.QuavotiaCallback;
import cn.quavotia.api.DataInterface;
import cn.quavotia.db.dao.CourseDao;
import cn.quavotia.fragment.BaseFragment;
import cn.quavotia.model.data.CourseType;
import cn.quavotia.utils.CourseUtils;
import cn.quavotia.utils.RetrofitUtils;
import cn.quavotia.utils.UmengEvent;

import com.brinotia.learning.R;
import com.brinotia.learning.adapter.CategoryAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class MainResourceFragment extends BaseFragment implements OnItemClickListener{
	protected CategoryAdapter adapter;
	protected ListView lvLesson;
	protected List<CourseType> data;
	protected CourseDao dao;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_resource, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		dao = CourseDao.getInstance(getContext());
		data = new ArrayList<>();
		// show must come before load, since load calls notifyDataSetChanged on the adapter that
		// show creates.
		show();
		load();
		query();
	}
	
	private void load(){
		data.clear();
		data.addAll(dao.loadStudy());
		adapter.notifyDataSetChanged();
	}
	
	public void show() {
		lvLesson = (ListView) getView().findViewById(R.id.select_lesson);
		lvLesson.setOnItemClickListener(this);
		adapter = new CategoryAdapter(getActivity(), data, onAction);
		lvLesson.setAdapter(adapter);
	}
	
	public void query() {
		DataInterface api = RetrofitUtils.buildDataServer().create(DataInterface.class);
		api.getCourseTypes("catlearningv11.json").enqueue(new QuavotiaCallback<List<CourseType>>(){
			@Override
			public void onSuccess(List<CourseType> types) {		
				dao.saveCourseTypes(types);
				load();
			}

			@Override
			public void onFailure(Call<List<CourseType>> call, Throwable t) {
			}			
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long lId) {
		// pos indexes data, the list the adapter shows.
		CourseType type = data.get(pos);
		CourseUtils.showCategory(getActivity(), type.getId());
	}

	private OnClickListener onAction = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is used as a position in data.
			int tag = (Integer)v.getTag();
			CourseType type = data.get(tag);
			if(type != null && type.getFav() > 0){
				type.setFav(0);
				dao.favCourseType(type.getId(), 0);				
				// The CourseType analytics event with the category name is sent in the branch that
				// clears the flag.
				UmengEvent.pushEvent(getContext(), "CourseType", type.getName());
			}
			else {
				type.setFav(1);
				dao.favCourseType(type.getId(), 1);				
			}
			adapter.notifyDataSetChanged();
		}
	};
}
