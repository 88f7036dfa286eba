/*
 * Caches per-name LDAP lookup results for the authenticator: distinguished names, GUIDs, retrieved
 * names and membership lists for users, groups and accounts. Each name is stored under a key made
 * of a type prefix plus the name, so a user and a group with the same name get separate entries.
 * Every get or put method builds that key, then reads or changes one field of a shared mutable
 * Entry while holding lock. Put methods go through findOrCreateEntry, so several puts for one name
 * fill in fields of a single entry. Hit, query and entry-count statistics are kept only after
 * createStatistics has been called.
 */
package weblogic.security.providers.authentication;

import com.bea.common.security.utils.TTLLRUCache;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import weblogic.security.utils.CacheStatistics;

class LDAPAtnCache {

  /**
   * Key prefixes; for example user "jsmith" is stored under "User:jsmith" and group "jsmith" under
   * "Group:jsmith".
   */
  private static final String USER_KEY_PREFIX = "User:";

  private static final String GROUP_KEY_PREFIX = "Group:";

  public static final String NON_EXIST = "_NOT_EXIST_";

  public static final String DISABLED = "_DISABLED_";

  private static final String ACCOUNT_KEY_PREFIX = "Account:";

  //class Entry represents a user or group in the cache.
  //Every entry in the cache is associated with a key.

  private TTLLRUCache cache;

  /**
   * Selects the key prefix used by getkey and so by removeEntry.
   */
  enum  Type { User, Group, Account }

  //creates a reentrant Lock instance
  private final ReentrantLock lock = new ReentrantLock();
 
  /**
   * Guards only the read-increment-write of the hit and query counters, separately from lock, so
   * counting does not wait on cache operations.
   */
  private final ReentrantLock statLock = new ReentrantLock();
  
  /**
   * Null until createStatistics runs; every statistics update checks for null first and is skipped
   * while it is null.
   */
  private CacheStatistics _userCacheStatistics;


  /**
   * maxSize and timeToLive are passed straight to the backing TTLLRUCache.
   */
  LDAPAtnCache(int maxSize, int timeToLive) {
    cache = new TTLLRUCache(maxSize, timeToLive);
  }

  // return DN found in entry for given user, null if not found
  String getUserDN(String user, boolean authenticatingWithFilter) {

    // Delegates with userEnabledChecked false, so that flag puts no requirement on the cached
    // entry.
    return getUserDN(user, authenticatingWithFilter, false);
  }

  // return DN found in entry for given user, null if not found
  String getUserDN(String user, boolean authenticatingWithFilter,
                   boolean userEnabledChecked) {
    // A null return means either no entry or an entry that does not meet the caller's
    // requirements, so callers cannot tell the two apart.
    try {
      //acquires the lock, waiting while another thread holds it
      lock.lock();
      Entry e = (Entry) cache.get(getUserKey(user));
      if (e == null) {
        //no entry for user
        return null;
      }
      else if (userEnabledChecked && (!e.userEnabledChecked))  {
        // An entry stored without the enabled check does not satisfy a caller that needs it; after
        // putUserDN("bob", false, dn), getUserDN("bob", false, true) returns null while
        // getUserDN("bob", false) returns dn.
        return null;
      }
      else if (authenticatingWithFilter && (!e.authenticatingWithFilter))  {
        //the entry in the cache is not authenticated via filter
        return null;
      }
      else {
        // Reached only when each flag the caller asks for is also set on the entry; flags the
        // caller leaves false are not checked.
        return e.DN;
      }
    }
    
    finally {
      lock.unlock();
    }
  }

  void putUserDN(String user, boolean authenticatingWithFilter, String userDN) {
    putUserDN(user, authenticatingWithFilter, false, userDN);
  }

  void putUserDN(String user, boolean authenticatingWithFilter,
                 boolean userEnabledChecked, String userDN) {
    try{
      lock.lock();
      Entry e = findOrCreateEntry(getUserKey(user));
      e.DN = userDN;
      e.authenticatingWithFilter = authenticatingWithFilter;
      // Both flags are overwritten rather than merged, so a later put with false clears a true
      // flag stored earlier.
      e.userEnabledChecked = userEnabledChecked;
    }
    finally {
      lock.unlock();
    }
  }


