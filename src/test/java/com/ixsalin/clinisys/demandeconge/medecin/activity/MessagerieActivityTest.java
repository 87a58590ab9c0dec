/*
 * Robolectric tests for the messaging screen, opened by an intent that carries a "notification"
 * extra, for the user emp1. The test waits for the three-message thread. It checks each row's side
 * through mine(), its text and its date format. It then sends a message and checks that the row is
 * added, the input field is cleared and the server stored the message. The adapter is read once,
 * so the waits rely on the screen updating that same adapter rather than replacing it.
 */
package com.ixsalin.clinisys.demandeconge.medecin.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixsalin.clinisys.demandeconge.R;
import com.ixsalin.clinisys.demandeconge.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MessagerieActivityTest extends ServerTest {

    /** my_message rows are pushed to the right, their_message rows to the left. */
    private static boolean mine(View row) {
        // A row counts as the user's own when its left padding exceeds its right padding.
        return row.getPaddingLeft() > row.getPaddingRight();
    }

    private static String body(View row) {
        return ((TextView) row.findViewById(R.id.message_body)).getText().toString();
    }

    @Test
    public void threadShownAndSentMessageStoredAndShown() {
        loginAs("emp1", "emp1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessagerieActivity.class).putExtra("notification", "messagerie");
        MessagerieActivity activity = Robolectric.buildActivity(MessagerieActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.listMessages);
        ListAdapter adapter = list.getAdapter();
        waitFor(() -> adapter.getCount() == 3);
        // Passing a null convertView builds a fresh row each time, without laying out the list.
        View first = adapter.getView(0, null, list);
        View reply = adapter.getView(1, null, list);
        assertTrue(mine(first));
        assertEquals("Bonjour, mon bulletin de novembre ne montre pas ma prime.", body(first));
        // The date is shown as day/month/year and hours:minutes, separated by " | ".
        assertEquals("09/12/2026 | 08:40", ((TextView) first.findViewById(R.id.date)).getText().toString());
        assertFalse(mine(reply));

        EditText edtMessage = activity.findViewById(R.id.edtMessage);
        edtMessage.setText("Je souhaite une attestation de travail.");
        activity.findViewById(R.id.btnEnvoyer).performClick();
        // Sending adds a fourth row once the server call returns.
        waitFor(() -> adapter.getCount() == 4);
        View sent = adapter.getView(3, null, list);
        assertTrue(mine(sent));
        assertEquals("Je souhaite une attestation de travail.", body(sent));
        assertEquals("", edtMessage.getText().toString());
        // The server's messages array held five entries before, more than this thread's three, so
        // the new message is the sixth.
        JsonObject stored = server.data().getAsJsonArray("messages").get(5).getAsJsonObject();
        assertEquals("emp1", stored.get("userName").getAsString());
        assertEquals("Je souhaite une attestation de travail.", stored.get("message").getAsString());
    }
}
