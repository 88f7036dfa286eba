package weblogic.security.providers.authorization;

import java.util.Properties;

import weblogic.entitlement.data.EnCursor;

/**
 * An open listing of the default authorizer or role mapper, over an engine cursor.
 */
public class AtzLister {
    private final EnCursor cursor;

    public AtzLister(EnCursor cursor) {
        this.cursor = cursor;
    }

    /**
     * Package-private: outside code reaches a lister only through AtzListerManager, by cursor
     * name.
     */
    boolean haveCurrent() {
        return cursor.haveCurrent();
    }

    Properties getCurrentProperties() {
        return cursor.getCurrentProperties();
    }

    void advance() {
        cursor.advance();
    }

    /**
     * Closes only the engine cursor; AtzListerManager.close also drops the lister from the map.
     */
    void close() {
        cursor.close();
    }
}
