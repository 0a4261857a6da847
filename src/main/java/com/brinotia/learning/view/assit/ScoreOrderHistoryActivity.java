/*
 * Shows the current user's orders. onCreate binds OrderListAdapter to the orders list and calls
 * loadOrders, which fetches the per-user order list and replaces the list contents in place. A
 * fetch failure shows a toast, and a parse exception is only printed.
 */
package com.brinotia.learning.view.assit;

import android.os.Bundle;
import android.widget.ListView;

import cn.quavotia.listener.DefaultListener;
import cn.quavotia.model.OnlineSalesOrder;
import cn.quavotia.op.QuavotiaQuery;
import cn.quavotia.utils.JsonUtils;

import com.brinotia.learning.R;
import com.brinotia.learning.adapter.OrderListAdapter;
import com.brinotia.learning.view.base.BaseActivity;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ScoreOrderHistoryActivity  extends BaseActivity {
    
    private OrderListAdapter adapter;
    
    private List<OnlineSalesOrder> orders = new ArrayList<OnlineSalesOrder>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = new OrderListAdapter(this, orders);
        ListView orderView = (ListView) findViewById(R.id.lv_score_order_history);
        orderView.setAdapter(adapter);
        
        loadOrders();
        setHeaderText(R.string.info_score_order_history);
    }
    
    private void loadOrders() {
        String url = "http://config.service.example/learning/" + getUserId_2() 
            + "/order";
        new QuavotiaQuery(url, new DefaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    TypeToken<List<OnlineSalesOrder>> typeToken = new TypeToken<List<OnlineSalesOrder>>() {};
                    List<OnlineSalesOrder> data = JsonUtils.GSON.fromJson(result, typeToken.getType());
                    // Clearing and refilling keeps the adapter's list reference valid. Before the
                    // first response arrives, the list shows empty.
                    orders.clear();
                    orders.addAll(data);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailed(Exception error) {
                toast("Error happens while sync the orders.");
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_history;
    }
}
