/*
 * Replaces the spinner's own drop-down with a dialog built on each click: a search field above a
 * list of the adapter's items. filter fills two parallel lists, the visible strings and their
 * positions in the spinner adapter, so the tapped row at filtered index k selects adapter position
 * positions[k]. Title and positive button come from the setters and are read only when the dialog
 * is built; without an adapter the normal spinner behaviour is kept.
 */
package com.ixsalin.clinisys.demandeconge.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SpinnerAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import java.util.ArrayList;
import java.util.Locale;

/**
 * A spinner whose click opens a dialog: a search field filters the adapter's items (toString,
 * ignoring case) and picking one selects it in the spinner.
 */
public class SearchableSpinner extends AppCompatSpinner {

    private String title;
    /**
     * When null, the dialog gets no positive button; when set, its button only closes the dialog
     * and leaves the selection unchanged.
     */
    private String positiveButton;

    public SearchableSpinner(Context context) {
        super(context);
    }

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPositiveButton(String positiveButton) {
        this.positiveButton = positiveButton;
    }

    @Override
    public boolean performClick() {
        // The adapter is read at click time, so items added after setup still appear in the
        // dialog.
        final SpinnerAdapter adapter = getAdapter();
        if (adapter == null) {
            return super.performClick();
        }
        Context context = getContext();
        // positions and listAdapter are filled together; the search listener and the item listener
        // both share these two objects.
        final ArrayList<Integer> positions = new ArrayList<>();
        final ArrayAdapter<String> listAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        // An empty search matches every item, so the list first shows the whole adapter in its own
        // order.
        filter(adapter, "", positions, listAdapter);

        final EditText edtSearch = new EditText(context);
        edtSearch.setSingleLine(true);
        edtSearch.setHint("Rechercher");
        ListView listView = new ListView(context);
        listView.setAdapter(listAdapter);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(edtSearch, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setView(layout);
        if (positiveButton != null) {
            builder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        final AlertDialog dialog = builder.create();

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change filters again from the full adapter, not from the previous result,
                // so deleting characters brings items back.
                filter(adapter, s.toString(), positions, listAdapter);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: items Alpha, Beta, Gamma with search "ma" leave positions [2]; tapping
                // row 0 selects adapter position 2.
                setSelection(positions.get(position));
                dialog.dismiss();
            }
        });
        dialog.show();
        // Returning true without calling super reports the click as handled and keeps the built-in
        // drop-down from opening.
        return true;
    }

    private static void filter(SpinnerAdapter adapter, String text, ArrayList<Integer> positions, ArrayAdapter<String> listAdapter) {
        String search = text.toLowerCase(Locale.getDefault());
        positions.clear();
        listAdapter.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            // String.valueOf shows a null item as "null"; both sides are lowercased with the
            // default locale before the contains test.
            String item = String.valueOf(adapter.getItem(i));
            if (item.toLowerCase(Locale.getDefault()).contains(search)) {
                positions.add(i);
                listAdapter.add(item);
            }
        }
    }
}
