/*
 * Binds news items to RecyclerView rows. onCreateViewHolder inflates list_actualite and caches its
 * three TextViews in MyViewHolder, and onBindViewHolder fills them from the Actualite at the row's
 * position. The list field is read by reference on every bind and count. It is the only data
 * source, and it is replaced only through updateListeActualite.
 */
package com.ixsalin.clinisys.demandeconge.medecin.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.clinisys.demandeconge.R;
import com.ixsalin.clinisys.demandeconge.medecin.helper.DateFunction;
import com.ixsalin.clinisys.demandeconge.medecin.model.Actualite;

import java.util.ArrayList;

/**
 * One list_actualite row per news item. ActualiteFragment hands over its own list again after
 * each page, so updateListeActualite keeps that reference and redraws.
 */
public class ActualiteAdapter extends RecyclerView.Adapter<ActualiteAdapter.MyViewHolder> {

    /**
     * Must not be null, because getItemCount and onBindViewHolder call it with no check.
     */
    private ArrayList<Actualite> actualites;
    private Context context;
    private Activity activity;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView txtTitre;
        private TextView txtDescription;
        private TextView txtDate;

        /**
         * Looks the views up once per holder, so binding a recycled row needs no further
         * findViewById.
         */
        private MyViewHolder(View view) {
            super(view);
            txtTitre = view.findViewById(R.id.txtTitre);
            txtDescription = view.findViewById(R.id.txtDescription);
            txtDate = view.findViewById(R.id.txtDate);
        }
    }

    public ActualiteAdapter(ArrayList<Actualite> actualites, Context context, Activity activity) {
        this.actualites = actualites;
        this.context = context;
        this.activity = activity;
    }

    /**
     * Nothing reports which positions changed, so notifyDataSetChanged redraws every visible row.
     * This still works when the same list object comes back longer than before.
     */
    public void updateListeActualite(ArrayList<Actualite> actualites) {
        this.actualites = actualites;
        notifyDataSetChanged();
    }

    @Override
    public ActualiteAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the row gets layout params from it.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_actualite, parent, false);
        return new ActualiteAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ActualiteAdapter.MyViewHolder holder, final int position) {
        Actualite actualite = actualites.get(position);
        holder.txtTitre.setText(actualite.getTitre());
        holder.txtDescription.setText(actualite.getDescription());
        // The row shows "Le " followed by whatever DateFunction.getDate returns for the raw
        // dateAjout text.
        holder.txtDate.setText("Le " + DateFunction.getDate(actualite.getDateAjout()));
    }

    @Override
    public int getItemCount() {
        return actualites.size();
    }
}
