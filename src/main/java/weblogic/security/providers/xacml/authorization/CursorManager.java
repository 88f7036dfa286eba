package weblogic.security.providers.xacml.authorization;

import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.security.SecurityLogger;
import com.bea.security.providers.xacml.Cursor;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import weblogic.management.utils.InvalidCursorException;
import weblogic.management.utils.NotFoundException;

/**
 * Maintains a list of policy cursors by name. This allows more than one
 * cursor to be active within a Provider.
 */
class CursorManager
{
    /**
     * Used only to guard and write debug output; each call first checks isDebugEnabled so no
     * message string is built when debugging is off.
     */
    private LoggerSpi log;
    public static final String LOG_PREFIX = "XACML:CursorManager: ";

    public CursorManager(LoggerSpi log) {
        this.log = log;
    }

    // Maps cursor name String to Cursor objects.
    private Map<String, Cursor> cursors = Collections.synchronizedMap(new HashMap<String, Cursor>());

    /**
     * Advances the selected cursor. If the cursor has no current element
     * it is removed. <p>
     *
     * @param cursor selected cursor.
     * @throws             InvalidCursorException if the cursor is invalid.
     */
    public void advance (String cursor)
            throws InvalidCursorException
    {
        // A cursor with no current element is removed instead of advanced. Later calls with that
        // name then get InvalidCursorException. A cursor that advances past its last element stays
        // in the table until advance is called once more.
        if (getCursor(cursor).haveCurrent()) {
            if (log.isDebugEnabled())
                log.debug(LOG_PREFIX + "advance(" + cursor + ")");
            // Looks the name up again. The synchronized map makes each lookup atomic, but not the
            // two together.
            getCursor(cursor).advance();
        } else {
            if (log.isDebugEnabled())
                log.debug(LOG_PREFIX + "removeCursor(" + cursor + ")");
            removeCursor(cursor);
        }
    }

    /**
     * Returns the current element from the selected cursor as
     * Properties. Does not advance the cursor. <p>
     *
     * @param cursor selected cursor.
     * @return the current data from the cursor.
     * @throws InvalidCursorException if the cursor is invalid.
     */
    public Properties getCurrentProperties(String cursor)
            throws InvalidCursorException
    {
        if (log.isDebugEnabled())
            log.debug(LOG_PREFIX + "getCurrentProperties(" + cursor + ")");
        // this will throw InvalidCursorException if cursor is null
        return getCursor(cursor).getCurrentProperties();
    }

    /**
     * Checks if the selected cursor has a current element.
     *
     * @param cursor selected cursor.
     * @return <code>true</code> if the cursor has data and is not positioned
     *    beyond the final element.
     * @throws InvalidCursorException if the cursor is invalid.
     */
    public boolean haveCurrent(String cursor)
            throws InvalidCursorException
    {
        if (log.isDebugEnabled())
            log.debug(LOG_PREFIX + "haveCurrent(" + cursor + ")");
        return getCursor(cursor).haveCurrent();
    }

    /**
     * Removes the selected cursor from the table. Once removed, the name
     * becomes unallocated and may be re-used.
     *
     * @param name A string containing the name or handle of the cursor to be
     *    removed.
     * @return The removed cursor object.
     * @throws InvalidCursorException if the name is null (the cursor is unallocated)
     *    or the cursor does not exist.
     */
    public Cursor removeCursor(String name)
            throws InvalidCursorException
    {
        if (log.isDebugEnabled())
            log.debug(LOG_PREFIX + "close(" + name + ")");

        // Checked explicitly because HashMap accepts a null key. This gives a separate "cursor is
        // null" error instead of not-found.
        if (name == null)
            throw new InvalidCursorException(SecurityLogger.getCursorIsNull());

        // putCursor never stores a null cursor, so null here can only mean the name is absent.
        Cursor c = cursors.remove(name);
        if (c == null)
            throw new InvalidCursorException(SecurityLogger.getCursorNotFound(name));

        return c;
    }

    /**
     * Puts the cursor into the table of policy cursors.
     * @param cursor to add to the table.
     * @return the name of the cursor.
     * @throws NotFoundException if the cursor is null or has no current element.
     */
    public String putCursor(Cursor cursor)
            throws NotFoundException
    {
        // Empty cursors are rejected, so every stored cursor began with a current element.
        if (cursor == null || !cursor.haveCurrent())
            throw new NotFoundException(SecurityLogger.getDefAuthImplNoSearchResults());

        String name = cursor.getCursorName();
        // The name comes from the cursor itself. A cursor with a name already in the table
        // replaces the earlier one without any error.
        cursors.put(name, cursor);
        return name;
    }

    private Cursor getCursor(String name)
            throws InvalidCursorException
    {
        // Same explicit null check as removeCursor, so every public method reports a null name the
        // same way.
        if (name == null)
            throw new InvalidCursorException(SecurityLogger.getCursorIsNull());

        Cursor cursor = cursors.get(name);
        if (cursor == null)
            throw new InvalidCursorException(SecurityLogger.getCursorNotFound(name));

        return cursor;
    }
}
