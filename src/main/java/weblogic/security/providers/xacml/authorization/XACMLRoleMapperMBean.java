/*
 * Declares the management operations of an XACML role mapper on top of DeployableRoleMapperMBean.
 * It covers role expressions keyed by application and role name, and XACML policies and policy
 * sets given either as Policy or PolicySet objects or as strings. It also covers listing of roles
 * and policies, predicate registration, import and export, and evaluation of requests. The role
 * list methods that take an int limit all return a String. Every addPolicy, addPolicySet,
 * modifyPolicy and modifyPolicySet comes in four forms: object or string, each with or without an
 * application. Setters of plain attributes such as name, version, description, realm and the
 * supported formats throw InvalidAttributeValueException.
 */
package weblogic.security.providers.xacml.authorization;

import com.bea.common.security.xacml.policy.Policy;
import com.bea.common.security.xacml.policy.PolicySet;
import java.util.Properties;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanException;
import weblogic.management.security.RealmMBean;
import weblogic.management.utils.AlreadyExistsException;
import weblogic.management.utils.CreateException;
import weblogic.management.utils.ErrorCollectionException;
import weblogic.management.utils.InvalidCursorException;
import weblogic.management.utils.InvalidParameterException;
import weblogic.management.utils.InvalidPredicateException;
import weblogic.management.utils.NotFoundException;
import weblogic.management.utils.RemoveException;

/**
 * Configuration of the XACML role mapper: its roles as entitlement expressions (create, read, set, remove, list with cursors), as XACML policies and policy sets (add, modify, read, status, delete), import, export and the evaluation of XACML requests.
 */
public interface XACMLRoleMapperMBean extends weblogic.management.security.authorization.DeployableRoleMapperMBean {
    /**
     * Declares AlreadyExistsException and CreateException as its failures, the same pair as the
     * four-argument form, which adds an auxiliary string.
     */
    void createRole(String application, String name, String expression) throws AlreadyExistsException, CreateException;

    void createRole(String application, String roleName, String expression, String auxiliary) throws AlreadyExistsException, CreateException;

    /**
     * One of four cursor operations, with haveCurrent, advance and close, that each take the
     * cursor as a string and throw InvalidCursorException.
     */
    Properties getCurrentProperties(String cursor) throws InvalidCursorException;

    String getProviderClassName();

    String[] getSupportedExportFormats();

    String[] getSupportedImportFormats();

    boolean haveCurrent(String cursor) throws InvalidCursorException;

    boolean isRegisteredPredicate(String predicateClassName);

    String listAllPolicies() throws NotFoundException;

    String listAllRoles(int limit) throws NotFoundException;

    /**
     * Declares InvalidPredicateException besides AlreadyExistsException, while unregisterPredicate
     * declares NotFoundException and isRegisteredPredicate declares nothing.
     */
    void registerPredicate(String predicateClassName) throws InvalidPredicateException, AlreadyExistsException;

    boolean roleExists(String application, String name);

    void setProviderClassName(String providerClassName) throws InvalidAttributeValueException;

    void setSupportedExportFormats(String [] value) throws InvalidAttributeValueException;

    void setSupportedImportFormats(String [] value) throws InvalidAttributeValueException;

    void advance(String c) throws InvalidCursorException;

    String getDescription();

    /**
     * Takes an application, unlike the register, unregister and isRegistered predicate methods,
     * which take only the predicate class name.
     */
    String[] getRegisteredPredicates(String application);

    String getRoleExpression(String application, String roleName) throws NotFoundException;

    String[] getSupportedExportConstraints();

    String[] getSupportedImportConstraints();

    /**
     * Returns a String with no limit argument, as listAllPolicies does, and declares
     * NotFoundException.
     */
    String listAllPoliciesAsString() throws NotFoundException;

    /**
     * InvalidParameterException here and throughout this interface is the one imported from
     * weblogic.management.utils, not weblogic.security.service.InvalidParameterException.
     */
    String listRolesByResourceType(String resourceType, int limit) throws NotFoundException, InvalidParameterException;

    void removeRole(String application, String name) throws NotFoundException, RemoveException;

    void setDescription(String descr) throws InvalidAttributeValueException;

    /**
     * Declares MBeanException besides the creation exceptions, as getRoleAuxiliary does; the
     * auxiliary value is passed here as pathInfo.
     */
    void setRoleAuxiliary(String application, String name,String pathInfo) throws AlreadyExistsException, CreateException, MBeanException;

    void setSupportedExportConstraints(String [] value) throws InvalidAttributeValueException;

    void setSupportedImportConstraints(String [] value) throws InvalidAttributeValueException;

    void unregisterPredicate(String predicateClassName) throws NotFoundException;

    void close(String c) throws InvalidCursorException;

    /**
     * Takes a resource, a name and Properties options, like importData, and both declare
     * InvalidParameterException and ErrorCollectionException; exportResource takes a path instead
     * of name and options.
     */
    void exportData(String resource, String name, Properties options) throws InvalidParameterException, ErrorCollectionException;

    String getRoleAuxiliary(String application, String name) throws NotFoundException, MBeanException;

    String getVersion();

    void importData(String resource, String name, Properties options) throws InvalidParameterException, ErrorCollectionException;

