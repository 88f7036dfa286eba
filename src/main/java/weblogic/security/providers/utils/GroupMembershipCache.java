package weblogic.security.providers.utils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Caches the groups a group belongs to, for at most the given number of groups (least recently
 * used go first) and the given number of seconds each.
 */
public class GroupMembershipCache {
    private final int maxEntries;
    private final long ttlMillis;
    private final boolean caseSensitive;
    private final Map<String, Object[]> entries;

    public GroupMembershipCache(int maxEntries, int ttlSeconds, boolean caseSensitive) {
        this.maxEntries = maxEntries;
        // The 1000L keeps the product in long, e.g. 3600 seconds gives 3,600,000 ms.
        this.ttlMillis = ttlSeconds * 1000L;
        this.caseSensitive = caseSensitive;
        // Access order: every get and put moves the entry last, so the eldest is the least
        // recently used.
        this.entries = new LinkedHashMap<String, Object[]>(16, 0.75f, true) {
            protected boolean removeEldestEntry(Map.Entry<String, Object[]> eldest) {
                // Checked after each put; with maxEntries 0 or less, even the new entry goes and
                // nothing stays cached.
                return size() > GroupMembershipCache.this.maxEntries;
            }
        };
    }

    private String key(String group) {
        return caseSensitive ? group : group.toLowerCase();
    }

    /** The cached groups of the group, or null when not cached or expired. */
    public synchronized Vector getGroupMembership(String group) {
        Object[] e = entries.get(key(group));
        if (e == null) {
            return null;
        }
        // Expires only when the age exceeds the TTL; an expired entry is dropped on read.
        if (System.currentTimeMillis() - (Long) e[0] > ttlMillis) {
            entries.remove(key(group));
            return null;
        }
        return (Vector) e[1];
    }

    public synchronized void putGroupMembership(String group, Vector groups) {
        // Replaces any earlier entry and restarts its age.
        entries.put(key(group), new Object[] {System.currentTimeMillis(), groups});
    }
}
