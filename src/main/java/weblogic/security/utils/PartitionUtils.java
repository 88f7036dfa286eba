package weblogic.security.utils;

/** Partition (identity domain) information of the current request. */
public final class PartitionUtils {
  /**
   * The value is held per thread, so a value for one request is not seen by other threads.
   */
  private static final ThreadLocal<String> CURRENT_IDENTITY_DOMAIN = new ThreadLocal<String>();

  private PartitionUtils() {
  }

  /** The identity domain of the partition the current thread works for, or null outside partitions. */
  public static String getCurrentIdentityDomain() {
    // Returns null on a thread that has no value set.
    return CURRENT_IDENTITY_DOMAIN.get();
  }
}
