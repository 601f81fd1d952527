package com.ixletor.tvbmytv.widget.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.cydara.vod.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalTime;

import stubserver.ContentServer;

/**
 * The home-screen widget as the host places it: its list service loads the live channels and
 * each channel's schedule from the stand-in hosts, and each row shows what is on now.
 */
@RunWith(RobolectricTestRunner.class)
public class AppWidgetTest {

    @BeforeClass
    public static void startServers() throws Exception {
        ContentServer.start();
    }

    /** The title of the slot on now, from a day's start times and titles. */
    private static String onNow(String[] times, String[] titles) {
        int i = times.length - 1;
        while (LocalTime.parse(times[i]).isAfter(LocalTime.now()))
            i--;
        return titles[i];
    }

    private static View row(RemoteViewsService.RemoteViewsFactory rows, int position) {
        Application app = RuntimeEnvironment.getApplication();
        return rows.getViewAt(position).apply(app, new FrameLayout(app));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsShowWhatIsOnNow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(AppWidget.class, R.layout.widget_app);
        Intent list = new Intent(app, EventWidgetService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.buildService(EventWidgetService.class, list).create().get().onGetViewFactory(list);
        rows.onCreate();
        for (int i = 0; i < 250 && (rows.getCount() < 2 || text(row(rows, 1), R.id.txt_title).isEmpty()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, rows.getCount());
        View general = row(rows, 0), hd = row(rows, 1);
        assertEquals("綜合台", text(general, R.id.txt_channel));
        assertEquals(onNow(new String[]{"00:00", "06:00", "12:00", "20:30"}, new String[]{"深夜新聞", "晨早新聞", "廚房對決", "港灣燈火"}),
                text(general, R.id.txt_title));
        assertEquals("高清台", text(hd, R.id.txt_channel));
        assertEquals(onNow(new String[]{"00:00", "09:00", "21:30"}, new String[]{"週末行山", "茶樓", "上訴庭"}), text(hd, R.id.txt_title));
        assertTrue(text(hd, R.id.txt_time), text(hd, R.id.txt_time).matches("\\d\\d:\\d\\d .+"));
    }
}
