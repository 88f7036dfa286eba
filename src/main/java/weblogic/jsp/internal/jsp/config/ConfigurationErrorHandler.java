/*
 * Callbacks that ConfigurationParser invokes, passing the offending token, when a buffer or
 * content-type setting is invalid.
 */
package weblogic.jsp.internal.jsp.config;

import weblogic.jsp.compiler.IToken;

public interface ConfigurationErrorHandler {
    public void handleBufferConfigConflict(IToken token);

    public void handleBufferCaseSensitive(IToken token);

    public void handleBufferIllegalFormat(IToken token);

    public void handleBufferIntegerError(IToken token);

    public void handleIllegalContentTypeError(IToken token);
}
