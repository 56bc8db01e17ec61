/*
 * Drives BaseObserver through a Probe subclass that records what each handler receives, so the
 * tests can check how answer codes are routed, how an unreachable host is reported and which
 * headers a real request carries. setUp clears Robolectric's queue of started activities, so
 * getNextStartedActivity in a test sees only intents fired by that test. The first test hands
 * built BaseEntity answers straight to onNext. The other two go through RetrofitFactory's ping
 * call and poll with AppRun.waitFor for the asynchronous result.
 */
package com.ralrenia.cache.net;

import android.app.Activity;
import android.content.Intent;

import com.ralrenia.cache.AppRun;
import com.ralrenia.cache.PlayerApplication;
import com.ralrenia.cache.common.AppSPUtils;
import com.ralrenia.cache.ui.page.dialogAct.OffSiteDialogActivity;
import com.ralrenia.cache.ui.page.login.LoginKmActivity;
import com.renmetor.frame.bean.BaseEntity;
import com.renmetor.frame.utils.RxHelper;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The answer codes every request rests on, and the headers every request carries. */
@RunWith(RobolectricTestRunner.class)
public class BaseObserverTest {
    private Activity activity;

    /**
     * Keeps the last success payload, error message and ob-error code. Of the three overrides,
     * only onHandleError also calls the base handler, so the base error handling still runs; the
     * 402 case relies on it for its toast.
     */
    static class Probe<T> extends BaseObserver<T> {
        T success;
        String error;
        int obCode;

        Probe(Activity activity) {
            super(activity, false);
        }

        @Override
        protected void onHandleSuccess(T s) {
            success = s;
        }

        @Override
        protected void onHandleError(String msg) {
            error = msg;
            super.onHandleError(msg);
        }

        @Override
        protected void onHandleObError(int code, String msg) {
            obCode = code;
        }
    }

    @Before
    public void setUp() {
        activity = AppRun.startMain();
        // Any activity that AppRun.startMain started would otherwise be the first intent returned
        // by getNextStartedActivity.
        shadowOf(PlayerApplication.appContext).clearNextStartedActivities();
    }

    /**
     * Builds the envelope a server answer is parsed into. Data is null for every non-200 case
     * below.
     */
    private static BaseEntity<String> answer(int code, String msg, String data) {
        BaseEntity<String> e = new BaseEntity<>();
        e.setCode(code);
        e.setMsg(msg);
        e.setData(data);
        return e;
    }

    @Test
    public void eachAnswerCodeGoesToItsHandling() {
        Probe<String> ok = new Probe<>(activity);
        ok.onNext(answer(200, "success", "data"));
        assertEquals("data", ok.success);

        // A 401 is expected to open OffSiteDialogActivity with the server message as its msg
        // extra, and never to reach onHandleSuccess.
        Probe<String> expired = new Probe<>(activity);
        expired.onNext(answer(401, "您的账号已在其他设备登录", null));
        Intent offSite = shadowOf(PlayerApplication.appContext).getNextStartedActivity();
        assertEquals(OffSiteDialogActivity.class.getName(), offSite.getComponent().getClassName());
        assertEquals("您的账号已在其他设备登录", offSite.getStringExtra("msg"));
        assertNull(expired.success);

        // Code 888 is expected to send the user to LoginKmActivity.
        new Probe<String>(activity).onNext(answer(888, "请先登录", null));
        assertEquals(LoginKmActivity.class.getName(), shadowOf(PlayerApplication.appContext).getNextStartedActivity().getComponent().getClassName());

        // 600 goes only to onHandleObError. Error stays null, so the generic error path is not
        // taken.
        Probe<String> ob = new Probe<>(activity);
        ob.onNext(answer(600, "请先绑定欧宝账户", null));
        assertEquals(600, ob.obCode);
        assertNull(ob.error);

        // Another code, here 402, reaches onHandleError with the server message, and that same
        // text is toasted.
        Probe<String> refused = new Probe<>(activity);
        refused.onNext(answer(402, "余额不足", null));
        assertEquals("余额不足", refused.error);
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aServerThatCannotBeReachedGivesTheNetworkMessage() {
        Probe<Object> probe = new Probe<>(activity);
        // Port 9 on the loopback address is not expected to answer, so the request fails before
        // any answer code exists.
        AppSPUtils.putHostUrl("http://127.0.0.1:9");
        RetrofitFactory.getInstance().ping().compose(RxHelper.<Object>observableIO2Main((RxAppCompatActivity) activity)).subscribe(probe);
        AppRun.waitFor("the failed request", () -> probe.error != null);
        assertEquals("网络连接异常，请检查您的网络状态", probe.error);
    }

    @Test
    public void requestsCarryTheIdentityAndDeviceHeaders() {
        StubServer server = AppRun.server();
        Map<String, String> seen = new HashMap<>();
        // The route copies the six headers into the map. The assertions use only what was sent,
        // not the reply.
        server.route("/api/server/ping", c -> {
            for (String name : new String[]{"userid", "token", "deviceid", "device_type", "app_version", "x-request-data"}) {
                seen.put(name, c.header(name));
            }
            return null;
        });
        Probe<Object> probe = new Probe<>(activity);
        RetrofitFactory.getInstance().ping().compose(RxHelper.<Object>observableIO2Main((RxAppCompatActivity) activity)).subscribe(probe);
        // Once the map is non-empty, the request has reached the route.
        AppRun.waitFor("ping", () -> !seen.isEmpty());
        assertEquals(PlayerApplication.appContext.getAuth().getToken(), seen.get("token"));
        assertEquals(PlayerApplication.appContext.getAuth().getUser_id(), seen.get("userid"));
        assertEquals("A", seen.get("device_type"));
        // These two headers are only checked to be present and non-empty.
        assertTrue(!seen.get("deviceid").isEmpty() && !seen.get("x-request-data").isEmpty());
    }
}
