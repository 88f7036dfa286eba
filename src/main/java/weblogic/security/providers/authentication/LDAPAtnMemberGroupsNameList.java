/*
 * Lists the groups that a member, given by DN, belongs to, as a cursor that yields one name per
 * advance call. Sources are used in order: the static membership results passed in, the parent
 * entry of the member's DN, the dynamic groups named in the member's own entry, and finally a scan
 * of all dynamic groups whose member URLs match the member. The flags record which sources are
 * used up, so each advance resumes where the last stopped, and currName, currDN and currGuid hold
 * the current result. The protected hooks route attribute names and lookups through the delegate.
 */
package weblogic.security.providers.authentication;

import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.security.SecurityLogger;

import java.util.Enumeration;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPSearchResults;
import netscape.ldap.util.DN;

public class LDAPAtnMemberGroupsNameList extends LDAPAtnNameList
{
  /**
   * Each flag marks a used-up source, so the next advance resumes at the right one.
   */
  boolean staticDone;
  boolean hierarchyDone;
  boolean memberOfDone;
  boolean allDynamicGroupsDone;
  boolean isGroup;
  protected String currName;
  protected String currDN;
  protected String currGuid;
  protected String memberDN;
  /**
   * Values of the member's dynamic group DN attribute, read once and consumed across advance
   * calls.
   */
  Enumeration memberOfEnumVals;
  /**
   * When true, listing stops after the static results.
   */
  private boolean enableMemberuidSearch = false;

  public LDAPAtnMemberGroupsNameList(LDAPConnection conn, LDAPAtnDelegate delegate, LDAPSearchResults results, boolean isGroup, String nameDN, int maximumToReturn, LoggerSpi log)
    throws LDAPException
  {
    this(conn, delegate, results, isGroup, nameDN, maximumToReturn, log, true);
  }

  /**
   * With doAdvance false the cursor is not placed on a first result, and the caller must call
   * advance before reading names.
   */
  public LDAPAtnMemberGroupsNameList(LDAPConnection conn, LDAPAtnDelegate delegate, LDAPSearchResults results, boolean isGroup, String nameDN, int maximumToReturn, LoggerSpi log, boolean doAdvance)
    throws LDAPException
  {
    super(conn, "MemberGroups", delegate, results, maximumToReturn, log);
    this.isGroup = isGroup;
    this.memberDN = nameDN;
    this.enableMemberuidSearch = this.delegate.useMemeruidForGroup2UserAssoc();

    // With no static results, the first advance goes straight to the later sources.
    if ((results != null) && (results.hasMoreElements()))
      this.staticDone = false;
    else
      this.staticDone = true;

    if (!getHierarchyGAMemberships()) {
      this.hierarchyDone = true;
    }
    if (doAdvance)
      advance();
  }

  @Override
  public boolean haveCurrent()
  {
    return this.currName != null;
  }

