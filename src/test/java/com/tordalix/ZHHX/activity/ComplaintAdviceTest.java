/*
 * Drives the complaint form in Robolectric against the test backend: one test fills every field
 * with valid values, attaches a photo through a simulated picker result and checks the record the
 * server stores, another spoils one field at a time and checks the refusal toast and that no
 * request is sent, and a third calls the ID number check directly. FIELDS, GOOD, the fault table's
 * index column and the stored-key list all share one order, so they must be changed together.
 */
package com.tordalix.ZHHX.activity;

import static com.tordalix.ZHHX.TestSupport.latestToast;
import static com.tordalix.ZHHX.TestSupport.waitFor;
import static com.tordalix.ZHHX.activity.InfoListsTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.belrero.lib.widget.photopicker.widget.MultiPickResultView;
import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.TestSupport;
import com.tordalix.ZHHX.utils.JudgeUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.util.Base64;

import backend.BackendServer;

/** The complaint form: a complaint with a photo reaches the server; each check refuses with its message. */
@RunWith(RobolectricTestRunner.class)
public class ComplaintAdviceTest {
    /**
     * Input ids in a fixed order; GOOD, the first column of the fault table and the server keys in
     * the first test all index into this same order, so reordering one means reordering all.
     */
    private static final int[] FIELDS = {R.id.et_advice_title, R.id.et_advice_content, R.id.et_advice_card,
            R.id.et_advice_phone, R.id.et_advice_mail, R.id.et_advice_telephone, R.id.et_advice_addmail, R.id.et_advice_address};
    /**
     * One value per entry of FIELDS, each passing every check; the fault test copies this array
     * and spoils a single slot per case.
     */
    private static final String[] GOOD = {"公交车过站不停", "10路公交在拱北站过站不停，请处理。", "44040219880808102X",
            "13300000051", "citizen@zh.example", "0756-2212345", "519000", "珠海市香洲区迎宾南路1号"};
    private static BackendServer server;

    @BeforeClass
    public static void startServer() {
        // The tests compare against counts taken at their own start rather than absolute sizes,
        // because the server keeps what earlier requests stored.
        server = TestSupport.server();
    }

    /**
     * Writes values[i] into the field FIELDS[i]; values must be at least as long as FIELDS or this
     * throws ArrayIndexOutOfBoundsException.
     */
    private static void fill(Activity form, String[] values) {
        for (int i = 0; i < FIELDS.length; i++) {
            ((EditText) form.findViewById(FIELDS[i])).setText(values[i]);
        }
    }

