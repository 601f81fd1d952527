/*
 * Holds the rows list by reference, so changes to it show after notifyDataSetChanged. Each row
 * builds its own view; the adapter only decides whether to hand over a recycled one. The
 * constructor installs a click listener on the ListView that maps the clicked item back to its
 * index in rows.
 */
package com.garmerel.androidbase.widget.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Shows a list of ListRows. Each name in rowTypes (a row's getViewTypeName()) is one view type, so
 * only rows of the same type share recycled views; a row whose type is not listed gets no recycled
 * view. A row click is passed to the ListEvent with the row's position in rows.
 */
public class ListRowAdapter extends BaseAdapter
{
    ListView listView;
    ArrayList<ListRow> rows;
    ListEvent event;
    ArrayList<String> rowTypes;
    /**
     * Recycling is on by default.
     */
    boolean isReuse = true;

    public ListRowAdapter(ListView listView, ArrayList<ListRow> rows, final ListEvent event, ArrayList<String> rowTypes)
    {
        this.listView = listView;
        this.rows = rows;
        this.event = event;
        this.rowTypes = rowTypes;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The item may not be a ListRow (for example a header's data), and the instanceof
                // check skips those.
                Object row = parent.getItemAtPosition(position);
                // indexOf finds the first equal row, so with duplicate rows the index of the first
                // copy is reported.
                if (event != null && row instanceof ListRow)
                    event.onListRowClick(view, ListRowAdapter.this.rows.indexOf(row), (ListRow) row);
            }
        });
    }

    /**
     * When false, rows always build a new view.
     */
    public void setIsReuse(boolean isReuse)
    {
        this.isReuse = isReuse;
    }

    @Override
    public int getCount()
    {
        return rows.size();
    }

    @Override
    public Object getItem(int position)
    {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public int getViewTypeCount()
    {
        // At least 1, since ListView rejects a count below 1; e.g. types ["text", "image"] give 2.
        return Math.max(1, rowTypes.size());
    }

    @Override
    public int getItemViewType(int position)
    {
        // A row's type is its name's index in rowTypes, e.g. "image" at index 1 gives 1. An
        // unlisted name gives -1, which maps to IGNORE_ITEM_VIEW_TYPE, so its views are never
        // recycled.
        int type = rowTypes.indexOf(rows.get(position).getViewTypeName());
        return type < 0 ? IGNORE_ITEM_VIEW_TYPE : type;
    }

    /**
     * Rows that also implement ListRowContext are asked through it, with the list's context.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ListRow row = rows.get(position);
        // With reuse off, rows receive null and must build a new view.
        View reuse = isReuse ? convertView : null;
        if (row instanceof ListRow.ListRowContext)
            return ((ListRow.ListRowContext) row).getView(listView.getContext(), reuse);
        // Any recycled view came from a row of the same type, as getItemViewType decides.
        return row.getView(reuse);
    }
}
