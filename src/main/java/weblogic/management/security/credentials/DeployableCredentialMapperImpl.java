/*
 * Declares the user/password credential mapping operations of a deployable credential mapper's
 * customizer, each naming the user's identity domain along with the user name. A concrete subclass
 * supplies all four. The constructor only passes the ModelMBean up to the credential mapper
 * customizer.
 */
package weblogic.management.security.credentials;

import javax.management.MBeanException;
import javax.management.modelmbean.ModelMBean;

import weblogic.management.utils.InvalidCursorException;
import weblogic.management.utils.NotFoundException;

/**
 * Customizer base of a deployable credential mapper's configuration bean, with the user/password
 * mapping operations that name the user's identity domain.
 */
public abstract class DeployableCredentialMapperImpl extends weblogic.management.security.credentials.CredentialMapperImpl {

    public DeployableCredentialMapperImpl(ModelMBean base) throws MBeanException {
        super(base);
    }

    public abstract String getCurrentMappingWLSUserIdentityDomain(String cursor) throws MBeanException, InvalidCursorException;

    public abstract String getRemoteUserName(String resourceName, String appCredUser, String appCredIdentityDomain) throws MBeanException, NotFoundException;

    /**
     * A mapping is named by resource, user name and identity domain together. Remove takes the
     * same three values that set takes, without the remote user name.
     */
    public abstract void setUserPasswordCredentialMapping(String resourceId, String wlsUserName, String identityDomain, String remoteUserName) throws MBeanException, NotFoundException;

    public abstract void removeUserPasswordCredentialMapping(String resourceId, String wlsUserName, String identityDomain) throws MBeanException, NotFoundException;
}
