package weblogic.security.spi;

import java.security.cert.CertPathBuilder;
import java.security.cert.CertPathValidator;

/**
 * A provider that builds and validates certificate paths through JDK CertPathBuilder and
 * CertPathValidator engines; the host calls them with CertPathBuilderParametersSpi and
 * CertPathValidatorParametersSpi parameters.
 */
public interface CertPathProvider extends SecurityProvider {
    /**
     * The parameters of each engine name this provider back through getCertPathProvider().
     */
    CertPathBuilder getCertPathBuilder();

    CertPathValidator getCertPathValidator();
}
