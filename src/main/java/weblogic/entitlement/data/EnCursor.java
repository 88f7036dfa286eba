package weblogic.entitlement.data;

import java.util.List;
import java.util.Properties;

/**
 * The rows of a policy or role listing, one at a time: each row's properties are ResourceId,
 * Expression and, for roles, RoleName and AuxiliaryData (where set).
 */
public class EnCursor {
    private final List<Properties> rows;
    private int index;
    private boolean closed;

    public EnCursor(List<Properties> rows) {
        this.rows = rows;
    }

    public boolean haveCurrent() {
        // After close no row is current, whatever the index.
        return !closed && index < rows.size();
    }

    public Properties getCurrentProperties() {
        // Null once past the last row or after close.
        return haveCurrent() ? rows.get(index) : null;
    }

    /**
     * Does nothing at the end or after close.
     */
    public void advance() {
        if (haveCurrent()) {
            index++;
        }
    }

    public void close() {
        closed = true;
    }
}
