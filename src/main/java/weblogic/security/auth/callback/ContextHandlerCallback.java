package weblogic.security.auth.callback;

import javax.security.auth.callback.Callback;

import weblogic.security.service.ContextHandler;

/** Asks the callback handler for the ContextHandler of the request being authenticated. */
public class ContextHandlerCallback implements Callback {
  private ContextHandler contextHandler;

  public ContextHandler getContextHandler() {
    return contextHandler;
  }

  public void setContextHandler(ContextHandler contextHandler) {
    // Set by the callback handler. It stays null if the handler has no ContextHandler to give.
    this.contextHandler = contextHandler;
  }
}
