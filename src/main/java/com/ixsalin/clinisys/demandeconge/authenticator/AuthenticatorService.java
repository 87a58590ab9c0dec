package com.ixsalin.clinisys.demandeconge.authenticator;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service qui donne l'Authenticator du compte Clinisys au système
 */
public class AuthenticatorService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        Authenticator authenticator = new Authenticator(this);
        return authenticator.getIBinder();
    }
}
