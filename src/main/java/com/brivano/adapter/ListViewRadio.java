/*
 * Shows the station list in a RecyclerView and fills it from a WrapperRadios loader whose
 * callbacks switch the spinner, the refresh icon and the "no radios" text. setData is the one
 * place where rows are replaced, and every load, cached or fresh, goes through it. It also swaps
 * the station in progress for its fresh object and stores only unfiltered network answers.
 * Previous and next navigation skip ad rows and wrap around the list. Row taps reach the
 * OnEventRecycleView set through setOnEventListener; until one is set, taps do nothing.
 */
package com.brivano.adapter;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brivano.objet.JsonData;
import com.brivano.utils.MyBddParam;
import com.brivano.utils.WrapperRadios;
import com.brivano.vietnam.MainActivity;
import com.brivano.vietnam.R;
import com.radios.radiolib.objet.UneRadio;
import com.ravencorp.ravenesslibrary.divers.MyFonts;
import com.ravencorp.ravenesslibrary.divers.MyWrapper;
import com.ravencorp.ravenesslibrary.gestionapp.MyRecyclerView;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The station grid: loads the list through WrapperRadios (cached list first), keeps the station in
 * progress and walks the station rows for previous / next. Ad rows are handled by MyRecyclerView.
 */
public class ListViewRadio extends MyRecyclerView {

    MainActivity mainActivity;
    MyBddParam myBddParam;
    SwipeRefreshLayout swipeRefresh;
    ProgressBar progressBarFirstLoad;
    ImageView ivRefresh;
    TextView tvNoRadios;

    public WrapperRadios wr;
    public String ville_id = "";
    String search = "";
    int idCategorie = 0;

    /**
     * Never null, because setRadioEnCours replaces null with a blank station. Elsewhere the code
     * treats an id of -1 as "no station in progress" (see getRadioEnCoursOuFirstRadio and bind).
     */
    UneRadio radioEnCours = new UneRadio();
    OnEventRecycleView onEvent = null;

    public interface OnEventRecycleView {
        void OnGetData(JsonData jd);

        void onClickRadio(UneRadio radio);

        void onLongClickRadio(UneRadio radio);

        void revertLike(UneRadio radio);
    }

    public ListViewRadio(MainActivity activity, MyBddParam myBddParam, ParamGestionApp paramGestionApp, String typeRadio, String codePays,
                         SwipeRefreshLayout swipeRefresh, ProgressBar progressBarFirstLoad, ImageView ivRefresh, RecyclerView recyclerView, TextView tvNoRadios) {
        super(activity, myBddParam);
        this.mainActivity = activity;
        this.myBddParam = myBddParam;
        this.swipeRefresh = swipeRefresh;
        this.progressBarFirstLoad = progressBarFirstLoad;
        this.ivRefresh = ivRefresh;
        this.tvNoRadios = tvNoRadios;

        wr = new WrapperRadios(activity.api, typeRadio, codePays, new MyWrapper.MyOnEventLoading() {
            @Override
            public void startLoading() {
                // The first-load spinner only shows while there is nothing on screen; otherwise the
                // pull-to-refresh indicator is enough.
                ListViewRadio.this.tvNoRadios.setVisibility(View.GONE);
                ListViewRadio.this.ivRefresh.setVisibility(View.GONE);
                if (getItems().isEmpty()) {
                    ListViewRadio.this.progressBarFirstLoad.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void endLoading() {
                ListViewRadio.this.progressBarFirstLoad.setVisibility(View.GONE);
                ListViewRadio.this.swipeRefresh.setRefreshing(false);
            }
        }, new WrapperRadios.OnEventDataReceived() {
            @Override
            public void onGetData(JsonData data, boolean fromCache) {
                // A cached answer is shown but not written back (store is false), so only network
                // answers refresh the stored list.
                setData(data, !fromCache);
            }

            @Override
            public void onError(String error) {
                ListViewRadio.this.progressBarFirstLoad.setVisibility(View.GONE);
                ListViewRadio.this.swipeRefresh.setRefreshing(false);
                // On failure the rows already shown stay, and the text appears only when there are
                // none. The refresh icon shown here lets the user retry through reload().
                ListViewRadio.this.tvNoRadios.setVisibility(getItems().isEmpty() ? View.VISIBLE : View.GONE);
                ListViewRadio.this.ivRefresh.setVisibility(View.VISIBLE);
            }
        });

        // The retry reruns the query with the filters last set, because reload() reads the current
        // fields.
        ivRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });

        // The list stored by the last unfiltered load is shown before the network answers.
        JsonData cache = myBddParam.getJsonData();
        // An empty cache is skipped so that the "no radios" text does not flash before the network
        // has answered.
        if (cache != null && cache.RADIOS.length > 0) {
            setData(cache, false);
        }
    }

