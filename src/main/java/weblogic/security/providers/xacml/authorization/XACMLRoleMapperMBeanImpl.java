package weblogic.security.providers.xacml.authorization;

import com.bea.common.security.xacml.policy.Policy;
import com.bea.common.security.xacml.policy.PolicySet;

import java.io.Serializable;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.zip.CRC32;

import javax.management.InvalidAttributeValueException;
import javax.management.MBeanException;

import weblogic.descriptor.BeanUpdateEvent;
import weblogic.descriptor.DescriptorBean;
import weblogic.descriptor.beangen.StringHelper;
import weblogic.descriptor.internal.AbstractDescriptorBean;
import weblogic.descriptor.internal.AbstractDescriptorBeanHelper;
import weblogic.descriptor.internal.AbstractSchemaHelper2;
import weblogic.descriptor.internal.Munger;
import weblogic.descriptor.internal.SchemaHelper;
import weblogic.management.commo.RequiredModelMBeanWrapper;
import weblogic.management.configuration.LegalHelper;
import weblogic.management.security.RealmMBean;
import weblogic.management.security.authorization.DeployableRoleMapperMBeanImpl;
import weblogic.management.utils.AlreadyExistsException;
import weblogic.management.utils.CreateException;
import weblogic.management.utils.ErrorCollectionException;
import weblogic.management.utils.InvalidCursorException;
import weblogic.management.utils.InvalidParameterException;
import weblogic.management.utils.InvalidPredicateException;
import weblogic.management.utils.NotFoundException;
import weblogic.management.utils.RemoveException;
import weblogic.utils.ArrayUtils;
import weblogic.utils.collections.CombinedIterator;

/**
 * This class is a simple bean class that implements the XACMLRoleMapperMBean
 * interface and extends the DeployableRoleMapperMBeanImpl class.
 *
 * @see XACMLRoleMapperMBean
 */
public class XACMLRoleMapperMBeanImpl extends DeployableRoleMapperMBeanImpl implements XACMLRoleMapperMBean, Serializable {

    // property codes
    private static final int PROPERTY_CompatibilityObjectName = 7;
    /**
     * The codes here run from 2 to 12, and this class defines no property for 8. The same values
     * are written as literals in SchemaHelper2, and any code not defined here is handled by the
     * superclass helper.
     */
    private static final int PROPERTY_Description = 3;
    private static final int PROPERTY_Name = 6;
    private static final int PROPERTY_ProviderClassName = 2;
    private static final int PROPERTY_Realm = 5;
    private static final int PROPERTY_SupportedExportConstraints = 12;
    private static final int PROPERTY_SupportedExportFormats = 11;
    private static final int PROPERTY_SupportedImportConstraints = 10;
    private static final int PROPERTY_SupportedImportFormats = 9;
    private static final int PROPERTY_Version = 4;

    private String _CompatibilityObjectName;
    private String _Description;
    private String _Name;
    private String _ProviderClassName;
    private RealmMBean _Realm;
    private String[] _SupportedExportConstraints;
    private String[] _SupportedExportFormats;
    private String[] _SupportedImportConstraints;
    private String[] _SupportedImportFormats;
    private String _Version;
    /**
     * This field is transient, so it is never written out with the bean. It is assigned only in
     * the constructors, and almost every operation below delegates to it.
     */
    private transient XACMLRoleMapperImpl _customizer;

    /*=========================================================================
     *
     *  The schema helper instance for this bean class
     *
     =========================================================================*/

    private static SchemaHelper2 _schemaHelper;

    /*=========================================================================
     *
     *      Public Java Bean Constructors
     *
     =========================================================================*/

    /**
     * Constructor which initializes to default values
     * (suitable for an Introspector).
     */
    public XACMLRoleMapperMBeanImpl() {
        // The root bean is set up from the descriptor first, then the customizer is created, and
        // the defaults are applied last. The customizer therefore receives this bean while its
        // property fields are still null.
        _initializeRootBean(this.getDescriptor());
        try {
            // A checked exception from creating the customizer surfaces as
            // UndeclaredThrowableException, while a RuntimeException is rethrown unchanged. Either
            // way, no bean is returned without a customizer.
            _customizer = new XACMLRoleMapperImpl(new RequiredModelMBeanWrapper(this));
        } catch (Exception e) {
            if (e instanceof RuntimeException) throw (RuntimeException) e;
            throw new UndeclaredThrowableException(e);
        }
        // This runs after the customizer exists, and it overwrites every field this class defines
        // with its default.
        _initializeProperty(-1);
    }

    /**
     * Constructor which initializes based on the specified
     * descriptor of the specified parent bean.
     *
     * @param parent The parent bean for this bean instance.
     * @param prop The parent's property (relation) id for this bean instance.
     */
    public XACMLRoleMapperMBeanImpl(DescriptorBean parent, int prop) {
        super(parent, prop);
        // Same order as the no-argument constructor: descriptor setup, then the customizer, then
        // the defaults.
        _initializeRootBean(this.getDescriptor());
        try {
            _customizer = new XACMLRoleMapperImpl(new RequiredModelMBeanWrapper(this));
        } catch (Exception e) {
            if (e instanceof RuntimeException) throw (RuntimeException) e;
            throw new UndeclaredThrowableException(e);
        }
        _initializeProperty(-1);
    }

    /**
     * Constructor which also sets whether this bean instance is transient.
     *
     * @param parent The parent bean for this bean instance.
     * @param prop The parent's property (relation) id for this bean instance.
     * @param init Whether or not this bean instance is transient
     */
    public XACMLRoleMapperMBeanImpl(DescriptorBean parent, int prop, boolean init) {
        super(parent, prop);
        // The transient flag is set right after the parent link and before the descriptor setup
        // and customizer creation that follow.
        _setTransient(init);
        _initializeRootBean(this.getDescriptor());
        try {
            _customizer = new XACMLRoleMapperImpl(new RequiredModelMBeanWrapper(this));
        } catch (Exception e) {
            if (e instanceof RuntimeException) throw (RuntimeException) e;
            throw new UndeclaredThrowableException(e);
        }
        _initializeProperty(-1);
    }