  // Moves to the next group: static results first, then the parent group, then dynamic memberships
  @Override
  public void advance()
  {
    // Cleared first so that haveCurrent is false unless some source below yields a name.
    this.currName = null;
    this.currDN = null;
    this.currGuid = null;

    // Zero means no limit; once currEntryNum reaches a positive limit, the cursor closes.
    if ((this.maximumToReturn == 0) || (this.currEntryNum < this.maximumToReturn))
    {
      LDAPEntry entry;
      if (!this.staticDone)
      {
        // Entries that lack both name attributes are skipped and do not end the listing.
        while ((this.results != null) && (this.results.hasMoreElements())) {
          entry = null;
          try {
            entry = this.results.next();
          } catch (LDAPException le) {
            handleUnexpectedLDAPException(le);
          }

          if (entry != null) {
            this.currName = getStringAttr(entry, getStaticGANameAttribute());

            if ((this.currName == null) && (getDynamicGANameAttribute() != null)) {
              this.currName = getStringAttr(entry, getDynamicGANameAttribute());
            }

            if (this.currName != null) {
              loadDNAndGuid(entry);
              this.currEntryNum += 1;

              return;
            }
          }
        }
        // Marked done so that later calls skip straight to the other sources.
        this.results = null;
        this.staticDone = true;
      }

      if (this.enableMemberuidSearch)
      {
        return;
      }

      if (!this.hierarchyDone)
      {
        // Set before the lookup so the parent is tried at most once, even if it is not found.
        this.hierarchyDone = true;

        // Example: member "cn=a,ou=g,dc=x" gives parent "ou=g,dc=x", which is reported if it is a
        // group with a static name.
        DN dn = new DN(this.memberDN);
        String parentGroupDN = dn.getParent().toString();

        entry = null;
        try {
          entry = getGAEntry(this.conn, parentGroupDN);
        } catch (LDAPException le) {
          handleUnexpectedLDAPException(le);
        }

        if (entry != null) {
          this.currName = getStringAttr(entry, getStaticGANameAttribute());

          if (this.currName != null) {
            loadDNAndGuid(entry);
            this.currEntryNum += 1;

            return;
          }
        }
      }

      // doDynamicForGA is false here, so for a group member the listing ends after the static and
      // parent results.
      if ((this.isGroup) && (!doDynamicForGA()))
      {
        if (this.currName == null) {
          close();
        }
        return;
      }

      // With a dynamic group DN attribute but no dynamic name attribute, the member's dynamic
      // groups cannot be named, so this branch is skipped after the warning.
      if ((getUserDynamicGADNAttribute() != null) && (getDynamicGANameAttribute() == null))
      {
        this.log.warn(SecurityLogger.getNullObjectReturnedLoggable("LDAP dynamic group/account name attribute", "value"));
      }

      if ((getUserDynamicGADNAttribute() != null) && (getDynamicGANameAttribute() != null))
      {
        if (!this.memberOfDone)
        {
          // The member's entry is read once, and the enumeration of its dynamic group DNs is kept
          // in memberOfEnumVals for later calls.
          this.memberOfDone = true;

          entry = null;
          try {
            entry = getUGEntry();
          } catch (LDAPException le) {
            handleUnexpectedLDAPException(le);
          }

          if (entry != null) {
            LDAPAttribute attr = entry.getAttribute(getUserDynamicGADNAttribute());

            if (attr != null) {
              this.memberOfEnumVals = attr.getStringValues();
            }
          }
        }

        if ((this.memberOfEnumVals != null) && (this.memberOfEnumVals.hasMoreElements()))
        {
          // Returns at the first listed group that has a dynamic name and skips groups that do not
          // exist. Once every value is used, the cursor closes and does not go on to the full
          // scan.
          do
          {
            String dynamicGroupDN = (String)this.memberOfEnumVals.nextElement();
            try
            {
              entry = getGAMemberEntry(this.conn, dynamicGroupDN);
              String name = getStringAttr(entry, getDynamicGANameAttribute());

              this.currName = name;

              if (this.currName != null) {
                loadDNAndGuid(entry);
                this.currEntryNum += 1;
              }
            }
            catch (LDAPException le)
            {
              // result code 32: no such object
              if (le.getLDAPResultCode() != 32)
              {
                handleUnexpectedLDAPException(le);
              }
            }

            if (this.currName != null)
            {
              return;
            }

          }
          while (this.memberOfEnumVals.hasMoreElements());

          close();

          return;
        }
      }

      // The scan below tests each dynamic group's member URLs against the member's DN; it is
      // skipped for the embedded server, for OID, and when dynamic group settings are incomplete.
      boolean inEmbeddedLdap = this.delegate.isInEmbeddedLdap();

      if (!inEmbeddedLdap)
      {
        if (this.delegate.isOIDLdap()) {
          return;
        }

        if ((this.delegate.getDynamicGroupObjectClass() == null) || (this.delegate.getDynamicMemberURLAttribute() == null) || (getDynamicGANameAttribute() == null))
        {
          return;
        }

        if (!this.allDynamicGroupsDone)
        {
          // All dynamic groups are loaded once into results, reusing the field the static entries
          // used, so later calls continue the same scan.
          this.allDynamicGroupsDone = true;
          try {
            this.results = this.delegate.getAllDynamicGroups(this.conn);
          } catch (LDAPException le) {
            handleUnexpectedLDAPException(le);
          }
        }

        while (this.results != null)
        {
          if (!this.results.hasMoreElements()) {
            break;
          }
          entry = null;
          try {
            entry = this.results.next();
          } catch (LDAPException le) {
            handleUnexpectedLDAPException(le);
          }

          Enumeration memberURLEnumVals = null;

          if ((this.log != null) && (this.log.isDebugEnabled())) this.log.debug("advance dyn group entry = " + entry);

          LDAPAttribute attr = entry.getAttribute(getDynamicGAMemberURLAttribute());

          if (attr == null) {
            continue;
          }
          memberURLEnumVals = attr.getStringValues();

          if (memberURLEnumVals == null)
          {
            continue;
          }
          while (memberURLEnumVals.hasMoreElements()) {
            String url = (String)memberURLEnumVals.nextElement();

            if ((url == null) || ("".equals(url.trim())))
            {
              continue;
            }

            if ((this.log != null) && (this.log.isDebugEnabled())) this.log.debug("advance member url = " + url);

            int qIndex = url.lastIndexOf("?");

            if (qIndex == -1) {
              SecurityLogger.getErrorListingMemberGroups("invalid URL" + url);

              continue;
            }
            String filter = url.substring(qIndex + 1, url.length());

            if ((this.log != null) && (this.log.isDebugEnabled())) this.log.debug("advance filter = " + filter);

            // The member's DN is ANDed in, so the search matches only when the member itself
            // satisfies the URL.
            filter = "(&" + filter + "(entrydn=" + escapeFilterValue(this.memberDN) + "))";

            int slashIndex = url.lastIndexOf("/");
            int questIndex = url.indexOf("?");
            String searchDN = url.substring(slashIndex + 1, questIndex);
            int scopeIndex = url.indexOf("??");
            int endScopeIndex = url.lastIndexOf("?");
            String scopeString = url.substring(scopeIndex + 2, endScopeIndex);

            // Standard LDAP scope values: subtree 2 is the default, one level is 1, base is 0.
            int scope = 2;
            if (scopeString.equals("one"))
              scope = 1;
            else if (scopeString.equals("base")) {
              scope = 0;
            }
            try
            {
              // Any hit means the member is in this group. The name comes from the group entry,
              // and returning drops the group's remaining URLs, so each group is reported once.
              LDAPSearchResults search = this.delegate.getUsersInFilter(this.conn, searchDN, filter, scope);

              if ((search == null) || (!search.hasMoreElements()))
                continue;
              this.currName = getStringAttr(entry, getDynamicGANameAttribute());

              if (this.currName == null)
                continue;
              loadDNAndGuid(entry);
              return;
            }
            catch (LDAPException e)
            {
              // A missing search base is treated like a URL that does not match.
              if (e.getLDAPResultCode() == 32)
                continue;
              handleUnexpectedLDAPException(e);
            }
          }
        }
        // Nothing matched in the whole scan, so the listing ends.
        if (this.currName == null)
          close();
      }
    }
    else
    {
      close();
    }
  }