  // return guid found in entry for given user or group, null if not found
  String getGUID(String name, boolean isUser) {
    // An entry may exist with guid still null, for example one created only by putUserDN, so null
    // is returned in that case too.
    String key = isUser ? getUserKey(name) : getGroupKey(name);
    try{
      lock.lock();
      Entry e = (Entry) cache.get(key);
      if (e == null) {
        return null;
      }
      else {
        return e.guid;
      }
    }
    finally {
      lock.unlock();
    }
  }

  void putGUID(String name, boolean isUser, String guid) {
    String key = isUser ? getUserKey(name) : getGroupKey(name);
    try{
      lock.lock();
      // Only guid changes; the DN and other fields already cached for the name are kept.
      Entry e = findOrCreateEntry(key);
      e.guid = guid;
    }
    finally {
      lock.unlock();
    }
  }

  /**
   * Same lookup as getGUID but returns the stored retrieved name; null if there is no entry or the
   * name was never set.
   */
  String getRetrievedName(String name, boolean isUser) {
    String key = isUser ? getUserKey(name) : getGroupKey(name);
    try{
      lock.lock();
      Entry e = (Entry) cache.get(key);
      if (e == null) {
        return null;
      }
      else {
        return e.retrievedName;
      }
    }
    finally {
      lock.unlock();
    }
  }

  void putRetrievedName(String name, boolean isUser, String retName) {
    String key = isUser ? getUserKey(name) : getGroupKey(name);
    try{
      lock.lock();
      Entry e = findOrCreateEntry(key);
      e.retrievedName = retName;
    }
    finally {
      lock.unlock();
    }
  }

  // return guid found in entry for given Account, null if not found
  String getAccountGuid(String name) {
    // Account entries keep their guid in the same Entry.guid field used for users and groups,
    // under the "Account:" prefix.
    String key = getAccountKey(name);
    try{
      lock.lock();
      Entry e = (Entry) cache.get(key);
      if (e == null) {
        return null;
      }
      else {
        return e.guid;
      }
    }
    finally {
      lock.unlock();
    }
  }

  void putAccountGuid(String name, String guid) {
    try{
      lock.lock();
      String key = getAccountKey(name);
      Entry e = findOrCreateEntry(key);
      e.guid = guid;
    }
    finally {
      lock.unlock();
    }
  }

  // return DN found in entry for given group, null if not found
  String getGroupDN(String groupName) {
    try{
      lock.lock();
      Entry e = (Entry) cache.get(getGroupKey(groupName));
      if (e == null) {
        return null;
      }
      else {
        return e.DN;
      }
    }
    finally {
      lock.unlock();
    }
  }

  // set DN for given group in cache, creating the entry if needed
  void putGroupDN(String groupName, String groupDN) {
    try{
      lock.lock();
      Entry e = findOrCreateEntry(getGroupKey(groupName));
      e.DN = groupDN;
    }
    finally {
      lock.unlock();
    }
  }

  /**
   * Returns the list reference stored by putUserMemberGroups; null means no entry, groups never
   * cached, or groups cleared.
   */
  List<String> getUserMemberGroups(String user) {
    try{
      lock.lock();
      Entry e = (Entry) cache.get(getUserKey(user));
      if (e == null) {
        return null;
      }
      else {
        return e.memberGroups;
      }
    }
    finally {
      lock.unlock();
    }
  }

  /**
   * Stores the caller's list reference in the entry, so later changes to that list by the caller
   * show through getUserMemberGroups.
   */
  void putUserMemberGroups(String user, List<String> memberGroups) {
    try{
      lock.lock();
      Entry e = findOrCreateEntry(getUserKey(user));
      e.memberGroups = memberGroups;
    }
    finally {
      lock.unlock();
    }
  }


  // return DN found in entry for given Account, null if not found
  String getAccountDN(String accountName) {
    try{
      lock.lock();
      Entry e = (Entry) cache.get(getAccountKey(accountName));
      if (e == null) {
        return null;
      }
      else {
        return e.DN;
      }
    }
    finally {
      lock.unlock();
    }
  }

