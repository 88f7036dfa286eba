package weblogic.security.spi;

import java.security.cert.CertPathParameters;
import java.security.cert.X509Certificate;

import weblogic.security.pk.CertPathSelector;
import weblogic.security.service.ContextHandler;

/**
 * What the host hands a certificate path provider's builder: the provider itself, how to find
 * the end certificate, the trusted CAs and the request's context.
 */
public interface CertPathBuilderParametersSpi extends CertPathParameters {
    /**
     * The JDK builder engine gets only these parameters, so this lets it reach its provider.
     */
    CertPathProvider getCertPathProvider();

    CertPathSelector getCertPathSelector();

    X509Certificate[] getTrustedCAs();

    ContextHandler getContext();
}
