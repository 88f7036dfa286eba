/*
 * Stand-in for OpenSAML's debug logger hook, which the OpenSAML 1.1 jar on Maven Central lacks: where
 * the library's debug output goes. SAMLServicesHelper.setDebugLogger installs one.
 */
package org.opensaml;

public interface DebugLogger {
    boolean isDebugEnabled();

    void debug(String message);

    void debug(String message, Exception e);
}
