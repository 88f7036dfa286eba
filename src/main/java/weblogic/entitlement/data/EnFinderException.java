/*
 * Checked exception EEngine throws when a named entry or predicate is absent, or when nothing
 * matched a cleanup.
 */
package weblogic.entitlement.data;

/**
 * No entry with this key.
 */
public class EnFinderException extends Exception {
    public EnFinderException(String msg) {
        super(msg);
    }

    public EnFinderException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
