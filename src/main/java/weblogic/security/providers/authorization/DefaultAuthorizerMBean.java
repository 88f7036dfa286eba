/*
 * Declares the management operations of the default authorizer bean; DefaultAuthorizerImpl has
 * same-named methods that carry them out against the entitlement engine. Each listing operation
 * returns a cursor name. getCurrentProperties, haveCurrent, advance and close take that name, so a
 * caller lists, reads rows while haveCurrent is true, advances, and closes. The attribute setters
 * reject values by throwing InvalidAttributeValueException.
 */
package weblogic.security.providers.authorization;

import java.util.Properties;

import javax.management.InvalidAttributeValueException;
import javax.management.MBeanException;

import weblogic.management.security.RealmMBean;
import weblogic.management.security.authorization.DeployableAuthorizerMBean;
import weblogic.management.utils.AlreadyExistsException;
import weblogic.management.utils.CreateException;
import weblogic.management.utils.ErrorCollectionException;
import weblogic.management.utils.InvalidCursorException;
import weblogic.management.utils.InvalidParameterException;
import weblogic.management.utils.InvalidPredicateException;
import weblogic.management.utils.NotFoundException;
import weblogic.management.utils.RemoveException;

/**
 * Configuration of the default authorizer: the policies of the entitlement engine (create, read, set, remove, list with cursors), predicates, import and export.
 */
public interface DefaultAuthorizerMBean extends DeployableAuthorizerMBean {
    /**
     * In DefaultAuthorizerImpl this exports a single resource's policy to the file and does not
     * check a format.
     */
    void exportResource(String fileName, String resourceId) throws InvalidParameterException, ErrorCollectionException;

    Properties getCurrentProperties(String cursor) throws InvalidCursorException;

    String[] getSupportedExportFormats();

    String[] getSupportedImportFormats();

    boolean haveCurrent(String cursor) throws InvalidCursorException;

    boolean isRegisteredPredicate(String predicateClassName);

    /**
     * In DefaultAuthorizerImpl this throws NotFoundException when no policy exists, instead of
     * returning a cursor over nothing.
     */
    String listAllPolicies(int maximumToReturn) throws NotFoundException;

    /**
     * In DefaultAuthorizerImpl this returns false only when the engine cannot find the resource;
     * other engine failures propagate.
     */
    boolean policyExists(String resourceId);

    void registerPredicate(String predicateClassName) throws InvalidPredicateException, AlreadyExistsException;

    /**
     * In DefaultAuthorizerImpl a refusal because the admin server is unavailable also surfaces as
     * CreateException.
     */
    void setPolicyExpression(String resourceId, String expression) throws NotFoundException, CreateException;

    void setProviderClassName(String value) throws InvalidAttributeValueException;

    void setSupportedExportFormats(String[] values) throws InvalidAttributeValueException;

    void setSupportedImportFormats(String[] values) throws InvalidAttributeValueException;

    /**
     * In DefaultAuthorizerImpl, calling this when no row is current closes the cursor instead.
     */
    void advance(String cursor) throws InvalidCursorException;

    void createPolicy(String resourceId, String expression) throws AlreadyExistsException, CreateException;

    String getPolicyExpression(String resourceId) throws NotFoundException;

    String[] getRegisteredPredicates(String filter);

    String[] getSupportedExportConstraints();

    String[] getSupportedImportConstraints();

    /**
     * In DefaultAuthorizerImpl this returns an empty array when either argument is null, with each
     * URI listed once.
     */
    String[] listAllURIs(String applicationName, String contextPath);

    String listPoliciesByResourceType(String resourceType, int maximumToReturn) throws NotFoundException, InvalidParameterException;

    void setDescription(String value) throws InvalidAttributeValueException;

    void setSupportedExportConstraints(String[] values) throws InvalidAttributeValueException;

    void setSupportedImportConstraints(String[] values) throws InvalidAttributeValueException;

    void unregisterPredicate(String predicateClassName) throws NotFoundException;

    void close(String cursor) throws InvalidCursorException;

    void exportData(String format, String fileName, Properties constraints) throws InvalidParameterException, ErrorCollectionException;

    /**
     * In DefaultAuthorizerImpl a null type selects every resource name.
     */
    String[] getResourceNames(String resourceType);

    void importData(String format, String fileName, Properties constraints) throws InvalidParameterException, ErrorCollectionException;

    String listPoliciesByApplication(String applicationName, int maximumToReturn) throws NotFoundException, InvalidParameterException;

    void removePolicy(String resourceId) throws NotFoundException, RemoveException;

    void setVersion(String value) throws InvalidAttributeValueException;

    String listPoliciesByComponent(String componentName, String componentType, String applicationName, int maximumToReturn) throws NotFoundException, InvalidParameterException;

    void setRealm(RealmMBean realm) throws InvalidAttributeValueException;

    String listChildPolicies(String resourceId, int maximumToReturn) throws NotFoundException, InvalidParameterException;

    /**
     * In DefaultAuthorizerImpl this throws NotFoundException when the resource yields no
     * repeating-actions search helper.
     */
    String listRepeatingActionsPolicies(String resourceId, int maximumToReturn) throws NotFoundException, InvalidParameterException;

    void setName(String value) throws InvalidAttributeValueException;

    String getCompatibilityObjectName();

    /**
     * In DefaultAuthorizerImpl this returns null when the resource has no policy.
     */
    Properties getPolicy(String resourceId) throws InvalidParameterException;

    void setCompatibilityObjectName(String value) throws InvalidAttributeValueException;
}