    String listAllPolicySets() throws NotFoundException;

    String listRolesByApplication(String application, int limit) throws NotFoundException, InvalidParameterException;

    /**
     * Returns a String array and declares no exception, unlike the limited role list methods,
     * which return one String.
     */
    String[] listRolesForResource(String resource);

    /**
     * Declares NotFoundException and CreateException, whereas createRole declares
     * AlreadyExistsException instead of NotFoundException.
     */
    void setRoleExpression(String application, String name, String expression) throws NotFoundException, CreateException;

    void setVersion(String value) throws InvalidAttributeValueException;

    void exportResource(String resource, String path) throws InvalidParameterException, ErrorCollectionException;

    RealmMBean getRealm();

    String listAllPolicySetsAsString() throws NotFoundException;

    String listRolesByComponent(String application, String component, String componentType, int limit) throws NotFoundException, InvalidParameterException;

    void setRealm(RealmMBean value) throws InvalidAttributeValueException;

    String getName();

    /**
     * Declares no checked exception and returns a String array for an application and an attribute
     * string.
     */
    String[] listAllRolesAndURIs(String application,String attribute);

    String listRoles(String application, int limit) throws NotFoundException, InvalidParameterException;

    /**
     * readPolicyAsString returns the same lookup as a String; both, like the policy set readers,
     * declare NotFoundException.
     */
    Policy readPolicy(String application, String policyName) throws NotFoundException;

    String[][] getRoleNames(String application);

    String listChildRoles(String roleName, int limit) throws NotFoundException, InvalidParameterException;

    String readPolicyAsString(String application, String policyName) throws NotFoundException;

    void setName(String value) throws InvalidAttributeValueException;

    String getCompatibilityObjectName();

    String listRepeatingActionsRoles(String application, int limit) throws NotFoundException, InvalidParameterException;

    PolicySet readPolicySet(String application, String policyName) throws NotFoundException;

    void setCompatibilityObjectName(String value) throws InvalidAttributeValueException;

    /**
     * Three overloads: the request alone, the request with a component list, and a void form that
     * also takes a response string; all declare InvalidParameterException.
     */
    String evaluate(String request) throws InvalidParameterException;

    Properties getRole(String application,String name) throws InvalidParameterException;

    String readPolicySetAsString(String application,String policySetName) throws NotFoundException;

    /**
     * The Policy and String forms of addPolicy without an application are paired with forms that
     * take one; all four declare CreateException and AlreadyExistsException.
     */
    void addPolicy(Policy policy) throws CreateException, AlreadyExistsException;

    String evaluate(String request, String component_list) throws InvalidParameterException;

    /**
     * Takes a resource attribute string where getRole takes a role name; both return Properties.
     */
    Properties getRoleScopedByResource(String application, String resourceAttr) throws InvalidParameterException;

    void addPolicy(String policyString) throws CreateException, AlreadyExistsException;

    void evaluate(String request, String component_list, String response) throws InvalidParameterException;

    void addPolicy(Policy policy, String application) throws CreateException, AlreadyExistsException;

    void addPolicy(String policyString, String application) throws CreateException, AlreadyExistsException;

    void addPolicySet(PolicySet policySet) throws CreateException, AlreadyExistsException;

    void addPolicySet(String policySetString) throws CreateException, AlreadyExistsException;

    void addPolicySet(PolicySet policySet, String application) throws CreateException, AlreadyExistsException;

    void addPolicySet(String policySetString, String application) throws CreateException, AlreadyExistsException;

    void modifyPolicy(Policy policy) throws CreateException,NotFoundException;

    void modifyPolicy(String policyString) throws CreateException, NotFoundException;

    void modifyPolicy(Policy policy, String application) throws CreateException,NotFoundException;

    void modifyPolicy(String policyString, String application) throws CreateException, NotFoundException;

    void modifyPolicySet(PolicySet policySet) throws CreateException,NotFoundException;

    void modifyPolicySet(String policySetString) throws CreateException, NotFoundException;

    void modifyPolicySet(PolicySet policySet, String application) throws CreateException,NotFoundException;

    void modifyPolicySet(String policySetString, String application) throws CreateException, NotFoundException;

    /**
     * Status is passed and returned as a plain String, here and in getPolicyStatus and the policy
     * set status pair.
     */
    void modifyPolicyStatus(String application, String policyName, String policyStatus) throws CreateException, NotFoundException;

    String getPolicyStatus(String application, String policyName) throws NotFoundException;

    void modifyPolicySetStatus(String application, String policySetName, String status) throws CreateException, NotFoundException;

    String getPolicySetStatus(String application, String policySetName) throws NotFoundException;

    /**
     * Declares NotFoundException and RemoveException, the same pair as removeRole and
     * deletePolicySet.
     */
    void deletePolicy(String application, String policyName) throws NotFoundException, RemoveException;

    void deletePolicySet(String application, String policySetName) throws NotFoundException, RemoveException;

    Object _getKey();

    /**
     * Reports problems with the unchecked IllegalArgumentException rather than one of the
     * management exceptions used elsewhere.
     */
    void _validate() throws IllegalArgumentException;

    boolean _isAnythingSet();
}
