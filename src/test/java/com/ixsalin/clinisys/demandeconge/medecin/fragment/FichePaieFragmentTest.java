/*
 * Drives the payslip tab of ListPersonnelActivity against the test server set up by ServerTest.
 * After logging in and switching the bottom navigation to the payslip item, the test checks that
 * the month field starts on the current month. It then calls pickMonth, which opens the month
 * dialog, sets its two NumberPickers and confirms, and waits for the RecyclerView to hold that
 * month's rows before reading their texts with text. pickers walks the dialog's view tree to
 * collect the pickers, so their order in the layout decides which one is the month and which the
 * year.
 */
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

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FichePaieFragmentTest extends ServerTest {

    /**
     * Depth-first walk that appends every NumberPicker in layout order, descending into any
     * ViewGroup, including a picker's own children.
     */
    private static void pickers(View view, List<NumberPicker> found) {
        if (view instanceof NumberPicker) found.add((NumberPicker) view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) pickers(((ViewGroup) view).getChildAt(i), found);
    }

    /** Chooses month/year in the month picker and presses OK. */
    private static void pickMonth(ListPersonnelActivity activity, int month, int year) {
        // The click opens the dialog, and getLatestDialog relies on it being the most recently
        // shown one.
        activity.findViewById(R.id.btnDate).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<NumberPicker> found = new ArrayList<>();
        pickers(dialog.getWindow().getDecorView(), found);
        // The first picker found is used as the month and the second as the year; months are
        // zero-based, so 11 selects the twelfth month, as the assertion on the field text that
        // follows shows.
        found.get(0).setValue(month);
        found.get(1).setValue(year);
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the OK button before the caller reads the
        // field or the list.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * The row at position must already be laid out, otherwise findViewHolderForAdapterPosition
     * returns null and the call throws.
     */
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
        // opens on the current month
        Calendar now = Calendar.getInstance();
        // The expected text is the default locale's full month name followed by the year, so this
        // assertion follows the locale the test runs in.
        assertEquals(new DateFormatSymbols().getMonths()[now.get(Calendar.MONTH)] + " " + now.get(Calendar.YEAR),
                textdate.getText().toString());

        pickMonth(activity, 11, 2026);
        assertEquals("December 2026", textdate.getText().toString());
        // The adapter may not be set yet when the pick returns, hence the null check before the
        // child count is read.
        waitFor(() -> rv.getAdapter() != null && rv.getChildCount() == 1);
        assertEquals("Paie décembre 2026 (2026-12-1)", text(rv, 0, R.id.txtSession));
        assertEquals("Date : 31/12/2026", text(rv, 0, R.id.txtDate));
        // The net amount is shown with three decimals and a comma as grouping separator.
        assertEquals("Net à payer : 1,243.872", text(rv, 0, R.id.txtNet));

        pickMonth(activity, 10, 2026);
        assertEquals("November 2026", textdate.getText().toString());
        // Waiting on the laid-out child count confirms that both rows of the new month exist
        // before position 1 is read.
        waitFor(() -> rv.getChildCount() == 2);
        assertEquals("Paie novembre 2026 (2026-11-1)", text(rv, 0, R.id.txtSession));
        assertEquals("Net à payer : 310.500", text(rv, 1, R.id.txtNet));
    }
}
