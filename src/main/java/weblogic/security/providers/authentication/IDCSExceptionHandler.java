package weblogic.security.providers.authentication;

import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.security.utils.ExceptionHandler;

import javax.security.auth.login.FailedLoginException;

/** Turns a failure of the identity cloud login module into the FailedLoginException it throws. */
final class IDCSExceptionHandler {
  private IDCSExceptionHandler() {
  }

  /**
   * The single place for the login module's failures. The common ExceptionHandler does the work.
   */
  static void handleFailedLoginException(LoggerSpi log, String msg, Exception cause) throws FailedLoginException {
    ExceptionHandler.handleFailedLoginException(log, msg, cause);
  }
}
