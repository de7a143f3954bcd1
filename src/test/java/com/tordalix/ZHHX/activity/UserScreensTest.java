/*
 * Drives the account screens under Robolectric against a BackendServer started once for the class,
 * using AccountTest's click, type and waitFinished helpers and TestSupport's waits. Most tests log
 * in through AccountTest.registerAndLogin with their own phone number, so the accounts the server
 * keeps do not collide between tests. Screens are built with Robolectric.buildActivity and driven
 * through their views. Results are checked in three ways: toasts and TextInputLayout errors, the
 * intents a screen started, and the server's recorded requests and user store. CurrApplication's
 * static login state and SPUtils storage carry the logged-in user from one screen to the next.
 */
package com.tordalix.ZHHX.activity;

import static com.tordalix.ZHHX.TestSupport.waitFor;
import static com.tordalix.ZHHX.TestSupport.waitForToast;
import static com.tordalix.ZHHX.activity.AccountTest.click;
import static com.tordalix.ZHHX.activity.AccountTest.type;
import static com.tordalix.ZHHX.activity.AccountTest.waitFinished;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TextInputLayout;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belrero.lib.data.Constant;
import com.belrero.lib.util.encrypt.SecurityUtil;
import com.belrero.lib.widget.dialog.ShowPicDialog;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.common.CurrApplication;
import com.tordalix.ZHHX.utils.SPUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;

