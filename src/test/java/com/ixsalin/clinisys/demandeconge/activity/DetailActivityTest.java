/*
 * Tests the request detail screen, where validators accept or refuse a leave request, against the
 * local server's data. A request reaches DetailActivity either from a tapped row of the
 * validator's list or, in open(num), as a Demande extra fetched through the web service.
 * open(Intent) then waits for the activity's progress dialog to close. After a button press, the
 * tests read the server's demandes, validations, employes and mails arrays to check the request
 * state, each validator's step, the balances and the last mail type. Server data is edited in
 * place between steps to reach branches such as a closed payroll or a missing planning.
 */
package com.ixsalin.clinisys.demandeconge.activity;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixsalin.clinisys.demandeconge.R;
import com.ixsalin.clinisys.demandeconge.ServerTest;
import com.ixsalin.clinisys.demandeconge.model.DemandeConge;
import com.ixsalin.clinisys.demandeconge.webservice.DemandeCongeWSService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DetailActivityTest extends ServerTest {

    /** The stored record of num in the server's array key (a validation step: num and validator). */
    private JsonObject record(String key, String num, String matemp) {
        // Linear scan where the first match wins. A null matemp matches any entry, so a lookup in
        // validations passes a validator to get one step of the chain.
        for (JsonElement element : server.data().getAsJsonArray(key)) {
            JsonObject object = element.getAsJsonObject();
            if (object.get("num").getAsString().equals(num)
                    && (matemp == null || object.getAsJsonObject("employer").get("matemp").getAsString().equals(matemp))) {
                return object;
            }
        }
        // Callers chain .get on the result, so a missing record ends the test with a
        // NullPointerException.
        return null;
    }

    private String etat(String num) {
        return record("demandes", num, null).get("etat").getAsString();
    }

    /**
     * Reads any numeric field of an employee, such as solde or soldeRecuperation.
     */
    private double solde(String matemp, String key) {
        for (JsonElement employe : server.data().getAsJsonArray("employes")) {
            if (employe.getAsJsonObject().get("matemp").getAsString().equals(matemp)) return employe.getAsJsonObject().get(key).getAsDouble();
        }
        // An unknown matricule fails the test.
        throw new AssertionError(matemp);
    }

    private String lastMail() {
        JsonArray mails = server.data().getAsJsonArray("mails");
        // Type of the most recent mail the server recorded.
        return mails.get(mails.size() - 1).getAsJsonObject().get("typeMail").getAsString();
    }

    private DetailActivity open(Intent intent) {
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        // The activity shows progressDialog while it loads. Once the dialog is closed, the loading
        // replies have been handled and the buttons are set.
        waitFor(() -> !detail.progressDialog.isShowing());
        return detail;
    }

    /** Opens request num as a notification would, with the request as the server lists it. */
    private DetailActivity open(String num) {
        // The list is fetched with the same web-service call the app uses, so the extra carries
        // the request exactly as the server returns it.
        for (DemandeConge demande : DemandeCongeWSService.getlistDemandeCongeByMatriculeAndAccord("E004", "R", "", "SG", "", "", false, "", "")) {
            if (demande.getNum().equals(num)) {
                return open(new Intent().putExtra("Demande", demande));
            }
        }
        // No listed request has this num.
        throw new AssertionError(num);
    }

    private static String text(DetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    private static boolean collapsed(View view) {
        // The activity hides a view by setting both layout dimensions to 0, not through its
        // visibility.
        return view.getLayoutParams().width == 0 && view.getLayoutParams().height == 0;
    }

    private static void chooseMotif(DetailActivity detail, int position) {
        // Calls the motif list's item listener directly with the position. The parent and row
        // views are null.
        detail.spinnerMotifRefus.getOnItemClickListener().onItemClick(null, null, position, position);
    }

    @Test
    public void detailShowsTheRequestAndAnIntermediateValidatorAccepts() {
        loginAs("resp1", "resp1");
        ListDemandeCongeActivity list = Robolectric.buildActivity(ListDemandeCongeActivity.class).setup().get();
        SwipeRefreshLayout refresh = list.findViewById(R.id.swipeRefreshLayout);
        // Waits for rows to be present and for the swipe refresh to end, so the list is fully
        // loaded before a row is tapped.
        waitFor(() -> list.rvDemande.getAdapter() != null && list.rvDemande.getAdapter().getItemCount() > 0 && !refresh.isRefreshing());
        list.rvDemande.measure(0, 0);
        // Measuring and laying out in a tall area binds the rows, so a view holder exists for
        // position 3.
        list.rvDemande.layout(0, 0, 1000, 4000);
        // As the later checks on etat("3") show, this row opens request 3.
        list.rvDemande.findViewHolderForAdapterPosition(3).itemView.performClick();
        DetailActivity detail = open(shadowOf(list).getNextStartedActivity());

        String descrip = text(detail, R.id.descrip);
        // descrip is passed as the assert message, so a failure shows the whole text.
        assertTrue(descrip, descrip.contains("E003 GHARBI Karim") && descrip.contains("98765432")
                && descrip.contains("Solde : 12.0") && descrip.contains("Nbr jours en cours : 2"));
        assertEquals("CONGE ANNUEL", text(detail, R.id.txtType));
        assertEquals("13/01/2027", text(detail, R.id.txtDateDu));
        assertEquals("14/01/2027", text(detail, R.id.txtDateAu));
        assertEquals("2", text(detail, R.id.txtNbrJour));
        assertTrue(collapsed(detail.findViewById(R.id.txtHeureDeb)));
        // no interim: its row collapses and the reason shows
        assertTrue(collapsed(detail.findViewById(R.id.LInterim)));
        assertEquals("Aucun collègue disponible", text(detail, R.id.txtSantInterim));
        // Each step of the validation chain shows matricule, name, role and state.
        assertEquals("⠂E002 TRABELSI Mouna Intermediaire En attente\n⠂E004 HAMDI Leila Final En attente",
                text(detail, R.id.txtListValidation).trim());
        // the other requests of the service overlapping 13..14/01/2027: 7 and 2
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.rvList)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btnAccorder).getVisibility());

        ((EditText) detail.findViewById(R.id.txtObservationResp)).setText("Avis favorable");
        detail.findViewById(R.id.btnAccorder).performClick();
        // Accepting closes the screen.
        assertEquals("Demande accordée", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
        assertEquals("1", etat("3"));
        assertEquals("1", record("validations", "3", "E002").get("etat").getAsString());
        // An intermediate accept sets the request and its own step to 1 and leaves the final step
        // at 0.
        assertEquals("0", record("validations", "3", "E004").get("etat").getAsString());
        // The observation typed before accepting is stored on the request.
        assertEquals("Avis favorable", record("demandes", "3", null).get("observationresp").getAsString());
        assertEquals("validationAccorder", lastMail());
    }

    @Test
    public void finalValidatorAcceptBranches() {
        loginAs("rh1", "rh1");
        // annual leave, payroll open: granted at once, the days leave the balance
        DetailActivity detail = open("7");
        assertEquals("TRABELSI Mouna", text(detail, R.id.txtInterim));
        assertTrue(collapsed(detail.findViewById(R.id.LSansInterim)));
        detail.findViewById(R.id.btnAccorder).performClick();
        assertEquals("Demande accordée", ShadowToast.getTextOfLatestToast());
        assertEquals("2", etat("7"));
        // 2.0 days are granted, and they are taken from the interim-free balance of employee E005.
        assertEquals("2.0", record("demandes", "7", null).get("nbrjouraccorder").getAsString());
        assertEquals(8.0, solde("E005", "solde"), 0);
        assertEquals("validerConge", lastMail());

        // payroll closed, planning present, an RH rest day right after the leave: confirm first
        server.data().addProperty("paieCloturee", true);
        // Marks the intermediate step of request 2 as accepted, so the final validator may act.
        record("validations", "2", "E002").addProperty("etat", "1");
        detail = open("2");
        detail.findViewById(R.id.btnAccorder).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Confirmation", dialog.getTitleView().getText().toString());
        // Until the dialog is confirmed, the request stays at state 1.
        assertEquals("1", etat("2"));
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("2", etat("2"));
        assertTrue(detail.isFinishing());

        // payroll closed and no planning for the week: refused on the spot
        server.data().add("plannings", new JsonArray());
        detail = open("3");
        detail.findViewById(R.id.btnAccorder).performClick();
        assertEquals("veuillez ajouter un planning pour cette semaine !", ShadowToast.getTextOfLatestToast());
        assertEquals("0", etat("3"));
        // A refusal caused by the planning keeps the screen open and the request at 0.
        assertFalse(detail.isFinishing());

        // another type (recovery): granted without the planning and payroll checks
        detail = open("6");
        detail.findViewById(R.id.btnAccorder).performClick();
        assertEquals("2", etat("6"));
        // The recovery days come off soldeRecuperation, leaving 2.0.
        assertEquals(2.0, solde("E007", "soldeRecuperation"), 0);
    }

    @Test
    public void refusalNeedsAReason() {
        loginAs("resp1", "resp1");
        DetailActivity detail = open("3");
        detail.findViewById(R.id.btnRefuser).performClick();
        // Refusing without a motif is blocked on the client, so the server state and the screen
        // stay as they were.
        assertEquals("Il faut choisir un motif de refus !", ShadowToast.getTextOfLatestToast());
        assertEquals("0", etat("3"));
        assertFalse(detail.isFinishing());

        // Position 1 of the motif list is stored as code M02.
        chooseMotif(detail, 1);
        ((EditText) detail.findViewById(R.id.txtObservationResp)).setText("Bloc complet");
        detail.findViewById(R.id.btnRefuser).performClick();
        // This toast text starts with a space.
        assertEquals(" Demande refusée", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
        assertEquals("3", etat("3"));
        assertEquals("M02", record("demandes", "3", null).get("motifRefus").getAsString());
        // A refusal sets state 3 on both the request and the refusing validator's step.
        assertEquals("3", record("validations", "3", "E002").get("etat").getAsString());
        assertEquals("refuserConge", lastMail());
    }

    @Test
    public void validationOrderAndWhoMayAct() {
        // the final validator before the intermediate one: the server answers en_attente_validation
        loginAs("rh1", "rh1");
        DetailActivity detail = open("2");
        detail.findViewById(R.id.btnAccorder).performClick();
        // The accept message starts with a space and the refuse message does not, so the two
        // asserts differ only by that.
        assertEquals(" Il faut respecter l'ordre de validation !", ShadowToast.getTextOfLatestToast());
        chooseMotif(detail, 0);
        detail.findViewById(R.id.btnRefuser).performClick();
        assertEquals("Il faut respecter l'ordre de validation !", ShadowToast.getTextOfLatestToast());
        // Neither press changed the request or rh1's step.
        assertEquals("1", etat("2"));
        assertEquals("0", record("validations", "2", "E004").get("etat").getAsString());
        assertFalse(detail.isFinishing());
        // a request already refused, though rh1's own step is still pending: no buttons
        detail = open("4");
        // INVISIBLE, not GONE: the buttons keep their space.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.btnAccorder).getVisibility());
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.btnRefuser).getVisibility());

        // an hourly request resp1 already refused: hours shown, her step in red, no buttons
        loginAs("resp1", "resp1");
        detail = open("4");
        // Hourly requests count 0 days and show their start and end hours instead.
        assertEquals("0", text(detail, R.id.txtNbrJour));
        assertEquals("10:00", text(detail, R.id.txtHeureDeb));
        assertEquals("11:00", text(detail, R.id.txtHeureFin));
        Spanned chain = (Spanned) ((TextView) detail.findViewById(R.id.txtListValidation)).getText();
        int refusee = chain.toString().indexOf("Refusée");
        // getSpans with an empty range at the start of the word returns the span that colors the
        // refused step.
        assertEquals(0xFFDB1702, chain.getSpans(refusee, refusee, ForegroundColorSpan.class)[0].getForegroundColor());
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.btnAccorder).getVisibility());
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.btnRefuser).getVisibility());

        // a request of another service, whose chain resp1 is not in
        detail = open("6");
        // resp1 is not in this request's validation chain, so both buttons stay hidden.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.btnAccorder).getVisibility());
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.btnRefuser).getVisibility());
    }
}
