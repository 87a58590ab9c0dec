package com.ixsalin.clinisys.demandeconge.medecin.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.clinisys.demandeconge.R;
import com.ixsalin.clinisys.demandeconge.ServerTest;
import com.ixsalin.clinisys.demandeconge.medecin.activity.ListPersonnelActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FichePaieFragmentTest extends ServerTest {

    private static NumberPicker firstPicker(View view) {
        if (view instanceof NumberPicker) return (NumberPicker) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                NumberPicker picker = firstPicker(((ViewGroup) view).getChildAt(i));
                if (picker != null) return picker;
            }
        return null;
    }

    private static String text(RecyclerView rv, int position, int id) {
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void monthPayslipsShownAndMonthPickerChangesMonth() {
        loginAs("emp1", "emp1");
        ListPersonnelActivity activity = Robolectric.buildActivity(ListPersonnelActivity.class).setup().get();
        ListPersonnelActivity.bottom_navigation.setSelectedItemId(R.id.itemFichePaie);
        waitFor(() -> activity.findViewById(R.id.rvlistBul) != null);
        RecyclerView rv = activity.findViewById(R.id.rvlistBul);
        EditText textdate = activity.findViewById(R.id.textdate);
        // the clock stands in December 2026
        assertEquals("December 2026", textdate.getText().toString());
        waitFor(() -> rv.getAdapter() != null && rv.getChildCount() == 1);
        assertEquals("Paie décembre 2026 (2026-12-1)", text(rv, 0, R.id.txtSession));
        assertEquals("Date : 31/12/2026", text(rv, 0, R.id.txtDate));
        assertEquals("Net à payer : 1,243.872", text(rv, 0, R.id.txtNet));

        activity.findViewById(R.id.btnDate).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        firstPicker(dialog.getWindow().getDecorView()).setValue(10); // November
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();

        assertEquals("November 2026", textdate.getText().toString());
        waitFor(() -> rv.getChildCount() == 2);
        assertEquals("Paie novembre 2026 (2026-11-1)", text(rv, 0, R.id.txtSession));
        assertEquals("Net à payer : 310.500", text(rv, 1, R.id.txtNet));
    }
}
