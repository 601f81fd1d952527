/*
 * Hands each widget's list requests to a new EventsWidgetListProvider built from the application
 * context and the incoming intent, which carries the widget id.
 */
package com.ixletor.tvbmytv.widget.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.RemoteViewsService;

public class EventWidgetService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        return new EventsWidgetListProvider(this.getApplicationContext(), intent);
    }
}
