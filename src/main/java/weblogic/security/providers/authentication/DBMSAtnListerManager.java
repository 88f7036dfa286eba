package weblogic.security.providers.authentication;

import weblogic.management.utils.InvalidCursorException;
import weblogic.security.providers.authentication.shared.DBMSAuthenticatorNameList;
import weblogic.security.providers.utils.ListerManager;

/**
 * The open user and group list cursors of the DBMS authenticators.
 */
public class DBMSAtnListerManager {
    /**
     * One manager shared by every DBMS authenticator in the process.
     */
    private static final ListerManager LISTERS = new ListerManager();

    /** Registers the list, positioned on its first name, and returns its cursor name. */
    public static String addLister(DBMSAuthenticatorNameList nameList) {
        // Advancing first leaves a new cursor on its first name, or with no current name when the
        // list is empty.
        nameList.advance();
        return LISTERS.addLister(nameList.getCursorName(), nameList);
    }

    public static DBMSAuthenticatorNameList getNameList(String cursor) throws InvalidCursorException {
        // The cast holds: only addLister fills this manager, and only with name lists.
        return (DBMSAuthenticatorNameList) LISTERS.getLister(cursor);
    }

    public static boolean haveCurrent(String cursor) throws InvalidCursorException {
        return LISTERS.haveCurrent(cursor);
    }

    public static void advance(String cursor) throws InvalidCursorException {
        LISTERS.advance(cursor);
    }

    public static void close(String cursor) throws InvalidCursorException {
        LISTERS.close(cursor);
    }
}
