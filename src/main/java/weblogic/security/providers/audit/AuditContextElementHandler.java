package weblogic.security.providers.audit;

import com.bea.common.logger.spi.LoggerSpi;

import weblogic.security.service.AuditLogFile;
import weblogic.security.service.ContextElement;
import weblogic.security.service.ContextHandler;

/**
 * Writes one kind of context element of an audit event to the audit log; the default auditor
 * holds one for each active context handler entry.
 */
public interface AuditContextElementHandler {
    /**
     * The logger and log file are passed in on each call, one element at a time.
     */
    void auditContextElement(LoggerSpi LOGGER, AuditLogFile auditLog, ContextHandler handler, ContextElement element);
}
