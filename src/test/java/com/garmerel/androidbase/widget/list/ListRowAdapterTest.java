/*
 * Checks three things about ListRowAdapter: how it maps each row's type name to a view type, how
 * it hands convert views to rows, and how it turns a list click back into a row. The adapter is
 * given the ListView, the rows, a ListEvent and an ordered list of known type names; a row's view
 * type is the index of its name in that list. The ListView carries a header, so click positions
 * count it and the adapter must take it off before looking up the row.
 */
package com.garmerel.androidbase.widget.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ListRowAdapterTest {

    /** A row known only by its type name, building its view without a context. */
    static class PlainRow implements ListRow {
        /**
         * Returned by getViewTypeName and matched against the adapter's type-name list.
         */
        final String type;
        final View view;
        /**
         * The convertView the adapter last passed in; null when it passed none.
         */
        View given;
        PlainRow(String type, View view) { this.type = type; this.view = view; }
        public View getView(View convertView) { given = convertView; return view; }
        public String getViewTypeName() { return type; }
    }

    /** A row that needs the list's context, like the app's rows. */
    static class ContextRow extends PlainRow implements ListRow.ListRowContext {
        /**
         * The context the adapter passed to the two-argument getView.
         */
        Context context;
        ContextRow(View view) { super("ContextRow", view); }
        /**
         * Returns null so the assertions fail if the adapter calls this form instead of the
         * context form.
         */
        public View getView(View convertView) { return null; }
        public View getView(Context context, View convertView) { this.context = context; given = convertView; return view; }
    }

    @Test
    public void rowTypesMapToViewTypesAndClicksReachTheEvent() {
        Context ctx = RuntimeEnvironment.getApplication();
        // The header added next shifts every row's list position by one.
        ListView listView = new ListView(ctx);
        listView.addHeaderView(new View(ctx));
        View v = new TextView(ctx);
        PlainRow a = new PlainRow("A", v);
        ContextRow b = new ContextRow(v);
        PlainRow unlisted = new PlainRow("C", v);
        final Object[] clicked = new Object[2];
        // The order of the type list sets the view types: ContextRow is 0 and A is 1, while C is
        // absent.
        ListRowAdapter adapter = new ListRowAdapter(listView, new ArrayList<ListRow>(Arrays.asList(a, b, unlisted)), new ListEvent() {
            public void onListRowClick(View view, int position, ListRow row) { clicked[0] = position; clicked[1] = row; }
            public void onRowBtnClick(View view, ListRow row, Bundle data) { }
        }, new ArrayList<String>(Arrays.asList("ContextRow", "A")));
        listView.setAdapter(adapter);

        // The count is the size of the type-name list, not the number of rows.
        assertEquals(2, adapter.getViewTypeCount());
        assertEquals(1, adapter.getItemViewType(0));
        assertEquals(0, adapter.getItemViewType(1));
        // A name missing from the list gets ITEM_VIEW_TYPE_IGNORE, so that row's view is never
        // recycled.
        assertEquals(AdapterView.ITEM_VIEW_TYPE_IGNORE, adapter.getItemViewType(2));

        View old = new View(ctx);
        assertSame(v, adapter.getView(0, old, listView));
        assertSame(old, a.given);
        assertSame(v, adapter.getView(1, old, listView));
        // The context row receives the ListView's context, here the application.
        assertSame(ctx, b.context);
        // With reuse off the adapter passes null, so the row must build a fresh view.
        adapter.setIsReuse(false);
        adapter.getView(1, old, listView);
        assertNull(b.given);

        // list position 2 is rows[1], after the header
        listView.performItemClick(v, 2, 2);
        // The event gets row index 1, not list position 2.
        assertEquals(1, clicked[0]);
        assertSame(b, clicked[1]);
    }
}
