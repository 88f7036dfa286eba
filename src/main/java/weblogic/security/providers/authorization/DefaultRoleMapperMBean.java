/*
 * Declares the management operations of the default role mapper bean. Roles are addressed by an
 * application name plus a role name, or by a resource pattern plus a role name. Listing operations
 * return a string that haveCurrent, advance and close take as a cursor, and the predicate, import,
 * export and attribute-setter operations have the same shapes as the authorizer bean's. Only
 * declarations appear here, so the checked exceptions are the only error contract a caller can
 * rely on.
 */
package weblogic.security.providers.authorization;

import java.util.Properties;

import javax.management.InvalidAttributeValueException;
import javax.management.MBeanException;

import weblogic.management.security.RealmMBean;
import weblogic.management.security.authorization.DeployableRoleMapperMBean;
import weblogic.management.utils.AlreadyExistsException;
import weblogic.management.utils.CreateException;
import weblogic.management.utils.ErrorCollectionException;
import weblogic.management.utils.InvalidCursorException;
import weblogic.management.utils.InvalidParameterException;
import weblogic.management.utils.InvalidPredicateException;
import weblogic.management.utils.NotFoundException;
import weblogic.management.utils.RemoveException;

/**
 * Configuration of the default role mapper: the roles of the entitlement engine (create, read, set, remove, list with cursors), predicates, import and export.
 */
public interface DefaultRoleMapperMBean extends DeployableRoleMapperMBean {
    /**
     * The three-argument form creates a role with no auxiliary value. A role that already exists
     * is reported as AlreadyExistsException and other create failures as CreateException.
     */
    void createRole(String appName, String roleName, String expression) throws AlreadyExistsException, CreateException;

    /**
     * Also stores an auxiliary string. It can be read later with getRoleAuxiliary and replaced
     * with setRoleAuxiliary, both keyed by the same application and role names.
     */
    void createRole(String appName, String roleName, String expression, String auxiliary) throws AlreadyExistsException, CreateException;

    Properties getCurrentProperties(String resourcePattern) throws InvalidCursorException;

    String[] getSupportedExportFormats();

    String[] getSupportedImportFormats();

    boolean haveCurrent(String cursor) throws InvalidCursorException;

    boolean isRegisteredPredicate(String resourceType);

    String listAllRoles(int mode) throws NotFoundException;

    void registerPredicate(String resourceTypeName) throws InvalidPredicateException, AlreadyExistsException;

    /**
     * Returns a plain boolean and declares no NotFoundException, so absence is reported as false
     * rather than thrown.
     */
    boolean roleExists(String appName, String roleName);

    void setProviderClassName(String param0) throws InvalidAttributeValueException;

    void setSupportedExportFormats(String[] param0) throws InvalidAttributeValueException;

    void setSupportedImportFormats(String[] param0) throws InvalidAttributeValueException;

    void advance(String cursor) throws InvalidCursorException;

    String[] getRegisteredPredicates(String cursor);

    String getRoleExpression(String appName, String roleName) throws NotFoundException;

    String[] getSupportedExportConstraints();

    String[] getSupportedImportConstraints();

    String listRolesByResourceType(String resourceType, int mode) throws NotFoundException, InvalidParameterException;

    void removeRole(String appName, String roleName) throws NotFoundException, RemoveException;

    void setDescription(String param0) throws InvalidAttributeValueException;

    /**
     * Unlike most operations here, it also declares MBeanException, so implementation failures can
     * reach the caller wrapped as MBeanException.
     */
    void setRoleAuxiliary(String appName, String roleName, String auxiliary) throws AlreadyExistsException, CreateException, MBeanException;

    void setSupportedExportConstraints(String[] param0) throws InvalidAttributeValueException;

    void setSupportedImportConstraints(String[] param0) throws InvalidAttributeValueException;

    void unregisterPredicate(String resourceType) throws NotFoundException;

    void close(String cursor) throws InvalidCursorException;

    void exportData(String appName, String fileName, Properties objectSelectors) throws InvalidParameterException, ErrorCollectionException;

    /**
     * Reading the auxiliary value of a missing role is reported as NotFoundException.
     */
    String getRoleAuxiliary(String appName, String roleName) throws NotFoundException, MBeanException;

    void importData(String appName, String fileName, Properties objectNodes) throws InvalidParameterException, ErrorCollectionException;

    String listRolesByApplication(String application, int mode) throws NotFoundException, InvalidParameterException;

    /**
     * Returns the names directly as an array rather than as a cursor string.
     */
    String[] listRolesForResource(String resourcePattern);

    void setRoleExpression(String appName, String roleName, String expression) throws NotFoundException, CreateException;

    void setVersion(String param0) throws InvalidAttributeValueException;

    void exportResource(String fileName, String resourcePattern) throws InvalidParameterException, ErrorCollectionException;

    String listRolesByComponent(String componentType, String componentName, String instanceName, int mode) throws NotFoundException, InvalidParameterException;

    void setRealm(RealmMBean param0) throws InvalidAttributeValueException;

    /**
     * Returns an array directly rather than a cursor string.
     */
    String[] listAllRolesAndURIs(String appName, String resourceType);

    String listRoles(String appRscType, int mode) throws NotFoundException, InvalidParameterException;

    /**
     * Returns a two-dimensional array, so each entry is itself an array of strings.
     */
    String[][] getRoleNames(String nsPrefix);

    String listChildRoles(String appRole, int mode) throws NotFoundException, InvalidParameterException;

    void setName(String param0) throws InvalidAttributeValueException;

    String getCompatibilityObjectName();

    String listRepeatingActionsRoles(String policyName, int inspectGroup) throws NotFoundException, InvalidParameterException;

    void setCompatibilityObjectName(String param0) throws InvalidAttributeValueException;

    /**
     * Returns the role as Properties. Invalid arguments are reported as InvalidParameterException.
     */
    Properties getRole(String appName, String roleName) throws InvalidParameterException;

    /**
     * Looks a role up by a resource pattern rather than an application name. Invalid arguments are
     * reported as InvalidParameterException.
     */
    Properties getRoleScopedByResource(String resourcePattern, String roleName) throws InvalidParameterException;
}
