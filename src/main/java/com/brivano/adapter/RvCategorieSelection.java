/*
 * Lists the categories of the country stored as selected, loaded by an AsyncTask, with an "all"
 * entry first. Each load carries a sequence number, and only the answer of the latest load may
 * touch the progress bar or the rows. A tap stores the row's ID as selected, redraws every row and
 * reports the category to the listener, if one is set.
 */
package com.brivano.adapter;

import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brivano.vietnam.MainActivity;
import com.brivano.vietnam.R;
import com.radios.radiolib.objet.Categorie;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Categories of the selected country, "all" first; the selected one is highlighted.
 */
public class RvCategorieSelection extends RecyclerView.Adapter<RvCategorieSelection.CategorieViewHolder> {

    MainActivity activity;
    ProgressBar progressBar;
    List<Categorie> list = new ArrayList<>();
    /**
     * OngletOrder resets this to 0 when it drops the category filter. Rows are compared against it
     * by ID.
     */
    public int selectedCategorieId = 0;
    OnEventRecycleView onEvent = null;
    // Number of the last load asked; an answer of an older load is dropped.
    int numLoad = 0;

    public interface OnEventRecycleView {
        void onCategorieSelected(Categorie categorie);
    }

    public RvCategorieSelection(MainActivity activity, ProgressBar progressBar) {
        this.activity = activity;
        this.progressBar = progressBar;
    }

    public void setOnEventListener(OnEventRecycleView onEvent) {
        this.onEvent = onEvent;
    }

    public void load() {
        // The counter is raised before the task starts, so the task carries its own number. If
        // load 1 and then load 2 are asked, load 1 answers with 1 != 2 and is dropped.
        numLoad++;
        // The country code is read at call time, so a country change shows up on the next load.
        new LoadCategoriesTask(numLoad, activity.myBddParam.getPaysSelected().CODE).execute();
    }

    @Override
    public CategorieViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.elt_categorie, parent, false);
        return new CategorieViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CategorieViewHolder holder, int position) {
        holder.bind(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class CategorieViewHolder extends RecyclerView.ViewHolder {
        TextView tvNom;

        CategorieViewHolder(View v) {
            super(v);
            tvNom = v.findViewById(R.id.adapter_tv_categorie);
            tvNom.setTypeface(activity.mf.getDefautRegular());
        }

        void bind(final Categorie categorie) {
            boolean selected = categorie.ID == selectedCategorieId;
            tvNom.setText(categorie.NOM);
            tvNom.setBackgroundColor(ContextCompat.getColor(activity, selected ? R.color.accent : R.color.fondBar));
            tvNom.setTextColor(ContextCompat.getColor(activity, selected ? R.color.texteBouton : R.color.texte));
            tvNom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedCategorieId = categorie.ID;
                    // A full redraw is needed so that the previously selected row loses its
                    // highlight.
                    notifyDataSetChanged();
                    if (onEvent != null) {
                        onEvent.onCategorieSelected(categorie);
                    }
                }
            });
        }
    }

    private class LoadCategoriesTask extends AsyncTask<String, Void, String> {
        int num;
        String codePays;
        boolean error = false;
        Categorie[] result = new Categorie[0];

        LoadCategoriesTask(int num, String codePays) {
            this.num = num;
            this.codePays = codePays;
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Runs off the UI thread. On failure, result stays the empty array set in the
                // field.
                result = activity.api.getCategories(codePays);
            } catch (Exception e) {
                e.printStackTrace();
                error = true;
            }
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            // A stale answer also leaves the progress bar alone, since the newer load is still
            // running.
            if (num != numLoad) {
                return;
            }
            progressBar.setVisibility(View.GONE);
            // On failure, rows already shown are kept. With nothing shown yet, the code goes on
            // and the list becomes just the "all" entry, because result is empty.
            if (error && !list.isEmpty()) {
                return;
            }
            List<Categorie> newList = new ArrayList<>();
            newList.add(Categorie.createDefautAll(activity.getString(R.string.all)));
            newList.addAll(Arrays.asList(result));
            // The list is replaced instead of changed in place, then redrawn as a whole.
            list = newList;
            notifyDataSetChanged();
        }
    }
}
