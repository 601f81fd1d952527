package com.garmerel.androidbase.widget.list;

import android.content.Context;
import android.view.View;

/**
 * Base interface for contain the (UI) structure of a row in a list.
 * 
 */
public interface ListRow {
	/**
	 * Get a view that displays the associated data of this row.
	 * 
	 * @param convertView The view to reuse when creating a new UI.
	 * @return The view that displays the data associated with the row.
	 */
	public View getView(final View convertView);
	
	/**
	 * The id for differentiate different ListRow type. Used for create reusable views.
	 * 
	 * @return The name for the supplied ListRow type.
	 */
	public String getViewTypeName();
	public default void update() {}

	/**
	 * Interface definition for a class for handling things outside of a row.
	 * 
	 */
	public interface ListRowContext {
		/**
		 * Get a view that displays the associated data of this row.
		 * 
		 * @param context The {@link Context} to create view on.
		 * @param convertView The view to reuse when creating a new UI.
		 * @return The view that displays the data associated with the row.
		 */
		public View getView(final Context context, View convertView);
	}
}
