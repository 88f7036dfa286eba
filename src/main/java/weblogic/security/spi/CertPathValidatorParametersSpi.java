package weblogic.security.spi;

import java.security.cert.CertPathParameters;
import java.security.cert.X509Certificate;

import weblogic.security.service.ContextHandler;

/**
 * What the host hands a certificate path provider's validator: the provider itself, the trusted
 * CAs and the request's context.
 */
public interface CertPathValidatorParametersSpi extends CertPathParameters {
    /**
     * There is no selector here: the validator is given the path itself, so only the CAs and the
     * context are needed.
     */
    CertPathProvider getCertPathProvider();

    X509Certificate[] getTrustedCAs();

    ContextHandler getContext();
}
