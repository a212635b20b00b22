/*
 * Runs the real-person verification page against stubbed backend endpoints, with
 * WbCloudFaceVerifySdk.result as the outcome the face check returns. sent is queried for the last
 * request made to each endpoint. In the passing flow, card info fills the form; the button fetches
 * a sign, runs the face check and reports success to the callback endpoint. The page then finishes
 * and routes to the callback's jumpUrl. In the failing flow no result is set, the callback reports
 * a failure code, and the page stays open.
 */
package com.ralsavex.check.bussiness.realpersonauth;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsavex.check.R;
import com.ralsavex.check.TestApp;
import com.ralsavex.check.bussiness.setting.AboutCheckActivity;
import com.ralsavex.check.login.AccountPages;
import com.ralsavex.check.login.vo.UserLoginInfo;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Real-person verification with the WeBank face check stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class RealPersonAuthTest {

    private final BackendStub backend = TestApp.backend();
    private final AccountPages.Since sent = AccountPages.since();

    @Before
    public void setUp() {
        UserLoginInfo.getInstance().setPPU("PPU1");
        UserLoginInfo.getInstance().setIsAuthorized(true);
        // Grants every permission the flow may request up front.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // result is static and outlives the test, so it is cleared to keep a passed check from
        // leaking into the next test.
        WbCloudFaceVerifySdk.result = null;
    }

    @Test
    public void passedFaceCheckReportsToTheServerAndOpensItsPage() {
        // The card number must come back as cardid in the sign request.
        backend.reply("getuserauthcardinfo", "{\"userName\":\"Li Lei\",\"userCardNo\":\"110101199001011234\"}");
        backend.reply("getsdkuserauthtext", "{\"title\":\"Verify\",\"content\":\"Hold still\"}");
        backend.reply("getsdkuserauthsign", "{\"agreementNo\":\"ag1\",\"openApiSign\":\"sg1\",\"openApiNonce\":\"n1\"}");
        // This jumpUrl routes to AboutCheckActivity, which the test expects to be started at the
        // end.
        backend.reply("getsdkuserauthcallbacktext", "{\"jumpUrl\":\"check://jump/core/aboutCheck/jump\"}");
        WbFaceVerifyResult passed = new WbFaceVerifyResult();
        passed.success = true;
        passed.liveRate = "99";
        passed.similarity = "95";
        // The face-check sign is forwarded unchanged as sign in the callback.
        passed.sign = "face-sign";
        WbCloudFaceVerifySdk.result = passed;
        // lastagreementno from the URL is sent as agreementno in the card info request.
        Activity page = AccountPages.open("check://jump/core/realPersonAuth/jump?strategyid=7&sourcecode=9&lastagreementno=ag0");

        // The content text from getsdkuserauthtext marks the page as loaded.
        TestApp.waitFor(() -> "Hold still".equals(((TextView) page.findViewById(R.id.aew)).getText().toString()));
        assertEquals("Li Lei", ((EditText) page.findViewById(R.id.ry)).getText().toString());
        assertTrue(page.findViewById(R.id.ry).isShown() && page.findViewById(R.id.a91).isShown());
        assertEquals("姓名", ((EditText) page.findViewById(R.id.ry)).getHint().toString());
        assertEquals("身份证号", ((EditText) page.findViewById(R.id.rx)).getHint().toString());
        assertEquals("ag0", sent.last("getuserauthcardinfo").fields.get("agreementno"));
        // One tap runs the whole chain: sign request, face check, callback.
        page.findViewById(R.id.a91).performClick();

        TestApp.waitFor(page::isFinishing);
        assertEquals("110101199001011234", sent.last("getsdkuserauthsign").fields.get("cardid"));
        BackendStub.Received callback = sent.last("getsdkuserauthcallbacktext");
        assertEquals("1", callback.fields.get("isSuccess"));
        assertEquals("ag1", callback.fields.get("agreementNo"));
        assertEquals("face-sign", callback.fields.get("sign"));
        assertEquals(AboutCheckActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedFaceCheckIsReportedWithTheSdkError() {
        // Card info is not stubbed here, so the test types the name and ID number itself.
        backend.reply("getsdkuserauthtext", "{\"title\":\"Verify\",\"content\":\"Hold still\"}");
        backend.reply("getsdkuserauthsign", "{\"agreementNo\":\"ag2\"}");
        // The callback endpoint answers with an error, code 5.
        backend.replyError("getsdkuserauthcallbacktext", 5, "face mismatch");
        Activity page = AccountPages.open("check://jump/core/realPersonAuth/jump?strategyid=7&sourcecode=9");
        TestApp.waitFor(() -> "Hold still".equals(((TextView) page.findViewById(R.id.aew)).getText().toString()));
        ((EditText) page.findViewById(R.id.ry)).setText("Han Mei");
        ((EditText) page.findViewById(R.id.rx)).setText("110101199202021234");

        page.findViewById(R.id.a91).performClick();

        TestApp.waitFor(() -> sent.last("getsdkuserauthcallbacktext") != null);
        // With result left null, the callback still goes out, carrying isSuccess "0" and code
        // "41000".
        assertEquals("0", sent.last("getsdkuserauthcallbacktext").fields.get("isSuccess"));
        assertEquals("41000", sent.last("getsdkuserauthcallbacktext").fields.get("code"));
        // After the error reply the button becomes visible again and the page stays open.
        TestApp.waitFor(() -> View.VISIBLE == page.findViewById(R.id.a91).getVisibility());
        assertEquals(false, page.isFinishing());
    }
}
