/*
 * Collects the names of users who belong to a group by working through a stack of pending LDAP
 * tasks until the stack is empty or enough users are found. The constructor turns the wildcard
 * into a case-insensitive name test and seeds the stack with the initial group search results. It
 * then runs advance at once, so all LDAP work ends before getUsers is called. Each getAName call
 * handles one step of the top task: it may yield a candidate name, or push tasks for static member
 * DNs, dynamic member URLs, the user searches those URLs produce, and child groups. Every lookup
 * shares the one connection, which goes back to the delegate when the walk stops and is then
 * cleared.
 */
package weblogic.security.providers.authentication;

import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.security.SecurityLogger;

import java.net.MalformedURLException;
import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPSearchResults;
import netscape.ldap.LDAPUrl;

public final class LDAPAtnGroupMembersUsers
{
  private String groupName;
  private boolean useWildcard;
  /**
   * Text a name must match, ignoring case: a prefix when useWildcard is true, the whole name
   * otherwise; null accepts every name.
   */
  private String userWildcard;
  /**
   * Filter-escaped form of userWildcard, with a trailing * for prefixes, that is ANDed into
   * dynamic-group URL filters; stays null when no wildcard is given.
   */
  private String userFilterWildcard;
  /**
   * Pending UserStackElement tasks; the top one is always worked on, so tasks pushed for an entry
   * run before the rest of the task that found it.
   */
  private Stack workStack;
  private Vector userList;
  private LDAPAtnDelegate delegate;
  private boolean done;
  private LDAPConnection conn = null;
  /**
   * Zero means no limit on the number of users collected.
   */
  private int maximumToReturn = 0;
  private int currEntryNum = 0;
  private LoggerSpi log = null;

  public LDAPAtnGroupMembersUsers(LDAPConnection conn, LDAPAtnDelegate delegate, LDAPSearchResults results, String userNameWildcard, LoggerSpi log, int maximumToReturn, String groupName)
    throws LDAPException
  {
    this.conn = conn;
    this.maximumToReturn = maximumToReturn;

    this.log = log;

    this.delegate = delegate;
    this.groupName = groupName;

    // Example: "smi*" gives userWildcard "smi" and filter value "smi*"; for "a*b" only "a" is
    // kept, since text after the first * is dropped; "bob" needs an exact match. A null or lone
    // "*" leaves both fields null, so no name is filtered out.
    if ((userNameWildcard != null) && (!userNameWildcard.equals("*"))) {
      if (userNameWildcard.indexOf(42) != -1) {
        this.userWildcard = userNameWildcard.substring(0, userNameWildcard.indexOf(42));
        this.userFilterWildcard = escapeFilterValue(userNameWildcard.substring(0, userNameWildcard.indexOf(42))) + "*";
        this.useWildcard = true;
      } else {
        this.userWildcard = userNameWildcard;
        this.userFilterWildcard = escapeFilterValue(userNameWildcard);
      }
    } else {
      this.userWildcard = null;
    }

    if ((log != null) && (log.isDebugEnabled())) {
      log.debug("users must match wildcard: " + (this.userWildcard == null ? "null" : this.userWildcard));
    }

    // With no initial results the connection goes back straight away and userList stays null,
    // which getUsers reports as an empty array.
    if (!results.hasMoreElements()) {
      delegate.returnConnection(conn);
      this.conn = null;
    }
    else
    {
      this.workStack = new Stack();
      this.done = false;

      // Type 4 marks the initial result set, whose entries are the groups whose members are
      // wanted.
      UserStackElement ele = new UserStackElement(results, 4);

      this.workStack.push(ele);
      this.userList = new Vector();

      advance();
    }
  }

