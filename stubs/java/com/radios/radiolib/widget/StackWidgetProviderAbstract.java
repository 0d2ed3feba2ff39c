// Stand-in for the maker's radiolib library (not served by any registry): the home-screen widget provider; a list of the favourite stations whose rows open the main activity on that station.
package com.radios.radiolib.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import com.radios.radiolib.R;

public abstract class StackWidgetProviderAbstract extends AppWidgetProvider {

    public abstract Class<?> getStackWidgetService();

    public abstract Class<?> getStackWidgetProvider();

    public abstract Class<?> getMainActivityClass();

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            Intent service = new Intent(context, getStackWidgetService());
            service.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            service.setData(Uri.parse(service.toUri(Intent.URI_INTENT_SCHEME)));

            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.radiolib_widget_layout);
            rv.setRemoteAdapter(R.id.radiolib_widget_list, service);
            rv.setEmptyView(R.id.radiolib_widget_list, R.id.radiolib_widget_empty);

            // Each row's fill-in intent adds the station to this template.
            Intent open = new Intent(context, getMainActivityClass());
            open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
            rv.setPendingIntentTemplate(R.id.radiolib_widget_list, PendingIntent.getActivity(context, 0, open, flags));

            appWidgetManager.updateAppWidget(appWidgetId, rv);
        }
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.radiolib_widget_list);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