    @Test
    public void complaintWithAPickedPhotoIsStoredByTheServer() {
        final ComplaintAdviceActivity form = start(ComplaintAdviceActivity.class, new Intent());
        fill(form, GOOD);
        // Picks the public option and the women option; the stored record later shows these as
        // pubInfo "1" and sex "0".
        form.findViewById(R.id.rl_open_yes).performClick();
        form.findViewById(R.id.rl_sex_women).performClick();

        // the add tile opens the system picker, which answers with a content Uri
        MultiPickResultView photos = form.findViewById(R.id.recycler_view);
        // While no photo is picked, the first child is the add tile; clicking it starts the picker
        // for a result, which is why the next line reads the for-result queue.
        photos.getChildAt(0).performClick();
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        String png = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";
        Uri uri = Uri.parse("content://media/external/images/media/51");
        // The decoded bytes are registered under the Uri so the activity can read the picked image
        // through its content resolver; this has to be in place before the activity opens that
        // Uri.
        shadowOf(form.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(Base64.getDecoder().decode(png)));
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(1, photos.getPhotos().size());
        assertEquals(1, photos.getChildCount()); // at the limit of one photo the add tile is gone

        // Counted before submitting so the wait below looks for exactly one new complaint, which
        // then sits at index before.
        final int before = server.complain.complaints.size();
        form.findViewById(R.id.btn_advice_submit).performClick();
        // The submit request runs asynchronously, so the test polls until the server has recorded
        // it.
        waitFor(() -> server.complain.complaints.size() == before + 1);
        JSONObject stored = server.complain.complaints.get(before);
        // Server-side keys, in the same order as FIELDS and GOOD, so keys[i] must hold GOOD[i].
        String[] keys = {"title", "suggestion", "idno", "mobile", "email", "phone", "zip", "address"};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(GOOD[i], stored.getString(keys[i]));
        }
        assertEquals("1", stored.getString("pubInfo"));
        assertEquals("0", stored.getString("sex"));
        // The photo arrives as the same base64 text the test decoded into the picked file, so its
        // bytes pass through unchanged.
        assertEquals(png, stored.getString("image"));
        TestSupport.waitForToast("上传成功！");
        // After the success toast the form closes itself.
        assertTrue(form.isFinishing());
    }

    @Test
    public void complaintFormRefusesEachFaultWithItsMessage() {
        ComplaintAdviceActivity form = start(ComplaintAdviceActivity.class, new Intent());
        // Each row is {index into FIELDS, bad value, expected toast}; an empty value trips a
        // required-field check, the other values trip the format checks for ID number, mobile and
        // email.
        Object[][] faults = {{0, "", "标题不能为空！"}, {1, "", "请填入投诉建议！"}, {2, "", "身份证不能为空！"},
                {2, "440402199002301235", "身份证格式不合法，请重新确认！"}, {3, "", "联系手机不能为空！"},
                {3, "1330000005", "联系手机号码不正确，请重新填入！"}, {4, "", "联系邮箱不能为空！"},
                {4, "citizen@zh", "联系邮箱不正确，请重新填入！"}, {5, "", "电话不能为空！"}, {6, "", "邮编不能为空！"},
                {7, "", "地址不能为空！"}};
        // Every case must be refused before any request, so the submit route's request count has
        // to stay the same across the loop.
        int sent = server.requests("Complain/submitComplatinNew").size();
        for (Object[] fault : faults) {
            // A fresh copy of GOOD for each case keeps every other field valid, so the toast shown
            // belongs to the one field under test.
            String[] values = GOOD.clone();
            values[(Integer) fault[0]] = (String) fault[1];
            fill(form, values);
            form.findViewById(R.id.btn_advice_submit).performClick();
            // latestToast returns the most recent toast, so each case is checked right after its
            // own click.
            assertEquals(fault[2], latestToast());
        }
        assertEquals(sent, server.requests("Complain/submitComplatinNew").size());
        assertFalse(form.isFinishing());
    }

    @Test
    public void idNumberCheckTakesFifteenOrEighteenDigitsWithAreaBirthDateAndCheckDigit() throws Exception {
        // Accepted are 18-digit numbers, including one ending in a lower-case x, and 15-digit
        // numbers; rejected are other lengths, letters in digit positions, unknown area codes,
        // impossible or future birth dates and a wrong check digit.
        assertTrue(JudgeUtils.IDCardValidate("440402199001011236"));
        assertTrue(JudgeUtils.IDCardValidate("44040219880808102x"));
        assertTrue(JudgeUtils.IDCardValidate("440402900101123"));
        assertFalse(JudgeUtils.IDCardValidate("44040219900101123"));   // 17 digits
        assertFalse(JudgeUtils.IDCardValidate("4404021990010112A6"));  // a letter
        assertFalse(JudgeUtils.IDCardValidate("990402199001011233"));  // no such area
        assertFalse(JudgeUtils.IDCardValidate("440402199002301235"));  // 30 February
        assertFalse(JudgeUtils.IDCardValidate("440402900230123"));     // 30 February, 15 digits
        assertFalse(JudgeUtils.IDCardValidate("440402209901011238"));  // born in the future
        assertFalse(JudgeUtils.IDCardValidate("440402199001011237"));  // wrong check digit
    }
}
