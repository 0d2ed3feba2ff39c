/*
 * Runs a category picker panel: a grid RecyclerView backed by RvCategorieSelection, an OK button
 * that closes the panel, and show/hide control. When the adapter reports a chosen category, the
 * choice is passed on to the listener registered through setOnEvent. Showing the panel refreshes
 * and reloads the adapter, while hiding it only sets it GONE. The grid's column count is read from
 * a string resource at construction and read again on each configuration change.
 */
package com.brivano.view.page;

import android.content.res.Configuration;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivano.adapter.RvCategorieSelection;
import com.brivano.vietnam.MainActivity;
import com.brivano.vietnam.R;
import com.radios.radiolib.objet.Categorie;

public class PageCategorie {

    MainActivity activity;
    View view;

    public RvCategorieSelection rvCategorieSelection;
    RecyclerView recyclerView;
    TextView okButton;
    GridLayoutManager gridLayoutManager;


    /**
     * Stays null until setOnEvent is called, and the adapter callback calls it without a null
     * check, so a listener must be set before any category can be picked.
     */
    protected onEvent onEvent = null;


    public interface onEvent {
        public abstract void onCategorieSelected(Categorie categorie);
    }


    public void setOnEvent(PageCategorie.onEvent onEvent) {this.onEvent = onEvent;}


    public PageCategorie(View view, MainActivity activity) {

        this.activity = activity;
        this.view = view;

        // Giving the panel a click listener makes it clickable, so taps on its empty areas are
        // consumed here and do not reach views behind it.
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // ne doit pas tej le parent
            }
        });

        // -------------------------------------------------------------------------------------------
        // recuperation des elements
        // -------------------------------------------------------------------------------------------

        recyclerView = view.findViewById(R.id.rv_categorie);
        okButton = view.findViewById(R.id.tv_ok);


        // -------------------------------------------------------------------------------------------
        // Objet
        // -------------------------------------------------------------------------------------------
        ProgressBar progressBar = view.findViewById(R.id.pb_cat);
        // The progress bar is handed to the adapter and is not touched again by this class.
        rvCategorieSelection = new RvCategorieSelection(activity, progressBar);
        rvCategorieSelection.setOnEventListener(new RvCategorieSelection.OnEventRecycleView() {
            @Override
            public void onCategorieSelected(Categorie categorie) {
                onEvent.onCategorieSelected(categorie);
            }
        });


        // -------------------------------------------------------------------------------------------
        // paramétre
        // -------------------------------------------------------------------------------------------

        okButton.setTypeface(activity.mf.getDefautBold());

        recyclerView.setAdapter(rvCategorieSelection);

        // The column count is stored as a string resource and parsed here, so it can differ per
        // resource configuration; a value that is not an integer makes parseInt throw.
        gridLayoutManager = new GridLayoutManager(activity, Integer.parseInt(activity.getString(R.string.gridview_nb_case_categorie_selection)));
        recyclerView.setLayoutManager(gridLayoutManager);

        // The panel starts hidden; no load happens until setDisplayed(true).
        setDisplayed(false);

        // -------------------------------------------------------------------------------------------
        // action
        // -------------------------------------------------------------------------------------------

        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setDisplayed(false);
                // After hiding, the menu bar is asked to refresh through refreshWhenClavier.
                activity.barMenu.refreshWhenClavier();
            }
        });
    }

    public boolean isDisplayed() {
        return view.getVisibility() == View.VISIBLE;
    }


    public void load() {
        rvCategorieSelection.load();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Reads the resource again so that a span count defined for the new configuration (for
        // example a different orientation) replaces the one set at construction.
        gridLayoutManager.setSpanCount(Integer.parseInt(activity.getString(R.string.gridview_nb_case_categorie_selection)));
    }


    public void setDisplayed(boolean isDisplayed) {

        if (isDisplayed) {
            // The adapter is notified and reloaded before the panel becomes visible, so each
            // opening starts a fresh load.
            rvCategorieSelection.notifyDataSetChanged();
            load();
            view.setVisibility(View.VISIBLE);
        }

        else
            view.setVisibility(View.GONE);
    }
}
