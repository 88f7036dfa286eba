package weblogic.security.providers.authentication;

/** Factory for {@link OAuthAccessTokenManager} instances.
 */
public interface OAuthAccessTokenManagerFactory {
    /**
     *  Returns an instance of an {@link OAuthAccessTokenManager}.
     * @param clientTenant -- required for retrieving an OAuth token
     * @param clientId -- a non-null client id
     * @param clientSecret -- a non-null client secret
     * @return a non-null OAuthAccessTokenManager instance.
     * @throws IllegalArgumentException if the specified parameters are invalid
     */
    OAuthAccessTokenManager create(String clientTenant,
                                   String clientId, char[] clientSecret) throws IllegalArgumentException;

    /**
     *  Returns an instance of an {@link OAuthAccessTokenManager}.
     * @param clientTenant -- required for retrieving an OAuth token
     * @param clientId -- a non-null client id
     * @param clientSecret -- a non-null client secret
     * @param connectTimeout the connect timeout
     * @param responseTimeout the response read timeout
     * @return a non-null OAuthAccessTokenManager instance.
     * @throws IllegalArgumentException if the specified parameters are invalid
     */
    OAuthAccessTokenManager create(final String clientTenant, String clientId,
                                   char[] clientSecret, final int connectTimeout,
                                   final int responseTimeout) throws IllegalArgumentException;

}
