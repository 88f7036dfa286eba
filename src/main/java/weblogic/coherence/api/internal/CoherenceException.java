package weblogic.coherence.api.internal;

/**
 * A failure while connecting an application to its cache cluster or releasing its caches.
 */
public class CoherenceException extends Exception {
  /**
   * Fixed so that serialized instances stay readable when the class changes.
   */
  private static final long serialVersionUID = 1L;

  public CoherenceException(String message, Throwable cause) {
    super(message, cause);
  }
}
