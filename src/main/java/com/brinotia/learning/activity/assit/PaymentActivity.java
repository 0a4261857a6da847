/*
 * Shows the VIP membership screen: login details, the product for sale and whether VIP is already
 * active. onCreate fetches the product asynchronously; either outcome stores it in the product
 * field and posts message 201 to the handler hd, whose handleMsg closes the dialog, draws the
 * product and refreshes the VIP views. pay creates a WeChat prepay order from the product and, on
 * success, sends a PayReq through WeixinManager. onResume asks the server for existing orders and,
 * when any exist, saves the VIP flag and posts 201 again.
 */
package com.brinotia.learning.activity.assit;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.quavotia.QuavotiaSDK;
import cn.quavotia.activity.EmptyWebviewActivity;
import com.brinotia.learning.view.assit.ScoreActivity;
import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.api.QuavotiaCallback;
import cn.quavotia.api.ConfigInterface;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.model.PrepayResponse;
import cn.quavotia.model.Product;
import cn.quavotia.model.config.BaseOrder;
import cn.quavotia.sns.WeixinManager;
import cn.quavotia.utils.GlideUtils;
import cn.quavotia.utils.NetworkUtils;
import cn.quavotia.utils.RetrofitUtils;
import cn.quavotia.utils.StringUtils;
import cn.quavotia.utils.ToastUtils;
import cn.quavotia.utils.UniqueIDUtils;

import com.brinotia.learning.R;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.List;

public class PaymentActivity extends BaseActivity {

