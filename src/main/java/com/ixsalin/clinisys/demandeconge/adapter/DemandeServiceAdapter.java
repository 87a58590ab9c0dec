/*
 * Shows leave requests in a RecyclerView and filters them by employee name or matricule. The
 * constructor stores one list under two fields: rows are bound from demandeConges, and
 * demandeCongesRecherche keeps the full list that every search starts from. DemandeFilter builds a
 * new list of matches, and publishResults swaps it into demandeConges and redraws. Because of this
 * swap, a search never changes the full list. Each row shows the employee, an icon chosen by
 * CongeFunction from the state and signature, a date text that depends on the day count, the
 * interim, and the leave type coloured by state.
 */
package com.ixsalin.clinisys.demandeconge.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.clinisys.demandeconge.R;
import com.ixsalin.clinisys.demandeconge.activity.DetailActivity;
import com.ixsalin.clinisys.demandeconge.helper.CongeFunction;
import com.ixsalin.clinisys.demandeconge.medecin.helper.DateFunction;
import com.ixsalin.clinisys.demandeconge.helper.MessageLog;
import com.ixsalin.clinisys.demandeconge.helper.OtherFunction;
import com.ixsalin.clinisys.demandeconge.model.DemandeConge;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Locale;

public class DemandeServiceAdapter extends RecyclerView.Adapter<DemandeServiceAdapter.MyViewHolder> implements Filterable {

    /**
     * Rows are bound from this list, which is replaced by each filter result, so its size and
     * getItems follow the last search.
     */
    private ArrayList<DemandeConge> demandeConges;
    /**
     * Never reassigned after construction; an empty search brings this list back on screen.
     */
    private ArrayList<DemandeConge> demandeCongesRecherche;
    private Context context;
    private DemandeFilter demandeFilter;
    private DetailActivity detailActivity;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView imgPer;
        private TextView txtNom;
        private TextView txtDate;
        private TextView txtInterime;
        private TextView txtTypeConge;

