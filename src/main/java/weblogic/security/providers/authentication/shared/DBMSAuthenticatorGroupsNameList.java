package weblogic.security.providers.authentication.shared;

import java.util.Enumeration;

/**
 * A list cursor over the groups names a DBMS authenticator's query returned.
 */
public class DBMSAuthenticatorGroupsNameList extends DBMSAuthenticatorNameList {
    /**
     * Passes the "Groups" label to DBMSAuthenticatorNameList; maximumToReturn is forwarded
     * unchanged.
     */
    public DBMSAuthenticatorGroupsNameList(DBMSAuthenticatorDelegate delegate, Enumeration results, int maximumToReturn) {
        super("Groups", delegate, results, maximumToReturn);
    }
}