    private void setData(JsonData jd, boolean store) {
        // Arrays.asList gives a fixed-size view of the array, so the items get a resizable copy of
        // their own.
        setItems(new ArrayList<>(Arrays.asList(jd.RADIOS)));

        // The station in progress is swapped for the fresh row with the same id, so likes shown in
        // the list and on the player stay the same object.
        for (UneRadio radio : jd.RADIOS) {
            // If no fresh row has the same id, the old object is kept, so the player's station
            // survives a list that no longer contains it.
            if (radio.getId() == radioEnCours.getId()) {
                radioEnCours = radio;
                break;
            }
        }

        // Only a list with no search, category or city is stored. For example, a search for "rock"
        // never overwrites the full list that is shown at start.
        if (store && search.isEmpty() && idCategorie == 0 && ville_id.isEmpty()) {
            myBddParam.setJsonData(jd);
        }

        tvNoRadios.setVisibility(jd.RADIOS.length == 0 ? View.VISIBLE : View.GONE);
        ivRefresh.setVisibility(View.GONE);

        if (onEvent != null) {
            onEvent.OnGetData(jd);
        }
    }

    public void setOnEventListener(OnEventRecycleView onEvent) {
        this.onEvent = onEvent;
    }

    public void reload() {
        // The page is always 1 and the sort comes from the activity at call time. The filters are
        // the fields as last set by the overloads or, for ville_id, directly by other classes.
        wr.execute(1, search, idCategorie, "POPULAR", ville_id, mainActivity.sortBy, mainActivity.orderBy);
    }

    public void reload(String search) {
        this.search = search;
        reload();
    }

    public void reload(int idCategorie) {
        // Calling this with 0 drops the category filter but keeps the current search, which is how
        // OngletOrder clears categories.
        this.idCategorie = idCategorie;
        reload();
    }

    public void reload(String search, int idCategorie) {
        this.search = search;
        this.idCategorie = idCategorie;
        reload();
    }

    public void setCodePays(String codePays) {
        wr.setCodePays(codePays);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Every row is rebound so that colours and fonts are redrawn for the new configuration.
        notifyDataSetChanged();
    }

    // -------------------------------------------------------------------------------------------
    // radio en cours
    // -------------------------------------------------------------------------------------------

    public UneRadio getRadioEnCours() {
        return radioEnCours;
    }

    public void setRadioEnCours(UneRadio radio) {
        radioEnCours = radio == null ? new UneRadio() : radio;
        // A full redraw moves the accent colours from the old row to the new one.
        notifyDataSetChanged();
    }

    /**
     * Leaves out ad rows so that indexes count stations only. The cast assumes every non-ad item
     * is a UneRadio.
     */
    private List<UneRadio> getRadios() {
        List<UneRadio> radios = new ArrayList<>();
        for (ObjRecyclerViewAbstract item : getItems()) {
            if (!item.isAd()) {
                radios.add((UneRadio) item);
            }
        }
        return radios;
    }

    private int indexRadioEnCours(List<UneRadio> radios) {
        for (int i = 0; i < radios.size(); i++) {
            // Matching is by id rather than by reference, because setData may have swapped the
            // objects.
            if (radios.get(i).getId() == radioEnCours.getId()) {
                return i;
            }
        }
        return -1;
    }

    public UneRadio getRadioEnCoursOuFirstRadio() {
        List<UneRadio> radios = getRadios();
        // When no station is in progress the first row is offered. On an empty list the blank
        // station comes back.
        if (radioEnCours.getId() != -1 || radios.isEmpty()) {
            return radioEnCours;
        }
        return radios.get(0);
    }

