package com.ixsalin.clinisys.demandeconge.helper;

import android.content.Context;
import android.widget.Toast;

public class Alerte {

    /**
     * Shows the message as a toast: short for a success, long for an error.
     */
    public static void getAlerte(Context context, Boolean success, String message) {
        int duration = Boolean.TRUE.equals(success) ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG;
        Toast.makeText(context, message, duration).show();
    }
}