/** The account screens: user centre, profile, nickname, password, phone, feedback, RegisterActivity_1. */
@RunWith(RobolectricTestRunner.class)
public class UserScreensTest {
    /**
     * Held for the class so tests can read its recorded requests, accounts, sent codes and
     * suggestions.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startServer() {
        // AccountTest's setup runs first, then this class keeps its own BackendServer handle for
        // inspection.
        AccountTest.startServer();
        server = backend.BackendServer.start();
    }

    /**
     * Reads a TextView's text as a String; the id must name a TextView in the activity's layout.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String error(Activity activity, int id) {
        // getError() can be null when no error is set, and String.valueOf then gives the text
        // "null", so a message comparison fails readably instead of throwing.
        return String.valueOf(((TextInputLayout) activity.findViewById(id)).getError());
    }

    /** Clicks a view and returns the class name of the screen it started. */
    static String opens(Activity activity, int id) {
        click(activity, id);
        // Reads the next intent the shadow recorded; if the click started nothing this is null and
        // the call throws a NullPointerException.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** Answers the newest confirm dialog with its right-hand (OK) button. */
    static void confirm() {
        // Finds the library's btnOK in the last dialog Robolectric saw, so it must be called after
        // the click that shows the dialog.
        ShadowDialog.getLatestDialog().findViewById(com.belrero.lib.R.id.btnOK).performClick();
    }

    @Test
    public void userCentreOffersLoginThenOpensTheAccountScreensAndLogsOut() {
        // Clearing the static user model makes the centre build in its logged-out state.
        CurrApplication.mUserMdl = null;
        UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        assertEquals(View.GONE, centre.findViewById(R.id.llLogout).getVisibility());
        assertEquals(LoginActivity.class.getName(), opens(centre, R.id.ivIcon));
        click(centre, R.id.tvInfo);
        assertEquals("此功能需要登录账号，是否前往登录？", ((TextView) ShadowDialog.getLatestDialog().findViewById(com.belrero.lib.R.id.tvContent)).getText());
        // A guest tapping the info row gets only the login prompt, and no screen is started.
        assertNull(shadowOf(centre).getNextStartedActivity());

        AccountTest.registerAndLogin("13900000001");
        // A new centre is built because the first one read the logged-out state when it was
        // created.
        centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        assertEquals("13900000001", text(centre, R.id.tvName));
        assertEquals(ChangeUserInfoActivity.class.getName(), opens(centre, R.id.tvName));
        assertEquals(UserInfoActivity.class.getName(), opens(centre, R.id.tvInfo));
        assertEquals(FeedbackActivity.class.getName(), opens(centre, R.id.tvAdvice));
        assertEquals(ShareAppActivity.class.getName(), opens(centre, R.id.tvShare));
        assertEquals(SettingActivity.class.getName(), opens(centre, R.id.tvSetting));

        click(centre, R.id.llLogout);
        // Logout goes through the confirm dialog, and only the OK answer ends the session.
        confirm();
        waitForToast("已成功退出登录");
        assertNull(CurrApplication.mUserMdl);
        assertFalse(CurrApplication.islogin);
        // Logout must also empty the stored phone and account, not just the in-memory model.
        assertEquals("", SPUtils.getPhone(centre));
        assertEquals("", SPUtils.getAccount(centre));
        assertEquals("", text(centre, R.id.tvName));
        assertEquals(View.GONE, centre.findViewById(R.id.llLogout).getVisibility());
    }

    @Test
    public void profileUploadsAPickedAvatarShowsItAndOpensItsEditScreens() throws Exception {
        AccountTest.registerAndLogin("13900000002");
        final UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals("13900000002", text(info, R.id.tvPhone));
        assertEquals(ChangeUserInfoActivity.class.getName(), opens(info, R.id.llName));
        assertEquals(UserChangePwdActivity.class.getName(), opens(info, R.id.llPwd));
        assertEquals(UserChangePhoneActivity.class.getName(), opens(info, R.id.llPhone));

        click(info, R.id.llIcon);
        // Choosing an avatar starts a picker for a result, and the recorded request is answered
        // below with the same intent.
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        // A fixed base64 image (flag 0 is Base64.DEFAULT) is written to the cache dir so the
        // picker result can point at a real file URI.
        File png = new File(info.getCacheDir(), "avatar.png");
        FileOutputStream out = new FileOutputStream(png);
        out.write(Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", 0));
        out.close();
        // Delivering the result starts the upload, and the view holds a Glide drawable only once
        // loading finishes, hence the wait.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ImageView) info.findViewById(R.id.ivIcon)).getDrawable() instanceof GlideDrawable;
            }
        });
        List<BackendServer.Request> uploads = server.requests("UserNew/uploadIcon");
        // Takes the newest upload request, because earlier tests may have uploaded too, and
        // decodes its userIcon field.
        byte[] uploaded = Base64.decode(uploads.get(uploads.size() - 1).get("userIcon"), 0);
        assertTrue(uploaded.length > 0);
        String icon = CurrApplication.mUserMdl.getUserIcon();
        // The model's icon address must match the server's record, and fetching it must give back
        // exactly the uploaded bytes.
        assertEquals(server.users.account("13900000002").userIcon, icon);
        assertArrayEquals(uploaded, fetch(icon));

        UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        click(centre, R.id.ivIcon);
        // When logged in, tapping the avatar in the centre shows it in a ShowPicDialog instead of
        // opening login.
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof ShowPicDialog && shown.isShowing());
    }

    private static byte[] fetch(String address) throws Exception {
        // Reads the whole response body in 4096-byte chunks until read returns -1 at the end of
        // the stream.
        InputStream in = new URL(address).openStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int len; (len = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, len);
        }
        in.close();
        return bytes.toByteArray();
    }

    @Test
    public void nicknameIsSavedAndShownInTheUserCentre() {
        AccountTest.registerAndLogin("13900000003");
        ChangeUserInfoActivity edit = Robolectric.buildActivity(ChangeUserInfoActivity.class).setup().get();
        assertEquals("13900000003", text(edit, R.id.etName));
        // An empty nickname is refused with a toast.
        type(edit, R.id.etName, "");
        click(edit, com.belrero.lib.R.id.llBaseRight);
        waitForToast("请输入昵称");
        type(edit, R.id.etName, "小珠");
        click(edit, com.belrero.lib.R.id.llBaseRight);
        waitForToast("修改成功");
        // On success the screen closes itself, and the saved name then shows in a newly built
        // centre.
        waitFinished(edit);
        assertEquals("小珠", server.users.account("13900000003").nickName);
        UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        assertEquals("小珠", text(centre, R.id.tvName));
    }

    @Test
    public void passwordChangeNeedsTheOldOneAndLetsTheNewOneLogIn() throws Exception {
        AccountTest.registerAndLogin("13900000004");
        UserChangePwdActivity change = Robolectric.buildActivity(UserChangePwdActivity.class).setup().get();
        // With nothing typed, the old-password check fails first and shows as a field error, not a
        // toast.
        click(change, R.id.btnOK);
        assertEquals("请输入旧密码", error(change, R.id.tilOld));
        type(change, R.id.etOld, "secret1");
        type(change, R.id.etNew, "newpass1");
        type(change, R.id.etAgain, "newpass2");
        click(change, R.id.btnOK);
        waitForToast("两次输入的密码不一致");
        // The mismatch is corrected while the old password is made wrong, so the next failure
        // comes from the server's check.
        type(change, R.id.etOld, "wrongpass");
        type(change, R.id.etAgain, "newpass1");
        click(change, R.id.btnOK);
        waitForToast("原密码错误");
        // A wrong old password leaves the screen open for another try.
        assertFalse(change.isFinishing());

        type(change, R.id.etOld, "secret1");
        click(change, R.id.btnOK);
        waitForToast("修改成功");
        waitFinished(change);
        // After the change, the stored password is the MD5 of the new one.
        assertEquals(SecurityUtil.EncoderByMd5("newpass1"), SPUtils.getPWD(change));
        // The old password must now fail, and the new one must log in and close the login screen.
        AccountTest.login("13900000004", "secret1");
        waitForToast("密码错误");
        waitFinished(AccountTest.login("13900000004", "newpass1"));
    }

    @Test
    public void phoneIsBoundWithTheCodeSentToIt() {
        AccountTest.registerAndLogin("13900000005");
        // Kept to show that the same account survives the move to a new number.
        String account = CurrApplication.mUserMdl.getUserAccount();
        UserChangePhoneActivity bind = Robolectric.buildActivity(UserChangePhoneActivity.class).setup().get();
        click(bind, R.id.btnCode);
        assertEquals("请输入手机号", error(bind, R.id.tilPhone));
        type(bind, R.id.etPhone, "13900000005");
        click(bind, R.id.btnCode);
        // Asking for a code for a number that is already bound is refused.
        waitForToast("该手机号已被绑定");
        type(bind, R.id.etPhone, "13900000006");
        click(bind, R.id.btnCode);
        waitForToast("验证码已发送，请查收");
        String code = server.users.lastCode("13900000006");
        // Types a code certain to differ from the one sent: "111111" when the sent code is
        // "000000", otherwise "000000".
        type(bind, R.id.etCode, "000000".equals(code) ? "111111" : "000000");
        click(bind, R.id.btnOK);
        waitForToast("验证码错误");
        // A wrong code leaves the binding on the old number.
        assertEquals(account, server.users.account("13900000005").userAccount);

        type(bind, R.id.etCode, code);
        click(bind, R.id.btnOK);
        waitForToast("手机号码绑定成功！");
        waitFinished(bind);
        assertEquals("13900000006", text(Robolectric.buildActivity(UserInfoActivity.class).setup().get(), R.id.tvPhone));
        assertEquals("13900000006", SPUtils.getPhone(bind));
        // The account is now found only under the new number.
        assertNull(server.users.account("13900000005"));
        assertEquals(account, server.users.account("13900000006").userAccount);
        // Clearing the session and relaunching home checks that the automatic login uses the
        // stored new phone.
        CurrApplication.mUserMdl = null;
        CurrApplication.islogin = false;
        HomeTest.launch();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CurrApplication.islogin;
            }
        });
        assertEquals("13900000006", CurrApplication.mUserMdl.getPhone());
    }

    @Test
    public void feedbackSendsItsContentAndContactPhone() {
        AccountTest.registerAndLogin("13900000007");
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Requests are counted before the empty submit so that the check below shows nothing was
        // sent.
        int sent = server.requests("UserNew/submitSuggestion").size();
        click(feedback, R.id.btn_feedback_submit);
        waitForToast("请输入您的意见与建议");
        assertEquals(sent, server.requests("UserNew/submitSuggestion").size());

        type(feedback, R.id.et_feedback_content, "建议增加夜班公交的实时到站信息");
        type(feedback, R.id.et_feedback_phone, "13900000070");
        click(feedback, R.id.btn_feedback_submit);
        waitForToast("意见反馈成功！");
        waitFinished(feedback);
        // The last stored suggestion is read as this test's one.
        JSONObject suggestion = server.users.suggestions.get(server.users.suggestions.size() - 1);
        // The suggestion must carry the logged-in account, the content and the contact number
        // typed.
        assertEquals(CurrApplication.mUserMdl.getUserAccount(), suggestion.getString("userAccount"));
        assertEquals("建议增加夜班公交的实时到站信息", suggestion.getString("content"));
        assertEquals("13900000070", suggestion.getString("lxfs"));
    }

    @Test
    public void registerActivity1RegistersThroughItsOwnClient() throws Exception {
        RegisterActivity_1 register = Robolectric.buildActivity(RegisterActivity_1.class).setup().get();
        assertEquals("提交", text(register, R.id.btnOK));
        type(register, R.id.etPhone, "13900000008");
        click(register, R.id.btnCode);
        // Polls the server until a code has been recorded for the number.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.users.lastCode("13900000008") != null;
            }
        });
        String code = server.users.lastCode("13900000008");
        type(register, R.id.etPwd, "secret1");
        click(register, R.id.btnOK);
        // Submitting without a code shows a field error on the code input.
        assertEquals("请输入验证码", error(register, R.id.tilCode));
        type(register, R.id.etCode, "000000".equals(code) ? "111111" : "000000");
        click(register, R.id.btnOK);
        waitForToast("验证码错误");
        // A wrong code must not create the account.
        assertNull(server.users.account("13900000008"));

        type(register, R.id.etCode, code);
        click(register, R.id.btnOK);
        waitFinished(register);
        // The server stores the password as the MD5 of its SHA1, computed here with the same
        // SecurityUtil calls.
        assertEquals(SecurityUtil.EncoderByMd5(SecurityUtil.EncoderBySHA1("secret1")), server.users.account("13900000008").passwordMd5);
    }

    @Test
    public void registerActivity1EndsItsLoadingAndSaysSoWhenARequestFails() {
        RegisterActivity_1 register = Robolectric.buildActivity(RegisterActivity_1.class).setup().get();
        type(register, R.id.etPhone, "13900000009");
        // Constant.BASE_URL is static and shared, so it is saved here and restored in finally for
        // the tests that follow.
        String base = Constant.BASE_URL;
        try {
            // an address the stand-in doesn't serve (HTTP 404), then a port nothing listens on
            for (String url : new String[]{server.baseUrl() + "/ZHpicadmin/index.php?/Api/Gone/", "http://127.0.0.1:1/"}) {
                Constant.BASE_URL = url;
                // Old toasts are cleared so the wait sees this round's message.
                ShadowToast.reset();
                click(register, R.id.btnCode);
                Dialog loading = ShadowDialog.getLatestDialog();
                // The loading dialog must be up right after the click and gone once the failure
                // toast appears.
                assertTrue(loading.isShowing());
                waitForToast("系统繁忙，请稍后再试");
                assertFalse(loading.isShowing());
            }
        } finally {
            Constant.BASE_URL = base;
        }
    }
}
