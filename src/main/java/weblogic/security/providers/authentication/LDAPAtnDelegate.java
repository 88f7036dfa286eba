/*
 * Maps user and group names to DNs by running the configured filters with escaped values and reads
 * or changes those entries. Each public operation takes a connection from getConnection() and
 * gives it back in a finally block. The list methods instead hand the connection, on success, to a
 * name list registered under a cursor name. Later cursor calls look that list up by name until
 * close(cursor) removes it. A cache holds looked-up user DNs and group lists, and every write that
 * changes entries or memberships clears it. Subclasses can change how passwords are stored and
 * checked through passwordValue, isPasswordReadable and validatePassword.
 */
package weblogic.security.providers.authentication;

import com.bea.common.logger.spi.LoggerSpi;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Deque;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.management.openmbean.OpenType;
import javax.management.openmbean.SimpleType;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPAttributeSet;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPModification;
import netscape.ldap.LDAPSearchResults;

import weblogic.management.utils.AlreadyExistsException;
import weblogic.management.utils.InvalidCursorException;
import weblogic.management.utils.InvalidParameterException;
import weblogic.management.utils.NotFoundException;
import weblogic.security.acl.internal.AuthenticatedSubject;

/**
 * The users and groups of an LDAP authenticator, kept in an LDAP directory and reached through
 * netscape.ldap: authentication by binding as the user, group membership (static groups naming
 * their members' DNs, nested up to the configured search level), user and group administration
 * and list cursors. Subclasses set the directory and its layout.
 */
public class LDAPAtnDelegate {
  protected LoggerSpi log;

  protected String host;
  protected int port;
  protected String principal;
  protected String credential;

  protected String userBaseDN;
  /**
   * Defaults for a directory that keeps users as inetOrgPerson entries and groups as
   * groupOfUniqueNames. In filters, %u stands for the user name, %g for the group name and %M for
   * a member DN; each is escaped before it is put in.
   */
  protected String userFromNameFilter = "(&(uid=%u)(objectclass=person))";
  protected String allUsersFilter = "(objectclass=person)";
  protected String userNameAttribute = "uid";
  protected String[] userObjectClasses = {"top", "person", "organizationalPerson", "inetOrgPerson"};

  protected String groupBaseDN;
  protected String groupFromNameFilter = "(&(cn=%g)(objectclass=groupofuniquenames))";
  protected String staticGroupObjectClass = "groupofuniquenames";
  protected String staticGroupNameAttribute = "cn";
  protected String staticMemberDNAttribute = "uniquemember";
  protected String staticGroupDNsfromMemberDNFilter = "(&(uniquemember=%M)(objectclass=groupofuniquenames))";
  protected String guidAttribute = "entryuuid";

  /** How deep nested group memberships are followed at login; -1 means without limit. */
  protected int groupMembershipSearchLevel = -1;
  /**
   * Empty by default, so every user attribute name is refused until a subclass fills the array.
   */
  protected String[] supportedUserAttributeNames = new String[0];
  protected boolean inEmbeddedLdap;

  /**
   * Replaced by the bean constructor, which builds the cache from the bean's settings.
   */
  protected LDAPAtnCache cache = new LDAPAtnCache(1024, 60);
  /**
   * Connections bound as the configured principal and ready for reuse; the deque is also the lock
   * for all access to it.
   */
  private final Deque<LDAPConnection> idle = new ArrayDeque<LDAPConnection>();
  private final AtomicInteger cursorId = new AtomicInteger();
  /**
   * Open name lists by cursor name; the map is concurrent because cursor calls can come from
   * several threads.
   */
  private final Map<String, LDAPAtnNameList> cursors = new ConcurrentHashMap<String, LDAPAtnNameList>();
  private final SecureRandom random = new SecureRandom();

  protected LDAPAtnDelegate(LoggerSpi log) {
    this.log = log;
  }

  /** A delegate on the external directory and layout an LDAP authenticator's bean configures. */
  public LDAPAtnDelegate(LDAPAuthenticatorMBean bean, LoggerSpi log) {
    this(log);
    host = bean.getHost();
    port = bean.getPort();
    principal = bean.getPrincipal();
    credential = bean.getCredential();
    userBaseDN = bean.getUserBaseDN();
    userFromNameFilter = bean.getUserFromNameFilter();
    String allUsers = bean.getAllUsersFilter();
    // A blank all-users filter is built from the user object class; for example, a class of
    // "person" gives "(objectclass=person)".
    allUsersFilter = allUsers == null || allUsers.isEmpty() ? "(objectclass=" + bean.getUserObjectClass() + ")" : allUsers;
    userNameAttribute = bean.getUserNameAttribute();
    groupBaseDN = bean.getGroupBaseDN();
    groupFromNameFilter = bean.getGroupFromNameFilter();
    staticGroupObjectClass = bean.getStaticGroupObjectClass();
    staticGroupNameAttribute = bean.getStaticGroupNameAttribute();
    staticMemberDNAttribute = bean.getStaticMemberDNAttribute();
    staticGroupDNsfromMemberDNFilter = bean.getStaticGroupDNsfromMemberDNFilter();
    guidAttribute = bean.getGuidAttribute();
    // The bean's maximum level counts only when searching is "limited"; any other value leaves the
    // level at -1, so nesting is followed until no new group turns up.
    if ("limited".equalsIgnoreCase(bean.getGroupMembershipSearching())) {
      groupMembershipSearchLevel = bean.getMaxGroupMembershipSearchLevel();
    }
    // A disabled cache is still an object (built with zero size and TTL), so the code that uses it
    // needs no null checks.
    cache = bean.isCacheEnabled() ? new LDAPAtnCache(bean.getCacheSize(), bean.getCacheTTL()) : new LDAPAtnCache(0, 0);
  }

