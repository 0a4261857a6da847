/*
 * Lets the user share one item to one of four targets from a dialog with no title bar, where each
 * target has an icon button and a text button wired to the same listener. Every constructor chains
 * down to the Activity-only one, which loads the default title, description and app icon; each
 * larger constructor then overwrites image, url, title and description in turn. share() reads the
 * fields at click time, starts the share action and closes the dialog at once. The listener
 * reports the result later: only success updates the rank and stores a settings value, while
 * failure and cancel only show a toast.
 */
package cn.quavotia.component;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.quavotia.db.dao.SettingDao;

import com.brinotia.learning.R;
import com.brinotia.learning.util.RankUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMusic;

import java.util.Date;

/**
 * 分享对话框
 * 
 */
public class ShareDialog extends Dialog {
    /**
     * Owner used for strings, the share action and toasts; the share listener keeps using it after
     * the dialog is dismissed.
     */
    protected Activity activity = null;
    private String title = "";
    private String description = "";
    private UMImage image;
    /**
     * Default target link, replaced only by the two five-argument constructors.
     */
    private String url = "http://a.app.qq.com/o/simple.jsp?pkgname=com.brinotia.learning";

    public ShareDialog(Activity context) {
        super(context);

        this.activity = context;
        // The constructor sets these defaults; setTitle replaces the title.
        title = activity.getString(R.string.share_title_default);
        description = activity.getString(R.string.share_description_default);
        // Default picture; chained constructors replace it after this line has run.
        image = new UMImage(activity, R.drawable.ic_launcher);
    }

    /** Shares the given picture instead of the app icon. */
    public ShareDialog(Activity context, Bitmap bitmap) {
        this(context);
        // Runs after this(context), so the bitmap replaces the app icon.
        image = new UMImage(activity, bitmap);
    }

    public ShareDialog(Activity context, UMImage image) {
        this(context);
        // A null image is kept as null; nothing here falls back to the default icon.
        this.image = image;
    }

    /** Shares a course page: its picture, link, title and description. */
    public ShareDialog(Activity context, UMImage image, String url, String title, String description) {
        // Order is this(context) for defaults, then this image, then url, title and description,
        // so the arguments always win over the defaults.
        this(context, image);
        this.url = url;
        this.title = title;
        this.description = description;
    }

    /** Shares a lesson's audio by its page; the music's thumb is the picture. */
    public ShareDialog(Activity context, UMusic music, String url, String title, String description) {
        // Only the thumb is shared as the picture; the music object itself is not passed to the
        // share action.
        this(context, music.getThumb(), url, title, description);
    }

    /** The title of what is shared (the dialog itself has no title bar). */
    @Override
    public void setTitle(CharSequence title) {
        // super.setTitle is not called, so the dialog window gets no title; a null argument throws
        // NullPointerException in toString().
        this.title = title.toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since window features cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_share_bar);
        ImageButton ibShareWechat = (ImageButton) findViewById(R.id.btn_share_wechat);
        ibShareWechat.setOnClickListener(onWechat);
        ImageButton ibShareWxfriend = (ImageButton) findViewById(R.id.btn_share_wxfriend);
        ibShareWxfriend.setOnClickListener(onWxfriend);
        ImageButton ibShareQq = (ImageButton) findViewById(R.id.btn_share_qq);
        ibShareQq.setOnClickListener(onQq);
        ImageButton ibShareQzone = (ImageButton) findViewById(R.id.btn_share_qzone);
        ibShareQzone.setOnClickListener(onQzone);
        Button btnTextWechat = (Button) findViewById(R.id.btn_text_wechat);
        btnTextWechat.setOnClickListener(onWechat);
        Button btnTextWxfriend = (Button) findViewById(R.id.btn_text_wxfriend);
        btnTextWxfriend.setOnClickListener(onWxfriend);
        Button btnTextQq = (Button) findViewById(R.id.btn_text_qq);
        btnTextQq.setOnClickListener(onQq);
        Button btnTextQzone = (Button) findViewById(R.id.btn_text_qzone);
        btnTextQzone.setOnClickListener(onQzone);
    }

    View.OnClickListener onWechat = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            share(SHARE_MEDIA.WEIXIN);
        }
    };

    View.OnClickListener onWxfriend = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            share(SHARE_MEDIA.WEIXIN_CIRCLE);
        }
    };

    View.OnClickListener onQq = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            share(SHARE_MEDIA.QQ);
        }
    };

    View.OnClickListener onQzone = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            share(SHARE_MEDIA.QZONE);
        }
    };

    /**
     * Fields are read here, so a setTitle call made after construction but before the click is
     * still used.
     */
    protected void share(SHARE_MEDIA shareMedia) {
        new ShareAction(activity).setPlatform(shareMedia)
                .withTargetUrl(url)
                .withTitle(title)
                .withText(description)
                .withMedia(image)
                .setCallback(umShareListener)
                .share();
        // A share is credited once, in onResult.
        dismiss();
    }

    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Called on every successful result, so each repeated share reaches it again.
            RankUtils.updateRank(activity, "share", 20);
            // Marks the points centre's share task done; its reward is taken there.
            SettingDao.getInstance(activity).saveSetting("key_score_task_share", String.valueOf(new Date().getTime()));
            Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Failure and cancel change no rank or settings.
            Toast.makeText(activity, "分享失败，请稍后再试。", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(activity, "取消分享", Toast.LENGTH_SHORT).show();
        }
    };

}
