/*
 * Adapts a list of Service records for a selector. Its closed view is always a hospital icon, and
 * its drop-down rows show each service's libser text. Both views are built new on each call. The
 * layout id given to the constructor only reaches ArrayAdapter, since neither view uses it.
 */
package com.ixsalin.clinisys.demandeconge.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsalin.clinisys.demandeconge.R;
import com.ixsalin.clinisys.demandeconge.model.Service;

import java.util.List;

public class ServiceAdapter extends ArrayAdapter<Service> {

    private Context context;
    private List<Service> services;

    public ServiceAdapter(Context context, int textViewId, List<Service> services) {
        super(context, textViewId, services);
        this.context = context;
        this.services = services;
    }

    @Override
    public int getCount() {
        return services.size();
    }

    @Override
    public Service getItem(int i) {
        return services.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView icon = new ImageView(context);

        try {
            int dpValue = 30;
            // Converts 30 dp to pixels for the screen density so the icon keeps the same physical
            // size, e.g. 60 px at a density of 2.0.
            int d = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    dpValue,
                    context.getResources().getDisplayMetrics()
            );
            icon.setLayoutParams(new LinearLayout.LayoutParams(d, d));
            icon.setImageResource(R.drawable.hospital_50);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return icon;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.BLACK);
        textView.setGravity(Gravity.CENTER);
        textView.setText(services.get(position).getLibser());
        // setHeight takes pixels, so unlike the icon, this row height does not scale with screen
        // density.
        textView.setHeight(60);
        return textView;
    }
}
