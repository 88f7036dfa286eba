package weblogic.management.security.pk;

/**
 * Configuration of a certification path builder.
 */
public interface CertPathBuilderMBean extends weblogic.management.security.ProviderMBean {
}
