/*
 * Checked, so callers must catch or declare it; the two-argument constructor keeps the underlying
 * failure for getCause().
 */
package weblogic.management;

/**
 * A failure of a management operation.
 */
public class ManagementException extends Exception {
  private static final long serialVersionUID = 1L;

  public ManagementException(String message) {
    super(message);
  }

  public ManagementException(String message, Throwable cause) {
    super(message, cause);
  }
}
