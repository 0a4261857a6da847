/*
 * Drives the app's account features end to end under Robolectric. Each test resets device data,
 * starts a local server, routes the app's requests through it and builds the main tab screen. A
 * screen is followed by taking the intent its opener started and building that activity from it.
 * Background work is awaited by polling with main-looper idles in between. The tests cover sign-in
 * and sign-out, the VIP screen with and without a server, the points centre's tasks and products,
 * and points orders that the server accepts or refuses.
 */
package com.brinotia.learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.quavotia.QuavotiaSDK;
import cn.quavotia.activity.EmptyWebviewActivity;
import cn.quavotia.activity.admin.AccountSettingActivity;
import cn.quavotia.activity.admin.LoginActivity;
import cn.quavotia.db.dao.SettingDao;

import com.brinotia.learning.activity.MainTabActivity;
import com.brinotia.learning.activity.assit.PaymentActivity;
import com.brinotia.learning.view.assit.ScoreActivity;
import com.brinotia.learning.view.assit.ScoreOrderConfirmActivity;
import com.brinotia.learning.view.assit.ScoreOrderHistoryActivity;
import com.brinotia.learning.view.assit.ScoreProductDetailActivity;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.StandInServer;

/**
 * Issue 7: sign-in and sign-out, the VIP screen, and the points centre with its products and orders.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private StandInServer server;
    /**
     * Kept so backToMain can pause and resume the main screen, as Android does when a screen on
     * top closes.
     */
    private ActivityController<MainTabActivity> mainController;
    private MainTabActivity main;

    @Before
    public void setUp() throws Exception {
        // Must run before any activity is built: it deletes the database file and resets the DAO
        // singletons left by an earlier test.
        AppTestSupport.prepareDevice();
        server = StandInServer.start(0);
        // Done before buildActivity, so requests made while the main screen starts already go to
        // this server.
        server.useAsProxy();
        mainController = Robolectric.buildActivity(MainTabActivity.class).setup();
        main = mainController.get();
        // setup() runs create, start and resume; idle then runs the main-looper tasks they posted.
        idle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void idle() {
        // Callbacks posted to the main looper run only when it is idled explicitly.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitUntil(String what, BooleanSupplier done) {
        // Polls up to 100 times with 50 ms sleeps, about 5 s in all. Each pass idles the main
        // looper, so results posted from background threads are delivered before the next check.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            idle();
        }
        // The condition is checked once more, so success reached on the last pass still counts.
        assertTrue("timed out waiting for " + what, done.getAsBoolean());
    }

    /** The screen that from has just started, as Android would start it. */
    private static <T extends Activity> T opened(Activity from, Class<T> type) {
        // getNextStartedActivity removes the recorded intent, so each started screen is handed out
        // only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building with the same intent gives the new screen the extras its opener put there.
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return screen;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static List<View> rows(AbsListView list) {
        // The list has no window, so it is measured and laid out by hand in a 480×4000 px box.
        // Rows beyond that box would not become children and would be missed.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static List<String> texts(AbsListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            texts.add(text(row, id));
        }
        return texts;
    }

    private View settingTab() {
        // Page 3 of the pager is the setting tab; its view is read only after the click has been
        // idled.
        main.findViewById(R.id.ll_setting).performClick();
        idle();
        ViewPager pager = main.findViewById(R.id.ViewPagerLayout);
        return ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(3).getView();
    }

    /** The main screen comes back to the front after another screen closed. */
    private void backToMain() {
        // Runs onPause then onResume. Later assertions rely on this to see the user and VIP state
        // that the closed screen changed.
        mainController.pause().resume();
        idle();
    }

    private SettingDao settings() {
        return SettingDao.getInstance(main);
    }

    private void signIn() {
        main.showLogin(null);
        LoginActivity login = opened(main, LoginActivity.class);
        // A successful sign-in finishes the login screen, so waitUntil polls isFinishing.
        login.loginQQ(null);
        waitUntil("sign-in", login::isFinishing);
        backToMain();
    }

    @Test
    public void signInFromSettingTabShowsUserAndSignOutShowsDefaultAvatar() {
        View tab = settingTab();
        ImageView avatar = tab.findViewById(R.id.iv_user_avatar);
        Drawable defaultAvatar = avatar.getDrawable();
        // While signed out, the name field shows the user_login string.
        assertEquals(main.getString(R.string.user_login), text(tab, R.id.tv_user_name));

        ((View) avatar.getParent()).performClick();
        LoginActivity login = opened(main, LoginActivity.class);
        login.loginQQ(null);
        waitUntil("sign-in", login::isFinishing);
        // The saved id and avatar are the values the server returns for this sign-in.
        assertEquals("A1B2C3D4E5F60718293A4B5C6D7E8F90", settings().getValue("KEY_LOGIN_USER_UNION_ID"));
        assertEquals("http://data.studyhub.example/image/avatar.png", settings().getValue("KEY_LOGIN_USER_AVATAR"));

        backToMain();
        assertEquals("小明", text(tab, R.id.tv_user_name));
        // The avatar loads in the background, so it is polled rather than checked at once.
        waitUntil("the avatar", () -> loaded(avatar));

        ((View) avatar.getParent()).performClick();
        AccountSettingActivity account = opened(main, AccountSettingActivity.class);
        assertEquals("小明", text(account.getWindow().getDecorView(), R.id.tv_user_name));
        // logout finishes the account screen and clears the three login keys; this is checked
        // without waiting.
        account.logout(null);
        assertTrue(account.isFinishing());
        assertNull(settings().getValue("KEY_LOGIN_USER_UNION_ID"));
        assertNull(settings().getValue("KEY_LOGIN_USER_NAME"));
        assertNull(settings().getValue("KEY_LOGIN_USER_AVATAR"));

        backToMain();
        // After sign-out the view holds no loaded picture, and its bitmap equals the placeholder
        // captured before sign-in.
        assertFalse(loaded(avatar));
        assertTrue(((BitmapDrawable) avatar.getDrawable()).getBitmap().sameAs(((BitmapDrawable) defaultAvatar).getBitmap()));
        // Signed out again, showLogin starts LoginActivity, not the account screen.
        main.showLogin(null);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedSignInStaysSignedOut() {
        // With the server stopped before sign-in, the sign-in request fails.
        server.stop();
        main.showLogin(null);
        LoginActivity login = opened(main, LoginActivity.class);
        login.loginQQ(null);
        // The loading dialog is captured right after sign-in starts; its closing marks that the
        // failure has been handled.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitUntil("the failure", () -> !loading.isShowing());
        assertNotNull(ShadowToast.getTextOfLatestToast());
        // A failed sign-in leaves the login screen open and stores no user id.
        assertFalse(login.isFinishing());
        assertNull(settings().getValue("KEY_LOGIN_USER_UNION_ID"));
    }

    /** Glide's picture, shown at once or cross-faded in over the placeholder. */
    private static boolean loaded(ImageView view) {
        Drawable shown = view.getDrawable();
        // A cross-fade holds the placeholder and the picture; layer 1 is the incoming picture.
        if (shown instanceof TransitionDrawable) {
            shown = ((TransitionDrawable) shown).getDrawable(1);
        }
        return shown instanceof GlideDrawable;
    }

    @Test
    public void vipButtonAsksToSignInFirst() {
        // Without a user, showPayment shows a toast and starts LoginActivity instead of
        // PaymentActivity.
        main.showPayment(null);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedInVipScreenShowsProductAndPayingLeavesVipOff() {
        signIn();
        main.showPayment(null);
        PaymentActivity payment = opened(main, PaymentActivity.class);
        View screen = payment.getWindow().getDecorView();
        // The price is polled because the product comes from the server. 30.0 is the server's
        // price, unlike the 10.0 used when the server fails.
        waitUntil("the product", () -> text(screen, R.id.tv_product_price).equals("30.0"));
        assertEquals("VIP会员", text(screen, R.id.tv_product_name));
        assertEquals("小明", text(screen, R.id.tv_user_name));
        assertEquals(View.GONE, screen.findViewById(R.id.tv_payment_hint).getVisibility());

        payment.pay(null);
        Dialog loading = ShadowDialog.getLatestDialog();
        // pay shows its loading dialog at once, and its closing marks the server's answer.
        assertTrue(loading.isShowing());
        waitUntil("the payment answer", () -> !loading.isShowing());
        assertEquals(payment.getString(R.string.info_payment_failed), ShadowToast.getTextOfLatestToast());
        // A failed payment leaves key_status_vip unset and the SDK's VIP flag off, and the price
        // row stays shown.
        assertNull(settings().getValue("key_status_vip"));
        assertFalse(QuavotiaSDK.getInstance().isVip());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_vip_price).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_vip_status).getVisibility());
        assertEquals("30.0", text(screen, R.id.tv_product_price));

        payment.showPrivacyPolicy(null);
        Intent policy = shadowOf(payment).getNextStartedActivity();
        assertEquals(EmptyWebviewActivity.class.getName(), policy.getComponent().getClassName());
        // The policy page opens in the web view screen, with its URL passed in "param_1_".
        assertTrue(policy.getStringExtra("param_1_").contains("/policy/privacy"));
        payment.score(null);
        assertEquals(ScoreActivity.class.getName(), shadowOf(payment).getNextStartedActivity().getComponent().getClassName());
        backToMain();
        // A fresh setting tab view is read and shows the setting_vip_no text.
        assertEquals(main.getString(R.string.setting_vip_no), text(settingTab(), R.id.tv_vip_status));
    }

    @Test
    public void vipScreenFallsBackToDefaultProductWhenServerFails() {
        signIn();
        // Stopped after sign-in, so sign-in succeeds but the product request fails.
        server.stop();
        main.showPayment(null);
        PaymentActivity payment = opened(main, PaymentActivity.class);
        View screen = payment.getWindow().getDecorView();
        // 10.0 is the price the app falls back to when the server can't answer.
        waitUntil("the fallback product", () -> text(screen, R.id.tv_product_price).equals("10.0"));
        assertEquals("VIP会员", text(screen, R.id.tv_product_name));
        assertNull(settings().getValue("key_status_vip"));
    }

    @Test
    public void vipSeesStatusInsteadOfPrice() {
        signIn();
        settings().saveSetting("key_status_vip", "true"); // as a non-empty checkVip answer would
        main.showPayment(null);
        View screen = opened(main, PaymentActivity.class).getWindow().getDecorView();
        waitUntil("the product", () -> text(screen, R.id.tv_product_price).equals("30.0"));
        // For a VIP user the price row is hidden and the status text is shown, while the product
        // still loads.
        assertEquals(View.GONE, screen.findViewById(R.id.ll_vip_price).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_vip_status).getVisibility());
        backToMain();
        assertEquals(main.getString(R.string.setting_vip_yes), text(settingTab(), R.id.tv_vip_status));
    }

    private ScoreActivity openPointsCentre(int score) {
        main.showPromote(null);
        ScoreActivity centre = opened(main, ScoreActivity.class);
        View screen = centre.getWindow().getDecorView();
        // Ready means the score text equals the expected points, the grid has its 2 products and
        // the task list has at least one row.
        waitUntil("points and products", () -> text(screen, R.id.tv_score).equals(String.valueOf(score))
                && rows(centre.findViewById(R.id.grid_product)).size() == 2
                && rows(centre.findViewById(R.id.list_task)).size() > 0);
        return centre;
    }

    private static void takeReward(ScoreActivity centre, String task, int expectedScore) {
        AbsListView tasks = centre.findViewById(R.id.list_task);
        // Tasks are matched by name prefix, so a name with a counter suffix such as "(0/5)" still
        // matches. The button is waited for until it is visible.
        waitUntil(task + "'s button", () -> rows(tasks).stream().anyMatch(r -> text(r, R.id.promote_name).startsWith(task)
                && r.findViewById(R.id.btn_action).getVisibility() == View.VISIBLE));
        // Clicks only the first row whose name matches.
        for (View row : rows(tasks)) {
            if (text(row, R.id.promote_name).startsWith(task)) {
                row.findViewById(R.id.btn_action).performClick();
                break;
            }
        }
        // expectedScore is the running total after this reward, not the reward itself.
        waitUntil("score " + expectedScore, () -> text(centre.getWindow().getDecorView(), R.id.tv_score)
                .equals(String.valueOf(expectedScore)));
    }

    @Test
    public void pointsCentreShowsPointsTasksAndProductsAndRewardsAddPointsOnServer() {
        ScoreActivity centre = openPointsCentre(0);
        AbsListView tasks = centre.findViewById(R.id.list_task);
        // Four tasks in server order; the last one carries a 0/5 counter.
        assertEquals(List.of("每日登录", "分享给好友", "给我们好评", "观看视频(0/5)"), texts(tasks, R.id.promote_name));
        assertEquals(List.of("识字卡片", "绘本"), texts(centre.findViewById(R.id.grid_product), R.id.tv_product_title));

        // Running total: +10 gives 10, one video +5 gives 15, the first share click opens a dialog
        // and leaves 15, and the payout +20 gives 35.
        takeReward(centre, "每日登录", 10);
        // A taken one-off task leaves the list, while the repeatable task stays and its counter
        // moves to 1/5.
        assertEquals(List.of("分享给好友", "给我们好评", "观看视频(0/5)"), texts(tasks, R.id.promote_name));
        takeReward(centre, "观看视频", 15);
        assertEquals("观看视频(1/5)", texts(tasks, R.id.promote_name).get(2));
        takeReward(centre, "分享给好友", 15); // 去完成 opens the share dialog; no points yet
        // Choosing a share target in the dialog completes the task; the next click on its button
        // adds the points.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_text_wechat).performClick();
        takeReward(centre, "分享给好友", 35);

        // Reopening the centre reads 35 back, and the task already taken is no longer listed,
        // leaving 3 rows.
        ScoreActivity again = openPointsCentre(35);
        waitUntil("tasks", () -> rows(again.findViewById(R.id.list_task)).size() == 3);
        assertFalse(texts(again.findViewById(R.id.list_task), R.id.promote_name).contains("每日登录"));
    }

    @Test
    public void likeTaskOnADeviceWithoutAStoreSaysSoAndStaysUnstarted() {
        ScoreActivity centre = openPointsCentre(0);
        // checkActivities(true) makes startActivity throw when no activity resolves the intent, as
        // on a device without a store app.
        shadowOf(centre.getApplication()).checkActivities(true); // no app handles the market link
        for (View row : rows(centre.findViewById(R.id.list_task))) {
            if (text(row, R.id.promote_name).equals("给我们好评")) row.findViewById(R.id.btn_action).performClick();
        }
        assertEquals(centre.getString(R.string.error_market_failed), ShadowToast.getTextOfLatestToast());
        // The task's key stays unset, so the task does not count as started.
        assertNull(settings().getValue("key_score_task3"));
        assertFalse(centre.isFinishing());
    }

    @Test
    public void productDetailShowsPriceAndRefusesPointsPaymentWhenShort() {
        ScoreActivity centre = openPointsCentre(0);
        AbsListView grid = centre.findViewById(R.id.grid_product);
        // Clicking the first grid item opens that product's detail screen.
        grid.performItemClick(rows(grid).get(0), 0, 0);
        ScoreProductDetailActivity detail = opened(centre, ScoreProductDetailActivity.class);
        View screen = detail.getWindow().getDecorView();
        assertEquals("识字卡片", text(screen, R.id.tv_score_product_title));
        assertEquals("30积分 或 9.9元", text(screen, R.id.tv_score_product_price));

        // With 0 points against a 30-point price, payViaScore refuses locally: it shows a toast
        // and opens no confirm screen.
        detail.payViaScore(null);
        assertEquals("积分不足。", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertFalse(detail.isFinishing());
    }

    @Test
    public void orderPaidInPointsIsRefusedByServerWhenShortAndOtherwiseListedInHistory() {
        ScoreActivity centre = openPointsCentre(0);
        AbsListView grid = centre.findViewById(R.id.grid_product);
        grid.performItemClick(rows(grid).get(0), 0, 0);
        // The server decides: a points order for a product the server's points don't cover is refused.
        Intent confirmShort = new Intent(centre, ScoreOrderConfirmActivity.class).putExtra("param_2_", 1)
                .putExtra("param_1_", shadowOf(centre).getNextStartedActivity().getSerializableExtra("param_1_"));
        // The confirm screen is built directly from the detail intent's product with "param_2_" =
        // 1, which skips the detail screen's local points check.
        ScoreOrderConfirmActivity refused = Robolectric.buildActivity(ScoreOrderConfirmActivity.class, confirmShort).setup().get();
        pay(refused);
        // The latest dialog is the order's loading dialog; its closing marks the server's reply.
        waitUntil("the refusal", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("积分不足", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(refused).getNextStartedActivity());

        // Earns 30 points: 10 for the first task, then four videos at +5 each, checked at 15, 20,
        // 25 and 30.
        takeReward(centre, "每日登录", 10);
        for (int score = 15; score <= 30; score += 5) {
            takeReward(centre, "观看视频", score);
        }
        grid.performItemClick(rows(grid).get(0), 0, 0);
        ScoreProductDetailActivity detail = opened(centre, ScoreProductDetailActivity.class);
        detail.payViaScore(null);
        ScoreOrderConfirmActivity confirm = opened(detail, ScoreOrderConfirmActivity.class);
        // With 30 points the detail screen now opens the confirm screen, which shows only the
        // points price.
        assertEquals("30积分", text(confirm.getWindow().getDecorView(), R.id.tv_score_product_price));
        confirm.startPay(null);
        // startPay with empty order text is refused with a toast before any request is made.
        assertEquals("请填写订单内容。", ShadowToast.getTextOfLatestToast());

        pay(confirm);
        // A successful order finishes the confirm screen, which then opens the order history.
        waitUntil("the order", confirm::isFinishing);
        ScoreOrderHistoryActivity history = opened(confirm, ScoreOrderHistoryActivity.class);
        AbsListView orders = history.findViewById(R.id.lv_score_order_history);
        waitUntil("the order list", () -> orders.getAdapter().getCount() == 1);
        View row = rows(orders).get(0);
        assertEquals("识字卡片", text(row, R.id.tv_order_title));
        assertEquals("30积分", text(row, R.id.tv_order_price));
        // The order spends all 30 points, so App.score drops to 0.
        assertEquals(0, App.score.getScore());

        // The centre's own history link lists the same single order.
        centre.showOrderHistory(null);
        AbsListView listed = opened(centre, ScoreOrderHistoryActivity.class).findViewById(R.id.lv_score_order_history);
        waitUntil("the history", () -> listed.getAdapter().getCount() == 1);
    }

    private static void pay(ScoreOrderConfirmActivity confirm) {
        ((EditText) confirm.findViewById(R.id.et_score_order_input)).setText("北京市海淀区 13800000000");
        confirm.startPay(null);
    }
}
