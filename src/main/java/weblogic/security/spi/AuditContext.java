package weblogic.security.spi;

import weblogic.security.service.ContextHandler;

/**
 * An audit event that carries the context of the request it reports.
 */
public interface AuditContext {
    /**
     * The handler of the request this event reports.
     */
    ContextHandler getContext();
}
