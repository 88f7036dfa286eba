/*
 * Walks names from a DBMS enumeration as a cursor: advance pulls the next entry and counts it,
 * while haveCurrent and getCurrentName read it. Once the enumeration runs out or the cap is
 * reached, advance closes the results and clears the current entry. Since currEntry starts null,
 * callers must call advance once before the first read.
 */
package weblogic.security.providers.authentication.shared;

import com.bea.common.logger.spi.LoggerSpi;

import java.util.Enumeration;

import weblogic.security.providers.utils.ListerManager;

/**
 * Base implementation for listers that walk names returned from the DBMS.
 */
public abstract class DBMSAuthenticatorNameList implements ListerManager.Lister
{
    private LoggerSpi LOGGER            = null;
    protected Object currEntry;
    protected Enumeration results;
    protected DBMSAuthenticatorDelegate delegate;
    protected int id;
    protected String cursorName;
    /**
     * A value of zero or less means no cap on returned entries.
     */
    protected int maximumToReturn;
    protected int currEntryNum;

    public DBMSAuthenticatorNameList(String cursorName, 
                                     DBMSAuthenticatorDelegate delegate, 
                                     Enumeration results, 
                                     int maximumToReturn)
    {
        this.LOGGER = delegate.getLogger();
        this.id = delegate.getNextCursorId();
        // combine hashcode and id to strengthen the uniqueness of the name
        this.cursorName = cursorName + this.hashCode() + this.id;
        this.delegate = delegate;
        this.results = results;
        this.maximumToReturn = maximumToReturn;
        this.currEntryNum = 0;
    }


    public boolean haveCurrent()
    {
        return (currEntry != null);
    }


    public void advance()
    {
        // With a cap of 3, the fourth call finds currEntryNum at 3, so it closes the cursor
        // instead of reading.
        if (results == null || !results.hasMoreElements() 
            || (maximumToReturn > 0 
                    && currEntryNum >= maximumToReturn)) 
        {
            close();
            currEntry = null;
        } else {
            currEntry = results.nextElement();
            currEntryNum++;
        }
        return;
    }

    public void close()
    {
        // Only result-set enumerations are closed here; any other enumeration is left as is.
        if (results != null && 
            results instanceof DBMSSQLResultSetEnumerationImpl) {
            ((DBMSSQLResultSetEnumerationImpl)results).close();
        }
    }

    public String getCurrentName()
    {
        if (currEntry == null)
            return null;
        
        return ((String)currEntry);
    }


    /**
     * The attribute name is ignored; the entry itself is cast to a String and returned.
     */
    public String getStringAttr(Object entry, String AttrName)
    {
        return ((String)entry);
    }

  
    /**
     * Returns the cursor name
     * @return Cursor Name
     */
    public String getCursorName()
    {
        return cursorName;
    }

}