  // ---- connections

  /** A connection bound as the configured principal, from the pool or new. */
  protected LDAPConnection getConnection() throws LDAPException {
    synchronized (idle) {
      // A pooled connection that is no longer connected is dropped without being given back, and a
      // new one is opened.
      LDAPConnection conn = idle.poll();
      if (conn != null && conn.isConnected()) {
        return conn;
      }
    }
    LDAPConnection conn = new LDAPConnection();
    // Binds with LDAP protocol version 3 as the configured principal; pooled connections therefore
    // always carry that identity and never a user's.
    conn.connect(3, host, port, principal, credential);
    return conn;
  }

  public void returnConnection(LDAPConnection conn) {
    if (conn != null) {
      synchronized (idle) {
        idle.push(conn);
      }
    }
  }

  /** Opens a connection to check the directory is reachable with the configured principal. */
  public void create() throws LDAPException {
    // The connection opened by the check goes into the pool, so the first real operation can reuse
    // it.
    returnConnection(getConnection());
  }

  /** Disconnects the pooled connections. */
  public void close() {
    synchronized (idle) {
      for (LDAPConnection conn : idle) {
        try {
          conn.disconnect();
        } catch (LDAPException e) {
          debug("disconnect failed: " + e);
        }
      }
      idle.clear();
    }
    // Clearing the cache together with the pool means no cached lookup outlives the connections.
    cache.clear();
  }

  int getNextCursorId() {
    // Starts at 1 on the first call and goes up by one per call on any thread.
    return cursorId.incrementAndGet();
  }

  // ---- layout used by the name lists

  String getUserNameAttribute() {
    return userNameAttribute;
  }

  String getStaticGroupNameAttribute() {
    return staticGroupNameAttribute;
  }

  String getStaticMemberDNAttribute() {
    return staticMemberDNAttribute;
  }

  /** Dynamic groups (member URLs) are not kept by this directory layout. */
  String getDynamicGroupNameAttribute() {
    return null;
  }

  String getDynamicGroupObjectClass() {
    return null;
  }

  String getDynamicMemberURLAttribute() {
    return null;
  }

  String getUserDynamicGroupDNAttribute() {
    return null;
  }

  boolean getHierarchyGroupMemberships() {
    return false;
  }

  boolean useMemeruidForGroup2UserAssoc() {
    return false;
  }

  boolean isInEmbeddedLdap() {
    return inEmbeddedLdap;
  }

  boolean isOIDLdap() {
    return false;
  }

  String getStringAttr(LDAPEntry entry, String attrName) {
    if (entry == null || attrName == null) {
      return null;
    }
    LDAPAttribute attr = entry.getAttribute(attrName);
    if (attr == null) {
      return null;
    }
    Enumeration vals = attr.getStringValues();
    // Only the first value is returned, so a multi-valued attribute gives one arbitrary value.
    return vals != null && vals.hasMoreElements() ? (String) vals.nextElement() : null;
  }

  String getGuid(LDAPEntry entry) {
    return getStringAttr(entry, guidAttribute);
  }

  /** The entry at dn, or null if the DN is empty or there is no such entry. */
  private LDAPEntry read(LDAPConnection conn, String dn, String[] attrs) throws LDAPException {
    // A null or blank DN gives null without a request; callers such as getPasswordForUser pass a
    // DN that may be null.
    if (dn == null || dn.trim().length() == 0) {
      return null;
    }
    try {
      return conn.read(dn, attrs);
    } catch (LDAPException e) {
      // A missing entry gives null, but every other directory error is passed on.
      if (e.getLDAPResultCode() == LDAPException.NO_SUCH_OBJECT) {
        return null;
      }
      throw e;
    }
  }

  LDAPEntry getGroupMemberEntry(LDAPConnection conn, String dn) throws LDAPException {
    return read(conn, dn, null);
  }

  LDAPEntry getGroupEntry(LDAPConnection conn, String dn) throws LDAPException {
    return read(conn, dn, new String[] {staticGroupNameAttribute, guidAttribute});
  }

  LDAPEntry getGroupWithMemberAttrs(LDAPConnection conn, String dn) throws LDAPException {
    return read(conn, dn, null);
  }

  LDAPEntry getUserMemberOfEntry(LDAPConnection conn, String dn) throws LDAPException {
    return read(conn, dn, null);
  }

  LDAPSearchResults getAllGroups(LDAPConnection conn, String baseDN, int scope) throws LDAPException {
    return conn.search(baseDN, scope, "(objectclass=" + staticGroupObjectClass + ")", null, false);
  }

