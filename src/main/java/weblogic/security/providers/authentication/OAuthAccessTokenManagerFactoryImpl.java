/*
 * Builds OAuthAccessTokenManagerImpl instances from a client tenant, ID and secret, using the
 * logger and IDCS configuration held by the factory. The three-argument create takes its connect
 * and read timeouts from that configuration and hands off to the five-argument create, which
 * checks the arguments before building the manager.
 */
package weblogic.security.providers.authentication;

import com.bea.common.logger.spi.LoggerSpi;

public final class OAuthAccessTokenManagerFactoryImpl implements OAuthAccessTokenManagerFactory {

    private LoggerSpi log;
    private IDCSConfiguration idcsConfig;

    OAuthAccessTokenManagerFactoryImpl(final LoggerSpi log,
                                       final IDCSConfiguration idcsConfig) {
        this.log = log;
        this.idcsConfig = idcsConfig;
    }

    @Override
    public OAuthAccessTokenManager create(final String clientTenant, final String clientId,
                                          final char[] clientSecret) throws IllegalArgumentException {
        return create(clientTenant, clientId, clientSecret,
                      idcsConfig.getConnectTimeout(), idcsConfig.getResponseReadTimeout());
    }

    @Override
    public OAuthAccessTokenManager create(final String clientTenant, String clientId,
                                          char[] clientSecret, final int connectTimeout,
                                          final int responseReadTimeout) throws IllegalArgumentException {

        // A null secret, or a null or empty tenant or client ID, fails with
        // IllegalArgumentException; an empty secret array still passes this check.
        if (clientSecret == null || clientTenant == null || clientTenant.isEmpty()
            || clientId == null || clientId.isEmpty()) {
            throw new IllegalArgumentException("Invalid Parameters!");
        }

        return new OAuthAccessTokenManagerImpl(this.log, this.idcsConfig, clientTenant,
                                               clientId, clientSecret, connectTimeout, responseReadTimeout);
    }
}
