package com.ixletor.tvbmytv.widget.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.cydara.vod.R;
import com.ixletor.tvbmytv.activity.HomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.time.LocalTime;
import java.util.ArrayList;

import stubserver.ContentServer;

/**
 * The home-screen widget as the host places it: its list, filled through EventWidgetService from
 * the live channels and each channel's schedule on the stand-in hosts, shows what is on now, and
 * a row's click opens the app.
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

    private static String text(ListView list, int row, int id) {
        return list.getAdapter().getCount() <= row ? "" : ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void rowsShowWhatIsOnNowAndOpenTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app));
        host.setAlwaysRecreateViewsDuringUpdate(true);
        int id = host.createWidget(AppWidget.class, R.layout.widget_app);
        ListView list = (ListView) host.getViewFor(id).findViewById(R.id.list);
        for (int i = 0; i < 250 && (text(list, 0, R.id.txt_title).isEmpty() || text(list, 1, R.id.txt_title).isEmpty()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("綜合台", text(list, 0, R.id.txt_channel));
        assertEquals(onNow(new String[]{"00:00", "06:00", "12:00", "20:30"}, new String[]{"深夜新聞", "晨早新聞", "廚房對決", "港灣燈火"}),
                text(list, 0, R.id.txt_title));
        assertEquals("高清台", text(list, 1, R.id.txt_channel));
        assertEquals(onNow(new String[]{"00:00", "09:00", "21:30"}, new String[]{"週末行山", "茶樓", "上訴庭"}), text(list, 1, R.id.txt_title));
        assertTrue(text(list, 1, R.id.txt_time), text(list, 1, R.id.txt_time).matches("\\d\\d:\\d\\d .+"));

        // The host's collection adapter marks each row as a collection item, which wires its
        // fill-in click; Robolectric's stand-in for that adapter does not, so the rows are marked
        // here as the host would.
        final Adapter rows = list.getAdapter();
        list.setAdapter(new BaseAdapter() {
            public int getCount() {
                return rows.getCount();
            }

            public Object getItem(int position) {
                return rows.getItem(position);
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                RemoteViews row = (RemoteViews) rows.getItem(position);
                ReflectionHelpers.callInstanceMethod(row, "addFlags", ReflectionHelpers.ClassParameter.from(int.class,
                        ReflectionHelpers.getStaticField(RemoteViews.class, "FLAG_WIDGET_IS_COLLECTION_CHILD")));
                return row.apply(parent.getContext(), parent);
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("hdj", opened.getStringExtra("targetId"));
        assertEquals(2, opened.getIntExtra("mode", -1));

        // LOAD is matched by value: an equal action that is another String instance still loads
        // (setAction interns, so the instance is set directly).
        AppWidget.channels = new ArrayList<>();
        Intent load = new Intent(app, AppWidget.class);
        ReflectionHelpers.setField(load, "mAction", new String("LOAD"));
        app.sendBroadcast(load);
        for (int i = 0; i < 250 && AppWidget.channels.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, AppWidget.channels.size());
        // A loaded channel, with its title and ad, serializes as its class declares.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(AppWidget.channels.get(0));
    }
}
