/*
 * Declares operations over two kinds of entries. Credentials pair a resource id and a remote user
 * name with a remote password; mappings link a realm user, optionally qualified by an identity
 * domain, and a resource id to a remote user name. Several mapping operations come in two
 * overloads, with and without the identity domain argument. Listing operations return a cursor
 * string that the getCurrent readers, haveCurrent, advance and close take.
 */
package weblogic.security.providers.credentials;

import java.util.Properties;

import javax.management.InvalidAttributeValueException;

import weblogic.management.security.credentials.DeployableCredentialMapperMBean;
import weblogic.management.utils.ErrorCollectionException;
import weblogic.management.utils.InvalidCursorException;
import weblogic.management.utils.InvalidParameterException;
import weblogic.management.utils.NotFoundException;

/**
 * Configuration and management of the default credential mapper: user/password credentials per
 * resource, the mappings of realm users to them, list cursors, LDIFT import and export, and the
 * lifetime of the JWT access tokens it issues.
 */
public interface DefaultCredentialMapperMBean extends DeployableCredentialMapperMBean {
    /**
     * The two overloads differ only in the leading identity domain argument. A missing mapping is
     * reported as NotFoundException.
     */
    String getRemoteUserName(String resourceId, String wlsUserName) throws NotFoundException;

    String getRemoteUserName(String wlsUserIdentityDomain, String resourceId, String wlsUserName) throws NotFoundException;

    String[] getSupportedExportFormats();

    String[] getSupportedImportFormats();

    boolean haveCurrent(String cursor) throws InvalidCursorException;

    /**
     * Takes a resource id pattern and a row limit. Unlike listMappings it can cover more than one
     * resource id.
     */
    String listMappingsByPattern(String resourceIdPattern, int maximumToReturn);

    void setSupportedExportFormats(String[] values) throws InvalidAttributeValueException;

    void setSupportedImportFormats(String[] values) throws InvalidAttributeValueException;

    /**
     * The same operation as the three-argument overload, with the user qualified by an identity
     * domain. It declares NotFoundException.
     */
    void setUserPasswordCredentialMapping(String wlsUserIdentityDomain, String wlsUserName, String resourceId, String remoteUserName) throws NotFoundException;

    /**
     * Declares no checked exception, unlike the mapping setter and the credential removal.
     */
    void setUserPasswordCredential(String resourceId, String remoteUserName, String remotePassword);

    void advance(String cursor) throws InvalidCursorException;

    /**
     * Reads from the current row of a cursor. An unknown cursor name is reported as
     * InvalidCursorException, as in every getCurrent reader here.
     */
    String getCurrentMappingResourceID(String cursor) throws InvalidCursorException;

    String getCurrentMappingWLSUserIdentityDomain(String cursor) throws InvalidCursorException;

    String getRemotePassword(String resourceId, String remoteUserName) throws NotFoundException;

    String[] getSupportedExportConstraints();

    String[] getSupportedImportConstraints();

    void removeUserPasswordCredentialMapping(String wlsUserIdentityDomain, String wlsUserName, String resourceId) throws NotFoundException;

    void setSupportedExportConstraints(String[] values) throws InvalidAttributeValueException;

    void setSupportedImportConstraints(String[] values) throws InvalidAttributeValueException;

    void setUserPasswordCredentialMapping(String wlsUserName, String resourceId, String remoteUserName) throws NotFoundException;

    void close(String cursor) throws InvalidCursorException;

    void exportData(String format, String fileName, Properties constraints) throws InvalidParameterException, ErrorCollectionException;

    void importData(String format, String fileName, Properties constraints) throws InvalidParameterException, ErrorCollectionException;

    String listCredentials(String resourceId);

    /**
     * Removing a credential that does not exist is reported as NotFoundException.
     */
    void removeUserPasswordCredential(String resourceId, String remoteUserName) throws NotFoundException;

    String getCurrentCredentialRemoteUserName(String cursor) throws InvalidCursorException;

    void removeUserPasswordCredentialMapping(String wlsUserName, String resourceId) throws NotFoundException;

    /**
     * Reads the remote password of the cursor's current row, so a caller can receive a secret
     * value through this interface.
     */
    String getCurrentCredentialRemotePassword(String cursor) throws InvalidCursorException;

    /**
     * The JWT token expiration is a plain int. setJWTTokenExpiration rejects a value by throwing
     * InvalidAttributeValueException.
     */
    int getJWTTokenExpiration();

    String listMappings(String resourceId);

    void setJWTTokenExpiration(int value) throws InvalidAttributeValueException;

    String getCurrentMappingWLSUserName(String cursor) throws InvalidCursorException;

    String getCurrentMappingRemoteUserName(String cursor) throws InvalidCursorException;
}
