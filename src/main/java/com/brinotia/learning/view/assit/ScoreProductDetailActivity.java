/*
 * Shows one product passed in as "param_1_": its icon, titles, both prices and an HTML
 * description. The two pay buttons forward the product to ScoreOrderConfirmActivity with the
 * payment mode in "param_2_", then close this screen.
 */
package com.brinotia.learning.view.assit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quavotia.model.OnlineProduct;

import com.brinotia.learning.App;
import com.brinotia.learning.R;
import com.brinotia.learning.view.base.BaseActivity;
import com.bumptech.glide.Glide;

public class ScoreProductDetailActivity  extends BaseActivity {
    
    private OnlineProduct product;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        product = (OnlineProduct) getIntent().getSerializableExtra("param_1_");
        initView();
        setHeaderText(R.string.info_score_product_desc);
    }
    
    private void initView() {
        if (product == null)
            return;
        ImageView iconView = (ImageView) findViewById(R.id.iv_score_product_icon);
        Glide.with(getApplicationContext()).load(product.getIcon()).into(iconView);
        ((TextView) findViewById(R.id.tv_score_product_title)).setText(product.getTitle());
        ((TextView) findViewById(R.id.tv_score_product_subtitle)).setText(product.getSubTitle());
        TextView priceView = (TextView) findViewById(R.id.tv_score_product_price);
        // Both prices are shown together, because the user chooses the payment mode here.
        priceView.setText(product.getScore() + "积分 或 " + product.getPrice() + "元");
        WebView detailView = (WebView) findViewById(R.id.wv_score_product_detail);
        detailView.getSettings().setDefaultTextEncodingName("UTF-8") ;
        // The description is loaded as HTML text with a UTF-8 charset, not as a URL.
        detailView.loadData(product.getDescription(), "text/html; charset=UTF-8", null);
    }
    
    public void payViaScore(View view) {
        // The balance comes from App.score, which ScoreActivity sets. Too few points stop the flow
        // here with a toast.
        if (App.score.getScore() < product.getScore()) {
            toast("积分不足。");
            return;
        }
        Intent intent = new Intent(ScoreProductDetailActivity.this, ScoreOrderConfirmActivity.class);
        intent.putExtra("param_1_", product);
        // A mode of 1 makes ScoreOrderConfirmActivity charge score; payViaMoney passes 0 for the
        // other path.
        intent.putExtra("param_2_", 1);
        startActivity(intent);
        finish();
    }
    
    public void payViaMoney(View view) {
        Intent intent = new Intent(ScoreProductDetailActivity.this, ScoreOrderConfirmActivity.class);
        intent.putExtra("param_1_", product);
        intent.putExtra("param_2_", 0);
        startActivity(intent);
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_product_detail;
    }
}