    public UneRadio getNextRadio() {
        List<UneRadio> radios = getRadios();
        if (radios.isEmpty()) {
            return radioEnCours;
        }
        int index = indexRadioEnCours(radios);
        if (index == -1) {
            return radios.get(0);
        }
        // With 3 stations and the current one at index 2, (2 + 1) % 3 = 0, so the next station
        // wraps to the first.
        return radios.get((index + 1) % radios.size());
    }

    public UneRadio getPreviousRadio() {
        List<UneRadio> radios = getRadios();
        if (radios.isEmpty()) {
            return radioEnCours;
        }
        int index = indexRadioEnCours(radios);
        if (index == -1) {
            return radios.get(0);
        }
        // Adding the size keeps the left side non-negative, since Java's % keeps the sign: at
        // index 0 with 3 stations, (0 - 1 + 3) % 3 = 2, the last one.
        return radios.get((index - 1 + radios.size()) % radios.size());
    }

    /**
     * Looks a station up by its id or its internal id among the rows shown; null when absent.
     */
    public UneRadio findRadio(String idRadio) {
        for (UneRadio radio : getRadios()) {
            // The id is compared as text, so "12" matches a station whose id is 12 as well as one
            // whose internal id is "12". The first match in row order wins.
            if (String.valueOf(radio.getId()).equals(idRadio) || radio.getIdInterne().equals(idRadio)) {
                return radio;
            }
        }
        return null;
    }

    // -------------------------------------------------------------------------------------------
    // rows
    // -------------------------------------------------------------------------------------------

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.elt_radio, parent, false);
        // The regular font is set on every text of the row; the holder then makes the name bold.
        MyFonts.setFontForAll(v, mainActivity.mf.getDefautRegular());
        return new RadioViewHolder(v);
    }

    /**
     * The cast assumes that MyRecyclerView calls this only for station rows.
     */
    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, ObjRecyclerViewAbstract item, int position) {
        ((RadioViewHolder) holder).bind((UneRadio) item);
    }

    class RadioViewHolder extends RecyclerView.ViewHolder {
        View root;
        ImageView logoRadio, ivLiked;
        TextView tvNomRadio, tvNbLikes;
        LinearLayout llLike;

        RadioViewHolder(View v) {
            super(v);
            root = v;
            logoRadio = v.findViewById(R.id.logo_radio);
            ivLiked = v.findViewById(R.id.adapter_iv_liked);
            tvNomRadio = v.findViewById(R.id.tv_nom_radio);
            tvNbLikes = v.findViewById(R.id.tv_nb_likes);
            llLike = v.findViewById(R.id.adapter_ll_like);
            tvNomRadio.setTypeface(mainActivity.mf.getDefautBold());
        }

        void bind(final UneRadio radio) {
            // The placeholder also shows while Picasso loads. The else branch resets a recycled
            // row that had a logo.
            if (!radio.getUrlImageMiddle().equals("")) {
                Picasso.get().load(radio.getUrlImageMiddle()).placeholder(R.drawable.rond_gris_radio_ss_image).fit().centerCrop().into(logoRadio);
            } else {
                logoRadio.setImageResource(R.drawable.rond_gris_radio_ss_image);
            }
            tvNomRadio.setText(radio.getNom());
            tvNbLikes.setText(radio.getDisplayLikes());
            ivLiked.setVisibility(radio.LIKED ? View.VISIBLE : View.GONE);

            // The station in progress is drawn in the accent colours.
            boolean enCours = radio.getId() != -1 && radio.getId() == radioEnCours.getId();
            // Both branches set every colour, because holders are recycled and a reused row would
            // otherwise keep the accent.
            root.setBackgroundColor(ContextCompat.getColor(mainActivity, enCours ? R.color.accent : R.color.fondBase));
            tvNomRadio.setTextColor(ContextCompat.getColor(mainActivity, enCours ? R.color.texteBouton : R.color.texte));
            tvNbLikes.setTextColor(ContextCompat.getColor(mainActivity, enCours ? R.color.texteBouton : R.color.texteSecondaire));

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onEvent != null) {
                        onEvent.onClickRadio(radio);
                    }
                }
            });
            root.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onEvent != null) {
                        onEvent.onLongClickRadio(radio);
                    }
                    // Returning true consumes the long press, so the plain click listener does not
                    // fire as well.
                    return true;
                }
            });
            // A tap on the likes count likes or unlikes the station.
            llLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onEvent != null) {
                        onEvent.revertLike(radio);
                    }
                }
            });
        }
    }
}
