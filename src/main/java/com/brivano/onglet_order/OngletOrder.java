/*
 * Builds the tab list and shows it in a horizontal list. A sort tab saves its order in the
 * activity and in MyBddParam, drops both filters and reloads. The category and city tabs open
 * their bar and drop the other filter, and reload only when a filter was really dropped. The
 * highlighted tab follows the open bar, or else the last sort tab. The podcast tab opens a popup
 * and leaves the highlight as it was.
 */
package com.brivano.onglet_order;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivano.vietnam.MainActivity;
import com.brivano.vietnam.R;
import com.radios.radiolib.objet.Categorie;
import com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet.Campagne;
import com.takusemba.multisnaprecyclerview.MultiSnapRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs over the list: four sort orders, the category and city filters (their bars), and a podcast
 * tab when the app parameters carry a campaign.
 */
public class OngletOrder {

    static final int TYPE_SORT = 0, TYPE_CATEGORIE = 1, TYPE_VILLE = 2, TYPE_PODCAST = 3;

    static class Onglet {
        /**
         * libelle is a string resource id, which setText(int) resolves when a tab is bound.
         */
        int type, libelle;
        String sortBy, orderBy;

        Onglet(int type, int libelle, String sortBy, String orderBy) {
            this.type = type;
            this.libelle = libelle;
            this.sortBy = sortBy;
            this.orderBy = orderBy;
        }
    }

    MainActivity activity;
    MultiSnapRecyclerView msrv;
    List<Onglet> onglets = new ArrayList<>();
    /**
     * The last sort tab chosen, highlighted again once both bars are hidden.
     */
    Onglet sortSelected;
    Onglet selected;
    Campagne campagne = null;
    Adapter adapter = new Adapter();

    public OngletOrder(MainActivity activity, MultiSnapRecyclerView msrv, LinearLayout llSortBy) {
        this.activity = activity;
        this.msrv = msrv;

        buildOnglets();
        // The stored order picks the tab at start; an unknown or empty one is "Popular".
        sortSelected = onglets.get(Math.max(0, indexOfSort()));
        selected = sortSelected;

        msrv.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        msrv.setAdapter(adapter);
        llSortBy.setVisibility(View.VISIBLE);
    }

    private void buildOnglets() {
        onglets.clear();
        onglets.add(new Onglet(TYPE_SORT, R.string.onglet_popular, "NB_LIKES", "DESC"));
        onglets.add(new Onglet(TYPE_SORT, R.string.onglet_az, "NOM", "ASC"));
        onglets.add(new Onglet(TYPE_SORT, R.string.onglet_new, "ID", "DESC"));
        onglets.add(new Onglet(TYPE_SORT, R.string.onglet_bitrate, "BITRATE", "DESC"));
        onglets.add(new Onglet(TYPE_CATEGORIE, R.string.onglet_category, "", ""));
        onglets.add(new Onglet(TYPE_VILLE, R.string.onglet_city, "", ""));
        // The podcast tab is added last, so indexes 4 and 5 stay the category and city tabs that
        // updateDisplayed relies on.
        if (campagne != null) {
            onglets.add(new Onglet(TYPE_PODCAST, R.string.onglet_podcast, "", ""));
        }
    }

    private void onClickOnglet(Onglet o) {
        switch (o.type) {
            case TYPE_SORT:
                activity.sortBy = o.sortBy;
                activity.orderBy = o.orderBy;
                activity.myBddParam.setSortBy(o.sortBy);
                activity.myBddParam.setOrderBy(o.orderBy);
                sortSelected = o;
                hideCategorie();
                hideVille();
                // Passing 0 clears the category in the list too; hideCategorie only reset the bar
                // and the adapter.
                activity.myListViewRadio.reload(0);
                break;
            case TYPE_CATEGORIE:
                // Opening the category bar alone does not change the rows, so a reload happens
                // only when a city filter was dropped.
                if (hideVille()) {
                    activity.myListViewRadio.reload();
                }
                activity.barCategorie.setDisplayed(true);
                break;
            case TYPE_VILLE:
                if (hideCategorie()) {
                    // reload(0) rather than reload(), so the list's own category id is cleared
                    // along with the bar's.
                    activity.myListViewRadio.reload(0);
                }
                activity.barVille.setDisplayed(true);
                break;
            case TYPE_PODCAST:
                activity.displayPopupPodcast(campagne);
                // Returning here skips updateDisplayed and the banner check, so the highlight
                // stays on the current tab.
                return;
        }
        updateDisplayed();
        activity.checkDisplayBanner();
    }

