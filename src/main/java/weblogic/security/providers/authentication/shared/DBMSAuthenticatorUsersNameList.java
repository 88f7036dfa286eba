package weblogic.security.providers.authentication.shared;

import java.util.Enumeration;

/**
 * A list cursor over the users names a DBMS authenticator's query returned.
 */
public class DBMSAuthenticatorUsersNameList extends DBMSAuthenticatorNameList {
    /**
     * Passes the "Users" label to DBMSAuthenticatorNameList; maximumToReturn is forwarded
     * unchanged.
     */
    public DBMSAuthenticatorUsersNameList(DBMSAuthenticatorDelegate delegate, Enumeration results, int maximumToReturn) {
        super("Users", delegate, results, maximumToReturn);
    }
}
