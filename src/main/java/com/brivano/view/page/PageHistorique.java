/*
 * Runs the history panel: a vertical list backed by RvHistorique, which also receives the TextView
 * that stands in for an empty history. Each time the panel is shown, the adapter reloads, so the
 * list reflects history recorded since the last opening. Hiding only sets the view to GONE and
 * keeps the adapter's contents.
 */
package com.brivano.view.page;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivano.adapter.RvHistorique;
import com.brivano.vietnam.MainActivity;
import com.brivano.vietnam.R;

public class PageHistorique {


    public interface OnEvent {
    }


    View view;
    /**
     * Stored by setOnEvent; OnEvent declares no methods.
     */
    OnEvent listener;
    RvHistorique historiqueAdapter;
    RecyclerView recyclerView;


    public PageHistorique(View view, MainActivity activity) {

        this.view = view;

        // -------------------------------------------------------------------------------------------
        // recuperation des elements
        // -------------------------------------------------------------------------------------------

        recyclerView = view.findViewById(R.id.rv_histo);

        // -------------------------------------------------------------------------------------------
        // Gestion
        // -------------------------------------------------------------------------------------------

        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // ne doit pas tej le parent
            }
        });

        // -------------------------------------------------------------------------------------------
        // initialisation
        // -------------------------------------------------------------------------------------------


        TextView emptyView = view.findViewById(R.id.tv_no_histo);
        // The adapter gets the empty-state TextView and handles it itself; this class never
        // changes it.
        historiqueAdapter = new RvHistorique(activity, emptyView);
        recyclerView.setAdapter(historiqueAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
    }

    public boolean isVisible() {
        return view.getVisibility() == View.VISIBLE;
    }


    public void setDisplayed(boolean isDisplayed) {
        if (isDisplayed) {
            view.setVisibility(View.VISIBLE);
            // Reload runs after the view is made visible, on every show, even when the panel was
            // already visible.
            historiqueAdapter.reload();
        }

        else
            view.setVisibility(View.GONE);
    }

    public void setOnEvent(OnEvent listener) {
        this.listener = listener;
    }
}