        private MyViewHolder(View view) {
            super(view);
            imgPer = view.findViewById(R.id.imgPer);
            txtNom = view.findViewById(R.id.txtNom);
            txtDate = view.findViewById(R.id.txtDate);
            txtInterime = view.findViewById(R.id.txtInterime);
            txtTypeConge = view.findViewById(R.id.txtTypeConge);
        }
    }

    public DemandeServiceAdapter(ArrayList<DemandeConge> demandeConges, Context mContext,DetailActivity detailActivity) {
        this.demandeConges = demandeConges;
        this.demandeCongesRecherche = demandeConges;
        this.context = mContext;
        this.detailActivity = detailActivity;
    }

    @Override
    public DemandeServiceAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_demande, parent, false);

        return new DemandeServiceAdapter.MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(final DemandeServiceAdapter.MyViewHolder holder, final int position) {
        DemandeConge demande = demandeConges.get(position);
        holder.txtNom.setText(
                OtherFunction.fromHtml("<b> "+demande.getEmployer().getMatemp()+"</b> "+demande.getEmployer().getNomemp()+" "+demande.getEmployer().getPrenemp())
        );
        CongeFunction.setImageViewEmployer(context,
                holder.imgPer,
                demande.getEtat(),
                demande.getEmployer().getSignature()
        );
        // State "2" shows the granted day count instead of the requested one. Removing ".0" turns
        // "3.0" into "3" so the count can be compared with "0" and "1" below. A value such as
        // "1.5" is left as it is and falls to the plural branch.
        String nbrjour=demande.getEtat().equalsIgnoreCase("2")?demande.getNbrjouraccorder().replace(".0",""):demande.getNbrjour().replace(".0","");
        // A zero day count is shown as the start date with its start and end hours.
        if (nbrjour.equalsIgnoreCase("0")) {
            holder.txtDate.setText(OtherFunction.fromHtml("Le <b>" + DateFunction.getDate(demande.getDu()) + "</b> De <b>" + demande.getHeureDeb() + "</b> à <b>" + demande.getHeureFin() + "</b>"));
        }else if(nbrjour.equalsIgnoreCase("1")){
            holder.txtDate.setText(OtherFunction.fromHtml("<b>1</b> jour Le <b>" + DateFunction.getDate(demande.getDu())));
        }else {
            // Counts of two or more days, or any count still holding decimals, show the number of
            // days with the start and end dates.
            holder.txtDate.setText(OtherFunction.fromHtml("<b>" + nbrjour + "</b> jours Du <b>" + DateFunction.getDate(demande.getDu()) + "</b> Au <b>" + DateFunction.getDate(demande.getAu())+"</b>"));
        }
        holder.txtInterime.setText(OtherFunction.fromHtml("Intérime : <b>"+demande.getInterime().getNomemp()+" "+demande.getInterime().getPrenemp()+"</b>"));
        holder.txtTypeConge.setText(demande.getLibRepos());
        holder.txtTypeConge.setTextColor(CongeFunction.getColorByEtat(context,demande.getEtat()));

        // Backgrounds alternate by position: even positions, starting with the first row at 0, get
        // the light tint, and odd positions get white. Both branches set a colour because recycled
        // rows keep their previous background.
        if (position % 2 == 1) {
            holder.itemView.setBackgroundColor(Color.WHITE);
        } else {
            holder.itemView.setBackgroundColor(Color.parseColor("#EFF8FB"));
        }
    }

    /**
     * Returns the list currently shown, which after a search is the filtered list, not the full
     * one.
     */
    public ArrayList<DemandeConge> getItems() {
        return demandeConges;
    }

    @Override
    public int getItemCount() {
        return demandeConges.size();
    }

    /**
     * One filter is created on first use and reused for every later search.
     */
    public Filter getFilter() {
        if (demandeFilter == null) {
            demandeFilter = new DemandeFilter();
        }
        return demandeFilter;
    }

    /**
     * Sets wrap-content size with vertical centring, for a view inside a LinearLayout. hideIcon
     * collapses the view to 0 by 0 instead of changing its visibility.
     */
    void showIcon(View v) {
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param.gravity = Gravity.CENTER_VERTICAL;
        v.setLayoutParams(param);
    }

    void hideIcon(View v) {
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, 0);
        v.setLayoutParams(param);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class DemandeFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // The constraint must not be null, since toString is called on it.
            String filterString = constraint.toString().toLowerCase(Locale.getDefault());
            FilterResults results = new FilterResults();

            if (filterString.length() > 0) {
                // Every constraint searches the full list. This runs on a worker thread, so the
                // list on screen is left to publishResults.
                final ArrayList<DemandeConge> list = demandeCongesRecherche;

                int count = list.size();
                final ArrayList<DemandeConge> nlist = new ArrayList<>();

                for (int i = 0; i < count; i++) {
                    // Last name and first name are joined with one space. A query such as "ben
                    // ali" spanning both fields therefore matches last name "Ben" and first name
                    // "Ali", while "ali ben" does not.
                    String filterableString = list.get(i).getEmployer().getNomemp().toLowerCase(Locale.getDefault()) + " " + list.get(i).getEmployer().getPrenemp().toLowerCase(Locale.getDefault());
                    String filterableStringMatricule = list.get(i).getEmployer().getMatemp().toLowerCase(Locale.getDefault());

                    // The lower-cased constraint is matched against the lower-cased name and
                    // matricule. Either one containing it keeps the row.
                    if ((filterableString.contains(filterString)) || (filterableStringMatricule.contains(filterString))) {
                        nlist.add(list.get(i));
                    }
                }

                results.count = nlist.size();
                results.values = nlist;
            } else {
                // An empty constraint returns the full list itself, which undoes any earlier
                // search.
                results.count = demandeCongesRecherche.size();
                results.values = demandeCongesRecherche;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            try {
                // The reference is swapped rather than the list edited, so demandeCongesRecherche
                // stays intact for the next search. Any exception is logged through MessageLog
                // instead of propagating. The stack trace of a new Exception is passed so the log
                // records where the call was made.
                demandeConges = (ArrayList<DemandeConge>) results.values;
                notifyDataSetChanged();
            } catch (Exception ex) {
                MessageLog.CatchMessage(new Exception().getStackTrace(), ex);
            }
        }
    }
}
