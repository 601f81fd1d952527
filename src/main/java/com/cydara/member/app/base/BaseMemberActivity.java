/*
 * Base activity for membership screens: it inflates activity_member, whose container holds the
 * fragments, and maps the action bar's up arrow to back navigation.
 */
package com.cydara.member.app.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.cydara.member.R;

/**
 * Host of the membership screens: every BaseMemberFragment is placed in R.id.container of this
 * activity's layout.
 */
public abstract class BaseMemberActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclasses must call super.onCreate before they touch R.id.container, because the layout
		// is set here.
		setContentView(R.layout.activity_member);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow steps back like the back key: to the previous screen, or out of the activity.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			// Returning true marks the item as handled, so the superclass does not act on it as
			// well.
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
