/*
 * Binds a list of DemandeAcces records to rows of the list_demande_acces layout in a RecyclerView.
 * The adapter keeps the list it was given, so the caller and getItems share one instance. Changes
 * to that list appear only after the adapter is notified. Each row shows the date, observation,
 * module and state in bold through OtherFunction.fromHtml. The state text is coloured by whether
 * it reads as accepted.
 */
package com.ixsalin.clinisys.demandeconge.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.clinisys.demandeconge.R;
import com.ixsalin.clinisys.demandeconge.activity.DemandeAccesActivity;
import com.ixsalin.clinisys.demandeconge.medecin.helper.DateFunction;
import com.ixsalin.clinisys.demandeconge.helper.OtherFunction;
import com.ixsalin.clinisys.demandeconge.model.DemandeAcces;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class DemandeAccesAdapter extends RecyclerView.Adapter<DemandeAccesAdapter.MyViewHolder> {

    private ArrayList<DemandeAcces> demandeAcces;
    private Context context;
    private DemandeAccesActivity demandeAccesActivity;
    private CircleImageView icon;

    /**
     * Holds the row's views, looked up once when the row is inflated, so binding does not search
     * the view tree again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView imgPer;
        private TextView txtDate;
        private TextView txtObservation;
        private TextView txtModule;
        private TextView txtEtat;

        private MyViewHolder(View view) {
            super(view);
            imgPer = view.findViewById(R.id.imgPer);
            txtDate = view.findViewById(R.id.txtDate);
            txtObservation = view.findViewById(R.id.txtObservation);
            txtModule = view.findViewById(R.id.txtModule);
            txtEtat = view.findViewById(R.id.txtEtat);
        }
    }

    public DemandeAccesAdapter(ArrayList<DemandeAcces> demandeAcces, Context mContext,DemandeAccesActivity demandeAccesActivity) {
        this.demandeAcces = demandeAcces;
        this.context = mContext;
        this.demandeAccesActivity = demandeAccesActivity;
    }

    @Override
    public DemandeAccesAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets the RecyclerView attach the row itself while the
        // row still gets the parent's layout params.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_demande_acces, parent, false);

        return new DemandeAccesAdapter.MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(final DemandeAccesAdapter.MyViewHolder holder, final int position) {

        // Only getAu, formatted by DateFunction.getDate, is shown as the date, after the word
        // "Le".
        holder.txtDate.setText(OtherFunction.fromHtml("Le <b>" + DateFunction.getDate(demandeAcces.get(position).getAu()) + "</b>"));
        holder.txtObservation.setText(OtherFunction.fromHtml("<b>" + demandeAcces.get(position).getObservation() + "</b>"));
        holder.txtModule.setText(OtherFunction.fromHtml("<b>" + demandeAcces.get(position).getModule() + "</b>"));
        holder.txtEtat.setText(OtherFunction.fromHtml("<b>" + demandeAcces.get(position).getEtat() + "</b>"));
        // The comparison ignores case, so "ACCEPTÉE" also gets MediumAquamarine, and every other
        // state, including an empty one, gets orange. getEtat must not be null here. Both branches
        // set a colour because a recycled row would otherwise keep the previous row's colour.
        if(demandeAcces.get(position).getEtat().equalsIgnoreCase("acceptée")){
            holder.txtEtat.setTextColor(context.getResources().getColor(R.color.MediumAquamarine));
        }else {
            holder.txtEtat.setTextColor(context.getResources().getColor(R.color.orange));
        }
    }

    public ArrayList<DemandeAcces> getItems() {
        return demandeAcces;
    }

    @Override
    public int getItemCount() {
        return demandeAcces.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so they name a slot in the list rather than a particular record.
        return position;
    }
}
