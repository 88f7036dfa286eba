package weblogic.security.providers.audit;

import javax.management.InvalidAttributeValueException;

import weblogic.management.security.audit.AuditorMBean;

/**
 * Configuration of the default auditor: which severities it records (a threshold, or CUSTOM with a
 * flag per severity), the record markers, which context elements it writes, and how often its log
 * rotates.
 */
public interface DefaultAuditorMBean extends AuditorMBean {
    String getSeverity();

    void setSeverity(String severity) throws InvalidAttributeValueException;

    /**
     * These five flags choose severities one by one; the class comment ties them to CUSTOM.
     */
    boolean getInformationAuditSeverityEnabled();

    boolean getWarningAuditSeverityEnabled();

    boolean getErrorAuditSeverityEnabled();

    boolean getSuccessAuditSeverityEnabled();

    boolean getFailureAuditSeverityEnabled();

    String[] getSupportedContextHandlerEntries();

    String[] getActiveContextHandlerEntries();

    /**
     * Each entry must be one of getSupportedContextHandlerEntries, compared without case; see
     * DefaultAuditorImpl.
     */
    void setActiveContextHandlerEntries(String[] entries) throws InvalidAttributeValueException;

    String getBeginMarker();

    String getEndMarker();

    String getFieldPrefix();

    String getFieldSuffix();

    int getRotationMinutes();

    void setRotationMinutes(int minutes) throws InvalidAttributeValueException;
}
