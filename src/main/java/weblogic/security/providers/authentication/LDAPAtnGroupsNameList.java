/*
 * Lists group names from an LDAP search one entry at a time through the base cursor's advance; an
 * empty result returns the connection at once and leaves no current entry, and otherwise the first
 * entry is loaded.
 */
package weblogic.security.providers.authentication;

import com.bea.common.logger.spi.LoggerSpi;

import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPSearchResults;

public final class LDAPAtnGroupsNameList extends LDAPAtnNameList
{
  public LDAPAtnGroupsNameList(LDAPConnection conn, LDAPAtnDelegate delegate, LDAPSearchResults results, int maximumToReturn, LoggerSpi log)
    throws LDAPException
  {
    super(conn, "Groups", delegate, results, maximumToReturn, log);

    if (!results.hasMoreElements()) {
      delegate.returnConnection(conn);
      this.conn = null;
    }
    else {
      advance();
    }
  }

  @Override
  public String getCurrentName()
    throws LDAPException
  {
    // The name comes from the static group name attribute, with the dynamic one used as a fallback
    // when it is configured.
    if (this.currEntry == null) {
      return null;
    }
    String name = getStringAttr(this.currEntry, this.delegate.getStaticGroupNameAttribute());

    if ((name == null) && (this.delegate.getDynamicGroupNameAttribute() != null)) {
      name = getStringAttr(this.currEntry, this.delegate.getDynamicGroupNameAttribute());
    }
    return name;
  }
}
