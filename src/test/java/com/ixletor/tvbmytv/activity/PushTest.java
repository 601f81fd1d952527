/*
 * Delivers pushes and alarms to the app's receivers as broadcasts and checks the notifications
 * they post. push dresses an intent as a GCM receive for the app's package, idles the main looper
 * so the receiver runs, and reads back what was posted under a given id. tapShows then follows a
 * notification's content intent into the screen it names and waits for a text to appear there.
 */
package com.ixletor.tvbmytv.activity;

import static com.ixletor.tvbmytv.activity.LandingActivityTest.runUntil;
import static com.ixletor.tvbmytv.activity.LandingActivityTest.shownTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ixletor.tvbmytv.push.AlarmReceiver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import stubserver.ContentServer;

/**
 * Pushes and alarms as the host delivers them, to the receivers the manifest declares: a GCM push
 * and a notification hub push each post a notification that opens the screen they name, and an
 * alarm posts the notification it carries.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @BeforeClass
    public static void startServers() throws Exception {
        ContentServer.start();
    }

    /** Broadcasts a push as GCM delivers it to the app, and returns the notification posted under the id. */
    private static Notification push(Intent push, int id) {
        Application app = RuntimeEnvironment.getApplication();
        // The RECEIVE action and the package-name category are what make this a GCM delivery; with
        // only the extras, no GCM receiver would take it.
        app.sendBroadcast(push.setAction("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName()));
        // Broadcasts run on the main looper, so idling it lets the receiver post its notification
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    /** Opens the screen a notification's tap opens, and waits until it shows the text. */
    private static void tapShows(Notification notification, Class<? extends android.app.Activity> screen, String text) throws Exception {
        // This is the intent wrapped inside the PendingIntent, which names the screen a tap would
        // start.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(screen.getName(), tap.getComponent().getClassName());
        final View view = Robolectric.buildActivity(screen, tap).setup().get().getWindow().getDecorView();
        // The screen loads its content asynchronously, so the text is polled for with runUntil,
        // with a limit of 5.
        assertTrue(runUntil(() -> shownTexts(view, new ArrayList<String>()).contains(text), 5));
    }

    @Test
    public void gcmPushOpensTheCategoryOrProgrammeItNames() throws Exception {
        // All GCM pushes here share id 12346, so each push call reads back the notification that
        // has just replaced the previous one.
        Notification category = push(new Intent().putExtra("title", "New variety").putExtra("pageId", "3").putExtra("catPath", "variety"), 12346);
        tapShows(category, CategoryDetailActivity.class, "Variety Picks");
        Notification programme = push(new Intent().putExtra("title", "New drama").putExtra("pageId", "4").putExtra("progId", "101"), 12346);
        tapShows(programme, ProgrammeDetailActivity.class, "Alan Ho,Mandy Sze");
        // A page the app does not know opens the home screen.
        Notification unknown = push(new Intent().putExtra("title", "News").putExtra("pageId", "7"), 12346);
        assertEquals(HomeActivity.class.getName(), shadowOf(unknown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void hubPushReachesTheAppsHandler() throws Exception {
        Robolectric.buildActivity(HomeActivity.class).setup();
        // Arguments is a JSON array of key/value entries. The ToProgramme entry with pId 101 names
        // the same programme the GCM test opens by progId, and this push posts under id 12347.
        Notification notification = push(new Intent().putExtra("message", "Harbour Lights: the finale is up")
                .putExtra("Arguments", "[{\"Key\":\"ToProgramme\",\"Value\":{\"pId\":\"101\"}}]"), 12347);
        assertEquals("Harbour Lights: the finale is up", shadowOf(notification).getContentText());
        tapShows(notification, ProgrammeDetailActivity.class, "Alan Ho,Mandy Sze");
    }

    @Test
    public void alarmPostsTheNotificationItCarries() {
        Application app = RuntimeEnvironment.getApplication();
        Notification reminder = new Notification.Builder(app, "epg").setContentTitle("Harbour Lights starts at 20:30").build();
        app.sendBroadcast(new Intent(app, AlarmReceiver.class).putExtra(AlarmReceiver.NOTIFICATION, reminder));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Harbour Lights starts at 20:30",
                shadowOf(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0)).getContentTitle());
    }
}
