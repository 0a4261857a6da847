/*
 * Shows a word card in a borderless dialog; on the share button it renders the card's layout into
 * a bitmap and hands it to ShareDialog. The constructor only stores the texts and merges spell
 * with description, and onCreate binds them to the layout and picks the image loader by type.
 */
package cn.quavotia.component.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quavotia.component.ShareDialog;
import cn.quavotia.utils.GlideUtils;
import cn.quavotia.utils.QuavotiaUtils;
import cn.quavotia.utils.StringUtils;

import com.brinotia.learning.R;

/**
 * A word card (picture, word, the app's QR code) that can be shared as a picture.
 */
public class CardShareDialog extends Dialog {
    private Activity activity;
    private int type;
    private String image;
    private String title;
    private String description;
    private String qrTitle;

    /**
     * type 2: image is an asset URL; type 3: image is a file the app stored. spell and description
     * are extra lines under the word, left out when empty.
     */
    public CardShareDialog(Activity activity, int type, String image, String title, String spell, String description, String qrTitle) {
        super(activity, R.style.dialogNoBg);
        this.activity = activity;
        this.type = type;
        this.image = image;
        this.title = title;
        // Spell and description merge into one text: "māo" and "cat" give "māo", a line break,
        // then "cat"; an empty spell leaves just the description, and an empty description just
        // the spell.
        this.description = StringUtils.isEmpty(spell) ? description : spell + (StringUtils.isEmpty(description) ? "" : "\n" + description);
        this.qrTitle = qrTitle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar must be dropped before the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_card_share);
        ImageView iv = (ImageView) findViewById(R.id.iv_card_image);
        // Type 3 loads a stored file with the rounded loader; every other type, not only 2, loads
        // an asset.
        if (type == 3) {
            GlideUtils.setRoundStorageImage(getContext(), iv, image, R.drawable.image_holder, 0);
        } else {
            GlideUtils.setAssetImage(getContext(), iv, image, R.drawable.image_holder, 0);
        }
        ((TextView) findViewById(R.id.tv_card_title)).setText(title);
        TextView tvDesc = (TextView) findViewById(R.id.tv_card_desc);
        tvDesc.setText(description);
        tvDesc.setVisibility(StringUtils.isEmpty(description) ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.tv_card_qr_title)).setText(qrTitle);
        findViewById(R.id.btn_card_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bitmap is taken from ll_card while the dialog is still shown, with white
                // behind it; this dialog closes once the share dialog is up.
                new ShareDialog(activity, QuavotiaUtils.loadBitmapFromView(findViewById(R.id.ll_card), Color.WHITE)).show();
                dismiss();
            }
        });
    }
}
