package com.brivano.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * Hands the home-screen widget the factory of its rows (the favourite stations).
 */
public class StackWidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // A new factory is made per request. It gets the application context, not the service, and
        // the request intent as it came.
        return new RadioRemoteViewsFactory(getApplicationContext(), intent);
    }
}
