/*
 * Runs e-mail login and mobile password reset through the real application and a shared content
 * server. Each test asks MyTVMembership to present the member screen from a host activity, then
 * takes the started intent from the host's shadow and builds the screen from it. It clicks through
 * the flow, polls the main looper until the expected dialog or view appears, and checks login
 * state, member details, the result code, and the resend timer.
 */
package com.cydara.member.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.cydara.member.R;
import com.cydara.member.api.TvbMembershipAuthApi;
import com.cydara.member.app.mytv.MyTVMembership;
import com.cydara.member.app.mytv.activity.MytvMemberActivity;
import com.ixletor.tvbmytv.app.App;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import stubserver.ContentServer;

/**
 * E-mail login as the app joins it: the application set up the membership API for the production
 * host, and the login screen opens in login mode; the stand-in membership API
 * (stubs/server/java/stubserver/MemberServer.java) holds the seeded member of
 * stubs/server/data/members.json and opens the sealed credentials.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberLoginTest {

    /**
     * The server is started once for the class; both tests send their requests to it.
     */
    @BeforeClass
    public static void startServers() throws Exception {
        ContentServer.start();
    }

    @Test
    public void seededMemberLogsInAndWrongPasswordIsRefused() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // No @Config application is set, so the manifest's App runs and sets up the membership
        // API.
        assertTrue(context instanceof App);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The screen is not started for real: the shadow records the intent, and the next line
        // builds the activity from it.
        MyTVMembership.presentMembershipActivity(host, RequestCode.LOGIN);
        Intent intent = shadowOf(host).getNextStartedActivity();
        MytvMemberActivity activity = Robolectric.buildActivity(MytvMemberActivity.class, intent).setup().get();
        // The screen opens in login mode, and this click switches it to the e-mail form.
        activity.findViewById(R.id.btn_email_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) activity.findViewById(R.id.input_email)).setText("viewer@mail.example");
        ((EditText) activity.findViewById(R.id.input_password)).setText("harbour00");
        activity.findViewById(R.id.btn_done).performClick();
        // The wrong password returns the 2020201 error, whose message string is shown, and the
        // member stays logged out.
        assertEquals(context.getString(R.string.err_msg_2020201), awaitDialog(context.getString(R.string.err_msg_2020201)));
        assertFalse(TvbMembershipAuthApi.isLoggedIn());
        // The error dialog is dismissed first, so dialogMessage stops returning its message before
        // the next attempt.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        ((EditText) activity.findViewById(R.id.input_password)).setText("harbour88");
        activity.findViewById(R.id.btn_done).performClick();
        assertEquals(context.getString(R.string.login_success), awaitDialog(context.getString(R.string.login_success)));
        assertTrue(TvbMembershipAuthApi.isLoggedIn());
        // The member id and nickname come from the seeded member's record in the login reply.
        assertEquals("100001", TvbMembershipAuthApi.getMemberId());
        assertEquals("Viewer", TvbMembershipAuthApi.getNickName());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void mobileResetOffersResendAMinuteAfterItOpens() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A request code other than LOGIN is passed here, and the screen still offers the e-mail
        // form and its forgot-password link.
        MyTVMembership.presentMembershipActivity(host, 10001);
        MytvMemberActivity activity = Robolectric.buildActivity(MytvMemberActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        activity.findViewById(R.id.btn_email_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btn_forget_password).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The seeded mobile member asks for a reset code; its screen lets a new code be asked a minute on.
        ((EditText) activity.findViewById(R.id.input_area_code)).setText("852");
        ((EditText) activity.findViewById(R.id.input_mobile_phone)).setText("91234567");
        activity.findViewById(R.id.btn_done).performClick();
        // The resend view only exists after the reset reply arrives. This polls for up to 500 × 20
        // ms.
        for (int i = 0; i < 500 && activity.findViewById(R.id.txt_resend) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(activity.findViewById(R.id.txt_resend).isEnabled());
        // Advancing the main looper 61 s runs the screen's one-minute countdown to its end, which
        // enables resend.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(activity.findViewById(R.id.txt_resend).isEnabled());
    }

    /** Lets the request run and the main looper take its reply, for up to 10 s, until the message shows. */
    private static String awaitDialog(String message) throws InterruptedException {
        for (int i = 0; i < 500 && !message.equals(dialogMessage()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return dialogMessage();
    }

    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A dismissed dialog counts as no dialog, so an earlier message cannot satisfy the next
        // wait.
        return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
    }
}
