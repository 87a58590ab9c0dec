/*
 * Account authenticator that AccountManager calls for this app's accounts. Adding an account, or
 * asking for a token that is not cached, returns a bundle holding an Intent for LoginActivity, so
 * the system opens the login screen; the AccountAuthenticatorResponse travels inside that Intent.
 * Only the two token types from AccountGeneral are accepted. Editing properties and confirming or
 * updating credentials return null, and hasFeatures always reports false.
 */
package com.ixsalin.clinisys.demandeconge.authenticator;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ixsalin.clinisys.demandeconge.activity.LoginActivity;

public class Authenticator extends AbstractAccountAuthenticator {

    /**
     * Prefix for log messages; the logging calls put it inside the message text, not in the log
     * tag.
     */
    private String TAG = "ClinisysAuthenticator";

    private final Context mContext;

    public Authenticator(Context context){
        super(context);
        mContext = context;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType, String[] requiredFeatures, Bundle options)
            throws NetworkErrorException {
        Log.d("CoderzHeaven", TAG + "> addAccount");

        final Intent intent = new Intent(mContext, LoginActivity.class);
        // The extras name the requested account type and token type and flag the call as adding an
        // account; the getAuthToken path sends ACCOUNT_NAME instead of this flag.
        intent.putExtra("ACCOUNT_TYPE", accountType);
        intent.putExtra("AUTH_TYPE", authTokenType);
        intent.putExtra("IS_ADDING_ACCOUNT", true);
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        final Bundle bundle = new Bundle();
        // Returning KEY_INTENT rather than account data makes AccountManager launch the activity
        // instead of completing the request now.
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        return null;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) throws NetworkErrorException {
        return null;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) throws NetworkErrorException {

        Log.d("CoderzHeaven", TAG + "> getAuthToken");

        // authTokenType must be non-null, since equals is called on it. Any value other than the
        // two known types, such as "Admin", gets an error bundle and no login screen.
        if (!authTokenType.equals(AccountGeneral.AUTHTOKEN_TYPE_READ_ONLY) && !authTokenType.equals(AccountGeneral.AUTHTOKEN_TYPE_FULL_ACCESS)) {
            final Bundle result = new Bundle();
            result.putString(AccountManager.KEY_ERROR_MESSAGE, "invalid authTokenType");
            return result;
        }

        final AccountManager accountManager = AccountManager.get(mContext);
        // peekAuthToken only reads the token cached for this account and type, and does not call
        // back into the authenticator.
        final String authToken = accountManager.peekAuthToken(account, authTokenType);

        Log.d("CoderzHeaven", TAG + "> peekAuthToken returned - " + authToken);

        if (TextUtils.isEmpty(authToken)) {
            final String password = accountManager.getPassword(account);
            if (password != null) {
                try {
                    Log.d("CoderzHeaven", TAG + "> re-authenticating with the existing password");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        // A cached token is returned at once, together with the account name and type, so
        // AccountManager can pass it to the caller.
        if (!TextUtils.isEmpty(authToken)) {
            final Bundle result = new Bundle();
            result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
            result.putString(AccountManager.KEY_AUTHTOKEN, authToken);
            return result;
        }

        // No token available: ask the user to log in again
        final Intent intent = new Intent(mContext, LoginActivity.class);
        // Unlike addAccount, this Intent carries the existing account's name, so the login targets
        // that account.
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        intent.putExtra("ACCOUNT_TYPE", account.type);
        intent.putExtra("AUTH_TYPE", authTokenType);
        intent.putExtra("ACCOUNT_NAME", account.name);
        final Bundle bundle = new Bundle();
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle;
    }

    @Override
    public String getAuthTokenLabel(String s) {
        // Maps the two known types to their labels. Any other type, such as "Admin", comes back as
        // "Admin (Label)", and null gives "null (Label)".
        if (AccountGeneral.AUTHTOKEN_TYPE_FULL_ACCESS.equals(s))
            return AccountGeneral.AUTHTOKEN_TYPE_FULL_ACCESS_LABEL;
        else if (AccountGeneral.AUTHTOKEN_TYPE_READ_ONLY.equals(s))
            return AccountGeneral.AUTHTOKEN_TYPE_READ_ONLY_LABEL;
        else
            return s + " (Label)";
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) throws NetworkErrorException {
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) throws NetworkErrorException {
        final Bundle result = new Bundle();
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }

}
