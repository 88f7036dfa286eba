package weblogic.management;

/**
 * A failure while deploying or undeploying an application or module.
 */
public class DeploymentException extends ManagementException {
  private static final long serialVersionUID = 1L;

  public DeploymentException(String message) {
    super(message);
  }

  /**
   * The cause is chained and reported by getCause().
   */
  public DeploymentException(String message, Throwable cause) {
    super(message, cause);
  }
}
