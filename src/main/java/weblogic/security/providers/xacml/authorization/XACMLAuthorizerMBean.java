/*
 * Declares the authorizer's management operations without implementing any. Entitlement-style
 * methods address a policy by resource id, while XACML-document methods address a policy or policy
 * set by identifier and version, and most of those come in pairs taking the parsed object or its
 * string form, with or without a status. Attribute setters can refuse a value with the JMX
 * InvalidAttributeValueException; data operations report failures through management exceptions
 * whose kind tells the caller whether the target was missing, already present or invalid.
 */
package weblogic.security.providers.xacml.authorization;

import com.bea.common.security.xacml.policy.Policy;
import com.bea.common.security.xacml.policy.PolicySet;
import java.util.Properties;
import javax.management.InvalidAttributeValueException;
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
 * Configuration of the XACML authorizer: its policies as entitlement expressions (create, read, set, remove, list with cursors), as XACML policies and policy sets (add, modify, read, status, delete), predicates, import, export and the evaluation of XACML requests.
 */
public interface XACMLAuthorizerMBean extends weblogic.management.security.authorization.DeployableAuthorizerMBean {
    void exportResource(String fileName, String resourceId) throws InvalidParameterException, ErrorCollectionException;

    /**
     * Declares InvalidCursorException, as do haveCurrent, advance and close, the other calls that
     * take a cursor string.
     */
    Properties getCurrentProperties(String cursor) throws InvalidCursorException;

    String getProviderClassName();

    String[] getSupportedExportFormats();

    String[] getSupportedImportFormats();

    boolean haveCurrent(String cursor) throws InvalidCursorException;

    boolean isRegisteredPredicate(String predicateClassName);

    /**
     * The overload with maximumToReturn bounds how many entries the listing covers; both may throw
     * NotFoundException.
     */
    String listAllPolicies() throws NotFoundException;

    String listAllPolicies(int maximumToReturn) throws NotFoundException;

    /**
     * Answers with a boolean, while getPolicyExpression signals a missing resource id with
     * NotFoundException.
     */
    boolean policyExists(String resourceId);

    /**
     * Registering a class already registered raises AlreadyExistsException, and one failing the
     * predicate checks raises InvalidPredicateException; unregisterPredicate needs the class
     * registered.
     */
    void registerPredicate(String predicateClassName) throws InvalidPredicateException, AlreadyExistsException;

    /**
     * Replaces the expression of an existing policy, with NotFoundException otherwise;
     * createPolicy is the call for a new resource id and refuses one that already has a policy.
     */
    void setPolicyExpression(String resourceId, String expression) throws NotFoundException, CreateException;

    void setProviderClassName(String providerClassName) throws InvalidAttributeValueException;

    void setSupportedExportFormats(String[] formats) throws InvalidAttributeValueException;

    void setSupportedImportFormats(String[] formats) throws InvalidAttributeValueException;

    void advance(String cursor) throws InvalidCursorException;

    void createPolicy(String resourceId, String expression) throws AlreadyExistsException, CreateException;

    String getDescription();

    String getPolicyExpression(String resourceId) throws NotFoundException;

    String[] getRegisteredPredicates(String nameFilter);

    String[] getSupportedExportConstraints();

    String[] getSupportedImportConstraints();

    String listAllPoliciesAsString() throws NotFoundException;

    String[] listAllURIs(String application, String component);

    /**
     * The list-by methods take a bound on the entries and reject a bad resource type, application
     * or component with InvalidParameterException.
     */
    String listPoliciesByResourceType(String resourceType, int maximumToReturn) throws NotFoundException, InvalidParameterException;

    void setDescription(String description) throws InvalidAttributeValueException;

    void setSupportedExportConstraints(String[] constraints) throws InvalidAttributeValueException;

    void setSupportedImportConstraints(String[] constraints) throws InvalidAttributeValueException;

    void unregisterPredicate(String predicateClassName) throws NotFoundException;

    void close(String cursor) throws InvalidCursorException;

    /**
     * Import and export take a format name, a file name and constraint properties; the supported
     * format and constraint names are attributes of this interface, so a caller can check them
     * first.
     */
    void exportData(String format, String fileName, Properties constraints) throws InvalidParameterException, ErrorCollectionException;

    String[] getResourceNames(String resourceType);

    String getVersion();

    void importData(String format, String fileName, Properties constraints) throws InvalidParameterException, ErrorCollectionException;

    String listAllPolicySets() throws NotFoundException;

