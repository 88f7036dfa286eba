/*
 * Declares the contract for a credential-mapper store. Subclasses read, write and remove
 * user-to-resource password mappings and resource maps, and they clean up or copy an application's
 * entries when it is deleted or copied. Query results come back as CollectionLister subclasses
 * whose abstract getters expose the fields of the current item. The protected encryptor, domain
 * and realm fields are shared state for subclasses to fill in.
 */
package weblogic.security.providers.credentials;

import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.security.legacy.spi.LegacyEncryptorSpi;

import java.util.Collection;

import javax.resource.spi.security.PasswordCredential;

import weblogic.security.providers.utils.CollectionLister;

public abstract class CredentialMapperStoreHelper
{
    /**
     * Null until a subclass assigns it; nothing in this class sets it.
     */
    protected LegacyEncryptorSpi legacyEncryptor = null;
    protected String domain;
    protected String realm;

    /**
     * the PasswordCredentialMap lister
     */
    public static abstract class PasswordCredentialLister
         extends  CollectionLister
    {
        /**
         * The max value goes unchanged to CollectionLister, which applies the limit to the wrapped
         * collection.
         */
        public PasswordCredentialLister( Collection c, int max) {
            super( c, max );
        }

        public abstract String getRemoteUser();
        /**
         * Declared to throw, unlike the user getter, so an implementation may decode a stored
         * value here.
         */
        public abstract String getRemotePassword() throws Exception;
    }

    /**
    * used to hold user mappings
    */
    public static abstract class UserMappingsLister
        extends CollectionLister
    {
        public UserMappingsLister(Collection c,int max) {
            super(c,max);
        }

        public abstract String getPrincipalName();
        /**
         * The flag lets the caller choose whether the realm name is part of the returned identity
         * domain string.
         */
        public abstract String getIdentityDomain( boolean includeRealmName );
        public abstract String getRemotePrincipalName();
        public abstract String getResourceID();
    }

    public abstract PasswordCredential getPasswordCredential( String user, String resourceID )
            throws Exception;
    public abstract PasswordCredentialLister listResourceCredentials(String resourceID)
            throws Exception;
    public abstract void removeCredentialMap(String user, String resourceID)
            throws Exception;
    /**
     * Looks up by remote user, while getPasswordCredential looks up by local user for the same
     * resource.
     */
    public abstract String getCredentialMapPassword( String remoteuser, String resourceID )
            throws Exception;
    public abstract void setCredentialMap(String user, String resourceID,String password)
            throws Exception;
    public abstract UserMappingsLister listUserMappings(String user)
            throws Exception;
    /**
     * Same query as the single-argument form, but with an explicit cap passed through to the
     * lister's max.
     */
    public abstract UserMappingsLister listUserMappings(String user, int maxToReturn)
            throws Exception;
    public abstract void removeResourceMap(String remoteuser, String resourceID)
            throws Exception;
    public abstract void setResourceMap(String username,
                                        String resourceID,
                                        String credentialName)
            throws Exception;

    /**
     * do the cleanup if an application is deleted
     *
     * @param applicationName the name of the application that has been deleted
     */
    public abstract void applicationDeleted(String applicationName, LoggerSpi logger) throws Exception;

    /**
     * do application creds copy
     *
     * @param applicationName the name of the application to copy from
     * @param newApplicationName the name of the application to copy to
     */
    public abstract void applicationCopy(String applicationName, String newApplicationName, LoggerSpi logger) throws Exception;

}
