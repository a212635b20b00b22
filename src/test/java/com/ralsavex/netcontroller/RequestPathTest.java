/*
 * Tests of the app's network request path using ClientInitRequest. sendClientInit builds a form
 * request with two fields and sends it with a callback. Whichever of success, fail or error
 * arrives is stored in result, and the call blocks until one does. Replies must be registered on
 * the TestApp backend stub before sending. One test checks a typed reply and the form fields the
 * stub received. The other checks that a non-zero response code lands in onFail.
 */
package com.ralsavex.netcontroller;

import com.ralsavex.check.TestApp;
import com.ralsavex.check.bussiness.launch.request.ClientInitRequest;
import com.ralsavex.check.bussiness.launch.vo.ClientInitResp;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import stubs.backend.BackendStub;

import static org.junit.Assert.assertEquals;

/** The app's request path: FormRequestEntity, Volley over OkHttp, the envelope, the callback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class RequestPathTest {

    /**
     * Set from the callback and read on the test thread. It stays null until a callback runs,
     * which is what waitFor polls.
     */
    private final AtomicReference<Object> result = new AtomicReference<>();

    private void sendClientInit() {
        FormRequestEntity.get()
                .addReqParamInfo(ClientInitRequest.class)
                .setOsVersion("35")
                .setImei("imei-1")
                .send(null, new IReqWithEntityCaller<ClientInitResp>() {
                    @Override
                    public void onSuccess(ClientInitResp resp, IRequestEntity entity) {
                        result.set(resp);
                    }

                    @Override
                    public void onFail(ResponseErrorEntity error, IRequestEntity entity) {
                        result.set(error);
                    }

                    @Override
                    public void onError(ReqError error, IRequestEntity entity) {
                        result.set(error);
                    }
                });
        // Without this wait, the assertions would run before the response was delivered.
        TestApp.waitFor(() -> result.get() != null);
    }

    @Test
    public void typedReplyReachesTheCallbackWithTheFormFieldsSent() {
        BackendStub backend = TestApp.backend();
        backend.reply("zzgbaselogic/getClientInitInfo", "{\"serverTime\":\"1700000000000\"}");

        sendClientInit();

        // The serverTime string from the reply must reach onSuccess inside the typed
        // ClientInitResp.
        assertEquals("1700000000000", ((ClientInitResp) result.get()).getServerTime());
        // The received request is looked up by its full path with the zzopen/ prefix, while the
        // reply was registered by the shorter path.
        BackendStub.Received got = backend.last("zzopen/zzgbaselogic/getClientInitInfo");
        assertEquals("POST", got.method);
        assertEquals("35", got.fields.get("osVersion"));
        assertEquals("imei-1", got.fields.get("imei"));
    }

    @Test
    public void respCodeOtherThanZeroGoesToOnFail() {
        // The reply carries code 7 and the message "bad device". A non-zero code sends it to
        // onFail, so result then holds a ResponseErrorEntity.
        TestApp.backend().replyError("zzgbaselogic/getClientInitInfo", 7, "bad device");

        sendClientInit();

        ResponseErrorEntity error = (ResponseErrorEntity) result.get();
        assertEquals(7, error.getRespCode());
        assertEquals("bad device", error.getRespErrorMsg());
    }
}
