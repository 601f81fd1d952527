package com.garmerel.androidbase.widget.list;

import android.os.Bundle;
import android.view.View;

/**
 * A class for handling the behavior of the user interaction on the list.
 * 
 */
public interface ListEvent {
	/**
	 * it is called when a user click a row within the list.
	 * 
	 * @param v The view that was clicked.
	 * @param position The position of the row in the list.
	 * @param rowIn The {@link ListRow} inside the row.
	 */
	public void onListRowClick(View v, int position, ListRow rowIn);

	/**
	 * Use when a row within the list contains two or more buttons and you need to identify which one among them is clicked.
	 * 
	 * @param v The view that was clicked.
	 * @param view The original view within the {@link ListRow} inside the row.
	 * @param customData Any custom data for obtaining to the clicked button. It's made by the {@link ListRow} inside the row. 
	 */
	public void onRowBtnClick(View v, ListRow view, Bundle customData);
}
