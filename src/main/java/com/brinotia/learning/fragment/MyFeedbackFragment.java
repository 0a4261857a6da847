/*
 * Shows the feedback entries tied to this device. refresh builds a list URL keyed by
 * UniqueIDUtils' id and queries it with QuavotiaQuery. On success it parses the reply with Gson
 * into the data list that backs FeedbackItemAdapter. A failed request is ignored, so the list
 * keeps whatever it last showed.
 */
package com.brinotia.learning.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.quavotia.data.Config;
import cn.quavotia.data.Constant;
import cn.quavotia.listener.DefaultListener;
import com.brinotia.learning.bmob.Feedback;
import cn.quavotia.op.QuavotiaQuery;
import cn.quavotia.utils.UniqueIDUtils;

import com.brinotia.learning.R;
import com.brinotia.learning.adapter.FeedbackItemAdapter;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class MyFeedbackFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private List<Feedback> data = new ArrayList<Feedback>();
    private FeedbackItemAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_feedback_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ListView listView = (ListView) getView().findViewById(R.id.lv_feedback_list);
        listView.setOnItemClickListener(this);
        // The adapter must wrap data before refresh so that the success callback can notify it.
        adapter = new FeedbackItemAdapter(getActivity(), data);
        listView.setAdapter(adapter);
        refresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void refresh() {
        // The device's unique id is the only key, so the server is asked only for entries matching
        // that id.
        String url = Config.getInstance().getCommonApi() + "feedback/list?key="
                + UniqueIDUtils.getUniqueId(getActivity());
        new QuavotiaQuery(url, new DefaultListener() {
            @Override
            public void onFailed(Exception e) {

            }

            @Override
            public void onSuccess(String s) {
                try {
                    // If parsing throws, the error is logged and the list stays unchanged, since
                    // clear is never reached. An empty answer parses to null and empties the list.
                    List<Feedback> list = Constant.gson.fromJson(s, new TypeToken<List<Feedback>>() {
                    }.getType());
                    data.clear();
                    if (list != null)
                        data.addAll(list);
                    adapter.notifyDataSetChanged();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

    }
}
