/*
 * Unchecked exception that the parser's default error handler throws for configuration errors.
 */
package weblogic.jsp.internal.jsp.config;

public class ConfigurationException extends RuntimeException {
    public ConfigurationException() {
    }

    public ConfigurationException(String message) {
        super(message);
    }
}
