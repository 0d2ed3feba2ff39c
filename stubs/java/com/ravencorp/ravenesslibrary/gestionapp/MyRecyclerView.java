// Stand-in for the maker's ravenesslibrary (not served by any registry): RecyclerView adapter base holding item rows plus a plain local ad row.
package com.ravencorp.ravenesslibrary.gestionapp;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ravencorp.ravenesslibrary.divers.BddParam;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerView;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;

import java.util.ArrayList;
import java.util.List;

public abstract class MyRecyclerView extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected static final int TYPE_ITEM = 0;
    protected static final int TYPE_ADS = 1;
    /** The ad row comes after this many items (or at the end when there are fewer). */
    protected static final int POSITION_ADS = 4;

    protected Activity activity;
    protected BddParam bddParam;
    protected List<ObjRecyclerViewAbstract> list = new ArrayList<>();
    protected List<ObjRecyclerViewAbstract> items = new ArrayList<>();
    protected boolean adsAllowToBeDisplayed = true;
    protected GestionApp gestionApp;

    public MyRecyclerView(Activity activity, BddParam bddParam) {
        this.activity = activity;
        this.bddParam = bddParam;
    }

    protected abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent);

    protected abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, ObjRecyclerViewAbstract item, int position);

    /** Replaces the item rows, puts the ad row back when ads may be shown, and refreshes. */
    public void setItems(List<? extends ObjRecyclerViewAbstract> newItems) {
        items = new ArrayList<>(newItems);
        rebuildRows();
        notifyDataSetChanged();
    }

    /** The item rows only (no ad rows). */
    public List<ObjRecyclerViewAbstract> getItems() {
        return items;
    }

    public void setAdsAllowToBeDisplayed(boolean allow) {
        adsAllowToBeDisplayed = allow;
        rebuildRows();
        notifyDataSetChanged();
    }

    /** Drops the ad rows; a new one comes only with the next setParamGestionAppAndReloadNative. */
    public void deleteAllAds() {
        gestionApp = null;
        rebuildRows();
        notifyDataSetChanged();
    }

    public void setParamGestionAppAndReloadNative(ParamGestionApp p, GestionApp g) {
        gestionApp = g;
        rebuildRows();
        notifyDataSetChanged();
    }

    protected boolean hasToDisplayAds() {
        return adsAllowToBeDisplayed
                && gestionApp != null
                && !items.isEmpty()
                && !bddParam.isAdsRemoved();
    }

    protected void rebuildRows() {
        list = new ArrayList<>(items);
        if (hasToDisplayAds()) {
            ObjRecyclerView row = new ObjRecyclerView();
            row.indexAds = 0;
            list.add(Math.min(POSITION_ADS, list.size()), row);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position).isAd() ? TYPE_ADS : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != TYPE_ADS) {
            return onCreateItemViewHolder(parent);
        }
        ObjRecyclerView row = null;
        for (ObjRecyclerViewAbstract o : list) {
            if (o.isAd()) {
                row = (ObjRecyclerView) o;
                break;
            }
        }
        MyViewAdsAbstract myViewAds = gestionApp.getMyViewAds(row);
        View v = myViewAds.getViewAdsAdmob();
        if (v == null) {
            v = LayoutInflater.from(activity).inflate(com.ravencorp.ravenesslibrary.R.layout.ravenesslibrary_native_ad, parent, false);
        }
        // A tap on the ad row asks to remove the ads.
        final GestionApp g = gestionApp;
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                g.ev.askRemoveAds();
            }
        });
        return myViewAds.getViewHolderAdsAdmob(v, row == null ? 0 : row.indexAds);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ObjRecyclerViewAbstract item = list.get(position);
        // The local ad row is filled once, when its holder is created (ViewHolderModelAdsAdmobAbstract.init).
        if (!item.isAd()) {
            onBindItemViewHolder(holder, item, position);
        }
    }
}
