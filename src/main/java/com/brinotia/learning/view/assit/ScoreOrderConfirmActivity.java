/*
 * Confirms an order for one product, paid either with score or through a payment request. onCreate
 * reads the product and the payment mode from the intent, and initView shows the price and button
 * for that mode. startPay checks the input field, shows a loading dialog and calls payScore or
 * prepay; both append the same query string from getParameters. A successful score payment stores
 * the new balance and jumps to order history. The other path sends a PayReq through App.api, and
 * onResume jumps to history once key_pay_flag reads true.
 */
package com.brinotia.learning.view.assit;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quavotia.listener.DefaultListener;
import cn.quavotia.model.OnlineProduct;
import cn.quavotia.model.ResponseData;
import cn.quavotia.model.UserScore;
import cn.quavotia.op.QuavotiaQuery;
import cn.quavotia.utils.JsonUtils;
import cn.quavotia.utils.NetworkUtils;
import cn.quavotia.utils.StringUtils;

import com.brinotia.learning.App;
import com.brinotia.learning.R;
import com.brinotia.learning.view.base.BaseActivity;
import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ScoreOrderConfirmActivity  extends BaseActivity {
    
    /**
     * This is null when the intent has no "param_1_" extra. initView then returns before touching
     * any view.
     */
    private OnlineProduct product;
    
    // 1-积分支付，other-微信支付
    private int payment;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        product = (OnlineProduct) getIntent().getSerializableExtra("param_1_");
        // A missing extra defaults to 0, which selects money payment.
        payment = getIntent().getIntExtra("param_2_", 0);
        
        initView();
        setHeaderText(R.string.info_score_change_confirm);
    }
    
    private void initView() {
        if (product == null)
            return;
        ImageView iconView = (ImageView) findViewById(R.id.iv_score_product_icon);
        Glide.with(getApplicationContext()).load(product.getIcon()).into(iconView);
        ((TextView) findViewById(R.id.tv_score_product_title)).setText(product.getTitle());
        ((TextView) findViewById(R.id.tv_score_product_subtitle)).setText(product.getSubTitle());
        TextView priceView = (TextView) findViewById(R.id.tv_score_product_price);
        Button confirmBtn = (Button) findViewById(R.id.btn_score_order_confirm);
        if (payment == 1) {
            priceView.setText(product.getScore() + "积分");
            confirmBtn.setBackgroundResource(R.drawable.btn_red_grey);
            confirmBtn.setText(R.string.info_score_change_confirm);
        } else {
            priceView.setText(product.getPrice() + "元");
            confirmBtn.setBackgroundResource(R.drawable.btn_green_grey);
            confirmBtn.setText(R.string.info_score_start_payment);
        }
        ((TextView) findViewById(R.id.tv_score_order_requirement)).setText(product.getRequirement());
    }

    private boolean checkInput() {
        EditText addressView = (EditText) findViewById(R.id.et_score_order_input);
        String value = addressView.getText().toString();
        // The entered text must be non-empty and at least 11 characters long, so 10 characters are
        // rejected. The same text is sent as the address in getParameters.
        if (StringUtils.isEmpty(value) || value.length() < 11) 
            return false;
        return true;
    }
    
    public void startPay(View view) {
        if (!checkInput()) {
            toast("请填写订单内容。");
            return;
        }
        
        // The loading dialog opens before the branch, and the network callbacks of payScore and
        // prepay close it.
        showDialog(R.string.info_loading);
        if (payment == 1) {
            payScore();
        } else {
            prepay();
        }
    }
    
    private void payScore() {
        String url = "https://config.service.example/learning/score/pay" + getParameters();
        new QuavotiaQuery(url, new DefaultListener() {
            @Override
            public void onSuccess(String result) {
                ResponseData data = JsonUtils.parse(result);
                if (200 == data.getStatus()) {
                    // The new balance is stored in App.score before leaving, so screens that
                    // compare against it see the spent score.
                    App.score = JsonUtils.GSON.fromJson(data.getData(), UserScore.class);
                    closeDialog();
                    jumpToOrderlist();
                } else {
                    closeDialog();
                    toast(data.getMessage());
                }
            }
            @Override
            public void onFailed(Exception error) {
                closeDialog();
                toast("Error happens while sync the feedback.");
            }
        });
    }
    
    private String getParameters() {
        String url = "";
        try {
            // The description is the app name, a dash and the title; it is URL-encoded as UTF-8,
            // as is the address. amount is fixed at 1. On any exception the empty string is
            // returned, so the base URL is requested without parameters.
            url = "?description=" + URLEncoder.encode(getResources().getString(R.string.app_name) + "-" + product.getTitle(), "UTF-8")
                + "&address=" + URLEncoder.encode(getAddress(), "UTF-8")
                + "&user=" + getUserId_2() + "&userIp=" + NetworkUtils.getIPAddress(this)
                + "&amount=1"
                + "&entity=" + product.getId();
        } catch (Exception e) {
            // log nothing
        }
        return url;
    }
    
    private String getAddress() {
        EditText addressView = (EditText) findViewById(R.id.et_score_order_input);
        String value = addressView.getText().toString();
        return value;
    }
    
    private void prepay() {
        // The order endpoint gets the same parameters as the score payment.
        String url = "https://config.service.example/learning/weixin/order" + getParameters();
        new QuavotiaQuery(url, new DefaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // A response without "retcode" counts as success, and its fields are copied
                    // one to one into the PayReq.
                    if(!json.has("retcode") ){
                        PayReq req = new PayReq();
                        req.appId           = json.getString("appid");
                        req.partnerId       = json.getString("partnerid");
                        req.prepayId        = json.getString("prepayid");
                        req.nonceStr        = json.getString("noncestr");
                        req.timeStamp       = json.getString("timestamp");
                        req.packageValue    = json.getString("packageValue");
                        req.sign            = json.getString("sign");
                        req.extData         = "app data"; // optional
                        // 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
                        App.api.sendReq(req);
                        
                        // 保存相关信息
                        settingDao.saveSetting("key_pay_flag", String.valueOf(false));
                        closeDialog();
                    }else{
                        // On an error response the message is only logged and the dialog closed,
                        // so the user sees no toast.
                        Log.d("PAY_GET", "Response error:" + json.getString("retmsg"));
                        closeDialog();
                    }
                } catch(JSONException e){
                    closeDialog();
                }
                
            }
            @Override
            public void onFailed(Exception error) {
                closeDialog();
            }
        });
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume. It is reset before the jump so that a later resume does not
        // jump again.
        boolean flag = settingDao.getBooleanValue("key_pay_flag", false);
        if (flag) {
            settingDao.saveSetting("key_pay_flag", String.valueOf(false));
            
            // 跳转到订单历史页面
            jumpToOrderlist();
        }
    }
    
    private void jumpToOrderlist() {
        Intent intent = new Intent(ScoreOrderConfirmActivity.this, ScoreOrderHistoryActivity.class);
        startActivity(intent);
        // finish removes this screen, so pressing back from order history does not return to the
        // confirmation.
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_confirm;
    }
}
