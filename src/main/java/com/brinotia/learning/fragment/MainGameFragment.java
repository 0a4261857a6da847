/*
 * Shows game course categories from CourseDao, first from the local store and then refreshed from
 * the server. onActivityCreated allocates the data list, show builds the adapter over that same
 * list, load refills it in place from loadGame, and query fetches gamelearning15.json, saves the
 * result and calls load again. A favourite button per row flips a category's fav flag both in
 * memory and in the DAO.
 */
package com.brinotia.learning.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import cn.quavotia.api.QuavotiaCallback;
import cn.quavotia.api.DataInterface;
import cn.quavotia.component.ImageWare;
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

public class MainGameFragment extends BaseFragment implements OnItemClickListener{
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
		
		ImageView iv_title = (ImageView) getView().findViewById(R.id.iv_title);
		new ImageWare(iv_title, getContext(), R.drawable.title_game_types);
		
		// show has to precede load, because load notifies the adapter that show creates.
		show();
		load();
		query();
	}
	
	private void load(){
		// Clearing and refilling rather than replacing the list keeps the adapter pointing at the
		// current data.
		data.clear();
		data.addAll(dao.loadGame());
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
		api.getCourseTypes("gamelearning15.json").enqueue(new QuavotiaCallback<List<CourseType>>(){
			@Override
			public void onSuccess(List<CourseType> types) {		
				dao.saveCourseTypes(types);
				load();
			}			
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long lId) {
		CourseType type = data.get(pos);
		CourseUtils.showCategory(getActivity(), type.getId());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Redraws the rows from the current data list without reloading it.
		if(adapter != null){
			adapter.notifyDataSetChanged();			
		}
	}
	
	private OnClickListener onAction = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is used as an index into data.
			int tag = (Integer)v.getTag();
			CourseType type = data.get(tag);
			if(type != null && type.getFav() > 0){
				type.setFav(0);
				dao.favCourseType(type.getId(), 0);
			}
			else {
				// Favouriting also sends a CourseType analytics event with the category name.
				type.setFav(1);
				dao.favCourseType(type.getId(), 1);				
				UmengEvent.pushEvent(getContext(), "CourseType", type.getName());
			}
			adapter.notifyDataSetChanged();
		}
	};	
}