  /**
   * Escapes LDAP filter special characters as a backslash plus hex, e.g. "cn=a(1)" becomes
   * "cn=a\281\29"; a null value is returned as null.
   */
  private static String escapeFilterValue(String value)
  {
    if (value == null) {
      return null;
    }
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
      case '\\': sb.append("\\5c"); break;
      case '*': sb.append("\\2a"); break;
      case '(': sb.append("\\28"); break;
      case ')': sb.append("\\29"); break;
      case '\0': sb.append("\\00"); break;
      default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Sets the values that getCurrentDNName and getCurrentGuid return for the current name.
   */
  protected void loadDNAndGuid(LDAPEntry entry)
  {
    this.currDN = entry.getDN();
    this.currGuid = this.delegate.getGuid(entry);
  }

  @Override
  public String getCurrentName() throws LDAPException
  {
    return this.currName;
  }

  @Override
  public String getCurrentDNName() throws LDAPException
  {
    return this.currDN;
  }

  public String getCurrentGuid() throws LDAPException {
    return this.currGuid;
  }

  /**
   * These protected hooks supply attribute names and lookups for advance; each one reads the
   * delegate's group settings.
   */
  protected String getStaticGANameAttribute() {
    return this.delegate.getStaticGroupNameAttribute();
  }

  protected String getDynamicGANameAttribute() {
    return this.delegate.getDynamicGroupNameAttribute();
  }

  protected LDAPEntry getGAEntry(LDAPConnection conn, String gaDN) throws LDAPException {
    return this.delegate.getGroupEntry(conn, gaDN);
  }

  protected String getUserDynamicGADNAttribute() {
    return this.delegate.getUserDynamicGroupDNAttribute();
  }

  protected LDAPEntry getGAMemberEntry(LDAPConnection conn, String dynamicGADN) throws LDAPException {
    return this.delegate.getGroupMemberEntry(conn, dynamicGADN);
  }

  protected String getDynamicGAMemberURLAttribute() {
    return this.delegate.getDynamicMemberURLAttribute();
  }

  protected boolean getHierarchyGAMemberships() {
    return this.delegate.getHierarchyGroupMemberships();
  }

  /**
   * Always false here, so group members never get dynamic-group results.
   */
  protected boolean doDynamicForGA() {
    return false;
  }

  /**
   * Reads the member's own entry, whose dynamic group DN attribute feeds the memberOf step.
   */
  protected LDAPEntry getUGEntry() throws LDAPException {
    return this.delegate.getUserMemberOfEntry(this.conn, this.memberDN);
  }
}
