package com.welbefen.lib.rx.http;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.synotia.suishenxing.conf.Constants;
import com.welbefen.lib.rx.BaseResult;

import io.reactivex.Flowable;
import io.reactivex.subscribers.TestSubscriber;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The result functions every model puts behind an API call: success codes unwrap the data, any
 * other code fails with the server's code and message, and the login-expired code becomes the
 * permission error that sends the user to log in.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerResultFuncTest {

    @BeforeClass
    public static void initCodes() {
        Constants.initErrorCodes();
    }

    private static BaseResult<String> result(String code, String msg, String data) {
        BaseResult<String> result = new BaseResult<>();
        result.setCode(code);
        result.setMsg(msg);
        result.setData(data);
        return result;
    }

    private static TestSubscriber<String> run(BaseResult<String> reply) {
        return Flowable.just(reply).map(new ServerResultFunc<String>())
                .onErrorResumeNext(new ErrorToObservableFunction<String>()).test();
    }

    @Test
    public void successCodeUnwrapsData() {
        run(result("0000", "ok", "payload")).assertValue("payload").assertComplete();
    }

    @Test
    public void errorCodeFailsWithServerCodeAndMessage() {
        TestSubscriber<String> subscriber = run(result("2001", "记录不存在", null));
        subscriber.assertNoValues();
        ApiException e = (ApiException) subscriber.errors().get(0);
        assertEquals("2001", e.getCode());
        assertEquals("记录不存在", e.getErrorMessage());
    }

    @Test
    public void loginExpiredCodeBecomesPermissionError() {
        TestSubscriber<String> subscriber = run(result("10101", "登录已过期", null));
        ApiException e = (ApiException) subscriber.errors().get(0);
        // BaseActivity.showApiError sends "1004" to handleApiError(e, true), which logs out.
        assertEquals(ApiException.ErrorCode2.PERMISSION_DENIED, e.getCode());
    }

    @Test
    public void replyThatIsNoJsonFailsAsParseError() {
        // An HTML page where the JSON reply was expected, read as the converter reads a body.
        TestSubscriber<String> subscriber = Flowable.fromCallable(
                () -> new Gson().getAdapter(BaseResult.class).fromJson("<html>502 Bad Gateway</html>"))
                .map(reply -> (String) reply.getData())
                .onErrorResumeNext(new ErrorToObservableFunction<String>()).test();
        ApiException e = (ApiException) subscriber.errors().get(0);
        assertEquals(ApiException.ErrorCode2.PARSE_ERROR, e.getCode());
    }
}
