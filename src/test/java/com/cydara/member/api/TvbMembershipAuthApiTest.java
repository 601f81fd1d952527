/*
 * Checks the membership API's login and SMS calls, and the e-mail login screen, against a loopback
 * HTTP server. @Before loads the RSA private key from a PEM file. It starts handlers that decrypt
 * the login's hmac field or return a preset SMS reply, and points ServerConfig and TvbMemberInfo
 * at that server. The login and requestSms helpers reset status, start an async call whose
 * callback stores the result and status, and then await that status by idling the main looper.
 * Each test then asserts how SUCCESS, FAILURE and NULL_RESPONSE come out of different reply
 * bodies.
 */
package com.cydara.member.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.widget.EditText;

import com.cydara.applicationconfig.TVBConfig;
import com.cydara.member.R;
import com.cydara.member.api.TvbMembershipAuthApi.OnCompleteHandler;
import com.cydara.member.api.TvbMembershipAuthApi.ResultStatus;
import com.cydara.member.api.constant.ErrorCode;
import com.cydara.member.api.dataobject.StatusResponse;
import com.cydara.member.api.dataobject.UserInfoResult;
import com.cydara.member.app.mytv.activity.MytvMemberActivity;
import com.cydara.member.config.ServerConfig;
import com.cydara.member.singleton.TvbMemberInfo;
import com.cydara.member.util.RSAUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * The membership API against a loopback server that holds the private half of the key in
 * res/raw/public_key_android.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TvbMembershipAuthApiTest {
    /**
     * The Robolectric application, which all API calls and string lookups use.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private PrivateKey privateKey;
    /**
     * The body the SMS handler returns, set by requestSms before each call.
     */
    private String smsReply;
    /**
     * When this is non-null, the session handler returns it whatever the hmac check gave. When it
     * is null, the reply depends on the check.
     */
    private String loginReply;
    private UserInfoResult login;
    private StatusResponse sms;
    /**
     * Set by the completion callbacks. null means the pending call has not completed, which await
     * waits on.
     */
    private ResultStatus status;

    @Before
    public void startServer() throws Exception {
        // The PEM armor lines are removed and the base64 is decoded into the PKCS#8 DER that
        // KeyFactory takes.
        String pem = new String(Files.readAllBytes(Paths.get("stubs/server/member_private_key.pem")), "US-ASCII");
        byte[] der = Base64.decode(pem.replaceAll("-----[A-Z ]+-----", ""), Base64.DEFAULT);
        privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v2/session.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> form = form(exchange.getRequestBody());
                // The hmac field is base64-decoded and then RSA-decrypted. Its plaintext must be
                // the e-mail, the expected password and the timestamp joined together, so a wrong
                // password gives the 2020201 error reply.
                String sealed = RSAUtil.decrypt(Base64.decode(form.get("hmac"), Base64.DEFAULT), privateKey);
                boolean ok = sealed.equals(form.get("email") + "secret1" + form.get("timestamp"));
                reply(exchange, loginReply != null ? loginReply : ok
                        ? "{\"user_info\":{\"token\":\"tok\",\"login_id\":\"" + form.get("email") + "\",\"status\":\"1\"}}"
                        : "{\"error_code\":2020201,\"error_message\":\"login failed\"}");
            }
        });
        server.createContext("/v2/sms.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                reply(exchange, smsReply);
            }
        });
        server.start();
        // Member info is set up before any call, because isLoggedIn reads the stored user from it.
        TvbMemberInfo.getInstance().init(context);
        // The "v2" path matches the /v2/ contexts registered above, on the server's random port.
        ServerConfig.initialServerConfig(false, "127.0.0.1", server.getAddress().getPort(), "v2");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void loginSealsCredentialsWithTheShippedKey() throws Exception {
        login("a@b.example", "secret1");
        assertEquals(ResultStatus.SUCCESS, status);
        assertEquals("a@b.example", login.user_info.login_id);
        // A successful login stores the user, so isLoggedIn turns true.
        assertTrue(TvbMembershipAuthApi.isLoggedIn());

        // A numeric error code is read as text, so it matches the ErrorCode constants.
        login("a@b.example", "wrong");
        assertEquals(ResultStatus.FAILURE, status);
        assertEquals(ErrorCode.SESSION_POST_LOGIN_FAILED, login.error_code);
        assertNull(login.user_info);

        // A JSON escape keeps its backslash: "C:\\new" reads as C:\new, not as a line break.
        loginReply = "{\"user_info\":{\"token\":\"tok\",\"login_id\":\"C:\\\\new\",\"status\":\"1\"}}";
        login("a@b.example", "secret1");
        assertEquals(ResultStatus.SUCCESS, status);
        assertEquals("C:\\new", login.user_info.login_id);

        // A user whose status is not a valid one fails and signs the stored user out.
        loginReply = "{\"user_info\":{\"token\":\"tok\",\"login_id\":\"a@b.example\",\"status\":\"0\"}}";
        login("a@b.example", "secret1");
        assertEquals(ResultStatus.FAILURE, status);
        // The rejected status also clears the user the earlier successful login stored.
        assertFalse(TvbMembershipAuthApi.isLoggedIn());
        loginReply = null;

        // With the server stopped, the request cannot connect, so the callback gets NULL_RESPONSE
        // and a null result. stopServer stops the server again in @After.
        server.stop(0);
        login("a@b.example", "secret1");
        assertEquals(ResultStatus.NULL_RESPONSE, status);
        assertNull(login);
    }

    @Test
    public void statusRepliesNeedSuccessAndNoErrorCode() throws Exception {
        requestSms("{\"result\":\"success\"}");
        assertEquals(ResultStatus.SUCCESS, status);

        // The reply carries an error code, so the call fails, and the code is kept on the result
        // for the caller.
        requestSms("{\"result\":\"failed\",\"error_code\":\"3020201\"}");
        assertEquals(ResultStatus.FAILURE, status);
        assertEquals(ErrorCode.SMS_POST_LIMIT_EXCEEDED, sms.error_code);

        // A body that is not JSON fails in the parser and reaches the screen as no response.
        requestSms("<html>busy</html>");
        assertEquals(ResultStatus.NULL_RESPONSE, status);
        assertNull(sms);
    }

    @Test
    public void emailLoginScreenChecksInputAndReturnsResultOk() throws Exception {
        // The login screen reads TVBConfig, so it is set up before the activity is built.
        TVBConfig.shareInstance().initWithAppName(context, "127.0.0.1:9", "mytv", "v1", "hk");
        Intent intent = new Intent(context, MytvMemberActivity.class);
        MytvMemberActivity.setExtrasData(intent, MytvMemberActivity.LOGIN_MODE);
        MytvMemberActivity activity = Robolectric.buildActivity(MytvMemberActivity.class, intent).setup().get();
        activity.findViewById(R.id.btn_email_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.input_email)).setText("a@b.example");
        // With an empty password, the screen shows the password_empty dialog before any request is
        // sent.
        activity.findViewById(R.id.btn_done).performClick();
        assertEquals(context.getString(R.string.password_empty), dialogMessage());

        ((EditText) activity.findViewById(R.id.input_password)).setText("secret1");
        activity.findViewById(R.id.btn_done).performClick();
        // The login request runs off the main thread. This polls for up to about 5 s until the
        // success dialog shows.
        for (int i = 0; i < 500 && !context.getString(R.string.login_success).equals(dialogMessage()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Confirming the success dialog is what finishes the screen with RESULT_OK.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null before any dialog exists, so the poll above keeps going.
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    private void login(String email, String password) throws Exception {
        // Cleared first so await does not return on the previous call's status.
        status = null;
        TvbMembershipAuthApi.requestLoginByEmail(context, new OnCompleteHandler<UserInfoResult>() {
            @Override
            public void onComplete(UserInfoResult result, ResultStatus resultStatus) {
                login = result;
                status = resultStatus;
            }
        }, email, password);
        await();
    }

    private void requestSms(String reply) throws Exception {
        smsReply = reply;
        status = null;
        TvbMembershipAuthApi.requestSMSCode(new OnCompleteHandler<StatusResponse>() {
            @Override
            public void onComplete(StatusResponse result, ResultStatus resultStatus) {
                sms = result;
                status = resultStatus;
            }
        }, "+852", "9123 4567", "", "");
        await();
    }

    private void await() throws InterruptedException {
        // Each round idles the main looper, which delivers completion callbacks posted there.
        // Gives up after about 5 s, leaving status null.
        for (int i = 0; i < 500 && status == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Map<String, String> form(InputStream body) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        // The \A delimiter makes the whole stream a single token. An empty body has no token, and
        // next() throws.
        String text = new Scanner(body, "UTF-8").useDelimiter("\\A").next();
        for (String pair : text.split("&")) {
            // The limit of 2 keeps any later '=' in the value, such as base64 padding in hmac. A
            // pair with no '=' makes kv[1] out of range.
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
        }
        return form;
    }

    private static void reply(HttpExchange exchange, String text) throws IOException {
        byte[] body = text.getBytes("UTF-8");
        // The exact byte length goes in the headers before the body, and closing the stream ends
        // the exchange.
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
