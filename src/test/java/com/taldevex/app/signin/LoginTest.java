/*
 * Runs the sign-in paths end to end against the test server. It covers an app start that reuses a
 * stored phone or WeChat account, a typed phone-and-password login with field checks, a two-step
 * registration with an SMS code, and a WeChat login that creates a new account. storedAccount puts
 * the saved account in place by writing the Dao row and the autologin prefs before WelcomeActivity
 * opens. Assertions compare the screen, the in-memory DemoApplication.sUser and the server
 * records. A null sUser after a refused login shows that nobody was signed in.
 */
package com.taldevex.app.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.easemob.chat.EMChatManager;
import com.google.gson.JsonObject;
import com.taldevex.app.R;
import com.taldevex.app.Screens;
import com.taldevex.app.db.Dao;
import com.taldevex.app.ui.MainActivity;
import com.taldevex.app.ui.WelcomeActivity;
import com.taldevex.app.ui.customer.User;
import com.taldevex.app.ui.login.IdentiyActivity;
import com.taldevex.app.ui.login.LoginTopActivity;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.app.util.DefaultGson;
import com.taldevex.stub.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Start with a stored account, login, registration with an SMS code, WeChat login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends Ui {

    /** The account as a previous login left it on the phone: stored, with "autologin" set. */
    private void storedAccount(JsonObject user, String password, int style) {
        // The app's Gson setup maps the server record to a User, so the stored row carries the
        // server's fields such as regid and openId.
        User stored = DefaultGson.get().fromJson(user, User.class);
        // The password is given separately. The WeChat test passes null, and a value other than
        // the server's lets a test start with a changed password.
        stored.setPassword(password);
        Dao.getInstance(RuntimeEnvironment.getApplication()).saveUser(stored);
        // autologin_style is 0 for the phone accounts and 1 for the WeChat account in these tests.
        DemoApplication.sp.edit().putBoolean("autologin", true).putInt("autologin_style", style).commit();
        DemoApplication.sUser = Dao.getInstance(RuntimeEnvironment.getApplication()).queryUser(); // as the app's start loads it
    }

    @Test
    public void startWithStoredPhoneAccountLogsInToTheHome() {
        JsonObject seller = Screens.seedUser(server, "13800000001", "secret1", "1");
        storedAccount(seller, "secret1", 0);

        JsonObject buyer = Screens.seedUser(server, "13900000001", "secret", "2");
        // seeded: a friend of the seller (no screen of this test makes one)
        server.store.insert("friends", Store.obj("sellerId", field(seller, "id"), "buyerId", field(buyer, "id"),
                "friendType", 1, "state", "friend"));

        // Opening the welcome screen is the only step; the stored account leads to the home screen
        // with no typing.
        open(WelcomeActivity.class);
        MainActivity home = next(MainActivity.class);
        assertEquals("1", home.getIntent().getStringExtra("identity"));
        assertEquals("档口0001", DemoApplication.sUser.getShopname());
        // The friends list and the chat login finish in the background, so each is awaited for up
        // to 5000 ms; the only friend seeded is the buyer.
        Screens.idleUntil(() -> DemoApplication.getInstance().getYz_friendsList() != null, 5000);
        assertEquals("用户0001", DemoApplication.getInstance().getYz_friendsList().values().iterator().next().getNickname());
        // The chat user name is the seller's regid, and the chat SDK reports the same current
        // user.
        Screens.idleUntil(() -> field(seller, "regid").equals(DemoApplication.getInstance().getUserName()), 5000);
        assertEquals(field(seller, "regid"), EMChatManager.getInstance().getCurrentUser());
    }

    @Test
    public void startWithStoredWeChatAccountLogsInByOpenId() {
        JsonObject buyer = Screens.seedUser(server, "13800000002", "secret2", "2");
        // openId is added to the server record before storedAccount copies it, so the stored user
        // carries it too.
        buyer.addProperty("openId", "wx-open-2");
        storedAccount(buyer, null, 1);
        // The token is set on the loaded in-memory user only, and a WeChat start must keep it.
        DemoApplication.sUser.setWx_access_token("token-2");

        open(WelcomeActivity.class);
        assertEquals("2", started(MainActivity.class).getStringExtra("identity"));
        assertEquals("wx-open-2", DemoApplication.sUser.getOpenId());
        assertEquals("token-2", DemoApplication.sUser.getWx_access_token());
    }

    @Test
    public void startWithAChangedPasswordShowsTheServersMessage() {
        JsonObject seller = Screens.seedUser(server, "13800000003", "newpass", "1");
        // The server has newpass while the phone holds oldpass, so auto-login is refused and the
        // server's message shows as a toast.
        storedAccount(seller, "oldpass", 0);

        open(WelcomeActivity.class);
        toastSays("密码错误");
        // A refused start leaves no signed-in user.
        assertNull(DemoApplication.sUser);
    }

    @Test
    public void loginWithPhoneAndPasswordOpensTheHomeAndRemembersTheAccount() {
        Screens.seedUser(server, "13800000004", "secret4", "2");
        LoginTopActivity login = open(LoginTopActivity.class);
        type(login, R.id.login_phone, "13800000004");
        type(login, R.id.login_pwd, "secret4");
        tap(login, R.id.login_sub);

        assertEquals("2", started(MainActivity.class).getStringExtra("identity"));
        // A successful login sets autologin and saves the phone and password in the Dao, which is
        // what a stored-account start reads.
        assertTrue(DemoApplication.sp.getBoolean("autologin", false));
        User stored = Dao.getInstance(login).queryUser();
        assertEquals("13800000004", stored.getRegPhoneno());
        assertEquals("secret4", stored.getPassword());
    }

    @Test
    public void loginChecksTheFieldsAndShowsTheServersMessage() {
        Screens.seedUser(server, "13800000005", "secret5", "1");
        LoginTopActivity login = open(LoginTopActivity.class);
        // Seven digits are too few for a mobile number, so the phone error shows as soon as the
        // field changes.
        type(login, R.id.login_phone, "1380000");
        assertEquals(login.getString(R.string.error_invalid_mobile), text(login, R.id.login_error_phone));
        type(login, R.id.login_phone, "13800000005");
        // Three characters break the password length rule, and while a field shows an error the
        // submit button stays disabled.
        type(login, R.id.login_pwd, "123");
        assertEquals(login.getString(R.string.error_pwd_length), text(login, R.id.login_error_pwd));
        assertFalse(login.findViewById(R.id.login_sub).isEnabled());

        // A password of valid length but the wrong value reaches the server, whose message comes
        // back as a toast, and nobody is signed in.
        type(login, R.id.login_pwd, "wrong-pw");
        tap(login, R.id.login_sub);
        toastSays("密码错误");
        assertNull(DemoApplication.sUser);

        // leaving the phone field asks the server whether the number is registered
        type(login, R.id.login_phone, "13900000009");
        // Moving focus to the password field triggers the check; the wait ends when the submit
        // button turns off.
        login.findViewById(R.id.login_pwd).requestFocus();
        Screens.idleUntil(() -> !login.findViewById(R.id.login_sub).isEnabled(), 5000);
        assertEquals(login.getString(R.string.user_noexist), text(login, R.id.login_error_phone));
    }

    @Test
    public void registrationWithSmsCodeInviteCodeAndPassword() {
        LoginTopActivity login = open(LoginTopActivity.class);
        login.findViewById(R.id.zhuce_tv).performClick();
        type(login, R.id.reg_phone, "13800000006");
        tap(login, R.id.reg_songphone);
        // The prompt masks the middle four digits: 13800000006 shows as 138****0006.
        assertEquals("已发送验证码到138****0006的手机", text(login, R.id.reg_songtophone));
        Screens.idleUntil(() -> server.store.smsCodeFor("13800000006") != null, 5000);
        // The invite code ends up as orangeKey on the new server record.
        type(login, R.id.reg_yqm, "INVITE7");
        type(login, R.id.reg_yzm, server.store.smsCodeFor("13800000006"));
        tap(login, R.id.reg_sub);
        // A good code swaps the first registration panel for the password panel, which becomes
        // shown while the first one is gone.
        Screens.idleUntil(() -> login.findViewById(R.id.register_newpwd).isShown(), 5000);
        assertEquals(View.GONE, login.findViewById(R.id.register_layout).getVisibility());

        type(login, R.id.reg2_pwd, "secret6");
        // A confirmation that differs shows the mismatch error and keeps the finish button
        // disabled.
        type(login, R.id.reg2_pwd2, "secret7");
        assertEquals(login.getString(R.string.error_pwd2), text(login, R.id.reg2_error_pwd2));
        assertFalse(login.findViewById(R.id.reg2_over).isEnabled());
        type(login, R.id.reg2_pwd2, "secret6");
        tap(login, R.id.reg2_over);

        // Finishing signs the new user in and opens the role choice. The new record has usertype
        // "0", and its id is the local regid.
        next(IdentiyActivity.class);
        JsonObject user = server.store.first("users", "regPhoneno", "13800000006");
        assertEquals("secret6", field(user, "password"));
        assertEquals("INVITE7", field(user, "orangeKey"));
        assertEquals("0", field(user, "usertype"));
        assertEquals(field(user, "id"), DemoApplication.sUser.getRegid());
    }

    @Test
    public void registrationRefusesAWrongCodeAndARegisteredPhone() {
        Screens.seedUser(server, "13800000008", "secret8", "1");
        LoginTopActivity login = open(LoginTopActivity.class);
        login.findViewById(R.id.zhuce_tv).performClick();
        type(login, R.id.reg_phone, "13800000007");
        tap(login, R.id.reg_songphone);
        Screens.idleUntil(() -> server.store.smsCodeFor("13800000007") != null, 5000);
        // The wrong code is 1111 when the real one is 0000, otherwise 0000, so it never matches.
        String wrong = server.store.smsCodeFor("13800000007").equals("0000") ? "1111" : "0000";
        type(login, R.id.reg_yzm, wrong);
        tap(login, R.id.reg_sub);
        toastSays("验证码错误,请重试");
        // A refused code keeps the password panel hidden.
        assertFalse(login.findViewById(R.id.register_newpwd).isShown());

        // A phone already on the server is refused with its own toast.
        type(login, R.id.reg_phone, "13800000008");
        tap(login, R.id.reg_sub);
        toastSays("用户已注册过!");
    }

    @Test
    public void weChatLoginOfANewAccountGoesToTheRoleChoice() {
        LoginTopActivity login = open(LoginTopActivity.class);
        tap(login, R.id.weixin_login);
        // With no WeChat client installed, the button only shows a toast.
        assertEquals("未检测到微信客户端,请安装后重试", ShadowToast.getTextOfLatestToast());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registering a package with WeChat's package name in the shadow package manager makes the
        // installed-client check pass.
        shadowOf(login.getPackageManager()).installPackage(weChat);
        tap(login, R.id.weixin_login);
        Intent role = started(IdentiyActivity.class);
        assertEquals("is_WX", role.getStringExtra("who"));
        // The login created a server record for the returned openId; that record's id became the
        // local regid, and an access token is kept.
        String openId = DemoApplication.sUser.getOpenId();
        JsonObject user = server.store.first("users", "openId", openId);
        assertEquals(field(user, "id"), DemoApplication.sUser.getRegid());
        assertTrue(DemoApplication.sUser.getWx_access_token() != null);
    }
}