  // set DN for given Account in cache, creating the entry if needed
  void putAccountDN(String accountName, String accountDN) {
    try{
      lock.lock();
      Entry e = findOrCreateEntry(getAccountKey(accountName));
      e.DN = accountDN;
    }
    finally {
      lock.unlock();
    }
  }

  List<String> getUserMemberAccounts(String user) {
    try{
      lock.lock();
      Entry e = (Entry) cache.get(getUserKey(user));
      if (e == null) {
        return null;
      }
      else {
        return e.memberAccounts;
      }
    }
    finally {
      lock.unlock();
    }
  }

  void putUserMemberAccounts(String user, List<String> memberAccounts) {
    try{
      lock.lock();
      Entry e = findOrCreateEntry(getUserKey(user));
      e.memberAccounts = memberAccounts;
    }
    finally {
      lock.unlock();
    }
  }

  /**
   * Reads groupAccounts, the field for a group's accounts, which is distinct from memberAccounts,
   * the field holding a user's.
   */
  List<String> getGroupMemberAccounts(String group) {
    try
    {
      lock.lock();
      Entry e = (Entry) cache.get(getGroupKey(group));
      if (e == null) {
        return null;
      }
      else {
        return e.groupAccounts;
      }
    }
    finally {
      lock.unlock();
    }
  }

  void putGroupMemberAccounts(String group, List<String> groupAccounts) {
    try
    {
      lock.lock();
      Entry e = findOrCreateEntry(getGroupKey(group));
      e.groupAccounts = groupAccounts;
    }
    finally {
      lock.unlock();
    }
  }

  // return cache to be empty
  void clear() {
    // Empties the backing cache; the entry count in the statistics is not updated here.
    try{
      lock.lock();
      cache.clear();
    }
    finally {
      lock.unlock();
    }
  }

  /**
   * Returns the removed entry, or whatever the cache returns when nothing was stored under the
   * key, and refreshes the entry count while still holding the lock.
   */
  Entry removeEntry(String name, Type type) {
    try{
      String key = getkey(name, type);
      lock.lock();
      Entry e = (Entry) cache.remove(key);
      if (_userCacheStatistics != null)
        _userCacheStatistics.setCacheEntries(cache.size());
      return e;
    }
    finally {
      lock.unlock();
    }
  }

  // drop the cached member groups of given user
  void clearUserMemberGroups(String user) {
    // Only memberGroups is dropped; the user's DN, guid and other fields stay cached.
    try{
      String key = getUserKey(user);
      lock.lock();
      Entry e = (Entry) cache.get(key);
      if (e != null && e.memberGroups != null) {
        e.memberGroups = null;
      }
    }
    finally {
      lock.unlock();
    }
  }

  // drop the cached member groups of all users
  void cleaaAllUserMemberGroups() {
    try
    {
      lock.lock();
      // Walks every cached mapping as a Map.Entry; entries are changed in place, not removed, so
      // the cache size stays the same.
      Iterator itr= cache.iterator();
      while(itr.hasNext()) {
        Object obj = itr.next();
        Map.Entry mapEntry = (Map.Entry)obj;
        String key = (String)mapEntry.getKey();
        // Only "User:" keys are touched; group and account entries keep their data.
        if (key != null && key.startsWith(USER_KEY_PREFIX))
        {
          Entry e = (Entry)mapEntry.getValue();
          if (e != null) {
            e.memberGroups = null;
          }
        }
      }

    }
    finally {
      lock.unlock();
    }

  }



  //
  // support methods
  //

  String getkey(String name, Type type) {
    // Maps a Type to its prefixed key; the default branch, which uses the bare name, is not
    // reached by any of the three enum constants.
    String key;
    switch (type) {
      case User:
        key = getUserKey(name);
        break;
      case Group:
        key = getGroupKey(name);
        break;
      case Account:
        key = getAccountKey(name);
        break;
      default:
        key = name;
    }
    return key;
  }

