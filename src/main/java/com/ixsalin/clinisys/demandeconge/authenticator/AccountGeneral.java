/*
 * Constants for the account: the two auth token types that Authenticator accepts in getAuthToken,
 * and the labels that its getAuthTokenLabel returns for them.
 */
package com.ixsalin.clinisys.demandeconge.authenticator;

public class AccountGeneral {

    public static final String ACCOUNT_NAME = "Clinisys";

    /**
     * Auth token types
     */
    public static final String AUTHTOKEN_TYPE_FULL_ACCESS = "Full access";

    public static final String AUTHTOKEN_TYPE_READ_ONLY = "Read only";

    public static final String AUTHTOKEN_TYPE_FULL_ACCESS_LABEL = "Full access to an Clinisys account";

    public static final String AUTHTOKEN_TYPE_READ_ONLY_LABEL = "Read only access to an Clinisys account";

}
