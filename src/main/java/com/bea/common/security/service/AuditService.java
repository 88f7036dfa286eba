package com.bea.common.security.service;

import weblogic.security.spi.AuditEvent;

/**
 * The realm's auditing as the framework offers it to providers: whether any auditor listens, and
 * handing an event to them.
 */
public interface AuditService {
    /**
     * Check this before building an event, to skip the work when no auditor is listening.
     */
    boolean isAuditEnabled();

    void writeEvent(AuditEvent event);
}
