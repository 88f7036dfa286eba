/*
 * Produces, one at a time, the names of the members of a single LDAP group, whose entry is the
 * first result passed in. Names come from three sources in a fixed order. First are static member
 * DNs, each resolved to an entry and filtered by the wildcard. Next are dynamic member URLs, each
 * turned into a user search whose results are drained. Last, when hierarchy is enabled, come
 * groups one level below the group entry. The constructor reads the group's attributes and calls
 * advance to position on the first name; callers then loop on haveCurrent, getCurrentName and
 * advance until the list closes itself.
 */
package weblogic.security.providers.authentication;

import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.security.SecurityLogger;

import java.net.MalformedURLException;
import java.util.Enumeration;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPSearchResults;
import netscape.ldap.LDAPUrl;

public class LDAPAtnGroupMembersNameList extends LDAPAtnNameList {

  /**
   * The raw pattern from the caller, kept for the dynamic-member search filter, while
   * groupWildcard holds the form used to compare static member names.
   */
  protected String userOrGroupWildcard;
  protected String groupWildcard;

  /**
   * True only for a prefix match, when the pattern contains '*' and is not just "*".
   */
  protected boolean useWildcard;

  /**
   * The name the list is positioned on; null once the list is exhausted or closed.
   */
  protected String currName;
  protected String groupName;

  /**
   * Values of the group's static member DN attribute; null when the entry lacks that attribute.
   */
  Enumeration uniqueMemberEnumVals;
  /**
   * Values of the dynamic member URL attribute; null when that attribute is not configured or the
   * entry lacks it.
   */
  Enumeration memberURLEnumVals;

  //for hierarchical groups
  protected LDAPSearchResults hierarchicalGroupResults;

  public LDAPAtnGroupMembersNameList(LDAPConnection conn,
                            LDAPAtnDelegate delegate,
                            LDAPSearchResults results,
                            String userOrGroupNameWildcard,
                            int maximumToReturn,
                            String grpName,
                            LoggerSpi log)
    throws LDAPException {

    super(conn, "GroupMembers", delegate, results, maximumToReturn, log);

    this.groupName = grpName;

    this.userOrGroupWildcard = userOrGroupNameWildcard;
    // Examples: "*" or null means no filtering; "adm*" gives groupWildcard "adm" with a
    // case-insensitive prefix match; "ad*m*" uses only "ad", the text before the first '*';
    // "admin" needs a case-insensitive exact match.
    if (userOrGroupWildcard == null || userOrGroupWildcard.equals("*")) {
      // treat both null and "*" as all groups
      groupWildcard = null;
    }
    else if (userOrGroupWildcard.indexOf('*') != -1) {
      // treat anything with a '*' as a prefix search
      groupWildcard =
          userOrGroupWildcard.substring(0, userOrGroupWildcard.indexOf('*'));
      useWildcard = true;
    }
    else {
      // doing an exact search that requires a case insensitive compare
      groupWildcard = userOrGroupWildcard;
    }

    // With no group entry, the connection is handed back and conn is set to null; advance is not
    // called, so currName stays null and haveCurrent is false from the start.
    if (!results.hasMoreElements()) {
      // this would be weird - there should never be no current group when
      // this constructor is called, but ...
      delegate.returnConnection(conn);
      this.conn = null;
    }
    else {
      // Only the first result is read; it is taken as the group whose members are listed.
      currEntry = results.next();
      LDAPAttribute attr = currEntry.getAttribute(getStaticGroupMemberDNAttribute());
      if (attr != null) {
        uniqueMemberEnumVals = attr.getStringValues();
      }
      
      // If MemberURL attribute is not set, no dynamic members for group.
      if (getDynamicMemberURLAttribute() != null) {
        if (((attr = currEntry.getAttribute(getDynamicMemberURLAttribute())) != null)) {
            memberURLEnumVals = attr.getStringValues();
        }
      }
      
      if (getHierarchyGroupMemberships()) {
        String entryBaseDN = currEntry.getDN();

        // Searches one level below the group's DN for group entries; an empty result is stored as
        // null so that advance treats the hierarchy as absent.
        hierarchicalGroupResults =
            delegate.getAllGroups(conn, entryBaseDN, LDAPConnection.SCOPE_ONE);
        if (!hierarchicalGroupResults.hasMoreElements()) {
          hierarchicalGroupResults = null;
        }
      }
      advance();
      if (log != null && log.isDebugEnabled()) {
        log.debug("GroupMembers: uniqueMembers " + uniqueMemberEnumVals +
          ", memberURL " + memberURLEnumVals);
      }
    }

  } // ctor