    /**
     * Null until the product request returns; pay and showProduct do nothing while it is null, so
     * the pay button is inert until then.
     */
    private Product product;
    private String message = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderText(R.string.setting_vip);
        initUserView();
        initProduct();
        initVipStatus();
    }

    private void initProduct() {
        RetrofitUtils.buildConfigServer(getApplicationContext())
                .create(ConfigInterface.class)
                .getVipProduct()
                .enqueue(new QuavotiaCallback<Product>() {
                    @Override
                    public void onFailed(String message) {
                        // A failed request builds a local default product priced 10.0 with a name
                        // and description, so the screen still has something to show; no id is set
                        // on it here.
                        product = new Product();
                        product.setPrice(10.0f);
                        product.setName("VIP会员");
                        product.setDescription("升级会员，享受三大特权：去除广告，高速下载，终身有效。");
                        // Message 201 is handled in handleMsg, which draws the product and
                        // refreshes the VIP views.
                        hd.sendEmptyMessage(201);
                    }

                    @Override
                    public void onSuccess(Product data) {
                        product = data;
                        hd.sendEmptyMessage(201);
                    }
                });
    }

    protected void initUserView() {
        // An empty union id is treated as not logged in.
        String unionId = settingDao.getValue("KEY_LOGIN_USER_UNION_ID");
        TextView loginView = findViewById(R.id.tv_payment_hint);
        // 判定用户是否登录
        if (StringUtils.isEmpty(unionId)) {
            TextView userName = findViewById(R.id.tv_user_name);
            if (userName != null)
                userName.setText(Build.BRAND + " " + Build.MODEL);
            loginView.setVisibility(View.VISIBLE);

        } else {
            loginView.setVisibility(View.GONE);
            String name = settingDao.getValue("KEY_LOGIN_USER_NAME");
            String avatar = settingDao.getValue("KEY_LOGIN_USER_AVATAR");
            ImageView iv = findViewById(R.id.iv_user_avatar);
            // These null checks let the code run against a layout lacking the avatar or name
            // views.
            if(iv != null)
                GlideUtils.setCircleImage(this, iv, avatar, R.drawable.image_holder);
            TextView tv_user_name = findViewById(R.id.tv_user_name);

            if (!StringUtils.isEmpty(name)) {
                if (tv_user_name != null)
                    tv_user_name.setText(name);
            }
        }
    }

    private void showProduct() {
        if (product == null)
            return;
        TextView productName = findViewById(R.id.tv_product_name);
        TextView productPrice = findViewById(R.id.tv_product_price);
        productName.setText(product.getName());
        // Concatenating with an empty string turns the float into text, e.g. 10.0f shows as 10.0.
        productPrice.setText("" + product.getPrice());
    }

    private void initVipStatus() {
        TextView loginView = findViewById(R.id.tv_vip_status);
        LinearLayout llVipPrice = findViewById(R.id.ll_vip_price);
        // Only ever hides the price and shows the status; nothing here reverses it, so once shown
        // it stays for this activity's life.
        if (QuavotiaSDK.getInstance().isVip()) {
            llVipPrice.setVisibility(View.GONE);
            loginView.setVisibility(View.VISIBLE);
        }
    }

    public void score(View view) {
        startActivity(new Intent(this, ScoreActivity.class));
    }


    public void pay(View view) {
        if (product == null)
            return;
        // The progress dialog opened here is closed by either callback in prepay.
        showDialog(getString(R.string.info_create_order));
        prepay();
    }

    private void prepay() {
        // The order body joins the app name and product name with a hyphen.
        String body = getResources().getString(R.string.app_name) + "-" + product.getName();
        String ip = NetworkUtils.getIPAddress(getApplicationContext());
        String uniqueId = UniqueIDUtils.getUniqueId(getApplicationContext());
        // The same uniqueId and union id pair is what onResume sends when checking for existing
        // orders.
        String unionId = settingDao.getValue("KEY_LOGIN_USER_UNION_ID");
        RetrofitUtils.buildConfigServer(getApplicationContext())
                .create(ConfigInterface.class)
                .prepayWechat(body, ip, product.getPrice(), product.getId(), uniqueId, unionId)
                .enqueue(new QuavotiaCallback<PrepayResponse>() {
                    @Override
                    public void onFailed(String message) {
                        closeDialog();
                        ToastUtils.showSystemLongToast(getApplicationContext(), getString(R.string.info_payment_failed));
                    }

                    @Override
                    public void onSuccess(PrepayResponse data) {
                        // A null body counts as failure. Only the request is sent here; the result
                        // of the payment is picked up by the VIP check in onResume when the user
                        // returns to this screen.
                        if (data != null) {
                            PayReq request = new PayReq();
                            request.appId = data.getAppid();
                            request.partnerId = data.getPartnerid();
                            request.prepayId = data.getPrepayid();
                            request.nonceStr = data.getNoncestr();
                            request.timeStamp = data.getTimestamp();
                            request.packageValue = data.getPackageValue();
                            request.sign = data.getSign();
                            request.extData = "app data";
                            WeixinManager.getWXAPI(getApplicationContext()).sendReq(request);
                        } else {
                            ToastUtils.showSystemLongToast(getApplicationContext(), getString(R.string.info_payment_failed));
                        }

                        closeDialog();
                    }
                });
    }


    @Override
    public void onResume() {
        super.onResume();
        // A VIP already known to the SDK skips the network check and just redraws.
        if (QuavotiaSDK.getInstance().isVip()) {
            showProduct();
            initVipStatus();
            return;
        }
        String unionId = settingDao.getValue("KEY_LOGIN_USER_UNION_ID");
        String uniqueId = UniqueIDUtils.getUniqueId(getApplicationContext());
        RetrofitUtils.buildConfigServer(getApplicationContext())
                .create(ConfigInterface.class)
                .checkVip(uniqueId, unionId)
                .enqueue(new QuavotiaCallback<List<BaseOrder>>() {
                    @Override
                    public void onSuccess(List<BaseOrder> data) {
                        // Any non-empty order list marks the user as VIP in settings; an empty
                        // list or a failed request changes nothing.
                        if (data != null && data.size() > 0) {
                            SettingDao.getInstance(getApplicationContext()).saveSetting("key_status_vip", "true");
                            hd.sendEmptyMessage(201);
                        }
                    }
                });
    }

    public void openQQ(View view) {
        // Any exception from startActivity, such as no app handling the scheme, is swallowed so
        // the tap does nothing.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=123456789&version=1")));
        } catch (Exception e) {

        }

    }

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            case 2:
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                break;
            // Reached from both product callbacks and from a positive VIP check in onResume.
            case 201:
                closeDialog();
                showProduct();
                initVipStatus();
                break;
            default:
                break;
        }
    }

    public void showPrivacyPolicy(View view) {
        // The page URL embeds the app key and app name; EmptyWebviewActivity reads it from the
        // same "param_1_" extra.
        String url = "http://www.app-vendor.example/" + getString(R.string.config_app_key) + "/policy/privacy?name=" + getString(R.string.app_name);
        Intent intent = new Intent(this, EmptyWebviewActivity.class);
        intent.putExtra("param_1_", url);
        startActivity(intent);
    }

    public void showVipService(View view) {
        String url = "http://www.app-vendor.example/" + getString(R.string.config_app_key) + "/policy/vip?name=" + getString(R.string.app_name);
        Intent intent = new Intent(this, EmptyWebviewActivity.class);
        intent.putExtra("param_1_", url);
        startActivity(intent);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_payment;
    }


}
