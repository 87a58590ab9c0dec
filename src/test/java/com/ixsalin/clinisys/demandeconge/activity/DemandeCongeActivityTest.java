/*
 * Tests the leave-request form against the local server. open logs in, builds the activity and
 * waits until its spinners have been filled from server replies. Small helpers pick dates and
 * hours by calling the picker listeners directly, type into fields, and press send, which returns
 * the latest toast. The tests check the form's text and its day count, and they check the request
 * the server stored in the demandes array. Some tests first edit server parameters with param to
 * change what the form offers or requires. Because a toast is read only as "the latest", each
 * check relies on its send showing a new message.
 */
package com.ixsalin.clinisys.demandeconge.activity;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixsalin.clinisys.demandeconge.R;
import com.ixsalin.clinisys.demandeconge.ServerTest;
import com.ixsalin.clinisys.demandeconge.adapter.DemandeAdapter;
import com.ixsalin.clinisys.demandeconge.model.DemandeConge;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DemandeCongeActivityTest extends ServerTest {

    /** Opens the form as that user and waits for the types (and the interims of a user with a manager). */
    private DemandeCongeActivity open(String user) {
        // The interim spinner is filled only for a user with a non-empty manager code, so it is
        // waited for only in that case.
        boolean interims = !loginAs(user, user).getMatriculeresp().isEmpty();
        DemandeCongeActivity a = Robolectric.buildActivity(DemandeCongeActivity.class).setup().get();
        waitFor(() -> ((Spinner) a.findViewById(R.id.spinnerTypeConge)).getAdapter() != null
                && (!interims || ((Spinner) a.findViewById(R.id.spinnerInterime)).getAdapter() != null));
        // One more idle runs callbacks posted while the adapters were being set.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Edits every paramSocs entry with this code in the server's live data. It must run before
     * open so the form loads the new value.
     */
    private void param(String code, String valeur) {
        for (JsonElement p : server.data().getAsJsonArray("paramSocs")) {
            if (p.getAsJsonObject().get("codParam").getAsString().equals(code)) p.getAsJsonObject().addProperty("valeur", valeur);
        }
    }

    /**
     * Adapter items as strings, including the blank first entry of the type spinner.
     */
    private static List<String> items(Spinner spinner) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) items.add(String.valueOf(spinner.getAdapter().getItem(i)));
        return items;
    }

    private static void select(DemandeCongeActivity a, int spinnerId, String label) {
        Spinner spinner = a.findViewById(spinnerId);
        // indexOf gives -1 for a label that is not listed, and that -1 is passed on to
        // setSelection.
        spinner.setSelection(items(spinner).indexOf(label));
        // Idling lets the spinner's selection listener run before the test continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the field and returns the picker it shows. */
    private static DialogFragment shown(DemandeCongeActivity a, int fieldId) {
        a.findViewById(fieldId).performClick();
        a.getFragmentManager().executePendingTransactions();
        // The time pickers opened by the hour fields are found under this same tag, which is why
        // pickHour can reuse this lookup.
        return (DialogFragment) a.getFragmentManager().findFragmentByTag("DatePickerDialog");
    }

    private static void pick(DemandeCongeActivity a, int fieldId, String date) {
        String[] d = date.split("/");
        DatePickerDialog dialog = (DatePickerDialog) shown(a, fieldId);
        // The listener is called directly, without the dialog UI. The month goes in 0-based, so
        // "01/02/2027" becomes (2027, 1, 1).
        dialog.getOnDateSetListener().onDateSet(dialog, Integer.parseInt(d[2]), Integer.parseInt(d[1]) - 1, Integer.parseInt(d[0]));
        dialog.dismiss();
    }

    private static void pickHour(DemandeCongeActivity a, int fieldId, int hour) {
        TimePickerDialog dialog = (TimePickerDialog) shown(a, fieldId);
        // Minutes and seconds are always 0, so only whole hours can be picked.
        dialog.getOnTimeSetListener().onTimeSet(dialog, hour, 0, 0);
        dialog.dismiss();
    }

    private static String text(DemandeCongeActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(DemandeCongeActivity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    private static String send(DemandeCongeActivity a) {
        a.findViewById(R.id.btnValider).performClick();
        // Returns the latest toast of the whole run, so a click that shows no toast returns the
        // previous message.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Picks the dates, the interim (a reason when null) and a phone, then sends. */
    private static String request(DemandeCongeActivity a, String du, String au, String interim) {
        pick(a, R.id.edtDateD, du);
        pick(a, R.id.edtDateF, au);
        // A null interim means no interim is chosen, so the reason field is filled in place of
        // one.
        if (interim == null) type(a, R.id.edtSansInterime, "Service fermé");
        else select(a, R.id.spinnerInterime, interim);
        type(a, R.id.edtNumTel, "22123456");
        return send(a);
    }

    private JsonObject lastDemande() {
        JsonArray demandes = server.data().getAsJsonArray("demandes");
        // The last element is the most recently stored request. An empty array makes get(-1)
        // throw.
        return demandes.get(demandes.size() - 1).getAsJsonObject();
    }

    @Test
    public void validRequestIsStoredAndListedInMyRequests() {
        DemandeCongeActivity a = open("emp1");
        // descrip joins the employee line, the balance and the pending days with newlines. trim
        // removes the surrounding padding.
        assertEquals("E001 BEN SALAH Sami\nSolde de congé : 18.5 jours\nDemandes non encore validées : 5 jours", text(a, R.id.descrip).trim());
        assertEquals("CONGE ANNUEL", ((Spinner) a.findViewById(R.id.spinnerTypeConge)).getSelectedItem());
        pick(a, R.id.edtDateD, "01/02/2027");
        pick(a, R.id.edtDateF, "05/02/2027");
        // 01/02/2027 is a Monday and 05/02/2027 a Friday, so the count is five weekdays with no
        // Sunday inside.
        assertEquals("5", text(a, R.id.txtNbrJour));
        // no interim yet: the reason block shows; picking one in the search dialog hides it
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, a.findViewById(R.id.LinSansInterim).getLayoutParams().height);
        a.findViewById(R.id.spinnerInterime).performClick();
        // The interim spinner's click opens an AlertDialog whose view is a LinearLayout: child 0
        // is the search field and child 1 is the result list.
        LinearLayout search = (LinearLayout) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        ((EditText) search.getChildAt(0)).setText("jeb");
        ((ListView) search.getChildAt(1)).performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("JEBALI Nour", ((Spinner) a.findViewById(R.id.spinnerInterime)).getSelectedItem());
        // A height of 0 is how the form hides the reason block.
        assertEquals(0, a.findViewById(R.id.LinSansInterim).getLayoutParams().height);
        type(a, R.id.edtNumTel, "22123456");
        type(a, R.id.edtObser, "Vacances d'hiver");
        assertEquals("Demande envoyée avec succès", send(a));

        JsonObject stored = lastDemande();
        assertEquals("E001", stored.getAsJsonObject("employer").get("matemp").getAsString());
        assertEquals("E005", stored.getAsJsonObject("interime").get("matemp").getAsString());
        // The fields are joined so that one assert covers the stored ISO dates at midnight, the
        // type code, the count 5.0, the state and the motif.
        assertEquals("2027-02-01T00:00:00 2027-02-05T00:00:00 CA 5.0 1 Vacances d'hiver", stored.get("du").getAsString() + " "
                + stored.get("au").getAsString() + " " + stored.get("typeConge").getAsString() + " " + stored.get("nbrjour").getAsString()
                + " " + stored.get("etat").getAsString() + " " + stored.get("motif").getAsString());

        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ListMesDemandesActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
        RecyclerView rv = Robolectric.buildActivity(ListMesDemandesActivity.class, next).setup().get().findViewById(R.id.rvDemConge);
        // The list loads its requests from the server, so the adapter is set only after the reply
        // arrives.
        waitFor(() -> rv.getAdapter() != null);
        boolean listed = false;
        for (DemandeConge demande : ((DemandeAdapter) rv.getAdapter()).getItems()) {
            // |= stays true once any listed request's num matches the stored one.
            listed |= demande.getNum().equals(stored.get("num").getAsString());
        }
        assertTrue(listed);
    }

    @Test
    public void checksShowTheirAlertInOrderAndSendNothing() {
        DemandeCongeActivity a = open("emp1");
        // The count before the sends, used at the end to prove that nothing was stored.
        int stored = server.data().getAsJsonArray("demandes").size();
        // The blank first entry counts as no type chosen.
        select(a, R.id.spinnerTypeConge, "");
        assertEquals("Veuillez choisir le type de congé !", send(a));
        select(a, R.id.spinnerTypeConge, "CONGE ANNUEL");
        assertEquals("Veuillez saisir la date début !", send(a));
        pick(a, R.id.edtDateD, "01/03/2027");
        assertEquals("Veuillez saisir la date fin !", send(a));
        pick(a, R.id.edtDateF, "31/03/2027");
        assertEquals("Veuillez saisir le numéro téléphone !", send(a));
        type(a, R.id.edtNumTel, "2212345");
        // Seven digits fails the phone check, and the eight-digit number that follows passes it.
        assertEquals("le numéro téléphone non valide !", send(a));
        type(a, R.id.edtNumTel, "22123456");
        // With no interim chosen, the reason is required.
        assertEquals("Veuillez saisir le motif sans intérim !", send(a));
        type(a, R.id.edtSansInterime, "Service fermé");
        // 26 days asked (4 Sundays and the holiday of 20/03 left out), 18.5 - 5 pending left
        assertEquals("26", text(a, R.id.txtNbrJour));
        // 26 days is more than the 13.5 left, so the balance check refuses the send after every
        // field check has passed.
        assertEquals("Vous n'avez pas de solde congé !", send(a));

        select(a, R.id.spinnerTypeConge, "AUTORISATION");
        pick(a, R.id.edtDateD, "03/03/2027");
        pickHour(a, R.id.edtHeureF, 9);
        assertEquals("L'heure fin doit être supérieur à l'heure début !", ShadowToast.getTextOfLatestToast());
        // The end hour of 9 is refused as soon as it is picked, because it is not after the start
        // hour, and the field stays empty. Sending then asks for the end hour.
        assertEquals("Veuillez saisir l'heure fin !", send(a));
        // None of the refused sends reached the server.
        assertEquals(stored, server.data().getAsJsonArray("demandes").size());
    }

    @Test
    public void dayCountFollowsSundaysHolidaysRhDaysHalfDaysAndJourSurDeux() {
        DemandeCongeActivity a = open("emp1");
        // plain range, plus the RH rest days after the end (16 and 17/01) as parametrageRH says
        pick(a, R.id.edtDateD, "11/01/2027");
        pick(a, R.id.edtDateF, "15/01/2027");
        // 11/01/2027 is a Monday: five weekdays plus the two rest days gives 7.
        assertEquals("7", text(a, R.id.txtNbrJour));
        // across a month end: calendar days (no RH rest day after 01/03)
        pick(a, R.id.edtDateD, "26/02/2027");
        pick(a, R.id.edtDateF, "01/03/2027");
        // 26/02 to 01/03/2027 spans 4 calendar days, since February 2027 has 28 days.
        assertEquals("4", text(a, R.id.txtNbrJour));
        // more than 6 days at coefconge 1.75: Sunday 21/03 and the holiday of 20/03 left out
        pick(a, R.id.edtDateD, "15/03/2027");
        pick(a, R.id.edtDateF, "24/03/2027");
        // 10 calendar days minus the Sunday and the holiday gives 8.
        assertEquals("8", text(a, R.id.txtNbrJour));
        // half day: morning 0.5 on one day, afternoon adds the RH days after it
        ((CheckBox) a.findViewById(R.id.checkboxDemiJour)).setChecked(true);
        a.findViewById(R.id.rb_matin).performClick();
        pick(a, R.id.edtDateD, "15/01/2027");
        // A half day sets the end date to the start date and counts 0.5.
        assertEquals("15/01/2027 0.5", text(a, R.id.edtDateF) + " " + text(a, R.id.txtNbrJour));
        a.findViewById(R.id.rb_midi).performClick();
        // 0.5 for the afternoon plus the rest days 16 and 17/01 gives 2.5.
        assertEquals("2.5", text(a, R.id.txtNbrJour));
        // recuperation, employee not recovering on Sunday: Sunday 21/03 and holiday 20/03 left out
        select(a, R.id.spinnerTypeConge, "RECUPERATION");
        // Choosing this type switches descrip to the recuperation balance of 6.0.
        assertTrue(text(a, R.id.descrip).contains("Solde de congé : 6.0 jours"));
        pick(a, R.id.edtDateD, "18/03/2027");
        pick(a, R.id.edtDateF, "22/03/2027");
        // 18/03 to 22/03 is 5 days; taking out the 20th and the 21st leaves 3.
        assertEquals("3", text(a, R.id.txtNbrJour));
        // back to annual leave: its own balance again, not the recuperation one
        select(a, R.id.spinnerTypeConge, "CONGE ANNUEL");
        assertTrue(text(a, R.id.descrip).contains("Solde de congé : 18.5 jours"));

        // one day in two: the worked days (03/02 only) count double
        a = open("emp2");
        pick(a, R.id.edtDateD, "02/02/2027");
        pick(a, R.id.edtDateF, "04/02/2027");
        // Three calendar days, of which only the worked one counts, twice, for 2.
        assertEquals("2", text(a, R.id.txtNbrJour));

        // server gone: the RH count comes back "" and adds no day
        a = open("emp1");
        // The server is stopped after the form has loaded, so only the lookups made by the date
        // picks fail.
        server.stop();
        pick(a, R.id.edtDateD, "11/01/2027");
        pick(a, R.id.edtDateF, "15/01/2027");
        // Without the RH rest days, 11..15/01 counts 5 where the first case counted 7.
        assertEquals("5", text(a, R.id.txtNbrJour));
    }

    @Test
    public void typeListFollowsRhAndParamsAndRecuperationTakesHours() {
        // rh1 is offered 8 entries, the blank one included.
        assertEquals(8, items(open("rh1").findViewById(R.id.spinnerTypeConge)).size());
        param("afficheautorisation", "false");
        param("H_RC", "true");
        DemandeCongeActivity a = open("emp1");
        // With afficheautorisation false, AUTORISATION is missing from the list.
        assertEquals(Arrays.asList("", "CONGE ANNUEL", "CONGE MARIAGE", "RECUPERATION", "CONGE SANS SOLDE"),
                items(a.findViewById(R.id.spinnerTypeConge)));

        select(a, R.id.spinnerTypeConge, "RECUPERATION");
        // With H_RC true, the recuperation balance is shown in hours.
        assertTrue(text(a, R.id.descrip).contains("Solde de congé : 6.0 heures"));
        pick(a, R.id.edtDateD, "03/03/2027");
        // In hour mode the end date follows the start date and the day count is 0.
        assertEquals("03/03/2027 0", text(a, R.id.edtDateF) + " " + text(a, R.id.txtNbrJour));
        pickHour(a, R.id.edtHeureF, 12);
        select(a, R.id.spinnerInterime, "JEBALI Nour");
        type(a, R.id.edtNumTel, "22123456");
        assertEquals("Demande envoyée avec succès", send(a));
        JsonObject stored = lastDemande();
        // The request is stored with a start of 10:00, the picked end of 12:00 and 2.0 recovered
        // hours.
        assertEquals("RC 10:00 12:00 2.0", stored.get("typeConge").getAsString() + " " + stored.get("heureDeb").getAsString()
                + " " + stored.get("heureFin").getAsString() + " " + stored.get("heureRecuperaton").getAsString());
    }

    @Test
    public void serverRefusalsShowTheirMessage() {
        // The server refuses because emp1 already has a request overlapping 14..15/01/2027.
        assertEquals("Il existe des demandes de congé dans cette période  !",
                request(open("emp1"), "14/01/2027", "15/01/2027", null));
        // the interim chosen is on leave then
        assertEquals("vous devez choisir un intérim !", request(open("resp1"), "12/01/2027", "13/01/2027", "JEBALI Nour"));
        // The server refuses emp3 as an inactive employee, whatever the dates and interim.
        assertEquals("Employer inactive, vous ne pouvez pas passer une demande de congé !",
                request(open("emp3"), "01/02/2027", "02/02/2027", "MEJRI Amel"));
        // param runs before open so that the form, and then the server, see the interim as
        // mandatory.
        param("InterimObligatoire", "true");
        assertEquals("Vous n'avez pas d'interim dans cette période ! Veuillez contacter le service RH !",
                request(open("emp1"), "01/02/2027", "02/02/2027", null));
    }
}