  LDAPSearchResults getAllDynamicGroups(LDAPConnection conn) throws LDAPException {
    return null;
  }

  LDAPSearchResults getUsersInFilter(LDAPConnection conn, String searchDN, String filter, int scope) throws LDAPException {
    return conn.search(searchDN, scope, filter, null, false);
  }

  LDAPSearchResults getUsersFromFilter(LDAPConnection conn, String filter) throws LDAPException {
    return conn.search(userBaseDN, LDAPConnection.SCOPE_SUB, filter, null, false);
  }

  // ---- names and DNs

  /** Escapes a value for an LDAP search filter (RFC 4515). */
  static String escape(String value) {
    // Each special character becomes a backslash and two hex digits; for example, "a*(b" becomes
    // "a\2a\28b".
    StringBuilder sb = new StringBuilder();
    for (char c : value.toCharArray()) {
      switch (c) {
        case '*': sb.append("\\2a"); break;
        case '(': sb.append("\\28"); break;
        case ')': sb.append("\\29"); break;
        case '\\': sb.append("\\5c"); break;
        case '\0': sb.append("\\00"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /** Escapes a value for a DN attribute value (RFC 4514). */
  static String escapeDN(String value) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      // Escapes the characters that are special anywhere, plus a leading space or '#' and a
      // trailing space; for example, " a,b" becomes "\ a\,b".
      if (",+\"\\<>;=".indexOf(c) >= 0 || (i == 0 && (c == ' ' || c == '#')) || (i == value.length() - 1 && c == ' ')) {
        sb.append('\\');
      }
      sb.append(c);
    }
    return sb.toString();
  }

  /** A wildcard of the management interface (only '*' is special) as a filter value. */
  static String wildcardFilter(String wildcard) {
    if (wildcard == null || wildcard.length() == 0) {
      return "*";
    }
    StringBuilder sb = new StringBuilder();
    // The limit -1 keeps empty pieces, so a leading or trailing '*' survives. For example, "a*b"
    // gives "a*b", "*a" gives "**a" (collapsed below to "*a") and "a*" gives "a*". Each piece is
    // filter-escaped, so other special characters match literally.
    for (String part : wildcard.split("\\*", -1)) {
      if (sb.length() > 0 || wildcard.startsWith("*")) {
        sb.append('*');
      }
      sb.append(escape(part));
    }
    return sb.toString().replaceAll("\\*+", "*");
  }

  private static void checkName(String name, String what) throws InvalidParameterException {
    if (name == null || name.trim().length() == 0) {
      throw new InvalidParameterException("The " + what + " name must not be empty");
    }
  }

  private String findDN(LDAPConnection conn, String baseDN, String filter) throws LDAPException {
    // The attribute list "1.1" asks for no attributes, so only DNs come back; the first match is
    // used and any others are read and dropped.
    LDAPSearchResults res = conn.search(baseDN, LDAPConnection.SCOPE_SUB, filter, new String[] {"1.1"}, false);
    String dn = null;
    while (res.hasMoreElements()) {
      LDAPEntry e = res.next();
      if (dn == null) {
        dn = e.getDN();
      }
    }
    return dn;
  }

  String userFilter(String user) {
    return userFromNameFilter.replace("%u", escape(user));
  }

  String groupFilter(String group) {
    return groupFromNameFilter.replace("%g", escape(group));
  }

  /** The DN of the user, or null if there is no such user. */
  protected String getUserDN(LDAPConnection conn, String user) throws LDAPException {
    // Only found DNs are cached, so a user created after a failed lookup is found on the next
    // call.
    String dn = cache.getUserDN(user, false);
    if (dn == null) {
      dn = findDN(conn, userBaseDN, userFilter(user));
      if (dn != null) {
        cache.putUserDN(user, false, dn);
      }
    }
    return dn;
  }

  protected String getGroupDN(LDAPConnection conn, String group) throws LDAPException {
    return findDN(conn, groupBaseDN, groupFilter(group));
  }

  private String requireUserDN(LDAPConnection conn, String user) throws LDAPException, NotFoundException {
    String dn = getUserDN(conn, user);
    if (dn == null) {
      throw new NotFoundException("User " + user + " does not exist");
    }
    return dn;
  }

  private String requireGroupDN(LDAPConnection conn, String group) throws LDAPException, NotFoundException {
    String dn = getGroupDN(conn, group);
    if (dn == null) {
      throw new NotFoundException("Group " + group + " does not exist");
    }
    return dn;
  }

  /** The DN of a user or, failing that, a group of the name. */
  private String requireMemberDN(LDAPConnection conn, String name) throws LDAPException, NotFoundException {
    // A user wins over a group of the same name, so such a name always resolves to the user's DN.
    String dn = getUserDN(conn, name);
    if (dn == null) {
      dn = getGroupDN(conn, name);
    }
    if (dn == null) {
      throw new NotFoundException("No user or group named " + name);
    }
    return dn;
  }

  private static RuntimeException failure(String what, LDAPException e) {
    // Directory errors become an unchecked exception carrying the LDAP error code text and server
    // message.
    return new LDAPAtnDelegateException(what + ": " + e.errorCodeToString() + " " + e.getLDAPErrorMessage(), e);
  }

  private void debug(String msg) {
    if (log != null && log.isDebugEnabled()) {
      log.debug(msg);
    }
  }

  // ---- authentication

  /**
   * Authenticates the user by binding to the directory as the user's entry with the password.
   * Returns the user's DN, or null if there is no such user or the password is wrong.
   */
  public String authenticate(String user, String password) {
    // An empty password is refused before any bind, because LDAP treats a simple bind with a DN
    // and an empty password as an unauthenticated bind.
    if (user == null || password == null || password.length() == 0) {
      return null;
    }
    LDAPConnection conn = null;
    String dn;
    try {
      conn = getConnection();
      dn = getUserDN(conn, user);
    } catch (LDAPException e) {
      throw failure("Lookup of user " + user + " failed", e);
    } finally {
      // The pooled connection goes back before the user bind, which uses its own connection so
      // that no pooled connection is ever bound as a user.
      returnConnection(conn);
    }
    if (dn == null) {
      debug("authenticate: no user " + user);
      return null;
    }
    LDAPConnection userConn = new LDAPConnection();
    try {
      userConn.connect(3, host, port, dn, password);
      return dn;
    } catch (LDAPException e) {
      // Only invalid credentials count as a failed login (null); other errors, such as an
      // unreachable server, are thrown.
      if (e.getLDAPResultCode() == LDAPException.INVALID_CREDENTIALS) {
        debug("authenticate: wrong password for " + user);
        return null;
      }
      throw failure("Bind as " + dn + " failed", e);
    } finally {
      try {
        userConn.disconnect();
      } catch (LDAPException e) {
        debug("disconnect failed: " + e);
      }
    }
  }

  /** The DN of the user, or null if there is no such user. */
  public String getUserDN(String user) {
    LDAPConnection conn = null;
    try {
      conn = getConnection();
      return getUserDN(conn, user);
    } catch (LDAPException e) {
      throw failure("Lookup of user " + user + " failed", e);
    } finally {
      returnConnection(conn);
    }
  }

  /**
   * The names of the groups the user belongs to, directly and through nested groups down to the
   * configured search level.
   */
  public List<String> getGroupsForUser(String user, String userDN) {
    // A cached list is returned as it is, so group changes show up only after something clears the
    // cache.
    List<String> cached = cache.getUserMemberGroups(user);
    if (cached != null) {
      return cached;
    }
    List<String> names = new ArrayList<String>();
    Set<String> seen = new HashSet<String>();
    List<String> level = new ArrayList<String>();
    level.add(userDN);
    LDAPConnection conn = null;
    try {
      conn = getConnection();
      // Breadth-first search by nesting depth. Depth 0 finds the groups that name the user
      // directly, and each later depth finds the groups that name a group found at the one before.
      // With a level of 2, depths 0, 1 and 2 run: direct groups plus two levels of nesting. With
      // -1 the search stops only when a depth finds nothing new.
      for (int depth = 0; !level.isEmpty() && (groupMembershipSearchLevel < 0 || depth <= groupMembershipSearchLevel); depth++) {
        List<String> next = new ArrayList<String>();
        for (String memberDN : level) {
          String filter = staticGroupDNsfromMemberDNFilter.replace("%M", escape(memberDN));
          LDAPSearchResults res = conn.search(groupBaseDN, LDAPConnection.SCOPE_SUB, filter,
              new String[] {staticGroupNameAttribute}, false);
          while (res.hasMoreElements()) {
            LDAPEntry g = res.next();
            // Group DNs are compared in lower case, so a group reached twice, or a cycle of
            // groups, is listed and searched only once.
            if (seen.add(g.getDN().toLowerCase())) {
              names.add(getStringAttr(g, staticGroupNameAttribute));
              next.add(g.getDN());
            }
          }
        }
        level = next;
      }
    } catch (LDAPException e) {
      throw failure("Group lookup of " + user + " failed", e);
    } finally {
      returnConnection(conn);
    }
    cache.putUserMemberGroups(user, names);
    return names;
  }

  /** The user's password as stored, if it is stored in a readable form; otherwise null. */
  public String getPasswordForUser(AuthenticatedSubject kernelId, String user) throws LDAPException {
    LDAPConnection conn = getConnection();
    try {
      String dn = getUserDN(conn, user);
      LDAPEntry e = read(conn, dn, new String[] {"userPassword"});
      String stored = getStringAttr(e, "userPassword");
      // A stored value in braces, such as "{SSHA}...", is a scheme-tagged hash and gives null; any
      // other stored value is returned as the password.
      return stored == null || stored.startsWith("{") ? null : stored;
    } finally {
      returnConnection(conn);
    }
  }

  /** The userPassword value to store: salted SHA-1, or as given where passwords must stay readable. */
  protected String passwordValue(String password) {
    if (isPasswordReadable()) {
      return password;
    }
    // Builds an RFC-style SSHA value: SHA-1 of the password's UTF-8 bytes followed by an 8-byte
    // random salt, then digest plus salt in Base64. The 20-byte digest and 8-byte salt make 28
    // bytes, which is 40 Base64 characters after "{SSHA}".
    byte[] salt = new byte[8];
    random.nextBytes(salt);
    try {
      MessageDigest sha = MessageDigest.getInstance("SHA-1");
      sha.update(password.getBytes(StandardCharsets.UTF_8));
      sha.update(salt);
      byte[] digest = sha.digest();
      byte[] all = new byte[digest.length + salt.length];
      System.arraycopy(digest, 0, all, 0, digest.length);
      System.arraycopy(salt, 0, all, digest.length, salt.length);
      return "{SSHA}" + Base64.getEncoder().encodeToString(all);
    } catch (java.security.NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Subclasses return true to have passwords stored as given, which lets getPasswordForUser return
   * them.
   */
  protected boolean isPasswordReadable() {
    return false;
  }

  /** Refuses a new password the realm's password rules do not accept; subclasses ask the realm. */
  protected void validatePassword(String user, String password) throws InvalidParameterException {
  }

  // ---- users and groups

  public boolean userExists(String user) throws InvalidParameterException {
    checkName(user, "user");
    LDAPConnection conn = null;
    try {
      conn = getConnection();
      return getUserDN(conn, user) != null;
    } catch (LDAPException e) {
      throw failure("Lookup of user " + user + " failed", e);
    } finally {
      returnConnection(conn);
    }
  }

  public boolean groupExists(String group) throws InvalidParameterException {
    checkName(group, "group");
    LDAPConnection conn = null;
    try {
      conn = getConnection();
      return getGroupDN(conn, group) != null;
    } catch (LDAPException e) {
      throw failure("Lookup of group " + group + " failed", e);
    } finally {
      returnConnection(conn);
    }
  }

  public void createUser(String user, String password, String description)
      throws AlreadyExistsException, InvalidParameterException {
    checkName(user, "user");
    if (password == null || password.length() == 0) {
      throw new InvalidParameterException("The password must not be empty");
    }
    // The password rules run before any connection is taken, so a refused password leaves the
    // directory untouched.
    validatePassword(user, password);
    LDAPConnection conn = null;
    try {
      conn = getConnection();
      if (getUserDN(conn, user) != null) {
        throw new AlreadyExistsException("User " + user + " already exists");
      }
      LDAPAttributeSet attrs = new LDAPAttributeSet();
      attrs.add(new LDAPAttribute("objectclass", userObjectClasses));
      attrs.add(new LDAPAttribute(userNameAttribute, user));
      attrs.add(new LDAPAttribute("cn", user));
      attrs.add(new LDAPAttribute("sn", user));
      attrs.add(new LDAPAttribute("userPassword", passwordValue(password)));
      if (description != null && description.length() > 0) {
        attrs.add(new LDAPAttribute("description", description));
      }
      // The new entry's DN is the name attribute with the escaped name under the user base; for
      // example, user "a,b" with base "ou=people,dc=x" gives "uid=a\,b,ou=people,dc=x".
      conn.add(new LDAPEntry(userNameAttribute + "=" + escapeDN(user) + "," + userBaseDN, attrs));
    } catch (LDAPException e) {
      throw failure("Creation of user " + user + " failed", e);
    } finally {
      returnConnection(conn);
    }
  }

  public void createGroup(String group, String description) throws AlreadyExistsException, InvalidParameterException {
    checkName(group, "group");
    LDAPConnection conn = null;
    try {
      conn = getConnection();
      if (getGroupDN(conn, group) != null) {
        throw new AlreadyExistsException("Group " + group + " already exists");
      }
      LDAPAttributeSet attrs = new LDAPAttributeSet();
      attrs.add(new LDAPAttribute("objectclass", new String[] {"top", staticGroupObjectClass}));
      attrs.add(new LDAPAttribute(staticGroupNameAttribute, group));
      // The group object class requires a member; the empty DN stands for none.
      attrs.add(new LDAPAttribute(staticMemberDNAttribute, ""));
      if (description != null && description.length() > 0) {
        attrs.add(new LDAPAttribute("description", description));
      }
      conn.add(new LDAPEntry(staticGroupNameAttribute + "=" + escapeDN(group) + "," + groupBaseDN, attrs));
    } catch (LDAPException e) {
      throw failure("Creation of group " + group + " failed", e);
    } finally {
      returnConnection(conn);
    }
  }

  /** Deletes the entry and takes it out of every group that names it as a member. */
  private void removeEntry(LDAPConnection conn, String dn) throws LDAPException {
    // The member DN is put into the group filter, so the groups that list this entry are found and
    // emptied of it before it is deleted.
    String filter = staticGroupDNsfromMemberDNFilter.replace("%M", escape(dn));
    LDAPSearchResults res = conn.search(groupBaseDN, LDAPConnection.SCOPE_SUB, filter, new String[] {"1.1"}, false);
    // All group DNs are read before any change is made, so the search results are fully consumed
    // before the same connection sends modifications.
    List<String> groups = new ArrayList<String>();
    while (res.hasMoreElements()) {
      groups.add(res.next().getDN());
    }
    for (String g : groups) {
      conn.modify(g, new LDAPModification(LDAPModification.DELETE, new LDAPAttribute(staticMemberDNAttribute, dn)));
    }
    conn.delete(dn);
    // The whole cache is cleared, since both cached DNs and cached group lists of other users may
    // name the removed entry.
    cache.clear();
  }

  public void removeUser(String user) throws NotFoundException, InvalidParameterException {
    checkName(user, "user");
    LDAPConnection conn = null;
    try {
      conn = getConnection();
      removeEntry(conn, requireUserDN(conn, user));
    } catch (LDAPException e) {
      throw failure("Removal of user " + user + " failed", e);
    } finally {
      returnConnection(conn);
    }
  }

  public void removeGroup(String group) throws NotFoundException, InvalidParameterException {
    checkName(group, "group");
    LDAPConnection conn = null;
    try {
      conn = getConnection();
      removeEntry(conn, requireGroupDN(conn, group));
    } catch (LDAPException e) {
      throw failure("Removal of group " + group + " failed", e);
    } finally {
      returnConnection(conn);
    }
  }

  public void addMemberToGroup(String group, String member) throws NotFoundException, InvalidParameterException {
    checkName(group, "group");
    checkName(member, "member");
    LDAPConnection conn = null;
    try {
      conn = getConnection();
      String groupDN = requireGroupDN(conn, group);
      String memberDN = requireMemberDN(conn, member);
      try {
        conn.modify(groupDN, new LDAPModification(LDAPModification.ADD, new LDAPAttribute(staticMemberDNAttribute, memberDN)));
      } catch (LDAPException e) {
        // Adding a member that is already listed is treated as success.
        if (e.getLDAPResultCode() != LDAPException.ATTRIBUTE_OR_VALUE_EXISTS) {
          throw e;
        }
      }
      cache.clear();
    } catch (LDAPException e) {
      throw failure("Adding " + member + " to " + group + " failed", e);
    } finally {
      returnConnection(conn);
    }
  }

  public void removeMemberFromGroup(String group, String member) throws NotFoundException, InvalidParameterException {
    checkName(group, "group");
    checkName(member, "member");
    LDAPConnection conn = null;
    try {
      conn = getConnection();
      String groupDN = requireGroupDN(conn, group);
      String memberDN = requireMemberDN(conn, member);
      try {
        conn.modify(groupDN, new LDAPModification(LDAPModification.DELETE, new LDAPAttribute(staticMemberDNAttribute, memberDN)));
      } catch (LDAPException e) {
        // A DN that the group does not list turns into a NotFoundException naming member and
        // group.
        if (e.getLDAPResultCode() == LDAPException.NO_SUCH_ATTRIBUTE) {
          throw new NotFoundException(member + " is not a member of " + group);
        }
        throw e;
      }
      cache.clear();
    } catch (LDAPException e) {
      throw failure("Removing " + member + " from " + group + " failed", e);
    } finally {
      returnConnection(conn);
    }
  }

  public boolean isMember(String group, String member, boolean recursive) throws NotFoundException, InvalidParameterException {
    checkName(group, "group");
    checkName(member, "member");
    LDAPConnection conn = null;
    try {
      conn = getConnection();
      String memberDN = requireMemberDN(conn, member);
      Deque<String> todo = new ArrayDeque<String>();
      // Walks the group and, when recursive, the groups nested in it, looking for the member's DN
      // case-insensitively.
      todo.add(requireGroupDN(conn, group));
      Set<String> seen = new HashSet<String>();
      while (!todo.isEmpty()) {
        String groupDN = todo.poll();
        // Visited groups are kept in lower case, so cycles of nested groups end.
        if (!seen.add(groupDN.toLowerCase())) {
          continue;
        }
        LDAPEntry g = read(conn, groupDN, new String[] {staticMemberDNAttribute});
        LDAPAttribute attr = g == null ? null : g.getAttribute(staticMemberDNAttribute);
        if (attr == null) {
          continue;
        }
        for (Enumeration vals = attr.getStringValues(); vals.hasMoreElements();) {
          String dn = (String) vals.nextElement();
          if (dn.equalsIgnoreCase(memberDN)) {
            return true;
          }
          // A member DN counts as a nested group only if it ends with the group base DN; the empty
          // placeholder member is skipped.
          if (recursive && dn.length() > 0 && dn.toLowerCase().endsWith(groupBaseDN.toLowerCase())) {
            todo.add(dn);
          }
        }
      }
      return false;
    } catch (LDAPException e) {
      throw failure("Membership check of " + member + " in " + group + " failed", e);
    } finally {
      returnConnection(conn);
    }
  }

  private void replace(String dn, String attribute, String value) throws LDAPException {
    LDAPConnection conn = getConnection();
    try {
      // A null or empty value deletes the whole attribute instead of writing an empty value.
      LDAPModification mod = value == null || value.length() == 0
          ? new LDAPModification(LDAPModification.DELETE, new LDAPAttribute(attribute))
          : new LDAPModification(LDAPModification.REPLACE, new LDAPAttribute(attribute, value));
      try {
        conn.modify(dn, mod);
      } catch (LDAPException e) {
        // Deleting an attribute the entry lacks is treated as success.
        if (e.getLDAPResultCode() != LDAPException.NO_SUCH_ATTRIBUTE) {
          throw e;
        }
      }
    } finally {
      returnConnection(conn);
    }
  }

  private String dnOf(String name, boolean isUser) throws LDAPException, NotFoundException {
    // Uses and gives back its own connection, so replace() afterwards takes another one from the
    // pool.
    LDAPConnection conn = getConnection();
    try {
      return isUser ? requireUserDN(conn, name) : requireGroupDN(conn, name);
    } finally {
      returnConnection(conn);
    }
  }

  public void changeUserPassword(String user, String oldPassword, String newPassword)
      throws NotFoundException, InvalidParameterException {
    resetUserPassword(user, newPassword);
  }

  public void resetUserPassword(String user, String newPassword) throws NotFoundException, InvalidParameterException {
    checkName(user, "user");
    if (newPassword == null || newPassword.length() == 0) {
      throw new InvalidParameterException("The password must not be empty");
    }
    validatePassword(user, newPassword);
    try {
      replace(dnOf(user, true), "userPassword", passwordValue(newPassword));
    } catch (LDAPException e) {
      throw failure("Password change of " + user + " failed", e);
    }
  }

  public void setDescription(String name, String description, boolean isUser) throws NotFoundException, InvalidParameterException {
    checkName(name, isUser ? "user" : "group");
    try {
      replace(dnOf(name, isUser), "description", description);
    } catch (LDAPException e) {
      throw failure("Setting the description of " + name + " failed", e);
    }
  }

  public String getDescription(String name, boolean isUser) throws NotFoundException, InvalidParameterException {
    checkName(name, isUser ? "user" : "group");
    LDAPConnection conn = null;
    try {
      conn = getConnection();
      String dn = isUser ? requireUserDN(conn, name) : requireGroupDN(conn, name);
      return getStringAttr(read(conn, dn, new String[] {"description"}), "description");
    } catch (LDAPException e) {
      throw failure("Reading the description of " + name + " failed", e);
    } finally {
      returnConnection(conn);
    }
  }

  // ---- user attributes

  public String[] getSupportedUserAttributeNames() {
    // A copy is returned, so callers cannot change the supported names.
    return supportedUserAttributeNames.clone();
  }

  public boolean isUserAttributeNameSupported(String name) throws InvalidParameterException {
    checkName(name, "attribute");
    for (String s : supportedUserAttributeNames) {
      // Names are compared ignoring case; with the default empty array every name is refused.
      if (s.equalsIgnoreCase(name)) {
        return true;
      }
    }
    return false;
  }

  public OpenType getSupportedUserAttributeType(String name) throws InvalidParameterException {
    if (!isUserAttributeNameSupported(name)) {
      throw new InvalidParameterException("Unsupported user attribute " + name);
    }
    // Every supported attribute is typed as a string.
    return SimpleType.STRING;
  }

  public Object getUserAttributeValue(String user, String name) throws NotFoundException, InvalidParameterException {
    // Called only for its check: an unsupported name throws before any directory access.
    getSupportedUserAttributeType(name);
    LDAPConnection conn = null;
    try {
      conn = getConnection();
      return getStringAttr(read(conn, requireUserDN(conn, user), new String[] {name}), name);
    } catch (LDAPException e) {
      throw failure("Reading " + name + " of " + user + " failed", e);
    } finally {
      returnConnection(conn);
    }
  }

  public void setUserAttributeValue(String user, String name, Object value) throws NotFoundException, InvalidParameterException {
    getSupportedUserAttributeType(name);
    try {
      // A null value clears the attribute through replace(); any other value is stored as its
      // toString() text.
      replace(dnOf(user, true), name, value == null ? null : value.toString());
    } catch (LDAPException e) {
      throw failure("Setting " + name + " of " + user + " failed", e);
    }
  }

  // ---- lists

  /** The users whose names match the wildcard. */
  private final class UsersNameList extends LDAPAtnNameList {
    UsersNameList(LDAPConnection conn, LDAPSearchResults results, int maximumToReturn) {
      super(conn, "Users", LDAPAtnDelegate.this, results, maximumToReturn, LDAPAtnDelegate.this.log);
      // Moves to the first result at once, so haveCurrent is correct straight after the list is
      // opened.
      advance();
    }

    public String getCurrentName() {
      return getStringAttr(currEntry, userNameAttribute);
    }
  }

  public String listUsers(String wildcard, int maximumToReturn) throws InvalidParameterException {
    LDAPConnection conn = null;
    try {
      conn = getConnection();
      // For example, with the default filter, "uid" and wildcard "j*", the filter is
      // "(&(objectclass=person)(uid=j*))".
      String filter = "(&" + allUsersFilter + "(" + userNameAttribute + "=" + wildcardFilter(wildcard) + "))";
      LDAPSearchResults res = conn.search(userBaseDN, LDAPConnection.SCOPE_SUB, filter, null, false);
      // On success the connection is not given back here, because the name list keeps reading
      // results through it.
      return addLister(new UsersNameList(conn, res, maximumToReturn));
    } catch (LDAPException e) {
      // The connection goes back to the pool only when the search itself fails.
      returnConnection(conn);
      throw failure("Listing users failed", e);
    }
  }

  public String listGroups(String wildcard, int maximumToReturn) throws InvalidParameterException {
    LDAPConnection conn = null;
    try {
      conn = getConnection();
      String filter = "(&(objectclass=" + staticGroupObjectClass + ")(" + staticGroupNameAttribute + "="
          + wildcardFilter(wildcard) + "))";
      LDAPSearchResults res = conn.search(groupBaseDN, LDAPConnection.SCOPE_SUB, filter, null, false);
      return addLister(new LDAPAtnGroupsNameList(conn, this, res, maximumToReturn, log));
    } catch (LDAPException e) {
      returnConnection(conn);
      throw failure("Listing groups failed", e);
    }
  }

  private LDAPSearchResults searchGroup(LDAPConnection conn, String group) throws LDAPException, NotFoundException {
    String groupDN = requireGroupDN(conn, group);
    // A base-scope search returns just the group entry, with all its attributes, for the member
    // list to read.
    return conn.search(groupDN, LDAPConnection.SCOPE_BASE, "(objectclass=*)", null, false);
  }

  public String listGroupMembers(String group, String wildcard, int maximumToReturn) throws NotFoundException, InvalidParameterException {
    checkName(group, "group");
    LDAPConnection conn = null;
    try {
      conn = getConnection();
      LDAPSearchResults res = searchGroup(conn, group);
      return addLister(new LDAPAtnGroupMembersNameList(conn, this, res, wildcard, maximumToReturn, group, log));
    } catch (LDAPException e) {
      returnConnection(conn);
      throw failure("Listing the members of " + group + " failed", e);
    } catch (NotFoundException e) {
      returnConnection(conn);
      throw e;
    }
  }

  /** The groups the user or group belongs to directly (a user of the name first, then a group). */
  public String listMemberGroups(String member, boolean userOrGroup) throws NotFoundException, InvalidParameterException {
    checkName(member, "member");
    LDAPConnection conn = null;
    try {
      conn = getConnection();
      String userDN = getUserDN(conn, member);
      // Without a user of that name, the flag decides whether a group name is tried; with false a
      // missing user gives NotFoundException.
      String dn = userDN != null ? userDN : (userOrGroup ? requireGroupDN(conn, member) : requireUserDN(conn, member));
      String filter = staticGroupDNsfromMemberDNFilter.replace("%M", escape(dn));
      LDAPSearchResults res = conn.search(groupBaseDN, LDAPConnection.SCOPE_SUB, filter, null, false);
      // Passes whether the resolved DN belongs to a group rather than a user.
      return addLister(new LDAPAtnMemberGroupsNameList(conn, this, res, userDN == null, dn, 0, log));
    } catch (LDAPException e) {
      returnConnection(conn);
      throw failure("Listing the groups of " + member + " failed", e);
    } catch (NotFoundException e) {
      returnConnection(conn);
      throw e;
    }
  }

  public String[] listAllUsersInGroup(String group, String wildcard, int maximumToReturn) throws NotFoundException, InvalidParameterException {
    checkName(group, "group");
    LDAPConnection conn = null;
    try {
      conn = getConnection();
      LDAPSearchResults res = searchGroup(conn, group);
      // The users are collected at once and returned as an array, so no cursor is registered.
      return new LDAPAtnGroupMembersUsers(conn, this, res, wildcard, log, maximumToReturn, group).getUsers();
    } catch (LDAPException e) {
      returnConnection(conn);
      throw failure("Listing the users of " + group + " failed", e);
    } catch (NotFoundException e) {
      returnConnection(conn);
      throw e;
    }
  }

  /** Keeps the open list under its cursor name and hands the name out. */
  private String addLister(LDAPAtnNameList lister) {
    // Cursor names come from the list itself; a list with a name already in use replaces the
    // earlier entry.
    cursors.put(lister.getCursorName(), lister);
    return lister.getCursorName();
  }

  private LDAPAtnNameList lister(String cursor) throws InvalidCursorException {
    // A null or unknown cursor, including one already closed, gives InvalidCursorException.
    LDAPAtnNameList l = cursor == null ? null : cursors.get(cursor);
    if (l == null) {
      throw new InvalidCursorException("No open list cursor " + cursor);
    }
    return l;
  }

  public boolean haveCurrent(String cursor) throws InvalidCursorException {
    return lister(cursor).haveCurrent();
  }

  public void advance(String cursor) throws InvalidCursorException {
    lister(cursor).advance();
  }

  public void close(String cursor) throws InvalidCursorException {
    lister(cursor).close();
    // Removed only after close() returns, so a list whose close throws stays registered.
    cursors.remove(cursor);
  }

  public String getCurrentName(String cursor) throws InvalidCursorException {
    try {
      return lister(cursor).getCurrentName();
    } catch (LDAPException e) {
      throw failure("Reading the cursor " + cursor + " failed", e);
    }
  }
}