  /**
   * Escapes characters that are special in LDAP search filters as a backslash plus two hex digits,
   * e.g. "a(b" becomes "a\28b", so the name is matched literally inside the filter.
   */
  private static String escapeFilterValue(String value)
  {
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

  public String[] getUsers() throws LDAPException {
    if (this.userList == null) {
      return new String[0];
    }
    // The copy keeps the order in which advance accepted the names.
    Object[] objs = this.userList.toArray();
    String[] users = new String[objs.length];

    for (int i = 0; i < objs.length; i++) {
      users[i] = new String((String)objs[i]);
    }

    return users;
  }

  // Works through the task stack until it is empty or the maximum number of users is collected
  private void advance()
    throws LDAPException
  {
    boolean found = false;
    String name = null;

    while (!this.done)
    {
      // Example: with maximumToReturn 2, the loop stops on the pass after the second match, and
      // any tasks still on the stack are left unprocessed.
      if ((this.maximumToReturn != 0) && (this.currEntryNum >= this.maximumToReturn))
      {
        if (this.log != null) this.log.debug("advance has found the maximumToReturn elements: " + this.maximumToReturn);

        if (this.conn != null) {
          this.delegate.returnConnection(this.conn);
        }
        this.conn = null;
        return;
      }

      found = false;

      // A null name means the step only changed the stack; the loop goes on until done is set.
      name = getAName();

      if (name != null)
      {
        if (this.log != null) {
          this.log.debug("advance name = " + name + ", is set");
        }

        if (this.userWildcard == null)
          found = true;
        else {
          if (this.useWildcard)
          {
            // Prefix test: userWildcard "smi" accepts "Smith"; the length check keeps substring
            // from throwing on shorter names such as "Sm".
            found = (name.length() >= this.userWildcard.length()) && (this.userWildcard.equalsIgnoreCase(name.substring(0, this.userWildcard.length())));
          }
          else
          {
            found = name.equalsIgnoreCase(this.userWildcard);
          }
        }

        if (found) {
          this.userList.add(name);
          this.currEntryNum += 1;
          if (this.log != null)
            this.log.debug("advance currName = " + name + ", passed wildcard");
        }
      }
    }

    // Reached once the stack empties; the connection goes back to the delegate and the field is
    // cleared.
    if (this.conn != null) {
      this.delegate.returnConnection(this.conn);
    }
    this.conn = null;
  }

  // Handles one step of the task on top of the stack; returns a user name or null
  private String getAName()
    throws LDAPException
  {
    if (this.workStack.empty()) {
      if (this.log != null) this.log.debug("advance  workstack is empty, finished");
      this.done = true;
      return null;
    }

    UserStackElement peeking = (UserStackElement)this.workStack.peek();

    switch (peeking.getType())
    {
    // Child-group result: takes one entry, pops the task, and yields that entry's static group
    // name attribute value as a candidate name.
    case 0:
    {
      LDAPSearchResults e = (LDAPSearchResults)peeking.getElement();

      if ((e != null) && (e.hasMoreElements())) {
        LDAPEntry entry = e.next();

        this.workStack.pop();
        return this.delegate.getStringAttr(entry, this.delegate.getStaticGroupNameAttribute());
      }

      if (this.log != null) this.log.debug("advance getting a name, finished task for hierarchical group membership");

      this.workStack.pop();
      return null;
    }

    // Initial result: each entry is a group. Pushing static, then dynamic, then hierarchical tasks
    // means the hierarchical task runs first (last in, first out). This task stays on the stack
    // until its results run out.
    case 4:
    {
      LDAPSearchResults e = (LDAPSearchResults)peeking.getElement();

      if ((e != null) && (e.hasMoreElements())) {
        LDAPEntry entry = e.next();

        setupStatic(entry);
        setupDynamic(entry);
        setupHierarchical(entry);
      }
      else {
        this.workStack.pop();
        if (this.log != null) this.log.debug("advance getting a name, finished initial task");
      }

      return null;
    }

    // Static member DN: the entry is looked up. If it has the user name attribute it counts as a
    // user; otherwise it is treated as a nested group and its own member tasks are pushed. The
    // enumeration stays below the new tasks and resumes after them.
    case 1:
    {
      Enumeration e = (Enumeration)peeking.getElement();

      if ((e != null) && (e.hasMoreElements())) {
        String memberDN = (String)e.nextElement();
        LDAPEntry entry = this.delegate.getGroupWithMemberAttrs(this.conn, memberDN);
        String name = this.delegate.getStringAttr(entry, this.delegate.getUserNameAttribute());

        if (name != null) {
          return name;
        }

        setupDynamic(entry);
        setupStatic(entry);
        setupHierarchical(entry);
        return null;
      }

      this.workStack.pop();

      if (this.log != null) this.log.debug("advance getting a name, finished task for static group members");
      return null;
    }

    // Dynamic member URL: its filter is narrowed by the user name filter, e.g.
    // "(&(objectclass=person)(uid=smi*))", and the resulting user search is pushed as a type 3
    // task on top of this one.
    case 2:
    {
      Enumeration e = (Enumeration)peeking.getElement();

      if ((e != null) && (e.hasMoreElements())) {
        String url = (String)e.nextElement();

        String filter = null;
        try {
          LDAPUrl ldapURL = new LDAPUrl(url);
          filter = ldapURL.getFilter();
          if (this.userFilterWildcard != null) {
            filter = "(&" + filter + "(" + this.delegate.getUserNameAttribute() + "=" + this.userFilterWildcard + "))";
          }

          if (this.log != null) this.log.debug("advance filter for dynamic members = " + filter);

          LDAPSearchResults usersFromFilter = this.delegate.getUsersFromFilter(this.conn, filter);

          UserStackElement newE = new UserStackElement(usersFromFilter, 3);

          this.workStack.push(newE);

          if (this.log != null) this.log.debug("advance getting a name, pushing dynamic member processing task");

          return null;
        }
        catch (MalformedURLException urlEx) {
          // A URL that cannot be parsed aborts the whole walk through this exception.
          throw new LDAPAtnDelegateException(SecurityLogger.getInvalidURL(url), urlEx);
        }
      }

      this.workStack.pop();
      if (this.log != null) this.log.debug("advance getting a name, finished lookup of dynamic members");

      return null;
    }

    // Users matched by a dynamic URL: each entry yields its user name attribute value, which
    // advance still checks against the wildcard.
    case 3:
    {
      LDAPSearchResults e = (LDAPSearchResults)peeking.getElement();

      if ((e != null) && (e.hasMoreElements()))
      {
        LDAPEntry entry = e.next();
        return this.delegate.getStringAttr(entry, this.delegate.getUserNameAttribute());
      }
      this.workStack.pop();
      if (this.log != null) this.log.debug("advance getting a name, finished task of processing members of dynamic membership lookup");
      return null;
    }
    }

    // An unknown task type ends the walk and discards the remaining tasks.
    this.done = true;
    this.workStack.clear();
    return null;
  }

  /**
   * Pushes a task over the entry's static member DN values only when the attribute exists and has
   * at least one value.
   */
  private void setupStatic(LDAPEntry entry)
  {
    LDAPAttribute attr = entry.getAttribute(this.delegate.getStaticMemberDNAttribute());

    if (attr != null) {
      Enumeration memberVals = attr.getStringValues();

      if ((memberVals != null) && (memberVals.hasMoreElements())) {
        if (this.log != null) this.log.debug("advance getting a name, pushing task for static group members");

        UserStackElement newE = new UserStackElement(memberVals, 1);
        this.workStack.push(newE);
      }
    }
  }

  /**
   * Does nothing when no dynamic member URL attribute is configured.
   */
  private void setupDynamic(LDAPEntry entry)
  {
    if (this.delegate.getDynamicMemberURLAttribute() != null) {
      LDAPAttribute attr = entry.getAttribute(this.delegate.getDynamicMemberURLAttribute());

      if (attr != null) {
        Enumeration memberURLs = attr.getStringValues();

        if ((memberURLs != null) && (memberURLs.hasMoreElements())) {
          UserStackElement newE = new UserStackElement(memberURLs, 2);

          if (this.log != null) this.log.debug("advance getting a name, pushing task to lookup of dynamic group members");

          this.workStack.push(newE);
        }
      }
    }
  }

  /**
   * Only when hierarchical group membership is enabled: searches for groups under the entry's DN
   * and pushes them as a type 0 task if any are found.
   */
  private void setupHierarchical(LDAPEntry entry)
    throws LDAPException
  {
    if (this.delegate.getHierarchyGroupMemberships()) {
      String entryBaseDN = entry.getDN();
      LDAPSearchResults hier = this.delegate.getAllGroups(this.conn, entryBaseDN, 1);

      if ((hier != null) && (hier.hasMoreElements())) {
        UserStackElement newE = new UserStackElement(hier, 0);
        if (this.log != null) this.log.debug("advance getting a name, pushing a task for group hierarchical membership");

        this.workStack.push(newE);
      }
    }
  }

  /**
   * Pairs a pending work object with a type code that tells getAName how to cast and handle it:
   * search results for types 0, 3 and 4, string enumerations for types 1 and 2.
   */
  class UserStackElement
  {
    private int type;
    public static final int t_HIERARCHICAL = 0;
    public static final int t_STATIC_UNIQUE_MEMBERS = 1;
    public static final int t_DYNAMIC_URL_ENUM = 2;
    public static final int t_DYNAMIC_URL_MEMBERS = 3;
    public static final int t_INITIAL_RESULT = 4;
    private Object element;

    UserStackElement(Object element, int type)
    {
      this.type = type;
      this.element = element;
    }

    public void setType(int type) {
      this.type = type;
    }

    public int getType() {
      return this.type;
    }

    public Object getElement() {
      return this.element;
    }

    @Override
    public String toString()
    {
      return new String("UserStackElement:  type: " + getType() + ", element is a: " + getElement().getClass().getName() + "\n");
    }
  }
}