  public boolean haveCurrent() {
    return (currName != null);
  }

  public void advance() {
    boolean found = false;
    currName = null;

    // A maximumToReturn of 0 means no limit; with a limit of 2, the third call finds currEntryNum
    // at 2 and closes the list instead of reading further.
    if (maximumToReturn != 0 && currEntryNum >= maximumToReturn) {
      close();
      return;
    }

    // Each pass returns with a name, closes the list, or moves on; unmatched or unreadable
    // members, and members lacking a name attribute, just loop again.
    while (!found) {
      // Results from a member URL search are drained before any other source is read, so the
      // dynamic members from one URL are returned together.
      if (childResults != null) {
        if (childResults.hasMoreElements()) {
          LDAPEntry entry = null;
          try {
            entry = childResults.next();
          }
          catch (LDAPException le) {
            if (log != null && log.isDebugEnabled()) {
              log.debug("LDAPException advancing through group members list: " + le);
            }
            handleUnexpectedLDAPException(le);
          }
          // Child entries are named only by the user name attribute; entries without it are
          // skipped.
          currName = getStringAttr(entry, delegate.getUserNameAttribute());
          if (currName == null) {
            continue;
          }
          currEntryNum++;

          if (log != null && log.isDebugEnabled()) {
            log.debug("currName = " +
              currName + ", set from child result");
          }
          return;
        }
        else {
          // no more child results
          childResults = null;
        }
      }

      // The sources form an else-if chain: member URLs are read only after every static member is
      // used, and hierarchical groups only after both.
      if (uniqueMemberEnumVals != null &&
          uniqueMemberEnumVals.hasMoreElements()) {
        String memberDN = (String)uniqueMemberEnumVals.nextElement();
        String name = null;
        LDAPEntry entry=null;
        
        try {
          // A member DN may name a user or a group, so the user name attribute is tried first,
          // then the static group name attribute, then the dynamic group name attribute if
          // configured.
          entry = delegate.getGroupMemberEntry(conn, memberDN);
          name = getStringAttr(entry, delegate.getUserNameAttribute());
          // it could be a group, so check groupNameAttr as well
          if (name == null) {
            name = getStringAttr(entry, delegate.getStaticGroupNameAttribute());
          }
          
          // When a DN of a dynamic group is included in a uniqueMember attribute
          // call the getDynamicGroupNameAttribute 
          if (name == null && delegate.getDynamicGroupNameAttribute() != null) {
            name = getStringAttr(entry, delegate.getDynamicGroupNameAttribute());
          }
        }
        catch (LDAPException e) {
          // ignore this user for the moment
          if (log != null && log != null) {
        	  log.debug("Exception in getting Member Entry for DN="+memberDN);
          }
          // A member whose entry cannot be read is skipped with name left null, and the loop goes
          // on to the next member.
          SecurityLogger.getErrorListingGroupMembers(groupName);
        }

        if (name != null) {
          if (log != null && log.isDebugEnabled()) {
            log.debug("advance name = " + name +
              ", set from unique member");
          }
          // Example: with groupWildcard "adm" and useWildcard set, "Admins" matches, while "ad"
          // does not because it is shorter than the prefix.
          if (groupWildcard == null)
            found = true;
          else {
            if (useWildcard) {
              found =
                  (name.length() >= groupWildcard.length() &&
                   groupWildcard.equalsIgnoreCase(name.substring(0, groupWildcard.length())));
            }
            else {
              found = name.equalsIgnoreCase(groupWildcard);
            }
          }
        }
        if (found) {
          currName = name;
          currEntryNum++;
          if (log != null && log.isDebugEnabled()) {
            log.debug("advance currName = " + name + ", passed wildcard");
          }
          return;
        }
      }
      else if (memberURLEnumVals != null &&
          memberURLEnumVals.hasMoreElements()) {
        // A URL yields no name here; it only sets childResults, which the next pass of the loop
        // drains.
        String url = (String)memberURLEnumVals.nextElement();
        // try to convert string to a valid ldap url
        try {

          LDAPUrl ldapURL = new LDAPUrl(url);
          // Add the userOrGroupWildCard to the filter
          String filter = ldapURL.getFilter();
          if (userOrGroupWildcard !=null) {
            // The caller's pattern, with '*' kept, is added to the URL's filter on the user name
            // attribute; for example, filter "(objectclass=person)" with pattern "jo*" becomes
            // "(&(objectclass=person)(<name attr>=jo*))".
            filter = "(&"+filter+"("+delegate.getUserNameAttribute() + "=" + escapeFilterValue(userOrGroupWildcard) +"))";
          }
          if (log != null && log.isDebugEnabled()) {
             log.debug("advance filter = "+filter);
          }
          // The search base and scope come from the URL itself, not from the configured user base.
          String searchDN = ldapURL.getDN();
          if (log != null && log.isDebugEnabled()) {
             log.debug("advance search DN = "+searchDN);
          }
          int scope = ldapURL.getScope();
          if (log != null && log.isDebugEnabled()) {
        	  String scopeString = "SCOPE_BASE";
        	  if (scope == LDAPConnection.SCOPE_ONE) {
        	     scopeString = "SCOPE_ONE";
        	  } else if (scope == LDAPConnection.SCOPE_SUB) {
        	     scopeString = "SCOPE_SUB";
        	  }
        	  log.debug("advance search scope = "+scopeString);
          }
          // Get users that are match the search criteria
          childResults = delegate.getUsersInFilter(conn,searchDN,filter,scope);
          
        } catch(MalformedURLException e) {
           // A malformed URL ends the enumeration with LDAPAtnDelegateException carrying the
           // invalid-URL message.
           throw new LDAPAtnDelegateException(SecurityLogger.getInvalidURL(url), e);
        }
        catch (LDAPException le) {
           handleUnexpectedLDAPException(le);
        }
      }
      else if (hierarchicalGroupResults != null) {
        if (hierarchicalGroupResults.hasMoreElements()) {
          LDAPEntry entry = null;
          try {
            entry = hierarchicalGroupResults.next();
          }
          catch (LDAPException le) {
            handleUnexpectedLDAPException(le);
          }
          // Subgroups are named by the static group name attribute; entries without it are
          // skipped.
          currName = getStringAttr(entry, delegate.getStaticGroupNameAttribute());
          if (currName == null) {
            continue;
          }
          currEntryNum++;

          if (log != null && log.isDebugEnabled()) {
            log.debug("currName = " +
              currName + ", set from hierarchical group result");
          }
          return;
        }
        else {
          // no more hierarchical group results
          hierarchicalGroupResults = null;
        }
      }

      // if no unique members, no URLs, and no hierarchical groups,
      // we're done
      else {
        // Reached only when static members and member URLs are used up and no hierarchical results
        // are left.
        close();
        return;
      }
    }
  }

  public String getCurrentName() {
    return currName;
  }

  /**
   * This and the next two hooks return the delegate's configured attribute names and hierarchy
   * setting, which the constructor reads.
   */
  protected String getStaticGroupMemberDNAttribute() {
    return delegate.getStaticMemberDNAttribute();
  }
  protected String getDynamicMemberURLAttribute()
  {
    return delegate.getDynamicMemberURLAttribute();
  }

  protected boolean getHierarchyGroupMemberships() {
    return delegate.getHierarchyGroupMemberships();
  }

  // escape filter special characters, keeping '*' as a wildcard
  private static String escapeFilterValue(String value) {
    // Replaces backslash, parentheses and NUL with their hex escapes so they are matched
    // literally, but leaves '*' as a wildcard; for example, "a(b)*" becomes "a\28b\29*".
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
        case '\\': sb.append("\\5c"); break;
        case '(': sb.append("\\28"); break;
        case ')': sb.append("\\29"); break;
        case '\0': sb.append("\\00"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }
}
