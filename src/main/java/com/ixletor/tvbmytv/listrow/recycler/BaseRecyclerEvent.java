package com.ixletor.tvbmytv.listrow.recycler;

import android.os.Bundle;
import android.view.View;

/**
 * Callback for a button or tab press inside a recycler row; the bundle carries row-specific
 * values.
 */
public interface BaseRecyclerEvent {
	void onRowBtnClick(View view, BaseRecyclerRow recyclerrow, Bundle bundle);
}