    String listPoliciesByApplication(String application, int maximumToReturn) throws NotFoundException, InvalidParameterException;

    /**
     * Removes the policy of a resource id; deletePolicy and deletePolicySet remove XACML documents
     * by identifier and version instead.
     */
    void removePolicy(String resourceId) throws NotFoundException, RemoveException;

    void setVersion(String version) throws InvalidAttributeValueException;

    RealmMBean getRealm();

    String listAllPolicySetsAsString() throws NotFoundException;

    String listPoliciesByComponent(String componentName, String componentType, String application, int maximumToReturn) throws NotFoundException, InvalidParameterException;

    void setRealm(RealmMBean realm) throws InvalidAttributeValueException;

    String getName();

    String listChildPolicies(String resourceId, int maximumToReturn) throws NotFoundException, InvalidParameterException;

    /**
     * A XACML document is named by identifier and version; readPolicyAsString and the policy-set
     * variants take the same pair and return the document as a string.
     */
    Policy readPolicy(String identifier, String version) throws NotFoundException;

    String listRepeatingActionsPolicies(String resourceId, int maximumToReturn) throws NotFoundException, InvalidParameterException;

    String readPolicyAsString(String identifier, String version) throws NotFoundException;

    void setName(String name) throws InvalidAttributeValueException;

    String getCompatibilityObjectName();

    /**
     * Unlike the other lookups, a bad resource id here raises InvalidParameterException; the
     * result is a Properties map.
     */
    Properties getPolicy(String resourceId) throws InvalidParameterException;

    PolicySet readPolicySet(String identifier, String version) throws NotFoundException;

    void setCompatibilityObjectName(String compatibilityObjectName) throws InvalidAttributeValueException;

    /**
     * Evaluates a request given as a string; the two-argument form adds a context string, and the
     * three-argument form returns nothing, taking a third string named output instead.
     */
    String evaluate(String input) throws InvalidParameterException;

    String readPolicySetAsString(String identifier, String version) throws NotFoundException;

    /**
     * Add refuses a document that already exists with AlreadyExistsException; the status overloads
     * take a status string as well.
     */
    void addPolicy(Policy policy) throws CreateException, AlreadyExistsException;

    String evaluate(String input, String context) throws InvalidParameterException;

    void addPolicy(String policy) throws CreateException, AlreadyExistsException;

    void evaluate(String input, String context, String output) throws InvalidParameterException;

    void addPolicy(Policy policy, String status) throws CreateException, AlreadyExistsException;

    void addPolicy(String policy, String status) throws CreateException, AlreadyExistsException;

    void addPolicySet(PolicySet policySet) throws CreateException, AlreadyExistsException;

    void addPolicySet(String policySet) throws CreateException, AlreadyExistsException;

    void addPolicySet(PolicySet policySet, String status) throws CreateException, AlreadyExistsException;

    void addPolicySet(String policySet, String status) throws CreateException, AlreadyExistsException;

    /**
     * Modify needs the document to exist, raising NotFoundException otherwise, and like add can
     * fail to store it with CreateException.
     */
    void modifyPolicy(Policy policy) throws CreateException, NotFoundException;

    void modifyPolicy(String policy) throws CreateException, NotFoundException;

    void modifyPolicy(Policy policy, String status) throws CreateException, NotFoundException;

    void modifyPolicy(String policy, String status) throws CreateException, NotFoundException;

    void modifyPolicySet(PolicySet policySet) throws CreateException, NotFoundException;

    void modifyPolicySet(String policySet) throws CreateException, NotFoundException;

    void modifyPolicySet(PolicySet policySet, String status) throws CreateException, NotFoundException;

    void modifyPolicySet(String policySet, String status) throws CreateException, NotFoundException;

    /**
     * A status can be changed alone, by identifier and version, without sending the document
     * again; getPolicyStatus reads it back.
     */
    void modifyPolicyStatus(String identifier, String version, String status) throws CreateException, NotFoundException;

    String getPolicyStatus(String identifier, String version) throws NotFoundException;

    void modifyPolicySetStatus(String identifier, String version, String status) throws CreateException, NotFoundException;

    String getPolicySetStatus(String identifier, String version) throws NotFoundException;

    void deletePolicy(String identifier, String version) throws NotFoundException, RemoveException;

    void deletePolicySet(String identifier, String version) throws NotFoundException, RemoveException;

    Object _getKey();

    /**
     * Reports a failed check only through the unchecked IllegalArgumentException it declares.
     */
    void _validate() throws IllegalArgumentException;

    boolean _isAnythingSet();
}
