/*
 * Drives the registration, login and password-reset screens under Robolectric against the
 * BackendServer started once for the class, and checks toasts, field errors, the stored login and
 * the server's own records. The small helpers type, click and waitFinished act on a built
 * activity, and register, login and registerAndLogin chain them into whole flows. register reads
 * the code the server recorded for the phone through server.users.lastCode, so it needs
 * startServer to have run first. The last test calls SyncHttpClient directly, once against
 * BackendServer and once against a throwaway HttpServer that answers with no body.
 */
package com.tordalix.ZHHX.activity;

import static com.tordalix.ZHHX.TestSupport.waitFor;
import static com.tordalix.ZHHX.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TextInputLayout;
import android.widget.Button;
import android.widget.EditText;

import com.belrero.lib.util.encrypt.SecurityUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.TestSupport;
import com.tordalix.ZHHX.common.CurrApplication;
import com.tordalix.ZHHX.net.RequestParams;
import com.tordalix.ZHHX.net.SyncHttpClient;
import com.tordalix.ZHHX.utils.SPUtils;
import com.tordalix.ZHHX.webService.BaseWS;
import com.tordalix.ZHHX.webService.UserNewWS;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;

/** Register, log in and recover a password through the real screens and the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Set once in startServer and read through its users and requests records by register and by
     * the tests.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startServer() {
        server = TestSupport.server();
    }

    /**
     * Replaces the whole text of the view with the given id; the cast fails if that view is not an
     * EditText.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        // performClick runs the listener on the test thread at once, but any network reply still
        // needs waitFor to drain the main looper.
        activity.findViewById(id).performClick();
    }

    static void waitFinished(final Activity activity) {
        // These screens report success by finishing, so the wait is on isFinishing rather than on
        // a toast.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    /** Registers a phone through RegisterActivity with the code the SMS stand-in received. */
    public static void register(String phone, String password) {
        // setup() takes the activity through create, start and resume, so its views and listeners
        // exist before typing.
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(activity, R.id.etPhone, phone);
        click(activity, R.id.btnCode);
        waitForToast("验证码已发送，请查收");
        Button btnCode = (Button) activity.findViewById(R.id.btnCode);
        // Once the code has been sent, the button is disabled and its label ends with the resend
        // countdown suffix.
        assertFalse(btnCode.isEnabled());
        assertTrue(btnCode.getText().toString().endsWith("秒后重发"));
        // The code is whatever the server recorded for this phone, so a send must have succeeded
        // just before.
        type(activity, R.id.etCode, server.users.lastCode(phone));
        type(activity, R.id.etPwd, password);
        click(activity, R.id.btnOK);
        // Success shows first as the toast and then as the activity finishing; either wait fails
        // after ten seconds.
        waitForToast("注册成功");
        waitFinished(activity);
    }

    static LoginActivity login(String phone, String password) {
        // Returns without waiting, so callers choose between waiting for a toast, for the finish,
        // or reading a field error that the click set at once.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.etPhone, phone);
        type(activity, R.id.etPwd, password);
        click(activity, R.id.btnOK);
        return activity;
    }

    /** Registers and logs in a new account; returns its phone. */
    public static String registerAndLogin(String phone) {
        // Registration and login use the same fixed password, so the login always matches the
        // account just created.
        register(phone, "secret1");
        waitFinished(login(phone, "secret1"));
        return phone;
    }

    @Test
    public void registerThenLogInStoresTheUser() throws Exception {
        // Each test uses its own phone number, so accounts kept by the class-wide server cannot
        // clash between tests.
        register("13800000001", "secret1");
        LoginActivity login = login("13800000001", "secret1");
        waitFinished(login);
        // Success is read from the static fields of CurrApplication and from SPUtils, which holds
        // the MD5 of the password rather than the password.
        assertTrue(CurrApplication.islogin);
        assertEquals("13800000001", CurrApplication.mUserMdl.getPhone());
        assertEquals("13800000001", SPUtils.getPhone(login));
        assertEquals(SecurityUtil.EncoderByMd5("secret1"), SPUtils.getPWD(login));
        assertEquals(CurrApplication.mUserMdl.getUserAccount(), SPUtils.getAccount(login));
        // Scans every message ShadowLog captured; a failing assertion prints the offending
        // message.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) { // no phone or password hash in the system log
            assertFalse(item.msg, item.msg.contains("13800000001") || item.msg.contains(SPUtils.getPWD(login)));
        }
    }

    @Test
    public void loginRefusesEmptyFieldsAndShowsTheServersMessage() {
        // Both fields empty: the phone error is set by the click itself, so it is checked without
        // waiting.
        LoginActivity activity = login("", "");
        assertEquals("请输入账号", ((TextInputLayout) activity.findViewById(R.id.tilPhone)).getError());
        type(activity, R.id.etPhone, "13800000002");
        // With a phone but no password, the password layout gets its error.
        click(activity, R.id.btnOK);
        assertEquals("请输入密码", ((TextInputLayout) activity.findViewById(R.id.tilPwd)).getError());

        // A seven-digit number passes the local empty check and is refused by the server, whose
        // message appears as a toast.
        login("1380000", "secret1");
        waitForToast("手机号格式不正确");
        login("13800000002", "secret1");
        waitForToast("该手机号未注册");
        // The account is created only after the unregistered attempt, so that attempt finds none.
        register("13800000002", "secret1");
        LoginActivity wrong = login("13800000002", "wrong-password");
        waitForToast("密码错误");
        // A wrong password leaves the login screen open.
        assertFalse(wrong.isFinishing());
    }

    @Test
    public void registerRefusesAWrongCodeAndATakenPhone() {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(activity, R.id.etPhone, "12345");
        click(activity, R.id.btnCode);
        assertEquals("请输入正确的手机号", ((TextInputLayout) activity.findViewById(R.id.tilPhone)).getError());
        type(activity, R.id.etPhone, "13800000003");
        click(activity, R.id.btnCode);
        waitForToast("验证码已发送，请查收");
        // Picks a code sure to differ from the recorded one: 111111 when the server sent 000000,
        // otherwise 000000.
        type(activity, R.id.etCode, "000000".equals(server.users.lastCode("13800000003")) ? "111111" : "000000");
        type(activity, R.id.etPwd, "secret1");
        click(activity, R.id.btnOK);
        waitForToast("验证码错误");
        // A refused registration must leave no account for the phone.
        assertNull(server.users.account("13800000003"));

        // After a proper registration, asking for a code for the same phone is refused as already
        // registered.
        register("13800000003", "secret1");
        RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(again, R.id.etPhone, "13800000003");
        click(again, R.id.btnCode);
        waitForToast("该手机号已注册");
    }

    @Test
    public void forgottenPasswordReplacesTheOldOne() {
        register("13800000004", "oldpass1");
        // The reset flow mirrors registration: send a code, read it from the server, set the new
        // password.
        UserForgetPwdActivity activity = Robolectric.buildActivity(UserForgetPwdActivity.class).setup().get();
        type(activity, R.id.etPhone, "13800000004");
        click(activity, R.id.btnCode);
        waitForToast("验证码已发送，请查收");
        type(activity, R.id.etCode, server.users.lastCode("13800000004"));
        type(activity, R.id.etPwd, "newpass1");
        click(activity, R.id.btnOK);
        waitForToast("修改成功");
        waitFinished(activity);

        // The old password is now refused and the new one logs in.
        login("13800000004", "oldpass1");
        waitForToast("密码错误");
        waitFinished(login("13800000004", "newpass1"));
    }

    /** The blocking client the account screens use: a delete carries its query, an empty reply is a failure. */
    @Test
    public void syncClientSendsDeleteParamsAndReadsAnEmptyReplyAsAFailure() throws Exception {
        RequestParams params = new RequestParams();
        params.put("phone", "13800000005");
        // Sent to the login route so that BackendServer records the request under UserNew/login.
        new SyncHttpClient().delete(BaseWS.Base_Url + UserNewWS.login, params);
        List<BackendServer.Request> sent = server.requests("UserNew/login");
        // Only the newest recorded request is checked, as earlier tests also log in on this route.
        assertEquals("13800000005", sent.get(sent.size() - 1).get("phone"));

        // Port 0 lets the system choose a free port, read back through getAddress.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Status 204 with length -1 sends the headers and no body at all.
                exchange.sendResponseHeaders(204, -1);
                exchange.close();
            }
        });
        empty.start();
        try {
            JSONObject answer = new SyncHttpClient().postToJson("http://127.0.0.1:" + empty.getAddress().getPort() + "/", params);
            // The empty body comes back as a JSON object whose status is no, not as an exception.
            assertEquals("no", answer.getString("status"));
        } finally {
            // Stopped in finally with no delay, so the port is freed even when the assertion
            // fails.
            empty.stop(0);
        }
    }
}