  private String getUserKey(String user) {
    return USER_KEY_PREFIX + user;
  }

  private String getGroupKey(String group) {
    return GROUP_KEY_PREFIX + group;
  }

  private String getAccountKey(String account) {
    return ACCOUNT_KEY_PREFIX + account;
  }

  /**
   * Callers must hold lock, since otherwise two threads could each miss on get and create separate
   * entries for one key. Puts modify the returned entry in place, and the entry count in
   * statistics changes only when a new entry is added.
   */
  private Entry findOrCreateEntry(Object key) {
    Entry e = (Entry) cache.get(key);
    if (e == null) {
      e = new Entry();
      cache.put(key, e);
      if (_userCacheStatistics != null)
        _userCacheStatistics.setCacheEntries(cache.size());
    }
    return e;
  }

  // drop the cached member accounts of given user
  void clearUserMemberAccounts(String user) {

    try{
      String key = getUserKey(user);
      lock.lock();
      Entry e = (Entry) cache.get(key);
      if (e != null && e.memberAccounts != null) {
        e.memberAccounts = null;
      }
    }
    finally {
      lock.unlock();
    }
  }

  // drop the cached member accounts of given group
  void clearGroupMemberAccounts(String group) {
    try
    {
      String key = getGroupKey(group);
      lock.lock();
      Entry e = (Entry) cache.get(key);
      if (e != null && e.groupAccounts != null) {
        e.groupAccounts = null;
      }
    }
    finally {
      lock.unlock();
    }
  }

  // drop the cached member accounts of all users and groups
  void cleaaAllMemberAccounts() {
    try
    {
      lock.lock();
      Iterator itr= cache.iterator();
      while(itr.hasNext()) {
        Object obj = itr.next();
        Map.Entry mapEntry = (Map.Entry)obj;
        String key = (String)mapEntry.getKey();
        // Clears both account lists on user and group entries; "Account:" entries are left as they
        // are.
        if (key != null && (key.startsWith(USER_KEY_PREFIX) || key.startsWith(GROUP_KEY_PREFIX)))
        {
          Entry e = (Entry)mapEntry.getValue();
          if (e != null) {
            e.memberAccounts = null;
            e.groupAccounts = null;
          }
        }
      }
    }
    finally {
      lock.unlock();
    }
  }

  //
  // inner classes
  //

  // associated with the cache

  private static class Entry {
    /**
     * One Entry type serves all three key kinds: users use DN, guid, retrievedName, memberGroups,
     * memberAccounts and both flags; groups use DN, guid, retrievedName and groupAccounts;
     * accounts use DN and guid. All fields start null or false until a put sets them.
     */
    String DN = null;
    String retrievedName = null;
    String guid = null;
    List<String> memberGroups = null;
    List<String> memberAccounts = null;
    List<String> groupAccounts = null;
    boolean authenticatingWithFilter = false;
    boolean userEnabledChecked = false;
  }

  /**
   * Replaces any existing statistics object with a new one, so the counters restart; until this is
   * called, getStatistics returns null.
   */
  public void createStatistics() {
	  _userCacheStatistics = new  CacheStatistics(); 
  }
  
  public CacheStatistics getStatistics(){
	  return _userCacheStatistics;
  }

  public void incAtnCacheHits() {
	  // The null check sits outside statLock, while the increment itself runs under statLock so
	  // that concurrent hits are not lost.
	  if (_userCacheStatistics != null) {
	   	try {
	    	 statLock.lock();
    		 _userCacheStatistics.setCacheHits(_userCacheStatistics.getCacheHits() + 1);
	    	} finally 
    	    {	statLock.unlock(); }
	   }
  }
  
  /**
   * Same pattern as incAtnCacheHits, counting queries instead.
   */
  public void incAtnCacheQueries() {
	  if (_userCacheStatistics != null) {
	  	 try {
	    	  statLock.lock();
    		  _userCacheStatistics.setCacheQueries(_userCacheStatistics.getCacheQueries() + 1);
	     }	finally 
    	 {	statLock.unlock();	}
	  }
  }

}
