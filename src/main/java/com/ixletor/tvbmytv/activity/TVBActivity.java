/*
 * Empty activity base that adds nothing to ActionBarActivity.
 */
package com.ixletor.tvbmytv.activity;

import android.support.v7.app.ActionBarActivity;

public class TVBActivity extends ActionBarActivity {
	
}
