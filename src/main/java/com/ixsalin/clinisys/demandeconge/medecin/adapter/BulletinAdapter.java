/*
 * Shows payslip headers in a RecyclerView. Each list_bulletin row gets a session label, a date
 * line and a formatted net amount from the EnteteBulletin at its position. The list given to the
 * constructor is kept by reference, and this class has no method to replace it.
 */
package com.ixsalin.clinisys.demandeconge.medecin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.clinisys.demandeconge.R;
import com.ixsalin.clinisys.demandeconge.medecin.helper.DateFunction;
import com.ixsalin.clinisys.demandeconge.medecin.model.EnteteBulletin;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * One list_bulletin row per payslip header: session, payslip date, net to pay.
 */
public class BulletinAdapter extends RecyclerView.Adapter<BulletinAdapter.MyViewHolder> {

    private ArrayList<EnteteBulletin> enteteBulletins;
    private Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView txtSession;
        private TextView txtDate;
        private TextView txtNet;

        private MyViewHolder(View view) {
            super(view);
            txtSession = view.findViewById(R.id.txtSession);
            txtDate = view.findViewById(R.id.txtDate);
            txtNet = view.findViewById(R.id.txtNet);
        }
    }

    public BulletinAdapter(ArrayList<EnteteBulletin> enteteBulletins, Context context) {
        this.enteteBulletins = enteteBulletins;
        this.context = context;
    }

    @Override
    public BulletinAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_bulletin, parent, false);
        return new BulletinAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final BulletinAdapter.MyViewHolder holder, final int position) {
        EnteteBulletin enteteBulletin = enteteBulletins.get(position);
        // A null libSession becomes "", and a non-null numSession is appended in parentheses. For
        // example, "Paie" with numSession 2 gives "Paie (2)", and a null libSession with
        // numSession 2 gives " (2)".
        String session = enteteBulletin.getLibSession() != null ? enteteBulletin.getLibSession() : "";
        if (enteteBulletin.getNumSession() != null)
            session = session + " (" + enteteBulletin.getNumSession() + ")";
        holder.txtSession.setText(session);
        holder.txtDate.setText("Date : " + DateFunction.getDate(enteteBulletin.getDate()));
        // "#,##0.000" groups thousands and always prints three decimals: 1234.5 becomes
        // "1,234.500" in an English locale. The grouping and decimal signs follow the device's
        // default locale. A new DecimalFormat is built on every bind.
        holder.txtNet.setText("Net à payer : " + new DecimalFormat("#,##0.000").format(enteteBulletin.getNetapayer()));
    }

    @Override
    public int getItemCount() {
        return enteteBulletins.size();
    }
}