    /**
     * The category filter only applies while its bar is shown: hiding the bar puts "all" back.
     * Returns true when a filter was dropped.
     */
    private boolean hideCategorie() {
        activity.barCategorie.setDisplayed(false);
        boolean hadCategorie = activity.pageCategorie.rvCategorieSelection.selectedCategorieId != 0;
        // The list's own category id is not touched here; the callers reload with 0 when needed.
        activity.pageCategorie.rvCategorieSelection.selectedCategorieId = 0;
        activity.barCategorie.setCatSelected(Categorie.createDefautAll(activity.getString(R.string.all)));
        activity.barSearch.redrawCroix();
        return hadCategorie;
    }

    /**
     * The city filter only applies while its bar is shown. Returns true when a filter was dropped.
     */
    private boolean hideVille() {
        activity.barVille.setDisplayed(false);
        boolean hadVille = !activity.myListViewRadio.ville_id.isEmpty();
        // Clearing the id does not reload; the callers decide whether to.
        activity.myListViewRadio.ville_id = "";
        return hadVille;
    }

    public void updateDisplayed() {
        if (activity.barCategorie != null && activity.barCategorie.isDisplayed()) {
            // The fixed indexes 4 and 5 depend on the order in buildOnglets.
            selected = onglets.get(4);
        } else if (activity.barVille != null && activity.barVille.isDisplayed()) {
            selected = onglets.get(5);
        } else {
            selected = sortSelected;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Banners would sit between the filter bars and the list, so they wait until both are hidden.
     */
    public boolean canDisplayBanner() {
        // A bar that is still null counts as hidden.
        return !(activity.barCategorie != null && activity.barCategorie.isDisplayed())
                && !(activity.barVille != null && activity.barVille.isDisplayed());
    }

    public void setAutoPromoPartenaire(Campagne campagne) {
        this.campagne = campagne;
        buildOnglets();
        // The rebuilt list holds new tab objects: find the current sort among them again.
        sortSelected = onglets.get(Math.max(0, indexOfSort()));
        updateDisplayed();
    }

    private int indexOfSort() {
        for (int i = 0; i < onglets.size(); i++) {
            Onglet o = onglets.get(i);
            if (o.type == TYPE_SORT && o.sortBy.equals(activity.sortBy) && o.orderBy.equals(activity.orderBy)) {
                return i;
            }
        }
        return -1;
    }

    class Adapter extends RecyclerView.Adapter<Adapter.Holder> {

        class Holder extends RecyclerView.ViewHolder {
            TextView tvLibelle;

            Holder(View v) {
                super(v);
                tvLibelle = v.findViewById(R.id.onglet_tv_libelle);
                tvLibelle.setTypeface(activity.mf.getDefautBold());
            }
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(activity).inflate(R.layout.elt_onglet_order, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            final Onglet o = onglets.get(position);
            // Tabs are compared by reference, so selected must come from the current onglets list;
            // this is why setAutoPromoPartenaire looks the sort tab up again.
            boolean isSelected = o == selected;
            holder.tvLibelle.setText(o.libelle);
            holder.tvLibelle.setBackgroundColor(ContextCompat.getColor(activity, isSelected ? R.color.accent : R.color.fondBar));
            holder.tvLibelle.setTextColor(ContextCompat.getColor(activity, isSelected ? R.color.texteBouton : R.color.texte));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The closure keeps the tab bound here. A rebuild of onglets is followed by
                    // notifyDataSetChanged in updateDisplayed, which rebinds every tab.
                    onClickOnglet(o);
                }
            });
        }

        @Override
        public int getItemCount() {
            return onglets.size();
        }
    }
}