    /**
     * Creates a new role name with expression
     * @throws AlreadyExistsException if an identical role name already exists.
     */
    public void createRole(String application, String name, String expression) throws AlreadyExistsException, CreateException {
        try {
            // MBeanException from the customizer is not in this method's throws clause, so it is
            // wrapped in the unchecked UndeclaredThrowableException. The declared exceptions
            // propagate unchanged. Most delegating methods below follow this pattern.
            _customizer.createRole(application,name,expression);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Creates a new role name with expression and auxiliary information
     * @throws AlreadyExistsException if a identical role name already exists.
     */
    public void createRole(String application, String roleName, String expression, String auxiliary) throws AlreadyExistsException, CreateException {
        try {
            _customizer.createRole(application,roleName,expression,auxiliary);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Return the properties for the current entry.
     */
    public Properties getCurrentProperties(String cursor) throws InvalidCursorException {
        try {
            return _customizer.getCurrentProperties(cursor);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Gets the provider class name 
     */
    public String getProviderClassName() {
         return _ProviderClassName;
    }
    /**
     * Gets the supported export file formats
     *
     */
    public String[] getSupportedExportFormats() {
         // This returns the stored array itself. Changing its elements changes the bean without
         // any setter running.
         return _SupportedExportFormats;
    }
    /**
     * Gets the supported import file formats
     *
     */
    public String[] getSupportedImportFormats() {
         return _SupportedImportFormats;
    }
    /**
     * Checks if there is a current element.
     */
    public boolean haveCurrent(String cursor) throws InvalidCursorException {
        try {
            return _customizer.haveCurrent(cursor);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }
   
    /**
     * Returns false since the parent value is returned if the non-set value is asked for.
     */
    public boolean isProviderClassNameInherited() {
         return false;
    }

    /**
     * Returns true if the ProviderClassName attribute has been explicitly set.
     */
    public boolean isProviderClassNameSet() {
         return _isSet(PROPERTY_ProviderClassName);
    }
    /**
     * Checks whether a predicate is registered
     */
    public boolean isRegisteredPredicate(String predicateClassName) {
        try {
            return _customizer.isRegisteredPredicate(predicateClassName);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }
    /**
     *
     * Returns false since the parent value is returned if the non-set value is asked for.
     */
    public boolean isSupportedExportFormatsInherited() {
         return false;
    }
    /**
     * Returns true if the SupportedExportFormats attribute has been explicitly set.
     */
    public boolean isSupportedExportFormatsSet() {
         return _isSet(PROPERTY_SupportedExportFormats);
    }
  /**
     *
     * Returns false since the parent value is returned if the non-set value is asked for.
     */
    public boolean isSupportedImportFormatsInherited() {
         return false;
    }
    /**
     * Returns true if the SupportedImportFormats attribute has been explicitly set.
     */
    public boolean isSupportedImportFormatsSet() {
         return _isSet(PROPERTY_SupportedImportFormats);
    }
    /**
     * Returns a list of xacml policy names, separated by newline
     */
    public String listAllPolicies() throws NotFoundException {
        try {
            return _customizer.listAllPolicies();
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }
    /**
     * Returns a list of xacml role names
     */
    public String listAllRoles(int limit) throws NotFoundException {
        try {
            return _customizer.listAllRoles(limit);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }
    /**
     * Registers a new predicate
     */
    public void registerPredicate(String predicateClassName) throws InvalidPredicateException, AlreadyExistsException {
        try {
            _customizer.registerPredicate(predicateClassName);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }
    /**
     * Checks whether the role exists.
     */
    public boolean roleExists(String application, String name) {
        try {
            return _customizer.roleExists(application,name);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }
    /**
     * Sets the provider class name.
     *
     * @param providerClassName The provider class name.
     *
     */
    public void setProviderClassName(String providerClassName) throws InvalidAttributeValueException {
         // The stored value is whatever LegalHelper.checkClassName returns. If the check throws,
         // the field keeps its previous value.
         providerClassName = LegalHelper.checkClassName(providerClassName);
         this._ProviderClassName = providerClassName;
    }
    /**
     * Sets the supported export file formats
     *
     */
    public void setSupportedExportFormats(String [] value) throws InvalidAttributeValueException {
            // Null is stored as an empty array, so the getter never returns null after this call.
            // _ensureNonNullElements runs before the assignment, so an array holding a null
            // element is checked before it is stored. The array is kept by reference, so later
            // changes the caller makes to it show through the getter.
            value = (value == null) ? new String[0] : value;
            _getHelper()._ensureNonNullElements(value);
                     this._SupportedExportFormats = value;
    }
    /**
     * Sets the supported import file formats
     *
     */
    public void setSupportedImportFormats(String [] value) throws InvalidAttributeValueException {
            // The rules are the same as for setSupportedExportFormats: null becomes an empty
            // array, elements are checked for null, and the caller's array is stored by reference.
            value = (value == null) ? new String[0] : value;
            _getHelper()._ensureNonNullElements(value);
                     this._SupportedImportFormats = value;
    }
    /**
     * Advances cursor 'c' (simulates "next").
     */
    public void advance(String c) throws InvalidCursorException {
        try {
            _customizer.advance(c);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }
    /**
     * Gets the description.
     */
    public String getDescription() {
         return _Description;
    }
    /**
     * Gets a string array of registered predicates
     * @return string array of registered predicates
     */
    public String[] getRegisteredPredicates(String application) {
        try {
            return _customizer.getRegisteredPredicates(application);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }
    /**
     * Gets the role expression for a role name.
     * @return the XACML role expression
     */
    public String getRoleExpression(String application, String roleName) throws NotFoundException {
        try {
            return _customizer.getRoleExpression(application,roleName);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }
   
    /**
     * Gets the supported export constraints
     *
     */
    public String[] getSupportedExportConstraints() {
        return _SupportedExportConstraints;
    }
    /**
     * Gets the supported import constraints
     *
     */
    public String[] getSupportedImportConstraints() {
        return _SupportedImportConstraints;
    }
    /**
     * Returns false since the parent value is returned if the non-set value is asked for.
     */
    public boolean isDescriptionInherited() {
         return false;
    }

    /**
     * Returns true if the Description attribute has been explicitly set.
     */
    public boolean isDescriptionSet() {
         return _isSet(PROPERTY_Description);
    }
    /**
     *
     * Returns false since the parent value is returned if the non-set value is asked for.
     */
    public boolean isSupportedExportConstraintsInherited() {
         return false;
    }
    /**
     * Returns true if the SupportedExportConstraints attribute has been explicitly set.
     */
    public boolean isSupportedExportConstraintsSet() {
         return _isSet(PROPERTY_SupportedExportConstraints);
    }
  /**
     *
     * Returns false since the parent value is returned if the non-set value is asked for.
     */
    public boolean isSupportedImportConstraintsInherited() {
         return false;
    }
    /**
     * Returns true if the SupportedImportConstraints attribute has been explicitly set.
     */
    public boolean isSupportedImportConstraintsSet() {
         return _isSet(PROPERTY_SupportedImportConstraints);
    }

    /**
     * Returns the policies of this role mapper provider as a string
     *
     * @return list of policies
     */
    public String listAllPoliciesAsString() throws NotFoundException {
        try {
            return _customizer.listAllPoliciesAsString();
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }
    /**
     * Return a list of role names <= limit (zero means no limit)
     * @return the list of XACML roles
     */
    public String listRolesByResourceType(String resourceType, int limit) throws NotFoundException, InvalidParameterException {
        try {
            return _customizer.listRolesByResourceType(resourceType,limit);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }
    /**
     * Removes a role
     */
    public void removeRole(String application, String name) throws NotFoundException, RemoveException {
        try {
            _customizer.removeRole(application,name);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }
    /**
     * Sets the description.
     *
     * @param descr The description for this provider
     *
     */
    public void setDescription(String descr)
        throws InvalidAttributeValueException
    {
                 // The value is assigned as given, with no trimming and no _postSet call.
                 this._Description = descr;
    }
    /**
     * Sets the auxiliary information (file path to json) for a role name
     * @throws AlreadyExistsException if an identical role name already exists.
     */
    public void setRoleAuxiliary(String application, String name,String pathInfo) throws AlreadyExistsException, CreateException, MBeanException {
        try {
            // Here the wrapping is the other way round. MBeanException is declared and passes
            // through, while a NotFoundException from the customizer is wrapped in
            // UndeclaredThrowableException. Callers therefore cannot catch it as
            // NotFoundException.
            _customizer.setRoleAuxiliary(application,name,pathInfo);
        } catch (NotFoundException e) {
            throw new UndeclaredThrowableException(e);
        }
    }
    /**
     * Sets the supported export constraints
     *
     */
    public void setSupportedExportConstraints(String [] value) throws InvalidAttributeValueException {
            // The rules are the same as for the format setters: null becomes an empty array,
            // elements are checked for null, and the array is stored by reference.
            value = (value == null) ? new String[0] : value;
            _getHelper()._ensureNonNullElements(value);
                     this._SupportedExportConstraints = value;
    }
    /**
     * Sets the supported import constraints
     *
     */
    public void setSupportedImportConstraints(String [] value) throws InvalidAttributeValueException {
            // The rules are the same as for setSupportedExportConstraints.
            value = (value == null) ? new String[0] : value;
            _getHelper()._ensureNonNullElements(value);
                     this._SupportedImportConstraints = value;
    }
    /**
     * Unregister the predicate with this class name
     */
    public void unregisterPredicate(String predicateClassName) throws NotFoundException {
        // This is called without a try block, so whatever the customizer throws reaches the caller
        // as it is.
        _customizer.unregisterPredicate(predicateClassName);
    }
    /**
     * Closes cursor c, freeing any resources assigned to it.
     */
    public void close(String c) throws InvalidCursorException {
        try {
            _customizer.close(c);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }
    /**
     * Export xacml data to a resource (either directory or jar file).
     */
    public void exportData(String resource, String name, Properties options) throws InvalidParameterException, ErrorCollectionException {
        try {
            _customizer.exportData(resource,name,options);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }
    /**
     * Returns the auxiliary information (file path to json) for a role name
     * @throws NotFoundException if a  role name does not exist.
     */
    public String getRoleAuxiliary(String application, String name) throws NotFoundException, MBeanException {
        // There is no wrapping here: NotFoundException and MBeanException both reach the caller
        // unchanged.
        return _customizer.getRoleAuxiliary(application, name);
    }
    /**
     * Gets the version.
     */
    public String getVersion() {
         return _Version;
    }
    /**
     * Imports xacml data from a resource in exportData format or default role mapper role format.
     */
    public void importData(String resource, String name, Properties options) throws InvalidParameterException, ErrorCollectionException {
        try {
            _customizer.importData(resource,name,options);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }
    /**
     * Returns false since the parent value is returned if the non-set value is asked for.
     */
    public boolean isVersionInherited() {
         return false;
    }

    /**
     * Returns true if the Version attribute has been explicitly set.
     */
    public boolean isVersionSet() {
         return _isSet(PROPERTY_Version);
    }
    /**
     * Returns a list of xacml policy set names, separated by newline
     */
    public String listAllPolicySets() throws NotFoundException {
        try {
            return _customizer.listAllPolicySets();
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }
    /**
     * Return a list of role names that belong to application <= limit (zero means no limit)
     * @return the list of XACML role mappings
     */
    public String listRolesByApplication(String application, int limit) throws NotFoundException, InvalidParameterException {
        try {
            return _customizer.listRolesByApplication(application,limit);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }
    /**
     * Returns a list of role names for this resource
     * @return the list of XACML role names
     */
    public String[] listRolesForResource(String resource) {
        try {
            return _customizer.listRolesForResource(resource);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }
    /**
     * Sets the role expression.
     */
    public void setRoleExpression(String application, String name, String expression) throws NotFoundException, CreateException {
        try {
            _customizer.setRoleExpression(application,name,expression);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }
   
    /**
     * Sets the version.
     */
    public void setVersion(String value) throws InvalidAttributeValueException {
                     // The value is assigned as given, with no trimming and no _postSet call.
                     this._Version = value;
    }
    /**
     * Export single xacml data to a path (file name).
     */
    public void exportResource(String resource, String path) throws InvalidParameterException, ErrorCollectionException {
         throw new java.lang.AssertionError("Method not implemented");
    }

    /**
     * Gets the realm that this role mapper provider instance has been deployed in.
     */
    public RealmMBean getRealm() {
        // This returns the realm held by the customizer, not the _Realm field that setRealm
        // writes. The hash and inferSubTree below also read the realm through this getter.
        return _customizer.getRealm();
    }

    /**
     * Returns false since the parent value is returned if the non-set value is asked for.
     */
    public boolean isRealmInherited() {
         return false;
    }

    /**
     * Returns true if the Realm attribute has been explicitly set.
     */
    public boolean isRealmSet() {
         return _isSet(PROPERTY_Realm);
    }

    /**
     * Returns the policy sets of this role mapper provider as a string
     *
     * @return list of policy sets
     */
    public String listAllPolicySetsAsString() throws NotFoundException {
        try {
            return _customizer.listAllPolicySetsAsString();
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }
    /**
     * Return a list of role names that belong to application and component <= limit (zero means no limit)
     * @return the list of XACML role mappings
     */
    public String listRolesByComponent(String application, String component, String componentType, int limit) throws NotFoundException, InvalidParameterException {
        try {
            return _customizer.listRolesByComponent(application,component,componentType,limit);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }
    /**
     * Sets the realm that this role mapper provider instance has been deployed in.
     */
    public void setRealm(RealmMBean value) throws InvalidAttributeValueException {
                     // Only the field is assigned. Unlike setName, there is no _postSet call.
                     this._Realm = value;
    }

    /**
     * Gets the name of this MBean.
     */
    public String getName() {
         return _Name;
    }

    /**
     * Returns false since the parent value is returned if the non-set value is asked for.
     */
    public boolean isNameInherited() {
         return false;
    }

    /**
     * Returns true if the Name attribute has been explicitly set.
     */
    public boolean isNameSet() {
         return _isSet(PROPERTY_Name);
    }
    /**
     * Checks if the role has the resource and if it does return the associated role names for that resource.
     * @return a list of role names for this resource
     */
    public String[] listAllRolesAndURIs(String application,String attribute) {
        try {
            return _customizer.listAllRolesAndURIs(application,attribute);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }   
    }
    /**
     * Return a list of role names <= limit (zero means no limit)
     * @return the list of XACML roles
     */
    public String listRoles(String application, int limit) throws NotFoundException, InvalidParameterException {
        try {
            return _customizer.listRoles(application,limit);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }
    /**
     * Returns an xacml policy
     * @return policy to be returned back as LOAD data
     */
    public Policy readPolicy(String application, String policyName) throws NotFoundException {
        try {
            return _customizer.readPolicy(application,policyName);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }
    /**
     * Returns the role names of an application
     * @return array of role name entries
     */
    public String[][] getRoleNames(String  application) {
        try {
            return _customizer.getRoleNames(application);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }
    /**
     * Returns the child roles of a role
     * @return a list of child roles for this role
     */
    public String listChildRoles(String roleName, int limit) throws NotFoundException, InvalidParameterException {
        try {
            return _customizer.listChildRoles(roleName,limit);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }
    /**
     * Returns an xacml policy
     * @return the XACML policy
     */
    public String readPolicyAsString(String application, String policyName) throws NotFoundException   {
        try {
            return _customizer.readPolicyAsString(application,policyName);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }
    /**
     * Sets the name of this MBean.
     *
     * @param value The name of this MBean.
     *
     */
    public void setName(String value)
        throws InvalidAttributeValueException
    {
        // Surrounding whitespace is removed and null stays null. _postSet receives the old value
        // and the trimmed new value.
        if (value != null) value = value.trim();
        
        String _oldVal = this._Name;
                 this._Name = value;
        // Only setName and setCompatibilityObjectName report their change through _postSet. The
        // other setters assign the field directly.
        _postSet(PROPERTY_Name, _oldVal, value);
    }

    /**
     * Gets the compatibility object name for this resource.
     *
     */
    public String getCompatibilityObjectName() {
        // This is read from the customizer, not from _CompatibilityObjectName, which
        // setCompatibilityObjectName writes and computeDiff compares.
        return _customizer.getCompatibilityObjectName();
    }

    /**
     * Returns false since the parent value is returned if the non-set value is asked for.
     */
    public boolean isCompatibilityObjectNameInherited() {
         return false;
    }

    /**
     * Returns true if the CompatibilityObjectName attribute has been explicitly set.
     */
    public boolean isCompatibilityObjectNameSet() {
         return _isSet(PROPERTY_CompatibilityObjectName);
    }
    /**
     * Checks to see if this application has any policies with repeating actions
     * @return a list of role names for this resource
     */
    public String listRepeatingActionsRoles(String application, int limit) throws NotFoundException, InvalidParameterException {
        try {
            return _customizer.listRepeatingActionsRoles(application,limit);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }
    /**
     * Returns an xacml policy set
     * @return policy set to be returned back as LOAD data
     */
    public PolicySet readPolicySet(String application, String policyName) throws NotFoundException {
        try {
            return _customizer.readPolicySet(application,policyName);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }
    /**
     * Sets the compatibility object name for this resource.
     *
     */
    public void setCompatibilityObjectName(String value)
        throws InvalidAttributeValueException
    {
        // The value is trimmed as in setName, and null is stored as null.
        if (value != null) value = value.trim();
        
        String _oldVal = this._CompatibilityObjectName;
                 this._CompatibilityObjectName = value;
        _postSet(PROPERTY_CompatibilityObjectName, _oldVal, value);
    }

    /**
     * Evaluate the request
     * @param request  Xacml request formatted as json string
     * @return Return string containing the XACML response
     */
    public String evaluate(String request) throws InvalidParameterException{
        try {
            return _customizer.evaluate(request);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }
    /**
     * Returns a role of an application
     * @return the properties of the role
     */
    public Properties getRole(String application,String name) throws InvalidParameterException {
        try {
            return _customizer.getRole(application,name);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }
    /**
     * Returns an xacml policy set
     * @return the XACML policy set
     */
    public String readPolicySetAsString(String application,String policySetName) throws NotFoundException   {
        try {
            return _customizer.readPolicySetAsString(application,policySetName);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }
    /**
     * Creates a new XACML policy
     * @throws AlreadyExistsException if an identical policy already exists.
     */
    public void addPolicy(Policy policy) throws CreateException, AlreadyExistsException {
        try {
            _customizer.addPolicy(policy);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }
    /**
     * Evaluate the request
     * @param request  Xacml request formatted as json string
     * @param component_list  list of components
     * @return Return string containing the updated XACML request
     */
    public String evaluate(String request, String component_list) throws InvalidParameterException{
        try {
            return _customizer.evaluate(request,component_list);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }  
    /**
     * Returns a listing of a role name scoped to a resource
     * @return the properties of the role
     */
    public Properties getRoleScopedByResource(String application, String resourceAttr) throws InvalidParameterException  
    {
        try {
            return _customizer.getRoleScopedByResource(application,resourceAttr);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }
    /**
     * Creates a new XACML policy with policy string input
     * @throws AlreadyExistsException if an identical policy already exists.
     */
    public void addPolicy(String policyString) throws CreateException, AlreadyExistsException{
        try {
            _customizer.addPolicy(policyString);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }
    /**
     * Evaluate the request with json request and component list and return response to response string
     * @param request  Xacml request formatted as json string
     * @param component_list  list of components
     * @param response Return string containing the updated XACML request/response
     */
    public void evaluate(String request, String component_list, String response) throws InvalidParameterException{
        try {
            _customizer.evaluate(request,component_list,response);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }
    /**
     * Creates a new XACML policy
     * @throws AlreadyExistsException if an identical policy already exists.
     */
    public void addPolicy(Policy policy, String application) throws CreateException, AlreadyExistsException {
        try {
            _customizer.addPolicy(policy,application);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }
    /**
     * Creates a new XACML policy with policy string input
     * @throws AlreadyExistsException if an identical policy already exists.
     *
     */
    public void addPolicy(String policyString, String application) throws CreateException, AlreadyExistsException{
        try {
            _customizer.addPolicy(policyString,application);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }  
    }
    /**
     * Creates a new XACML policy set
     * @throws AlreadyExistsException if an identical policy set already exists.
     */
    public void addPolicySet(PolicySet policySet) throws CreateException, AlreadyExistsException {
        try {
            _customizer.addPolicySet(policySet);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }
    /**
     * Creates a new XACML policy set with policy set string input
     * @throws AlreadyExistsException if an identical policy  set already exists.
     */
    public void addPolicySet(String policySetString) throws CreateException, AlreadyExistsException{
        try {
            _customizer.addPolicySet(policySetString);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }
    /**
     * Creates a new XACML policy set
     * @throws AlreadyExistsException if an identical policy set already exists.
     */
    public void addPolicySet(PolicySet policySet, String application) throws CreateException, AlreadyExistsException {
        try {
            _customizer.addPolicySet(policySet,application);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }
    /**
     * Creates a new XACML policy set with policy string input
     * @throws AlreadyExistsException if an identical policy  exists.
     *
     */
    public void addPolicySet(String policySetString, String application) throws CreateException, AlreadyExistsException{
        try {
            _customizer.addPolicySet(policySetString,application);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }  
    }
    /**
     * Modifies an existing XACML policy
     * @throws NotFoundException if a  policy does not exist.
     */
    public void modifyPolicy(Policy policy) throws CreateException,NotFoundException {
        try {
            _customizer.modifyPolicy(policy);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }
    /**
     * Modifies an existing new XACML policy with policy string input
     * @throws NotFoundException if a  policy does not exist.
     */
    public void modifyPolicy(String policyString) throws CreateException, NotFoundException{
        try {
            _customizer.modifyPolicy(policyString);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }
 
       /**
     * Modifies an existing XACML policy
     * @throws NotFoundException if a  policy does not exist.
     */
    public void modifyPolicy(Policy policy, String application) throws CreateException,NotFoundException {
        try {
            _customizer.modifyPolicy(policy,application);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }
    /**
     * Modifies an existing new XACML policy with policy string input
     * @throws NotFoundException if a  policy does not exist.
     */
    public void modifyPolicy(String policyString, String application) throws CreateException, NotFoundException{
        try {
            _customizer.modifyPolicy(policyString,application);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }
    /**
     * Modifies an existing XACML policy set
     * @throws NotFoundException if a  policy set does not exist.
     */
    public void modifyPolicySet(PolicySet policySet) throws CreateException,NotFoundException {
        try {
            _customizer.modifyPolicySet(policySet);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }
    /**
     * Modifies an existing new XACML policy set with policy string input
     * @throws NotFoundException if a  policy set does not exist.
     */
    public void modifyPolicySet(String policySetString) throws CreateException, NotFoundException{
        try {
            _customizer.modifyPolicySet(policySetString);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }
    /**
     * Modifies an existing XACML policy set
     * @throws NotFoundException if a  policy set does not exist.
     */
    public void modifyPolicySet(PolicySet policySet, String application) throws CreateException,NotFoundException {
        try {
            _customizer.modifyPolicySet(policySet,application);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }
    /**
     * Modifies an existing new XACML policy set with policy string input
     * @throws NotFoundException if a  policy set does not exist.
     */
    public void modifyPolicySet(String policySetString, String application) throws CreateException, NotFoundException{
        try {
            _customizer.modifyPolicySet(policySetString,application);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }
    /**
     * Modifies an existing new XACML policy status with status string input
     * @throws NotFoundException if a  policy does not exist.
     */
    public void modifyPolicyStatus(String application, String policyName, String policyStatus) throws CreateException, NotFoundException{
        try {
            _customizer.modifyPolicyStatus(application,policyName,policyStatus);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }
    /**
     * Get policy status
     * @return status of policy
     */
    public String getPolicyStatus(String application, String policyName) throws NotFoundException{
        try {
            return _customizer.getPolicyStatus(application,policyName);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }
    /**
     * Modifies an existing new XACML policy set status with status string input
     * @throws NotFoundException if a  policy set does not exist.
     */
    public void modifyPolicySetStatus(String application, String policySetName, String status) throws CreateException, NotFoundException{
        try {
            _customizer.modifyPolicySetStatus(application,policySetName,status);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }
    /**
     * Get policy set status
     * @return status of policy set
     */
    public String getPolicySetStatus(String application, String policySetName) throws NotFoundException{
        try {
            return _customizer.getPolicySetStatus(application,policySetName);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }
    /**
     * Delete a policy
     * @throws NotFoundException if a  policy does not exist.
     */
    public void deletePolicy(String application, String policyName) throws NotFoundException, RemoveException  {
        try {
            _customizer.deletePolicy(application,policyName);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }  
    }
        /**
     * Delete a policy set
     * @throws NotFoundException if a  policy set does not exist.
     */
    public void deletePolicySet(String application, String policySetName) throws NotFoundException, RemoveException  {
        try {
            _customizer.deletePolicySet(application,policySetName);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }   
    }

    /**
     * Returns the primary key value for this bean.
     * @return The primary key value for this bean
     */
    public Object _getKey() {
        return super._getKey();
    }
    /**
     * Validates this instance
     */
    public void _validate()
        throws IllegalArgumentException
    {
        super._validate();
    }
    /**
     * Unsets the specified attribute: if it has an initial value, sets
     * to the initial value; else sets to null, false, or 0.
     * @param propIndex The property index.
     */
    protected void _unSet(int propIndex) {
        // A property with a default in this class is reset to that default and its set flag is
        // cleared. isXxxSet() then returns false while the getter still returns the default. Any
        // other index is left to the superclass.
        if (!_initializeProperty(propIndex)) super._unSet(propIndex);
        else _markSet(propIndex, false);
    }
    /**
     * Create the helper class associated with all generated classes.
     */
    protected AbstractDescriptorBeanHelper _createHelper() {
        // The helper adds this class's property names, hashing, diff and copy rules on top of the
        // superclass helper.
        return new Helper(this);
    }
    /**
     * Returns true if anything has been explicitly set in this bean.
     */
    public boolean _isAnythingSet() {
        return super._isAnythingSet();
    }

    /*=========================================================================
     *
     *      Default value initialization
     *
     =========================================================================*/

    /**
     * Initializes properties with default values.
     * @param propIndex Index of the property to initialize, or a negative
     *     value to initialize all possible properties.
     * @return True if the property is initialized; false if the
     *     specified property index has no default value here.
     * @exception RuntimeException if an exception occurs during
     *     initialization of requested properties.
     */
    private boolean _initializeProperty(int propIndex) {
        // A negative index means "initialize everything". Each case then skips its break because
        // _initAll is true, so control falls through every assignment in the order written.
        boolean _initAll = (propIndex < 0);
        // A full initialization must enter the switch at the case written first,
        // PROPERTY_CompatibilityObjectName, not at the smallest code. Entering at any other label
        // would skip every case written above it. A new property must be placed so that this
        // fall-through chain still reaches it.
        propIndex = (_initAll) ? PROPERTY_CompatibilityObjectName : propIndex;
        try {
            // For a single index, only that one field is reset before the switch breaks. For
            // example, _initializeProperty(PROPERTY_Version) sets _Version to "1.0" and returns
            // true. _initializeProperty(8) returns false, because this class has no case for 8.
            switch (propIndex) {
                case PROPERTY_CompatibilityObjectName:
                    // The field defaults to null, although getCompatibilityObjectName reads the
                    // value from the customizer, not from this field.
                    this._CompatibilityObjectName = null;
                    if (!_initAll) break;
                case PROPERTY_Description:
                    // These defaults apply on construction and again on every unset. For example,
                    // after _unSet(PROPERTY_Name) the name reads "XACMLRoleMapper" again.
                    this._Description = "WebLogic XACML Role Mapping Provider";
                    if (!_initAll) break;
                case PROPERTY_Name:
                    this._Name = "XACMLRoleMapper";
                    if (!_initAll) break;
                case PROPERTY_ProviderClassName:
                    this._ProviderClassName = "weblogic.security.providers.xacml.authorization.XACMLRoleMapperProviderImpl";
                    if (!_initAll) break;
                case PROPERTY_Realm:
                    this._Realm = null;
                    if (!_initAll) break;
                case PROPERTY_SupportedExportConstraints:
                    this._SupportedExportConstraints = StringHelper.split("");
                    if (!_initAll) break;
                case PROPERTY_SupportedExportFormats:
                    // A new array is built on every initialization, so two beans never share their
                    // default format arrays.
                    this._SupportedExportFormats = 
         (new String [] {
            "XACML","DefaultRoles"
         });
                    // Like the export formats, this default is a new two-element array on every
                    // initialization.
                    if (!_initAll) break;
                case PROPERTY_SupportedImportConstraints:
                    this._SupportedImportConstraints = StringHelper.split("");
                    if (!_initAll) break;
                case PROPERTY_SupportedImportFormats:
                    this._SupportedImportFormats = 
         (new String [] {
            "XACML","DefaultRoles"
         });
                    if (!_initAll) break;
                case PROPERTY_Version:
                    this._Version = "1.0";
                    if (!_initAll) break;
                // This is reached either at the end of a full pass, which breaks and returns true,
                // or directly for an index with no case here. In the second case it returns false
                // so that _unSet hands the index to the superclass.
                default: {
                    if (_initAll) break;
                    return false;
                }
            }
            return true;
        } catch (RuntimeException e) {
            // Runtime exceptions pass through unchanged. Only checked exceptions are turned into
            // the AssertionError below.
            throw e;
        } catch (Exception e) {
            // Should never happen...
            throw (Error) new AssertionError("Impossible Exception").initCause(e);
        }
    }

    /*=========================================================================
     *
     *      Static Helper Class
     *
     =========================================================================*/

    protected static class Helper extends DeployableRoleMapperMBeanImpl.Helper {

        private XACMLRoleMapperMBeanImpl bean;

        protected Helper(XACMLRoleMapperMBeanImpl bean) {
            super(bean);
            // The bean is kept with its own type so the helper can call this class's getters
            // without a cast.
            this.bean = bean;
        }
        /**
         * This must map the same codes as the PROPERTY_ constants and SchemaHelper2. Any code not
         * listed falls through to the superclass.
         */
        public String getPropertyName(int propIndex) {
            switch (propIndex) {
                case PROPERTY_CompatibilityObjectName: return "CompatibilityObjectName";
                case PROPERTY_Description: return "Description";
                case PROPERTY_Name: return "Name";
                case PROPERTY_ProviderClassName: return "ProviderClassName";
                case PROPERTY_Realm: return "Realm";
                case PROPERTY_SupportedExportConstraints: return "SupportedExportConstraints";
                case PROPERTY_SupportedExportFormats: return "SupportedExportFormats";
                case PROPERTY_SupportedImportConstraints: return "SupportedImportConstraints";
                case PROPERTY_SupportedImportFormats: return "SupportedImportFormats";
                case PROPERTY_Version: return "Version";
                default: return super.getPropertyName(propIndex);
            }
        }

        /**
         * Matching is exact and case sensitive on the Java property name. A null name throws
         * NullPointerException at the first equals call.
         */
        public int getPropertyIndex(String propName) {
            if (propName.equals("CompatibilityObjectName")) {
                return PROPERTY_CompatibilityObjectName;
            } else if (propName.equals("Description")) {
                return PROPERTY_Description;
            } else if (propName.equals("Name")) {
                return PROPERTY_Name;
            } else if (propName.equals("ProviderClassName")) {
                return PROPERTY_ProviderClassName;
            } else if (propName.equals("Realm")) {
                return PROPERTY_Realm;
            } else if (propName.equals("SupportedExportConstraints")) {
                return PROPERTY_SupportedExportConstraints;
            } else if (propName.equals("SupportedExportFormats")) {
                return PROPERTY_SupportedExportFormats;
            } else if (propName.equals("SupportedImportConstraints")) {
                return PROPERTY_SupportedImportConstraints;
            } else if (propName.equals("SupportedImportFormats")) {
                return PROPERTY_SupportedImportFormats;
            } else if (propName.equals("Version")) {
                return PROPERTY_Version;
            } else {
                return super.getPropertyIndex(propName);
            }
        }

        /**
         * This bean has no child beans. The combined iterator is built over an empty list and
         * yields nothing.
         */
        public Iterator getChildren() {
            List iterators = new ArrayList();
            return new CombinedIterator(iterators);
        }
        /**
         * Only properties whose set flag is true contribute, so a property left at its default
         * adds nothing. Each value is preceded by its property name, so the same text in two
         * different properties still produces different input.
         */
        protected long computeHashValue(CRC32 c) {
            try {
                // Properties are appended in a fixed order, so two beans with the same set values
                // always build the same text.
                StringBuffer buf = new StringBuffer();
                long superValue = super.computeHashValue(c);
                // The superclass result is included as decimal text, and only when it is not zero.
                if (superValue != 0) {
                    buf.append(String.valueOf(superValue));
                }
                long childValue = 0;
                if (bean.isCompatibilityObjectNameSet()) {
                    buf.append("CompatibilityObjectName");
                    buf.append(String.valueOf(bean.getCompatibilityObjectName()));
                }
                if (bean.isDescriptionSet()) {
                    buf.append("Description");
                    buf.append(String.valueOf(bean.getDescription()));
                }
                if (bean.isNameSet()) {
                    buf.append("Name");
                    buf.append(String.valueOf(bean.getName()));
                }
                if (bean.isProviderClassNameSet()) {
                    buf.append("ProviderClassName");
                    buf.append(String.valueOf(bean.getProviderClassName()));
                }
                if (bean.isRealmSet()) {
                    buf.append("Realm");
                    // Realm contributes the String.valueOf form of the customizer's realm, which
                    // is "null" when there is none.
                    buf.append(String.valueOf(bean.getRealm()));
                }
                if (bean.isSupportedExportConstraintsSet()) {
                    buf.append("SupportedExportConstraints");
                    // Array values are copied and sorted before rendering, so element order does
                    // not change the hash. {"XACML","DefaultRoles"} and {"DefaultRoles","XACML"}
                    // both render as "[DefaultRoles, XACML]".
                    buf.append(Arrays.toString(ArrayUtils.copyAndSort(bean.getSupportedExportConstraints())));
                }
                if (bean.isSupportedExportFormatsSet()) {
                    buf.append("SupportedExportFormats");
                    buf.append(Arrays.toString(ArrayUtils.copyAndSort(bean.getSupportedExportFormats())));
                }
                if (bean.isSupportedImportConstraintsSet()) {
                    buf.append("SupportedImportConstraints");
                    buf.append(Arrays.toString(ArrayUtils.copyAndSort(bean.getSupportedImportConstraints())));
                }
                if (bean.isSupportedImportFormatsSet()) {
                    buf.append("SupportedImportFormats");
                    buf.append(Arrays.toString(ArrayUtils.copyAndSort(bean.getSupportedImportFormats())));
                }
                if (bean.isVersionSet()) {
                    buf.append("Version");
                    buf.append(String.valueOf(bean.getVersion()));
                }
                // The whole text goes into the CRC32 passed in, and its value is returned: 32 bits
                // held in a long, so never negative.
                c.update(buf.toString().getBytes());
                return c.getValue();
            } catch (Exception e) {
                // Should never happen...
                throw (Error)new AssertionError("Impossible Exception").initCause(e);
            }
        }

        /**
         * Only CompatibilityObjectName and Name are compared at this level, so the other
         * properties of this class never produce a difference here. Any exception, including a
         * failed cast of the other bean, becomes an AssertionError.
         */
        protected void computeDiff(AbstractDescriptorBean other) {
            try {
                super.computeDiff(other);
                XACMLRoleMapperMBeanImpl otherTyped = (XACMLRoleMapperMBeanImpl) other;
                computeDiff("CompatibilityObjectName", bean.getCompatibilityObjectName(), otherTyped.getCompatibilityObjectName(), false);
                computeDiff("Name", bean.getName(), otherTyped.getName(), false);
            } catch (Exception e) {
                // Should never happen...
                throw (Error)new AssertionError("Impossible Exception").initCause(e);
            }
        }
        protected void applyPropertyUpdate(BeanUpdateEvent event, BeanUpdateEvent.PropertyUpdate update) {
            try {
                XACMLRoleMapperMBeanImpl original = (XACMLRoleMapperMBeanImpl) event.getSourceBean();
                XACMLRoleMapperMBeanImpl proposed = (XACMLRoleMapperMBeanImpl) event.getProposedBean();
                String prop = update.getPropertyName();
                int updateType = update.getUpdateType();
                // Derived updates are ignored entirely.
                if (update.isDerivedUpdate()) return;
                if (prop.equals("CompatibilityObjectName")) {
                    // For CompatibilityObjectName only the unset flag is applied. The proposed
                    // value is not copied to the original.
                    original._conditionalUnset(update.isUnsetUpdate(), PROPERTY_CompatibilityObjectName);
                } else if (prop.equals("Description")) {
                } else if (prop.equals("Name")) {
                    // The proposed name is copied first, and then _conditionalUnset is applied
                    // with the update's unset flag.
                    original.setName(proposed.getName());
                    original._conditionalUnset(update.isUnsetUpdate(), PROPERTY_Name);
                } else if (prop.equals("ProviderClassName")) {
                } else if (prop.equals("Realm")) {
                } else if (prop.equals("SupportedExportConstraints")) {
                } else if (prop.equals("SupportedExportFormats")) {
                } else if (prop.equals("SupportedImportConstraints")) {
                } else if (prop.equals("SupportedImportFormats")) {
                } else if (prop.equals("Version")) {
                } else {
                    // The names of this class's other properties end in the empty branches above.
                    // Updates to them are accepted without any change and never reach the
                    // superclass. Only names not listed here are passed on.
                    super.applyPropertyUpdate(event, update);
                }
            } catch (RuntimeException e) {
                // Runtime exceptions, including a failed cast of the event beans, propagate
                // unchanged. Checked exceptions become an AssertionError.
                throw e;
            } catch (Exception e) {
                // Should never happen...
                throw (Error)new AssertionError("Impossible Exception").initCause(e);
            }
        }
        /**
         * The superclass copies its part first. Here only Name is copied, and only when it is set
         * in this bean and not named in _keyList. A null _keyList excludes nothing.
         */
        protected AbstractDescriptorBean finishCopy(AbstractDescriptorBean _initialCopy, boolean _preserveUnsets, List _keyList) {
            try {
                XACMLRoleMapperMBeanImpl copy = (XACMLRoleMapperMBeanImpl) _initialCopy;
                super.finishCopy(copy, _preserveUnsets, _keyList);
                // This branch has an empty body, so CompatibilityObjectName is never copied here
                // even when it is set.
                if ((_keyList == null || !_keyList.contains("CompatibilityObjectName")) && bean.isCompatibilityObjectNameSet()) {
                }
                if ((_keyList == null || !_keyList.contains("Name")) && bean.isNameSet()) {
                    copy.setName(bean.getName());
                }
                return copy;
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                // Should never happen...
                throw (Error)new AssertionError("Impossible Exception").initCause(e);
            }
        }
        /**
         * After the superclass pass, this descends into the realm returned by getRealm, which
         * comes from the customizer.
         */
        protected void inferSubTree(Class clazz, Object annotation) {
            super.inferSubTree(clazz, annotation);
            Object _currentAnnotation = null;
            inferSubTree(bean.getRealm(), clazz, annotation);
        }
    }
    /**
     * This returns null. Element names come from _getSchemaHelper2 instead.
     */
    public Munger.SchemaHelper _getSchemaHelper() { return null; }
    public String _getElementName(int propIndex) { return this._getSchemaHelper2().getElementName(propIndex); }

    protected String getSchemaLocation() {
        return "http://xmlns.oracle.com/weblogic/security/xacml/1.0/xacml.xsd";
    }

    protected String getTargetNamespace() {
        return "http://xmlns.oracle.com/weblogic/security/xacml";
    }

    /**
     * The helper is created on first use and kept in a static field, so all instances share one
     * helper.
     */
    public SchemaHelper _getSchemaHelper2() {
        if (_schemaHelper == null) {
            _schemaHelper = new SchemaHelper2();
        }
        return _schemaHelper;
    }

    public static class SchemaHelper2 extends AbstractSchemaHelper2 implements SchemaHelper {

        /**
         * The name is dispatched first on its length and then compared. Names of equal length
         * share a case; for example, "supported-export-format" and "supported-import-format" both
         * have 23 characters. A new element name must go under the case for its own length, or it
         * falls through to the superclass.
         */
        public int getPropertyIndex(String name) {
            switch (name.length()) {
                case 4:
                    // The returned numbers are the PROPERTY_ codes written out as literals: 6 is
                    // PROPERTY_Name, 5 is PROPERTY_Realm, and so on. They must change together
                    // with the constants.
                    if (name.equals("name")){ return 6; }
                    break;
                case 5:
                    if (name.equals("realm")){ return 5; }
                    break;
                case 7:
                    if (name.equals("version")){ return 4; }
                    break;
                case 11:
                    if (name.equals("description")){ return 3; }
                    break;
                case 19:
                    if (name.equals("provider-class-name")){ return 2; }
                    break;
                case 23:
                    if (name.equals("supported-export-format")){ return 11; }
                    if (name.equals("supported-import-format")){ return 9; }
                    break;
                case 25:
                    if (name.equals("compatibility-object-name")){ return 7; }
                    break;
                case 27:
                    if (name.equals("supported-export-constraint")){ return 12; }
                    if (name.equals("supported-import-constraint")){ return 10; }
                    break;
            }
            return super.getPropertyIndex(name);
        }

        public SchemaHelper getSchemaHelper(int propIndex) {
            switch (propIndex) {
                default: return super.getSchemaHelper(propIndex);
            }
        }

        public String getRootElementName() {
            return "xacml-role-mapperm";
        }
        /**
         * This is the reverse of getPropertyIndex. Each code here must map back to the element
         * name that yields it there.
         */
        public String getElementName(int propIndex) {
            switch (propIndex) {
                case 2 :
                    return "provider-class-name";
                case 12 :
                    return "supported-export-constraint";
                case 11 :
                    return "supported-export-format";
                case 10 :
                    return "supported-import-constraint";
                case 9 :
                    return "supported-import-format";
                case 7 :
                    return "compatibility-object-name";
                case 6 :
                    return "name";
                case 5 :
                    return "realm";
                case 4 :
                    return "version";
                case 3 :
                    return "description";
                default:
                    return super.getElementName(propIndex);
            }
        }
        /**
         * Codes 9 to 12 are the four String[] properties. Every other code is decided by the
         * superclass.
         */
        public boolean isArray(int propIndex) {
            switch (propIndex) {
                case 12: return true;
                case 11: return true;
                case 10: return true;
                case 9: return true;
                default: return super.isArray(propIndex);
                }
        }
        public boolean isBean(int propIndex) {
            switch (propIndex) {
                default: return super.isBean(propIndex);
                }
        }
    }
    /**
     * This must equal the fully qualified name of the interface this class implements.
     */
    public String wls_getInterfaceClassName() {
        return "weblogic.security.providers.xacml.authorization.XACMLRoleMapperMBean";
    }
}
