/*
 * Drives the account screens under Robolectric against the test server. After sign-in a user picks
 * the seller or buyer role and then sets up a shop or picks markets, and a WeChat user binds a
 * phone number before shop setup. Other tests reset a forgotten password in two steps, change a
 * password, work through the settings and load the About pages. Each test seeds records in the
 * server's store and moves between screens with the tap, type and next helpers inherited from Ui.
 * It then checks the screen, DemoApplication's prefs and signed-in user, and the server record the
 * screens wrote to.
 */
package com.taldevex.app.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.google.gson.JsonObject;
import com.taldevex.app.R;
import com.taldevex.app.Screens;
import com.taldevex.app.db.Dao;
import com.taldevex.app.ui.MainActivity;
import com.taldevex.app.ui.customer.FindMarkets;
import com.taldevex.app.ui.customer.MarketsMap;
import com.taldevex.app.ui.login.BindPhoneNum;
import com.taldevex.app.ui.login.ForgetNewPwdActivity;
import com.taldevex.app.ui.login.ForgetPwdActivity;
import com.taldevex.app.ui.login.ForgetPwdPopActivity;
import com.taldevex.app.ui.login.IdentiyActivity;
import com.taldevex.app.ui.login.IdentiyShop;
import com.taldevex.app.ui.login.LoginTopActivity;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.app.ui.settings.AboutWe;
import com.taldevex.app.ui.settings.SettingActivity;
import com.taldevex.app.util.CacheUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Role choice, shop and market setup, binding a phone, passwords, settings and the About pages. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends Ui {

    /** A user just registered (role not chosen), signed in with the password typed at registration. */
    private JsonObject newUser(String phone) {
        // The returned JSON is the server's own record, so later field(user, ...) reads show what
        // the screens sent.
        JsonObject user = Screens.seedUser(server, phone, "secret0", "0");
        // The local signed-in copy gets the same password. The seller test later checks it in the
        // Dao copy, and the buyer test types it as the old password.
        Screens.signIn(user).setPassword("secret0");
        return user;
    }

    @Test
    public void sellerChoosesTheRoleThenSetsUpTheShop() {
        JsonObject user = newUser("13800000011");
        // visible() attaches the window so the focus change on the next line can be delivered; the
        // role screen's guide overlay reacts to that focus.
        ActivityController<IdentiyActivity> role = Robolectric.buildActivity(IdentiyActivity.class).setup().visible();
        role.windowFocusChanged(true);
        ViewGroup guide = role.get().findViewById(R.id.identity_layout);
        // Two children means the overlay is in place, and isIdentiyGuide is already true once it
        // shows, so a later start skips it (the buyer test relies on that).
        assertEquals(2, guide.getChildCount());
        assertTrue(DemoApplication.sp.getBoolean("isIdentiyGuide", false));
        // A click on the overlay dismisses it; the role buttons are tapped only once it is gone.
        guide.performClick();
        assertEquals(View.GONE, guide.getVisibility());
        tap(role.get(), R.id.identity_seller);

        IdentiyShop shop = next(IdentiyShop.class);
        // The seller role leads straight to shop setup, with the signed-in phone filled in and not
        // editable.
        assertFalse(shop.findViewById(R.id.shop_phone).isEnabled());
        assertEquals("13800000011", text(shop, R.id.shop_phone));
        // Submitting with an empty shop name is refused with a toast and the screen stays.
        tap(shop, R.id.shop_sub);
        assertEquals("请输入店铺名称", ShadowToast.getTextOfLatestToast());
        type(shop, R.id.shop_name, "白马一号");
        type(shop, R.id.shop_no, "3015");
        ((Spinner) shop.findViewById(R.id.shop_province)).setSelection(1); // 广东省 → 广州市 → 白马服装市场
        // The market spinner fills only after the province and city lists load in turn, so the
        // test waits up to 3000 ms for the expected market before submitting.
        Screens.idleUntil(() -> ((Spinner) shop.findViewById(R.id.shop_market)).getSelectedItem() != null
                && ((Spinner) shop.findViewById(R.id.shop_market)).getSelectedItem().equals("白马服装市场"), 3000);
        tap(shop, R.id.shop_sub);

        Intent home = started(MainActivity.class);
        // Identity "1" opens home as seller. The server record now has the shop name, market id 3,
        // the province and usertype "1".
        assertEquals("1", home.getStringExtra("identity"));
        assertEquals("白马一号", field(user, "shopname"));
        assertEquals("3", field(user, "marketId"));
        assertEquals("广东省", field(user, "province"));
        assertEquals("1", field(user, "usertype"));
        // Saving the shop must not drop the password that newUser put on the local copy.
        assertEquals("secret0", Dao.getInstance(shop).queryUser().getPassword());
    }

    @Test
    public void buyerChoosesTheRoleThenPicksMarkets() {
        DemoApplication.sp.edit().putBoolean("isIdentiyGuide", true).commit(); // the guide was seen once
        JsonObject user = newUser("13800000012");
        ActivityController<IdentiyActivity> role = Robolectric.buildActivity(IdentiyActivity.class).setup().visible();
        role.windowFocusChanged(true);
        // Because the pref was set before the screen opened, the overlay stays hidden even after
        // the focus change.
        assertEquals(View.GONE, role.get().findViewById(R.id.identity_layout).getVisibility());
        tap(role.get(), R.id.identity_buyers);

        FindMarkets markets = next(FindMarkets.class);
        // The buyer role is saved at once, with no form: usertype "2" both on the server record
        // and on the in-memory user.
        assertEquals("买家信息添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals("2", field(user, "usertype"));
        assertEquals("2", DemoApplication.sUser.getUsertype());
        ListView list = markets.findViewById(R.id.find_markets_list);
        // Three markets are listed; the row at position 1 opens the map with that market's id "2"
        // and its name as the title.
        assertEquals(3, list.getAdapter().getCount());
        shadowOf(list).performItemClick(1);
        Intent map = started(MarketsMap.class);
        assertEquals("2", map.getStringExtra("marketsid"));
        assertEquals("杭州服装城", map.getStringExtra("titlebar"));
        // Done goes home with identity "2", the buyer role.
        tap(markets, R.id.find_markets_done);
        assertEquals("2", started(MainActivity.class).getStringExtra("identity"));
    }

    @Test
    public void aNewBuyerChangesThePasswordChosenAtRegistration() {
        JsonObject user = newUser("13800000017");
        // Choosing the buyer role first moves the new user out of the role-choice state before the
        // password change.
        tap(open(IdentiyActivity.class), R.id.identity_buyers);
        started(FindMarkets.class);
        ForgetPwdPopActivity change = open(ForgetPwdPopActivity.class); // 设置 → 修改密码
        // The old password is secret0, the one newUser set both on the server record and on the
        // local copy.
        type(change, R.id.old_pwd, "secret0");
        type(change, R.id.new_pwd, "newpass");
        type(change, R.id.confirmNew_pwd, "newpass");
        tap(change, R.id.sure);
        toastSays("修改密码成功");
        assertEquals("newpass", field(user, "password"));
    }

    @Test
    public void weChatSellerBindsAPhoneThenSetsUpTheShop() {
        JsonObject user = server.store.insert("users", new JsonObject()); // seeded: as WeChat sign-in leaves a new user
        // The record has no phone or password yet. regid repeats the record's own id, and usertype
        // "0" leaves the role unchosen.
        user.addProperty("regid", field(user, "id"));
        user.addProperty("openId", "wx-open-13");
        user.addProperty("usertype", "0");
        Screens.signIn(user).setWx_access_token("token-13");
        // Opened with who = "is_WX", the seller role leads to phone binding instead of straight to
        // shop setup.
        IdentiyActivity role = open(IdentiyActivity.class, new Intent().putExtra("who", "is_WX"));
        tap(role, R.id.identity_seller);

        BindPhoneNum bind = next(BindPhoneNum.class);
        // The head photo path is built from the record id; for example, id 7 gives a path ending
        // in wx_7.png.
        assertTrue(DemoApplication.sUser.getHeadphoto().endsWith("wx_" + field(user, "id") + ".png"));
        showsPicture(bind, R.id.head); // the head image the stand-in keeps
        type(bind, R.id.phone, "13800000013");
        tap(bind, R.id.songphone);
        // The SMS code is made on the server side, so the test waits up to 5000 ms for it to
        // appear in the store before reading it.
        Screens.idleUntil(() -> server.store.smsCodeFor("13800000013") != null, 5000);
        type(bind, R.id.pwd, "secret13");
        String code = server.store.smsCodeFor("13800000013");
        // The wrong code is whichever of "0000" and "1111" differs from the real one: a real code
        // of 0000 gives 1111, and any other code gives 0000.
        type(bind, R.id.yzm, code.equals("0000") ? "1111" : "0000");
        tap(bind, R.id.sub);
        toastSays("绑定手机号码失败,请重试");
        type(bind, R.id.yzm, code);
        tap(bind, R.id.sub);
        // After a good code the result comes as a popup window, not a toast, so the test waits for
        // the application's latest popup and then confirms it.
        Screens.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null, 5000);
        PopupWindow done = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(done.isShowing());
        assertEquals("您已可使用手机: 13800000013 登录,请妥善保存密码",
                ((android.widget.TextView) done.getContentView().findViewById(R.id.popu_context)).getText().toString());
        done.getContentView().findViewById(R.id.sure).performClick();

        // Confirming the popup moves on to shop setup, with the newly bound number shown.
        IdentiyShop shop = next(IdentiyShop.class);
        assertEquals("13800000013", text(shop, R.id.shop_phone));
        showsPicture(shop, R.id.shop_head);
        type(shop, R.id.shop_name, "微信档口");
        type(shop, R.id.shop_no, "1001");
        tap(shop, R.id.shop_sub);
        started(MainActivity.class);
        // The bind wrote the phone and password onto the same server record, and the local user
        // still has its openId.
        assertEquals("13800000013", field(user, "regPhoneno"));
        assertEquals("secret13", field(user, "password"));
        assertEquals("微信档口", field(user, "shopname"));
        assertEquals("wx-open-13", DemoApplication.sUser.getOpenId());
    }

    @Test
    public void forgottenPasswordInTwoSteps() {
        // Usertype "2": an existing buyer whose password gets reset.
        JsonObject user = Screens.seedUser(server, "13800000014", "oldpass", "2");
        LoginTopActivity login = open(LoginTopActivity.class);
        tap(login, R.id.login_forget_pwd);
        ForgetPwdActivity step1 = next(ForgetPwdActivity.class);
        type(step1, R.id.forget_phone, "13800000099"); // not registered: no code is sent
        tap(step1, R.id.forget_song);
        toastSays("获取验证码失败,请重试");
        // After a failed send the button is enabled again and relabeled, so the user can retry at
        // once.
        assertTrue(step1.findViewById(R.id.forget_song).isEnabled());
        assertEquals("重新验证", text(step1, R.id.forget_song));

        type(step1, R.id.forget_phone, "13800000014");
        tap(step1, R.id.forget_song);
        Screens.idleUntil(() -> server.store.smsCodeFor("13800000014") != null, 5000);
        String code = server.store.smsCodeFor("13800000014");
        // Same rule as elsewhere: the typed code is 1111 when the real one is 0000, otherwise
        // 0000.
        type(step1, R.id.forget_yzm, code.equals("0000") ? "1111" : "0000");
        tap(step1, R.id.forget_next);
        toastSays("验证码错误");
        type(step1, R.id.forget_yzm, code);
        tap(step1, R.id.forget_next);

        ForgetNewPwdActivity step2 = next(ForgetNewPwdActivity.class);
        type(step2, R.id.forget2_pwd, "newpass");
        // The confirmation differs by one letter, and the error shows in its field as soon as it
        // is typed.
        type(step2, R.id.forget2_pwd2, "newpas");
        assertEquals(step2.getString(R.string.error_pwd2), text(step2, R.id.forget2_error_pwd2));
        type(step2, R.id.forget2_pwd2, "newpass");
        tap(step2, R.id.forget2_over);
        // Finishing step two returns to login, and the server record now holds the new password.
        started(LoginTopActivity.class);
        assertEquals("newpass", field(user, "password"));
    }

    @Test
    public void changePasswordChecksTheOldOneAndKeepsTheNewOneForTheNextStart() {
        JsonObject user = Screens.seedUser(server, "13800000015", "oldpass", "1");
        Screens.signIn(user).setPassword("oldpass");
        ForgetPwdPopActivity change = open(ForgetPwdPopActivity.class);
        // The first submit fails on the old password and the second on the confirmation; each
        // failure is a toast, and only the third submit succeeds.
        type(change, R.id.old_pwd, "nopass");
        type(change, R.id.new_pwd, "newpass");
        type(change, R.id.confirmNew_pwd, "newpass");
        tap(change, R.id.sure);
        assertEquals("原始密码输入不正确", ShadowToast.getTextOfLatestToast());
        // Only the old password and the confirmation are retyped; new_pwd still holds newpass from
        // the first try.
        type(change, R.id.old_pwd, "oldpass");
        type(change, R.id.confirmNew_pwd, "newpas");
        tap(change, R.id.sure);
        assertEquals("两次输入密码不同,请重输", ShadowToast.getTextOfLatestToast());
        type(change, R.id.confirmNew_pwd, "newpass");
        tap(change, R.id.sure);
        toastSays("修改密码成功");
        // Success closes the screen and writes newpass both to the server record and to the local
        // Dao copy.
        assertTrue(change.isFinishing());
        assertEquals("newpass", field(user, "password"));
        assertEquals("newpass", Dao.getInstance(change).queryUser().getPassword());
    }

    @Test
    public void settingsSwitchesCacheVersionPagesAndLogout() throws Exception {
        JsonObject user = Screens.seedUser(server, "13800000016", "secret16", "1");
        Screens.signIn(user).setPassword("secret16");
        // autologin starts as true so the logout at the end can be shown to clear it.
        DemoApplication.sp.edit().putBoolean("autologin", true).commit();
        SettingActivity settings = open(SettingActivity.class);
        assertEquals("1.0", text(settings, R.id.version));

        // Each click turns its pref off: wiperSwitch writes accept_new_message and voiceSwitch
        // writes sound_switch. The reads default to true, so a key that was never written fails
        // the assert.
        settings.findViewById(R.id.wiperSwitch).performClick();
        settings.findViewById(R.id.voiceSwitch).performClick();
        assertFalse(DemoApplication.sp.getBoolean("accept_new_message", true));
        assertFalse(DemoApplication.sp.getBoolean("sound_switch", true));

        // A conversation with one message is put in place so that clearing chat history has
        // something to remove.
        EMChatManager.getInstance().getConversation("peer16").addMessage(new EMMessage("peer16", "hi"));
        tap(settings, R.id.clear);
        assertTrue(EMChatManager.getInstance().getAllConversations().isEmpty());

        // createNewFile returns false if the file already exists, so the assert also proves it was
        // made fresh inside CacheUtil.cacheUrl.
        File cached = new File(CacheUtil.cacheUrl, "page.tmp");
        assertTrue(cached.createNewFile());
        tap(settings, R.id.clear_catch);
        // Clearing the cache asks first; the file is checked as deleted only after the dialog's
        // confirm button.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmBt).performClick();
        toastSays("清理完成！");
        assertFalse(cached.exists());

        tap(settings, R.id.version_update);
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        // help_text and about open the same AboutWe screen with type 3 and type 1, which index the
        // page table used in the About test.
        tap(settings, R.id.help_text);
        assertEquals(3, started(AboutWe.class).getIntExtra("type", 0));
        tap(settings, R.id.about);
        assertEquals(1, started(AboutWe.class).getIntExtra("type", 0));
        tap(settings, R.id.modify_pwd);
        started(ForgetPwdPopActivity.class);

        // Logout asks in a dialog. Confirming starts login with FLAG_ACTIVITY_CLEAR_TASK, so no
        // earlier screen stays on the back stack, and it turns autologin off.
        tap(settings, R.id.outto);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("确定退出衣手包办?", ((android.widget.TextView) ask.findViewById(R.id.titleTV)).getText().toString());
        ask.findViewById(R.id.confirmBt).performClick();
        Intent login = started(LoginTopActivity.class);
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(DemoApplication.sp.getBoolean("autologin", true));
        assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutPagesComeFromTheServer() throws Exception {
        // Row type-1 holds that type's title and HTML path; for example, type 3 uses row 2, the
        // help title with FAQ/FAQ.html under statics/ysbb_HTML/.
        String[][] pages = {{"关于我们", "about.html"}, {"用户协议", "user_agreement.html"}, {"使用帮助", "FAQ/FAQ.html"},
                {"物流说明", "express.html"}};
        for (int type = 1; type <= 4; type++) {
            AboutWe about = open(AboutWe.class, new Intent().putExtra("type", type));
            assertEquals(pages[type - 1][0], text(about, R.id.titleBar));
            WebView web = about.findViewById(R.id.webview_we);
            assertEquals(server.baseUrl() + "statics/ysbb_HTML/" + pages[type - 1][1], shadowOf(web).getLastLoadedUrl());
            // The loaded URL is fetched from the test server to check that it serves UTF-8 HTML
            // whose h1 repeats the screen title.
            HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
            assertEquals("text/html; charset=utf-8", page.getContentType());
            String html = new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            // The page itself is the assertion message, so a failure prints the HTML.
            assertTrue(html, html.contains("<h1>" + pages[type - 1][0] + "</h1>"));
        }
    }
}
