package weblogic.security.spi;

/**
 * A credential mapping provider.
 */
public interface CredentialProviderV2 extends SecurityProvider {
    /**
     * Returns the mapper the host asks for credentials.
     */
    CredentialMapperV2 getCredentialProvider();
}
