/*
 * Searches the cities of the country read by initWrapper, through an AsyncTask that calls
 * api.getVilles. Each search carries a sequence number, and only the latest answer updates the
 * progress bar or the rows. A tap hands the city to the listener given at construction. That
 * listener is called without a null check, so it must not be null.
 */
package com.brivano.adapter;

import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivano.vietnam.MainActivity;
import com.brivano.vietnam.R;
import com.radios.radiolib.objet.Ville;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * City search of the selected country; a tap reports the city.
 */
public class RvVille extends RecyclerView.Adapter<RvVille.VilleViewHolder> {

    MainActivity activity;
    ProgressBar progressBar;
    OnEvent onEvent;
    /**
     * Set by initWrapper and passed to each search when it starts.
     */
    String codePays = "";
    List<Ville> list = new ArrayList<>();
    // Number of the last search asked; an answer of an older search is dropped.
    int numSearch = 0;

    public interface OnEvent {
        void onVilleSelected(Ville ville);
    }

    public RvVille(MainActivity activity, ProgressBar progressBar, OnEvent onEvent) {
        this.activity = activity;
        this.progressBar = progressBar;
        this.onEvent = onEvent;
        // Must run before the first search, or that search would go out with the empty code.
        initWrapper();
        // An empty search lists every city of the country, so the popup opens with choices.
        search("");
    }

    public void initWrapper() {
        // The country is read only here, so a country change reaches searches only after this is
        // called again.
        codePays = activity.myBddParam.getPaysSelected().CODE;
    }

    public void search(String text) {
        // Typing "ha" and then "han" starts searches 1 and 2. If search 1 answers last, 1 != 2 and
        // it is dropped.
        numSearch++;
        new SearchVillesTask(numSearch, codePays, text).execute();
    }

    @Override
    public VilleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.elt_ville, parent, false);
        return new VilleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(VilleViewHolder holder, int position) {
        holder.bind(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class VilleViewHolder extends RecyclerView.ViewHolder {
        TextView tvNom;

        VilleViewHolder(View v) {
            super(v);
            tvNom = v.findViewById(R.id.adapter_tv_ville);
            tvNom.setTypeface(activity.mf.getDefautRegular());
        }

        void bind(final Ville ville) {
            tvNom.setText(ville.getComplet());
            tvNom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onEvent.onVilleSelected(ville);
                }
            });
        }
    }

    private class SearchVillesTask extends AsyncTask<String, Void, String> {
        int num;
        String codePays, text;
        boolean error = false;
        Ville[] result = new Ville[0];

        SearchVillesTask(int num, String codePays, String text) {
            this.num = num;
            this.codePays = codePays;
            this.text = text;
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                result = activity.api.getVilles(codePays, text);
            } catch (Exception e) {
                e.printStackTrace();
                error = true;
            }
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            if (num != numSearch) {
                return;
            }
            progressBar.setVisibility(View.GONE);
            // On failure the previous results stay. Unlike the categories, there is no fallback
            // list.
            if (error) {
                return;
            }
            // A copy of the answer replaces the list, and every row is redrawn.
            list = new ArrayList<>(Arrays.asList(result));
            notifyDataSetChanged();
        }
    }
}
