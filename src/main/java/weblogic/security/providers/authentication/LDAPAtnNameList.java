/*
 * Base cursor over one LDAP search result. Each advance loads the next entry into currEntry and
 * counts it. Once the results run out or maximumToReturn is reached, close abandons the open
 * searches and returns the connection to the delegate. Subclasses decide which attribute supplies
 * the name.
 */
package weblogic.security.providers.authentication;

import com.bea.common.logger.spi.LoggerSpi;

import java.util.Enumeration;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPSearchResults;

import weblogic.security.providers.utils.ListerManager;

public abstract class LDAPAtnNameList
  implements ListerManager.Lister
{
  protected LDAPConnection conn;
  protected LDAPSearchResults results;
  protected LDAPSearchResults childResults;
  protected LDAPEntry currEntry;
  protected LDAPAtnDelegate delegate;
  protected int id;
  protected String cursorName;
  protected LoggerSpi log;
  protected int maximumToReturn;
  protected int currEntryNum;

  public LDAPAtnNameList(LDAPConnection conn, String cursorName, LDAPAtnDelegate delegate, LDAPSearchResults results, int maximumToReturn, LoggerSpi logger)
  {
    this.conn = conn;

    this.id = delegate.getNextCursorId();
    // The name joins the given prefix, this object's hash code and the delegate's next cursor id,
    // e.g. "Groups" + hash + id.
    this.cursorName = (cursorName + hashCode() + this.id);

    this.delegate = delegate;
    this.results = results;
    this.maximumToReturn = maximumToReturn;
    this.currEntryNum = 0;

    this.log = logger;
    if ((this.log != null) && (this.log.isDebugEnabled()) && (results != null))
      this.log.debug("Result has more elements: " + results.hasMoreElements());
  }

  public boolean haveCurrent()
  {
    return this.currEntry != null;
  }

  public void advance() {
    // A maximumToReturn of 0 means no limit.
    if ((this.results != null) && (this.results.hasMoreElements()) && ((this.maximumToReturn == 0) || (this.currEntryNum < this.maximumToReturn))) {
      try {
        this.currEntry = this.results.next();
        this.currEntryNum += 1;
      }
      catch (LDAPException le) {
        handleUnexpectedLDAPException(le);
      }
    }
    else
    {
      close();
      this.currEntry = null;
    }
  }

  /**
   * The connection is returned in finally and the field is nulled, so it goes back even when
   * abandon fails, and a second close does nothing more.
   */
  public void close()
  {
    try
    {
      if (this.childResults != null) {
        if (this.conn != null) this.conn.abandon(this.childResults);
        this.childResults = null;
      }

      if (this.results != null) {
        if (this.conn != null) this.conn.abandon(this.results);
        this.results = null;
      }
    } catch (LDAPException le) {
      handleUnexpectedLDAPException(le);
    } finally {
      if (this.conn != null) {
        this.delegate.returnConnection(this.conn);
      }
      this.conn = null;
    }
  }

  public abstract String getCurrentName()
    throws LDAPException;

  /**
   * Returns only the first value of a multi-valued attribute, and null for a null entry, a missing
   * attribute or no values.
   */
  public String getStringAttr(LDAPEntry entry, String attrName)
  {
    if (entry == null)
      return null;
    LDAPAttribute attr = entry.getAttribute(attrName);

    if (attr == null) {
      return null;
    }
    Enumeration enumVals = attr.getStringValues();

    if ((enumVals != null) && (enumVals.hasMoreElements())) {
      return (String)enumVals.nextElement();
    }

    return null;
  }

  public String getCursorName()
  {
    return this.cursorName;
  }

  /**
   * Wraps the checked exception so it can leave methods such as advance and close, which declare
   * none.
   */
  protected void handleUnexpectedLDAPException(LDAPException e)
  {
    throw new RuntimeException(e);
  }

  protected String getCurrentDNName() throws LDAPException {
    if (haveCurrent()) {
      return this.currEntry.getDN();
    }
    return null;
  }
}
