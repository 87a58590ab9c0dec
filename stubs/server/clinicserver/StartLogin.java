// Host part of the start command (README): the clinic server stand-in, then LoginActivity under Robolectric.
package clinicserver;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixsalin.clinisys.demandeconge.R;
import com.ixsalin.clinisys.demandeconge.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartLogin {

    @Test
    public void start() throws Exception {
        ClinicServer server = ClinicServer.start(7010);
        try {
            LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
            Spinner cliniques = activity.findViewById(R.id.spinnerClinique);
            long end = System.currentTimeMillis() + 15000;
            while (cliniques.getAdapter() == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            System.out.println("=== Login screen ===");
            print(activity.getWindow().getDecorView().findViewById(android.R.id.content));
            System.out.println("Cliniques :");
            for (int i = 0; cliniques.getAdapter() != null && i < cliniques.getAdapter().getCount(); i++)
                System.out.println("  - " + cliniques.getAdapter().getItem(i));
        } finally {
            server.stop();
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof EditText)
            System.out.println("[" + ((EditText) view).getHint() + " : " + ((EditText) view).getText() + "]");
        else if (view instanceof TextView)
            System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
}
