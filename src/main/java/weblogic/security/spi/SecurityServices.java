package weblogic.security.spi;

/**
 * What the host offers a provider at initialize.
 */
public interface SecurityServices {
    /** Hands audit events on to the realm's auditing providers. */
    AuditorService getAuditorService();
}
