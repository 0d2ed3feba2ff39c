// Stand-in for the maker's radiolib library (not served by any registry): the rows of the home-screen widget, one per favourite station.
package com.radios.radiolib.widget;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.google.gson.Gson;
import com.radios.radiolib.R;
import com.radios.radiolib.objet.UneRadio;
import com.radios.radiolib.utils.MyBddParamRadio;
import com.radios.radiolib.utils.MyMainActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class StackRemoteViewsFactoryAbstract implements RemoteViewsService.RemoteViewsFactory {
    protected Context mContext;
    protected List<UneRadio> radios = new ArrayList<>();

    public StackRemoteViewsFactoryAbstract(Context context, Intent intent) {
        mContext = context;
    }

    public abstract MyBddParamRadio getMyBddParam();

    public abstract int getDefaultLogoRadioMipmap();

    @Override
    public void onCreate() {
        radios = getMyBddParam().getFavoris();
    }

    @Override
    public void onDataSetChanged() {
        radios = getMyBddParam().getFavoris();
    }

    @Override
    public void onDestroy() {
        radios = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return radios.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        UneRadio radio = radios.get(position);
        RemoteViews rv = new RemoteViews(mContext.getPackageName(), R.layout.radiolib_widget_item);
        rv.setTextViewText(R.id.radiolib_widget_item_name, radio.getNom());
        rv.setImageViewResource(R.id.radiolib_widget_item_logo, getDefaultLogoRadioMipmap());
        Intent fillIn = new Intent();
        fillIn.putExtra(MyMainActivity.EXTRA_RADIO_WIDGET, new Gson().toJson(radio));
        rv.setOnClickFillInIntent(R.id.radiolib_widget_item, fillIn);
        return rv;
    }

    @Override
    public RemoteViews getLoadingView() {
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return radios.get(position).getId();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
