/*
 * Walks the satisfaction survey tab of ListPersonnelActivity against the test server. openSurvey
 * logs in, records the current count of Volley worker threads, opens the survey item, picks a
 * language radio, waits for the tabs and for four satisfaction types in TypeSatisfactionDAO, then
 * starts the survey. answers, sub and choose reach and tap answer rows nested inside the question
 * list, and click presses a button and idles the looper. The tests check that a full set of
 * answers is sent and stored per theme, that typed answers stay with their question when rows are
 * recycled, and that an answered theme is left out while an unanswered question blocks leaving a
 * theme. The fields are set by openSurvey, so it must run before anything else in a test.
 */
package com.ixsalin.clinisys.demandeconge.medecin.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixsalin.clinisys.demandeconge.R;
import com.ixsalin.clinisys.demandeconge.ServerTest;
import com.ixsalin.clinisys.demandeconge.dao.SatisfDAO;
import com.ixsalin.clinisys.demandeconge.dao.TypeSatisfactionDAO;
import com.ixsalin.clinisys.demandeconge.medecin.activity.ListPersonnelActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SatisfactionFragmentTest extends ServerTest {

    /**
     * Toast text that each refused theme change is compared with.
     */
    private static final String ALERT = "Vous devez sélectionner une réponse pour chaque question s'il vous plaît !";

    private ActivityController<ListPersonnelActivity> controller;
    private ListPersonnelActivity activity;
    /**
     * Volley thread count taken before the activity exists; it is compared with the count after
     * destruction to show that the screen's queues ended their threads.
     */
    private long threads;
    private TabLayout tabs;

    /** Opens the survey tab, picks the language (radio id) and starts the survey once its themes are in. */
    private void openSurvey(int languageRadio) {
        loginAs("emp1", "emp1");
        threads = ActualiteFragmentTest.volleyThreads();
        controller = Robolectric.buildActivity(ListPersonnelActivity.class).setup();
        activity = controller.get();
        ListPersonnelActivity.bottom_navigation.setSelectedItemId(R.id.itemsatisf);
        shadowOf(getMainLooper()).idle();
        activity.findViewById(languageRadio).performClick();
        activity.findViewById(R.id.btnLangue).performClick();
        tabs = activity.findViewById(R.id.tableLayout);
        // The tabs and the four types in the local database must both be present before Start is
        // pressed, so that the survey begins with its data stored.
        waitFor(() -> tabs.getTabCount() > 0 && new TypeSatisfactionDAO(activity).getalltypesatisfaction().size() == 4);
        activity.findViewById(R.id.btnCommencer).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** The answer list (checkboxes, smileys or sub-questions) of question row `question` of the theme shown. */
    private RecyclerView answers(int question) {
        RecyclerView rv = activity.findViewById(R.id.rvsatisf);
        // Scrolling first binds the row at that position, so the holder lookup does not return
        // null.
        rv.scrollToPosition(question);
        shadowOf(getMainLooper()).idle();
        return rv.findViewHolderForAdapterPosition(question).itemView.findViewById(R.id.rvList);
    }

    /** Taps choice `choice` of a checkbox list (its linCheck) or of a smiley list (the row, linSatisf). */
    private void choose(RecyclerView list, int choice) {
        View row = list.findViewHolderForAdapterPosition(choice).itemView;
        // In a checkbox row the first child is itself a ViewGroup and takes the tap; otherwise the
        // whole row is tapped, as for smileys.
        View linCheck = ((ViewGroup) row).getChildAt(0);
        (linCheck instanceof ViewGroup ? linCheck : row).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Sub-question `sub` of the sub-question list `list`: its own answer list. */
    private RecyclerView sub(RecyclerView list, int sub) {
        // No scroll is done here: the sub-question list is taken as laid out once its parent row
        // is.
        return list.findViewHolderForAdapterPosition(sub).itemView.findViewById(R.id.rvList);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** The answers kept by the server for the user, as "theme:global/question=answer", sorted. */
    private List<String> storedAnswers(String user) {
        List<String> list = new ArrayList<>();
        for (JsonElement e : server.data().getAsJsonArray("satisfactions")) {
            JsonObject a = e.getAsJsonObject();
            if (!a.get("idUser").getAsString().equals(user)) continue;
            // A record holds one of three answer forms, checked in this order: a choice id, a
            // smiley id prefixed with "smiley ", or free text.
            String answer = a.has("idReponse") ? a.get("idReponse").getAsString()
                    : a.has("idRepSatisf") ? "smiley " + a.get("idRepSatisf").getAsString() : a.get("reponseTexte").getAsString();
            // Each key is theme:global question/question=answer; sorting makes the list
            // independent of the order in which the server stores records.
            list.add(a.get("idTheme").getAsString() + ":" + a.get("idQuestionGlobal").getAsString() + "/" + a.get("idQuestion").getAsString() + "=" + answer);
        }
        Collections.sort(list);
        return list;
    }

    @Test
    public void answeredSurveyIsSentThenItsTabRemoved() {
        openSurvey(R.id.radio_eval2); // English
        assertEquals("Start", ((Button) activity.findViewById(R.id.btnCommencer)).getText().toString());
        // English labels confirm that radio_eval2 selected that language.
        assertTrue(((TextView) activity.findViewById(R.id.txtEnqete)).getText().toString().startsWith("2026 staff satisfaction survey"));
        assertEquals(3, tabs.getTabCount());
        assertEquals("Working conditions", tabs.getTabAt(0).getText().toString());

        // Working conditions: a smiley, then a checkbox for each of two sub-questions
        choose(answers(0), 1);
        // answers(1) is a sub-question list, so sub picks the sub-question before choose taps its
        // answer.
        choose(sub(answers(1), 0), 0);
        choose(sub(answers(1), 1), 2);
        click(R.id.suivant);
        // Tab 1 being selected means every answer of the first theme was accepted.
        assertEquals(1, tabs.getSelectedTabPosition());
        // Communication: a checkbox, then a smiley for each of two sub-questions
        choose(answers(0), 1);
        choose(sub(answers(1), 0), 0);
        choose(sub(answers(1), 1), 3);
        click(R.id.suivant);
        assertEquals(2, tabs.getSelectedTabPosition());
        // On the last theme the next button reads Send.
        assertEquals("Send", ((Button) activity.findViewById(R.id.suivant)).getText().toString());
        // Suggestions: free text, kept after a pause in typing
        RecyclerView rv = activity.findViewById(R.id.rvsatisf);
        ((EditText) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.edtRep)).setText("More training");
        // Typed text is stored locally only after a pause, so sending waits until theme "23" has
        // one answer in SatisfDAO.
        waitFor(() -> new SatisfDAO(activity).getallSatisfByTheme("23").size() == 1);

        click(R.id.suivant);
        // After sending, the survey item disappears from the bottom navigation and the news item
        // is selected.
        waitFor(() -> ListPersonnelActivity.bottom_navigation.getMenu().findItem(R.id.itemsatisf) == null);
        assertEquals("Sends successfully completed!", ShadowToast.getTextOfLatestToast());
        assertEquals(R.id.itemAct, ListPersonnelActivity.bottom_navigation.getSelectedItemId());
        // For example "21:212/2121=31" is theme 21, global question 212, sub-question 2121,
        // answered with choice 31.
        assertEquals(Arrays.asList("21:211/211=smiley 2", "21:212/2121=31", "21:212/2122=33", "22:221/221=42",
                "22:222/2221=smiley 1", "22:222/2222=smiley 4", "23:231/231=More training"), storedAnswers("emp1"));

        // the survey's request queue ended with its screen, the news screen's ends with the activity
        controller.pause().stop().destroy();
        // The comparison is <= because the count only has to come back to its earlier level, and
        // threads from before may also have ended.
        waitFor(() -> ActualiteFragmentTest.volleyThreads() <= threads);
    }

    @Test
    public void typedAnswersStayWithTheirQuestionsWhenRowsAreReused() {
        // Index 1 of themes is taken as Working conditions, the theme shown in the first tab.
        JsonArray questions = server.data().getAsJsonArray("themes").get(1).getAsJsonObject().getAsJsonArray("questionCollection");
        for (int i = 1; i <= 8; i++) // free-text questions added to Working conditions, more than the screen shows
            questions.add(JsonParser.parseString("{idQuestion: '90" + i + "', designationEn: 'Remark " + i + "', typeReponse: {designation: 'Input'}}"));
        openSurvey(R.id.radio_eval2);
        RecyclerView rv = activity.findViewById(R.id.rvsatisf);
        // Rows 2 to 9 are the added questions after the theme's first two; each must start empty,
        // so no text is carried over from a reused row.
        for (int i = 2; i < 10; i++) {
            rv.scrollToPosition(i);
            shadowOf(getMainLooper()).idle();
            EditText input = rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.edtRep);
            assertEquals("", input.getText().toString());
            input.setText("remark " + i);
        }
        SatisfDAO dao = new SatisfDAO(activity);
        waitFor(() -> dao.getallSatisfByTheme("21").size() == 8);
        for (int i = 2; i < 10; i++)
            assertEquals("remark " + i, dao.getListSatisfByIdQuestionGlobal("90" + (i - 1)).getReponse());
    }

    @Test
    public void answeredThemesLeftOutAndThemeChangeRefusedWhileAQuestionIsUnanswered() {
        // A stored free-text answer for theme 23 makes that theme count as answered for emp1.
        JsonObject earlier = new JsonObject(); // emp1 already answered the theme Suggestions
        for (String[] field : new String[][]{{"idEnquete", "2"}, {"idTheme", "23"}, {"idQuestionGlobal", "231"},
                {"idQuestion", "231"}, {"reponseTexte", "Rien"}, {"idUser", "emp1"}, {"type", "personnel"}})
            earlier.addProperty(field[0], field[1]);
        server.data().getAsJsonArray("satisfactions").add(earlier);
        openSurvey(R.id.radio_eval2);
        // Only two tabs remain because theme 23 already has an answer from this user.
        assertEquals(2, tabs.getTabCount());
        // A width of zero means the previous button is hidden on the first theme.
        assertEquals(0, activity.findViewById(R.id.precedent).getLayoutParams().width);

        // Working conditions: Suivant refused until the two sub-questions are answered too
        choose(answers(0), 0);
        // Only the first question is answered, so Suivant is refused with the alert and the tab
        // stays at 0.
        click(R.id.suivant);
        assertEquals(ALERT, ShadowToast.getTextOfLatestToast());
        assertEquals(0, tabs.getSelectedTabPosition());
        choose(sub(answers(1), 0), 0);
        choose(sub(answers(1), 1), 1);
        click(R.id.suivant);
        assertEquals(1, tabs.getSelectedTabPosition());

        // Communication half answered: neither Précédent nor a tap on the first tab leaves it
        choose(answers(0), 0);
        // Resetting the toasts makes the next assertion see a new toast rather than the earlier
        // one.
        ShadowToast.reset();
        click(R.id.precedent);
        assertEquals(ALERT, ShadowToast.getTextOfLatestToast());
        assertEquals(1, tabs.getSelectedTabPosition());
        ShadowToast.reset();
        // Selecting the first tab directly is refused the same way, and the selection stays on tab
        // 1.
        tabs.getTabAt(0).select();
        shadowOf(getMainLooper()).idle();
        assertEquals(ALERT, ShadowToast.getTextOfLatestToast());
        assertEquals(1, tabs.getSelectedTabPosition());
    }
}
