/*
 * Callback through which a RecyclerCell reports a click, passing the view, the cell itself and a
 * Bundle of details.
 */
package com.ixletor.tvbmytv.listrow.recycler;

import android.os.Bundle;
import android.view.View;

import com.ixletor.tvbmytv.widget.recylerview.RecyclerCell;

public interface BaseRecyclerEvent {
	void onRowBtnClick(View view, RecyclerCell recyclerrow, Bundle bundle);
}
