/*
 * Static helpers over AccountManager for the account type named by the auth_type string resource.
 * They check whether such an account exists, fetch the first one, remove them all, and move login
 * and clinic data into and out of account user data. setBundle writes the keys that
 * getUserFromAccountManager and getCliniqueFromAccountManager read back, so the key strings in
 * these methods must stay identical. Every method except findAccount and deleteAccount catches its
 * own exceptions, so callers get false or partly filled objects instead of exceptions.
 */
package com.ixsalin.clinisys.demandeconge.authenticator;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.Context;
import android.os.Bundle;

import com.ixsalin.clinisys.demandeconge.R;
import com.ixsalin.clinisys.demandeconge.helper.MessageLog;
import com.ixsalin.clinisys.demandeconge.model.Authentification;
import com.ixsalin.clinisys.demandeconge.model.Clinique;
import com.ixsalin.clinisys.demandeconge.model.User;

public class AuthenticatorFunction {

    public static boolean isActive(Context context) {
        try {
            // Any exception from the lookup is logged and treated as no account.
            return AccountManager.get(context).getAccountsByType(context.getString((R.string.auth_type))).length > 0;
        } catch (Exception e) {
            MessageLog.MessageError(new Exception().getStackTrace(), e.getMessage());
            return false;
        }
    }

    public static Account findAccount(Context context) {
        AccountManager am = AccountManager.get(context);
        Account acc[] = am.getAccountsByType(context.getString((R.string.auth_type)));

        // When several accounts of the type exist, only the first one in the array AccountManager
        // returns is used; when there are none, the result is null.
        if (acc.length > 0) {
            return acc[0];
        } else {
            return null;
        }
    }

    public static void deleteAccount(Context context) {
        final AccountManager am = AccountManager.get(context);

        Account acc[] = AccountManager.get(context).getAccountsByType(context.getString((R.string.auth_type)));

        for (int i = 0; i < acc.length; i++) {
            // Removal is asynchronous: the loop only requests it and the callback logs the outcome
            // later, so removal may not have finished when this method returns.
            am.removeAccount(acc[i], new AccountManagerCallback<Boolean>() {
                @Override
                public void run(AccountManagerFuture<Boolean> future) {

                    if (future.isDone()) {
                        MessageLog.MessageDebug(new Exception().getStackTrace(), "Déconnexion ");
                    } else {
                        MessageLog.MessageDebug(new Exception().getStackTrace(), "Not Removed ");
                    }

                }
            }, null);
        }
    }

    public static Bundle setBundle( Authentification auth, Clinique cli){
        Bundle arg = new Bundle();
        try {
            arg.putString("username",auth.getUserName());

            arg.putString("password",auth.getPassWord());

            arg.putString("codeCli", cli.getCodCli());

            arg.putString("nomCli", cli.getNomCli());

            arg.putString("urlCli", cli.getUrlCli());

            arg.putString("urlLocalCli", cli.getUrlLocalCli());

            // isActive is written last. If getActive() returns null, toString throws and the catch
            // prints the error, so the bundle keeps the six keys already put but lacks isActive. A
            // null cli fails earlier, leaving only username and password.
            arg.putString("isActive", cli.getActive().toString());

        }catch (Exception e){
            e.printStackTrace();
        }
        return arg;
    }

    public static User getUserFromAccountManager(Context context, Account account){
        User user = new User();
        try {
            AccountManager am = AccountManager.get(context);

            String userName = am.getUserData(account, "username");
            String passWord = am.getUserData(account, "password");
            String codeCli = am.getUserData(account, "codeCli");

            user.setUserName(userName);
            user.setPassWord(passWord);
            user.setCodeCli(codeCli);

        }catch (Exception e){
            e.printStackTrace();
        }
        return user;
    }

    public static Clinique getCliniqueFromAccountManager(Context context, Account account){
        Clinique cli = new Clinique();
        try {
            AccountManager am = AccountManager.get(context);
            String codeCli = am.getUserData(account, "codeCli");

            String nomCli = am.getUserData(account, "nomCli");

            String urlCli = am.getUserData(account, "urlCli");

            String urlLocalCli = am.getUserData(account, "urlLocalCli");

            String isActive = am.getUserData(account, "isActive");

            cli.setNomCli(nomCli);
            cli.setCodCli(codeCli);
            cli.setUrlCli(urlCli);
            cli.setUrlLocalCli(urlLocalCli);
            // Boolean.valueOf gives true only for "true" in any letter case; a missing key reads
            // as null and gives false.
            cli.setActive(Boolean.valueOf(isActive));

        }catch (Exception e){
            e.printStackTrace();
        }
        return cli;
    }

}
