/*
 * Shows the songs kept by the player's myGestionChansonsITunes, in the order getSongs returns
 * them. reload takes a fresh copy of them, switches the empty view and redraws. It also marks
 * every song as seen and asks the player to redraw. Each row shows title, artist and picture, and
 * a tap opens the song's link.
 */
package com.brivano.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivano.vietnam.MainActivity;
import com.brivano.vietnam.R;
import com.radios.radiolib.objet.ChansonITunes;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * History of the songs matched while listening, newest first; a tap opens the song's store link.
 */
public class RvHistorique extends RecyclerView.Adapter<RvHistorique.ChansonViewHolder> {

    MainActivity activity;
    TextView emptyView;
    List<ChansonITunes> list = new ArrayList<>();

    public RvHistorique(MainActivity activity, TextView emptyView) {
        this.activity = activity;
        this.emptyView = emptyView;
    }

    public void reload() {
        // A copy, so later changes to the player's songs do not reach the rows until the next
        // reload.
        list = new ArrayList<>(activity.pagePlayer.myGestionChansonsITunes.getSongs());
        emptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        notifyDataSetChanged();

        // Every song listed is now seen: the menu's count goes back to 0.
        activity.pagePlayer.myGestionChansonsITunes.setAllSeen();
        // Runs after setAllSeen so that the redraw reads the new seen state.
        activity.pagePlayer.refreshNuage();
    }

    @Override
    public ChansonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.elt_historique, parent, false);
        return new ChansonViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ChansonViewHolder holder, int position) {
        holder.bind(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ChansonViewHolder extends RecyclerView.ViewHolder {
        View root;
        ImageView ivImage;
        TextView tvTitre, tvArtiste;

        ChansonViewHolder(View v) {
            super(v);
            root = v;
            ivImage = v.findViewById(R.id.adapter_iv_histo);
            tvTitre = v.findViewById(R.id.adapter_tv_histo_titre);
            tvArtiste = v.findViewById(R.id.adapter_tv_histo_artiste);
            tvTitre.setTypeface(activity.mf.getDefautBold());
            tvArtiste.setTypeface(activity.mf.getDefautRegular());
        }

        void bind(final ChansonITunes song) {
            tvTitre.setText(song.TITRE);
            tvArtiste.setText(song.ARTISTE);
            // An empty IMAGE gives the grey placeholder. Setting it explicitly also clears the
            // picture a recycled row held.
            if (!song.IMAGE.isEmpty()) {
                Picasso.get().load(song.IMAGE).placeholder(R.drawable.rond_gris_radio_ss_image).fit().centerCrop().into(ivImage);
            } else {
                ivImage.setImageResource(R.drawable.rond_gris_radio_ss_image);
            }
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The link is opened through ChansonITunes with the bound song, which the
                    // closure captured.
                    ChansonITunes.openLinkITunes(activity, song);
                }
            });
        }
    }
}
