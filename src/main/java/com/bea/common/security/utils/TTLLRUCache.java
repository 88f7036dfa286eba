package com.bea.common.security.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A cache of at most maxSize entries that drops the least recently used entry when full and treats
 * an entry older than timeToLive seconds as absent. Not synchronized: callers lock around it.
 */
public class TTLLRUCache {
  private final int maxSize;
  private final long ttlMillis;
  private final LinkedHashMap<Object, Timed> map;

  private static final class Timed {
    final Object value;
    final long expires;

    Timed(Object value, long ttlMillis) {
      this.value = value;
      // A time to live of zero or less never expires.
      this.expires = ttlMillis > 0 ? System.currentTimeMillis() + ttlMillis : Long.MAX_VALUE;
    }
  }

  public TTLLRUCache(int maxSize, int timeToLive) {
    this.maxSize = maxSize;
    // Multiplying by 1000L in long avoids int overflow. Example: 600 seconds gives 600000 ms.
    this.ttlMillis = timeToLive * 1000L;
    // The third argument true orders the map by access, so get moves an entry to the end. The
    // eldest entry is then the least recently used.
    this.map = new LinkedHashMap<Object, Timed>(16, 0.75f, true) {
      protected boolean removeEldestEntry(Map.Entry<Object, Timed> eldest) {
        // Checked after each put. With maxSize 3, adding a fourth key drops the entry used longest
        // ago.
        return size() > TTLLRUCache.this.maxSize;
      }
    };
  }

  private boolean expired(Timed t) {
    return System.currentTimeMillis() > t.expires;
  }

  public Object get(Object key) {
    // Even an expired entry counts as used here; it is removed right after.
    Timed t = map.get(key);
    if (t == null) {
      return null;
    }
    if (expired(t)) {
      map.remove(key);
      return null;
    }
    return t.value;
  }

  public Object put(Object key, Object value) {
    // The default is passed back in seconds because the other put multiplies by 1000 again.
    return put(key, value, ttlMillis / 1000L);
  }

  /** Puts an entry that lives timeToLive seconds instead of the cache's default. */
  public Object put(Object key, Object value, long timeToLive) {
    // A cache sized zero or less stores nothing.
    if (maxSize <= 0) {
      return null;
    }
    Timed old = map.put(key, new Timed(value, timeToLive * 1000L));
    return old == null ? null : old.value;
  }

  public Object remove(Object key) {
    Timed old = map.remove(key);
    return old == null ? null : old.value;
  }

  public void clear() {
    map.clear();
  }

  public int size() {
    return map.size();
  }

  /** The live entries, as Map.Entry of key and value. */
  public Iterator iterator() {
    // The iterator runs over a copy, so later cache changes are not seen and removing through it
    // leaves the cache alone. Expired entries are skipped but stay in the map.
    List<Map.Entry<Object, Object>> live = new ArrayList<Map.Entry<Object, Object>>();
    for (Map.Entry<Object, Timed> e : map.entrySet()) {
      if (!expired(e.getValue())) {
        live.add(new java.util.AbstractMap.SimpleEntry<Object, Object>(e.getKey(), e.getValue().value));
      }
    }
    return live.iterator();
  }
}
