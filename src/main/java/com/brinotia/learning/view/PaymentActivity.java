/*
 * Shows the VIP product, marks the user as VIP if this installation already has a paid order, and
 * starts a WeChat payment. onCreate registers the WeChat API and calls initProduct. When the
 * product query succeeds, initProduct shows the product and then runs initVipStatus. pay opens a
 * progress dialog and calls prepay. prepay fetches signed pay parameters from a server on a worker
 * thread and hands them to the WeChat API. The worker reports back through hd: message 2 shows the
 * text stored in the shared message field, and message 1 closes the dialog.
 */
package com.brinotia.learning.view;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.BmobInstallation;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import cn.quavotia.utils.HttpUtils;
import cn.quavotia.utils.NetworkUtils;

import com.brinotia.learning.R;
import com.brinotia.learning.bmob.Order;
import com.brinotia.learning.bmob.Product;
import com.brinotia.learning.data.Constant;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

import org.json.JSONObject;

public class PaymentActivity extends BaseActivity {

	/**
	 * Stays null until the product query returns at least one row. While it is null, pay does
	 * nothing.
	 */
	private Product product;
	private IWXAPI api;
	/**
	 * Written by the prepay worker thread just before it posts message 2. The handler reads it on
	 * the main thread.
	 */
	private String message = "";

	protected ProgressDialog dialog;
	/**
	 * Created with the activity, so handleMessage runs on the main thread. This lets the
	 * background thread touch views only through it. Message 1 closes the progress dialog and
	 * message 2 toasts message.
	 */
	public Handler hd = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
                    if (dialog != null) {
						dialog.dismiss();
					}
					break;

				case 2:
					Toast.makeText(PaymentActivity.this, message, Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The app must be registered before prepay can pass a PayReq to api.sendReq.
		api = WXAPIFactory.createWXAPI(PaymentActivity.this, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");

		initProduct();

		// Set Header
		TextView titleHeader = (TextView) findViewById(R.id.titleTextView);
		titleHeader.setText(getTitleText());
	}

	@Override
    public int getLayoutId() {
        return R.layout.activity_vip_payment;
    }

	@Override
	public String getTitleText() {
		return getResources().getText(R.string.setting_vip).toString();
	}
	
	private void initProduct(){
		BmobQuery<Product> query = new BmobQuery<Product>();
		// Only the first matching row is used.
		query.addWhereEqualTo("id", 1);
		query.findObjects(PaymentActivity.this, new FindListener<Product>() {
			
			@Override
			public void onSuccess(List<Product> list) {
				// An empty result leaves product null, so the page shows no product and pay is a
				// no-op.
				if(null != list && list.size() > 0){
					product = list.get(0);
					showProduct();
					// The VIP check runs only after a product was found.
					initVipStatus();
				}
			}

			@Override
			public void onError(int error, String msg) {
				// A failed product query closes the page.
				toast(getResources().getText(R.string.error_network_disconnected).toString());
				finish();
			}
		});
	}
	
	private void showProduct(){
		if(null != product){
			TextView tvName = (TextView)findViewById(R.id.tv_product_name);
			TextView tvPrice = (TextView)findViewById(R.id.tv_product_price);
			TextView tvDesc = (TextView)findViewById(R.id.tv_product_description);
			tvName.setText(product.getName());
			tvPrice.setText("" + product.getPrice());
			tvDesc.setText(product.getDescription());
		}
	}
	
	private void initVipStatus(){
		final ImageButton ibPay = (ImageButton)findViewById(R.id.ib_pay);
		final LinearLayout llVipDesc = (LinearLayout)findViewById(R.id.ll_vip_status);
		
        BmobQuery<Order> query = new BmobQuery<Order>();
        // Checks every order created from this installation.
        query.addWhereEqualTo("installationId", BmobInstallation.getInstallationId(this));
    	query.findObjects(PaymentActivity.this, new FindListener<Order>() {

            @Override
            public void onSuccess(List<Order> data) {
                if (data != null && data.size() > 0) {
                    for (Order o : data) {
                        // Any order with status above 0 sets the global Constant.vip flag, hides
                        // the pay button and shows the VIP panel. Orders with status 0 never clear
                        // the flag.
                        if (o.getStatus() > 0) {
                        	Constant.vip = true;
                        	ibPay.setVisibility(View.GONE);
                        	llVipDesc.setVisibility(View.VISIBLE);
                        }
                    }
                } 
            }
            @Override
            public void onError(int i, String s) {
            }

        });
	}

	
	public void pay(View view){
		if(null != product){
			// The dialog stays open until prepay posts message 1, which it posts on every path.
			dialog = ProgressDialog.show(this, "", super.getString(R.string.info_create_order), true);
			prepay();
		}
	}
	
	private void prepay() {
		// call server api to create pay order
		new Thread() {
			public void run() {
				try {
					// The request carries the product price, the device IP and the installation
					// id, so the server can create an order for this installation.
					byte[] buf = HttpUtils
							.httpGet("http://api.example/learning/weixin/topay?"
									+ "description=VIP"
									+ "&userIp="
									+ NetworkUtils
											.getIPAddress(PaymentActivity.this)
									+ "&price="
									+ product.getPrice() 
									+ "&installationId="
									+ BmobInstallation.getInstallationId(PaymentActivity.this)).getBytes();
					if (buf != null && buf.length > 0) {
						String content = new String(buf);
						Log.e("get server pay params:", content);
						JSONObject json = new JSONObject(content);
						// A response without a "retcode" key is treated as valid pay parameters. A
						// response with that key is reported using its "retmsg".
						if (null != json && !json.has("retcode")) {
							PayReq req = new PayReq();
							req.appId = json.getString("appid");
							req.partnerId = json.getString("partnerid");
							req.prepayId = json.getString("prepayid");
							req.nonceStr = json.getString("noncestr");
							req.timeStamp = json.getString("timestamp");
							req.packageValue = json.getString("packageValue");
							req.sign = json.getString("sign");
							req.extData = "app data";
							// Hands the signed request to the WeChat app. The payment result does
							// not come back to this method.
							api.sendReq(req);
						} else {
							Log.d("PAY_GET",
									"Response error:" + json.getString("retmsg"));
							message = getString(R.string.info_payment_failed) + json.getString("retmsg");
                            hd.sendEmptyMessage(2);
                        }
					} else {
                        Log.d("PAY_GET", "Request error");
                        message = getString(R.string.info_payment_failed);
                        hd.sendEmptyMessage(2);
					}
				} catch (Exception e) {
                    Log.e("PAY_GET", "Error" + e.getMessage());
                    message = getString(R.string.info_payment_failed) + e.getMessage();
                    hd.sendEmptyMessage(2);
				}
				// Runs after the success and all error paths. On an error, message 2 is queued
				// before message 1, so the toast shows and then the dialog closes.
				hd.sendEmptyMessage(1);
			}
		}.start();
	}
}
