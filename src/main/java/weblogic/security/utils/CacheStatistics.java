/*
 * Holds a provider cache's entry, query and hit counts; every getter and setter is synchronized on
 * the instance, so a read sees the latest value set from any thread.
 */
package weblogic.security.utils;

/** Counters of a provider cache: entries held, queries and hits. */
public class CacheStatistics {
  private long cacheEntries;
  private long cacheQueries;
  private long cacheHits;

  public synchronized long getCacheEntries() {
    return cacheEntries;
  }

  /**
   * Setters overwrite the count rather than add to it; callers do any arithmetic.
   */
  public synchronized void setCacheEntries(long cacheEntries) {
    this.cacheEntries = cacheEntries;
  }

  public synchronized long getCacheQueries() {
    return cacheQueries;
  }

  public synchronized void setCacheQueries(long cacheQueries) {
    this.cacheQueries = cacheQueries;
  }

  public synchronized long getCacheHits() {
    return cacheHits;
  }

  public synchronized void setCacheHits(long cacheHits) {
    this.cacheHits = cacheHits;
  }
}
