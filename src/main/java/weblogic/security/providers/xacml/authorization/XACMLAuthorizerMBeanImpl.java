/*
 * Configuration bean for an XACML authorization provider. It holds ten properties with built-in
 * defaults: name, description, provider class name, version, realm, compatibility object name and
 * four string arrays of import and export formats and constraints. Policy, policy-set, predicate,
 * cursor, evaluation and import/export operations are handed to an XACMLAuthorizerImpl customizer,
 * which each constructor builds after the root bean is initialized and before the defaults are
 * loaded. Properties are addressed by integer indexes 2 to 7 and 9 to 12. These numbers must agree
 * across _initializeProperty, the _isSet checks, the nested Helper (name lookup, hashing, diffing,
 * updates, copying) and SchemaHelper2 (XML element names).
 */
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
import weblogic.management.security.authorization.DeployableAuthorizerMBeanImpl;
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

public class XACMLAuthorizerMBeanImpl extends DeployableAuthorizerMBeanImpl implements XACMLAuthorizerMBean, Serializable
{
   /**
    * Backing fields for the ten properties. Their defaults come from _initializeProperty, and
    * Helper.getPropertyIndex gives the index that _isSet and _postSet use for each.
    */
   private String _CompatibilityObjectName;
   private String _Description;
   private String _Name;
   private String _ProviderClassName;
   /**
    * Written by setRealm. getRealm does not read this field; it asks the customizer instead.
    */
   private RealmMBean _Realm;
   private String[] _SupportedExportConstraints;
   private String[] _SupportedExportFormats;
   private String[] _SupportedImportConstraints;
   private String[] _SupportedImportFormats;
   private String _Version;
   /**
    * Receives the forwarded operations. It is transient, so it is not written into the serialized
    * form, and only the constructors assign it.
    */
   private transient XACMLAuthorizerImpl _customizer;
   /**
    * Shared by every instance of the class and created on first use by _getSchemaHelper2.
    */
   private static SchemaHelper2 _schemaHelper;

   /**
    * The steps run in a fixed order. First the root bean is set up from the descriptor, then the
    * customizer is built around this bean through a RequiredModelMBeanWrapper, and finally all
    * properties are reset to defaults. A checked exception while building the customizer is
    * rethrown wrapped in UndeclaredThrowableException; a RuntimeException passes through
    * unchanged.
    */
   public XACMLAuthorizerMBeanImpl()
   {
      this._initializeRootBean(this.getDescriptor());

      try {
         this._customizer = new XACMLAuthorizerImpl(new RequiredModelMBeanWrapper(this));
      } catch (Exception e) {
         if (e instanceof RuntimeException) {
            throw (RuntimeException)e;
         } else {
            throw new UndeclaredThrowableException(e);
         }
      }

      // Index -1 asks for a full reset, so every property this class owns receives its default
      // value before the constructor returns.
      this._initializeProperty(-1);
   }

   /**
    * Child form. It registers the bean with its parent under propIndex, then performs the same
    * three steps as the no-argument constructor.
    */
   public XACMLAuthorizerMBeanImpl(DescriptorBean parent, int propIndex) {
      super(parent, propIndex);
      this._initializeRootBean(this.getDescriptor());

      try {
         this._customizer = new XACMLAuthorizerImpl(new RequiredModelMBeanWrapper(this));
      } catch (Exception e) {
         if (e instanceof RuntimeException) {
            throw (RuntimeException)e;
         } else {
            throw new UndeclaredThrowableException(e);
         }
      }

      this._initializeProperty(-1);
   }

   /**
    * Like the child form, but it records the transient flag before the root bean is initialized,
    * so the flag is already set when the customizer is built and the defaults are loaded.
    */
   public XACMLAuthorizerMBeanImpl(DescriptorBean parent, int propIndex, boolean isTransient) {
      super(parent, propIndex);
      this._setTransient(isTransient);
      this._initializeRootBean(this.getDescriptor());

      try {
         this._customizer = new XACMLAuthorizerImpl(new RequiredModelMBeanWrapper(this));
      } catch (Exception e) {
         if (e instanceof RuntimeException) {
            throw (RuntimeException)e;
         } else {
            throw new UndeclaredThrowableException(e);
         }
      }

      this._initializeProperty(-1);
   }

   public void exportResource(String fileName, String resourceId) throws InvalidParameterException, ErrorCollectionException {
      throw new AssertionError("Method not implemented");
   }

   /**
    * Forwards to the customizer. This try/catch pattern repeats in the methods below: the
    * customizer's checked MBeanException becomes an unchecked UndeclaredThrowableException,
    * leaving only the interface's declared exceptions checked.
    */
   public Properties getCurrentProperties(String cursor) throws InvalidCursorException {
      try {
         return this._customizer.getCurrentProperties(cursor);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   public String getProviderClassName() {
      return this._ProviderClassName;
   }

   public String[] getSupportedExportFormats() {
      return this._SupportedExportFormats;
   }

   public String[] getSupportedImportFormats() {
      return this._SupportedImportFormats;
   }

   /**
    * The cursor methods here, advance, close and getCurrentProperties all pass the caller's cursor
    * string to the customizer unchanged. This bean keeps no cursor state of its own.
    */
   public boolean haveCurrent(String cursor) throws InvalidCursorException {
      try {
         return this._customizer.haveCurrent(cursor);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   /**
    * Every is...Inherited method in this class returns a constant false, so none of these
    * properties is ever reported as inherited.
    */
   public boolean isProviderClassNameInherited() {
      return false;
   }

   /**
    * Set-state is looked up by property index. ProviderClassName is index 2, the same number
    * Helper and SchemaHelper2 use for it.
    */
   public boolean isProviderClassNameSet() {
      return this._isSet(2);
   }

   public boolean isRegisteredPredicate(String predicateClassName) {
      try {
         return this._customizer.isRegisteredPredicate(predicateClassName);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   public boolean isSupportedExportFormatsInherited() {
      return false;
   }

   /**
    * Index 11 is SupportedExportFormats and index 9 is SupportedImportFormats. The import entries
    * come before the export ones in the numbering: 9 and 10 for import, 11 and 12 for export.
    */
   public boolean isSupportedExportFormatsSet() {
      return this._isSet(11);
   }

   public boolean isSupportedImportFormatsInherited() {
      return false;
   }

   public boolean isSupportedImportFormatsSet() {
      return this._isSet(9);
   }

   public String listAllPolicies() throws NotFoundException {
      try {
         return this._customizer.listAllPolicies();
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   /**
    * maximumToReturn is not checked here. Any limit or validation of the count is left to the
    * customizer, as in the other list methods that take it.
    */
   public String listAllPolicies(int maximumToReturn) throws NotFoundException {
      try {
         return this._customizer.listAllPolicies(maximumToReturn);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   public boolean policyExists(String resourceId) {
      try {
         return this._customizer.policyExists(resourceId);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   public void registerPredicate(String predicateClassName) throws InvalidPredicateException, AlreadyExistsException {
      try {
         this._customizer.registerPredicate(predicateClassName);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   public void setPolicyExpression(String resourceId, String expression) throws NotFoundException, CreateException {
      try {
         this._customizer.setPolicyExpression(resourceId, expression);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   /**
    * The value that LegalHelper.checkClassName returns is what gets stored, so its check runs
    * before the field changes. No _postSet call follows, unlike in setName.
    */
   public void setProviderClassName(String providerClassName) throws InvalidAttributeValueException {
      providerClassName = LegalHelper.checkClassName(providerClassName);
      this._ProviderClassName = providerClassName;
   }

   /**
    * A null argument becomes an empty array, so this property never holds null after a set. The
    * elements are then checked for null, and the caller's array is stored by reference without
    * copying.
    */
   public void setSupportedExportFormats(String[] formats) throws InvalidAttributeValueException {
      formats = formats == null ? new String[0] : formats;

      this._getHelper()._ensureNonNullElements(formats);
      this._SupportedExportFormats = formats;
   }

   /**
    * Follows the same rules as setSupportedExportFormats: null becomes an empty array, elements
    * are checked for null, and the array is stored as given.
    */
   public void setSupportedImportFormats(String[] formats) throws InvalidAttributeValueException {
      formats = formats == null ? new String[0] : formats;

      this._getHelper()._ensureNonNullElements(formats);
      this._SupportedImportFormats = formats;
   }

   public void advance(String cursor) throws InvalidCursorException {
      try {
         this._customizer.advance(cursor);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   /**
    * Takes a resource id and an expression string. The customizer builds and stores the policy
    * from them.
    */
   public void createPolicy(String resourceId, String expression) throws AlreadyExistsException, CreateException {
      try {
         this._customizer.createPolicy(resourceId, expression);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   public String getDescription() {
      return this._Description;
   }

   public String getPolicyExpression(String resourceId) throws NotFoundException {
      try {
         return this._customizer.getPolicyExpression(resourceId);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   /**
    * nameFilter is forwarded untouched; the customizer decides how it matches predicate names.
    */
   public String[] getRegisteredPredicates(String nameFilter) {
      try {
         return this._customizer.getRegisteredPredicates(nameFilter);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   public String[] getSupportedExportConstraints() {
      return this._SupportedExportConstraints;
   }

   public String[] getSupportedImportConstraints() {
      return this._SupportedImportConstraints;
   }

   public boolean isDescriptionInherited() {
      return false;
   }

   public boolean isDescriptionSet() {
      return this._isSet(3);
   }

   public boolean isSupportedExportConstraintsInherited() {
      return false;
   }

   public boolean isSupportedExportConstraintsSet() {
      return this._isSet(12);
   }

   public boolean isSupportedImportConstraintsInherited() {
      return false;
   }

   public boolean isSupportedImportConstraintsSet() {
      return this._isSet(10);
   }

   public String listAllPoliciesAsString() throws NotFoundException {
      try {
         return this._customizer.listAllPoliciesAsString();
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   /**
    * Both arguments go to the customizer as given, and the array it returns is passed back
    * directly.
    */
   public String[] listAllURIs(String application, String component) {
      try {
         return this._customizer.listAllURIs(application, component);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   public String listPoliciesByResourceType(String resourceType, int maximumToReturn) throws NotFoundException, InvalidParameterException {
      try {
         return this._customizer.listPoliciesByResourceType(resourceType, maximumToReturn);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   /**
    * A plain assignment with no trimming and no _postSet call, unlike setName. The default text
    * comes from _initializeProperty case 3.
    */
   public void setDescription(String description) throws InvalidAttributeValueException {
      this._Description = description;
   }

   /**
    * Same null-to-empty rule and element check as the format setters. The default for both
    * constraint arrays is produced by StringHelper.split in _initializeProperty.
    */
   public void setSupportedExportConstraints(String[] constraints) throws InvalidAttributeValueException {
      constraints = constraints == null ? new String[0] : constraints;

      this._getHelper()._ensureNonNullElements(constraints);
      this._SupportedExportConstraints = constraints;
   }

   public void setSupportedImportConstraints(String[] constraints) throws InvalidAttributeValueException {
      constraints = constraints == null ? new String[0] : constraints;

      this._getHelper()._ensureNonNullElements(constraints);
      this._SupportedImportConstraints = constraints;
   }

   /**
    * This is the one forwarding call with no MBeanException wrapper. Whatever the customizer
    * throws reaches the caller unwrapped.
    */
   public void unregisterPredicate(String predicateClassName) throws NotFoundException {
      this._customizer.unregisterPredicate(predicateClassName);
   }

   public void close(String cursor) throws InvalidCursorException {
      try {
         this._customizer.close(cursor);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   /**
    * The format, file name and constraints go straight to the customizer. The supported export
    * formats and constraints held on this bean are not consulted here.
    */
   public void exportData(String format, String fileName, Properties constraints) throws InvalidParameterException, ErrorCollectionException {
      try {
         this._customizer.exportData(format, fileName, constraints);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   public String[] getResourceNames(String resourceType) {
      try {
         return this._customizer.getResourceNames(resourceType);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   public String getVersion() {
      return this._Version;
   }

   /**
    * Counterpart of exportData for loading data, with the same pass-through of format, file name
    * and constraints.
    */
   public void importData(String format, String fileName, Properties constraints) throws InvalidParameterException, ErrorCollectionException {
      try {
         this._customizer.importData(format, fileName, constraints);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   public boolean isVersionInherited() {
      return false;
   }

   public boolean isVersionSet() {
      return this._isSet(4);
   }

   public String listAllPolicySets() throws NotFoundException {
      try {
         return this._customizer.listAllPolicySets();
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   /**
    * The application name and count are forwarded as a pair. listPoliciesByComponent below adds a
    * component name and type to narrow the selection.
    */
   public String listPoliciesByApplication(String application, int maximumToReturn) throws NotFoundException, InvalidParameterException {
      try {
         return this._customizer.listPoliciesByApplication(application, maximumToReturn);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   /**
    * Removes by resourceId. deletePolicy further down selects by identifier and version instead.
    */
   public void removePolicy(String resourceId) throws NotFoundException, RemoveException {
      try {
         this._customizer.removePolicy(resourceId);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   /**
    * Stored as given. The default "1.0" is restored by _initializeProperty case 4.
    */
   public void setVersion(String version) throws InvalidAttributeValueException {
      this._Version = version;
   }

   /**
    * Read from the customizer, not from the _Realm field that setRealm writes.
    * Helper.computeHashValue and inferSubTree both obtain the realm through this getter.
    */
   public RealmMBean getRealm() {
      return this._customizer.getRealm();
   }

   public boolean isRealmInherited() {
      return false;
   }

   public boolean isRealmSet() {
      return this._isSet(5);
   }

   public String listAllPolicySetsAsString() throws NotFoundException {
      try {
         return this._customizer.listAllPolicySetsAsString();
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   public String listPoliciesByComponent(String componentName, String componentType, String application, int maximumToReturn) throws NotFoundException, InvalidParameterException {
      try {
         return this._customizer.listPoliciesByComponent(componentName, componentType, application, maximumToReturn);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   /**
    * Only assigns the field; no _postSet call is made.
    */
   public void setRealm(RealmMBean realm) throws InvalidAttributeValueException {
      this._Realm = realm;
   }

   public String getName() {
      return this._Name;
   }

   public boolean isNameInherited() {
      return false;
   }

   public boolean isNameSet() {
      return this._isSet(6);
   }

   /**
    * resourceId names the parent resource, and maximumToReturn caps the listing. Both are
    * forwarded unchanged, as in listRepeatingActionsPolicies.
    */
   public String listChildPolicies(String resourceId, int maximumToReturn) throws NotFoundException, InvalidParameterException {
      try {
         return this._customizer.listChildPolicies(resourceId, maximumToReturn);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   /**
    * An identifier together with a version selects one stored policy. The object form comes from
    * here and the text form from readPolicyAsString.
    */
   public Policy readPolicy(String identifier, String version) throws NotFoundException {
      try {
         return this._customizer.readPolicy(identifier, version);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   public String listRepeatingActionsPolicies(String resourceId, int maximumToReturn) throws NotFoundException, InvalidParameterException {
      try {
         return this._customizer.listRepeatingActionsPolicies(resourceId, maximumToReturn);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   public String readPolicyAsString(String identifier, String version) throws NotFoundException {
      try {
         return this._customizer.readPolicyAsString(identifier, version);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   /**
    * Surrounding whitespace is trimmed (null stays null), and the old and new values are reported
    * to the base bean through _postSet with index 6. For example, "  XACMLAuthorizer " is stored
    * and reported as "XACMLAuthorizer".
    */
   public void setName(String name) throws InvalidAttributeValueException {
      name = name == null ? null : name.trim();
      String oldVal = this._Name;
      this._Name = name;
      this._postSet(6, oldVal, name);
   }

   /**
    * Read from the customizer rather than from the _CompatibilityObjectName field that the setter
    * writes.
    */
   public String getCompatibilityObjectName() {
      return this._customizer.getCompatibilityObjectName();
   }

   /**
    * Returns the customizer's Properties for the resource. InvalidParameterException is the only
    * declared checked exception.
    */
   public Properties getPolicy(String resourceId) throws InvalidParameterException {
      try {
         return this._customizer.getPolicy(resourceId);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   public boolean isCompatibilityObjectNameInherited() {
      return false;
   }

   public boolean isCompatibilityObjectNameSet() {
      return this._isSet(7);
   }

   /**
    * Policy-set counterpart of readPolicy, selected the same way by identifier and version.
    */
   public PolicySet readPolicySet(String identifier, String version) throws NotFoundException {
      try {
         return this._customizer.readPolicySet(identifier, version);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   /**
    * Same trim-and-report pattern as setName, using index 7.
    */
   public void setCompatibilityObjectName(String compatibilityObjectName) throws InvalidAttributeValueException {
      compatibilityObjectName = compatibilityObjectName == null ? null : compatibilityObjectName.trim();
      String oldVal = this._CompatibilityObjectName;
      this._CompatibilityObjectName = compatibilityObjectName;
      this._postSet(7, oldVal, compatibilityObjectName);
   }

   /**
    * There are three evaluate overloads: input only, input with context, and a void form that also
    * names an output. Each forwards its strings unchanged.
    */
   public String evaluate(String input) throws InvalidParameterException {
      try {
         return this._customizer.evaluate(input);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   public String readPolicySetAsString(String identifier, String version) throws NotFoundException {
      try {
         return this._customizer.readPolicySetAsString(identifier, version);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   /**
    * Policies can be added as Policy objects or as strings, each with or without a status. The
    * four addPolicy overloads map one-to-one onto the customizer's overloads.
    */
   public void addPolicy(Policy policy) throws CreateException, AlreadyExistsException {
      try {
         this._customizer.addPolicy(policy);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   public String evaluate(String input, String context) throws InvalidParameterException {
      try {
         return this._customizer.evaluate(input, context);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   public void addPolicy(String policy) throws CreateException, AlreadyExistsException {
      try {
         this._customizer.addPolicy(policy);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   public void evaluate(String input, String context, String output) throws InvalidParameterException {
      try {
         this._customizer.evaluate(input, context, output);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   public void addPolicy(Policy policy, String status) throws CreateException, AlreadyExistsException {
      try {
         this._customizer.addPolicy(policy, status);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   public void addPolicy(String policy, String status) throws CreateException, AlreadyExistsException {
      try {
         this._customizer.addPolicy(policy, status);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   /**
    * Policy-set versions of the four addPolicy overloads, with the same object/string and
    * status/no-status combinations.
    */
   public void addPolicySet(PolicySet policySet) throws CreateException, AlreadyExistsException {
      try {
         this._customizer.addPolicySet(policySet);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   public void addPolicySet(String policySet) throws CreateException, AlreadyExistsException {
      try {
         this._customizer.addPolicySet(policySet);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   public void addPolicySet(PolicySet policySet, String status) throws CreateException, AlreadyExistsException {
      try {
         this._customizer.addPolicySet(policySet, status);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   public void addPolicySet(String policySet, String status) throws CreateException, AlreadyExistsException {
      try {
         this._customizer.addPolicySet(policySet, status);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   /**
    * These overloads mirror addPolicy but declare NotFoundException in place of
    * AlreadyExistsException. The same object/string and status variants exist for policy sets
    * below.
    */
   public void modifyPolicy(Policy policy) throws CreateException, NotFoundException {
      try {
         this._customizer.modifyPolicy(policy);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   public void modifyPolicy(String policy) throws CreateException, NotFoundException {
      try {
         this._customizer.modifyPolicy(policy);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   public void modifyPolicy(Policy policy, String status) throws CreateException, NotFoundException {
      try {
         this._customizer.modifyPolicy(policy, status);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   public void modifyPolicy(String policy, String status) throws CreateException, NotFoundException {
      try {
         this._customizer.modifyPolicy(policy, status);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   public void modifyPolicySet(PolicySet policySet) throws CreateException, NotFoundException {
      try {
         this._customizer.modifyPolicySet(policySet);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   public void modifyPolicySet(String policySet) throws CreateException, NotFoundException {
      try {
         this._customizer.modifyPolicySet(policySet);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   public void modifyPolicySet(PolicySet policySet, String status) throws CreateException, NotFoundException {
      try {
         this._customizer.modifyPolicySet(policySet, status);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   public void modifyPolicySet(String policySet, String status) throws CreateException, NotFoundException {
      try {
         this._customizer.modifyPolicySet(policySet, status);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   /**
    * Changes the status of one policy version, chosen by identifier and version, without
    * resubmitting the policy. getPolicyStatus reads it back.
    */
   public void modifyPolicyStatus(String identifier, String version, String status) throws CreateException, NotFoundException {
      try {
         this._customizer.modifyPolicyStatus(identifier, version, status);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   public String getPolicyStatus(String identifier, String version) throws NotFoundException {
      try {
         return this._customizer.getPolicyStatus(identifier, version);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   /**
    * Policy-set versions of the status setter and getter, keyed the same way by identifier and
    * version.
    */
   public void modifyPolicySetStatus(String identifier, String version, String status) throws CreateException, NotFoundException {
      try {
         this._customizer.modifyPolicySetStatus(identifier, version, status);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   public String getPolicySetStatus(String identifier, String version) throws NotFoundException {
      try {
         return this._customizer.getPolicySetStatus(identifier, version);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   /**
    * Deletion keyed by identifier and version. The policy-set form follows.
    */
   public void deletePolicy(String identifier, String version) throws NotFoundException, RemoveException {
      try {
         this._customizer.deletePolicy(identifier, version);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   public void deletePolicySet(String identifier, String version) throws NotFoundException, RemoveException {
      try {
         this._customizer.deletePolicySet(identifier, version);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   public Object _getKey() {
      return super._getKey();
   }

   public void _validate() throws IllegalArgumentException {
      super._validate();
   }

   /**
    * Index 3, for example, makes _initializeProperty restore the description default and return
    * true, so the property is then only marked unset. Index 8 is not owned here: it hits the
    * default branch, returns false, and the base class handles it.
    */
   protected void _unSet(int idx) {
      if (!this._initializeProperty(idx)) {
         super._unSet(idx);
      } else {
         this._markSet(idx, false);
      }
   }

   /**
    * Supplies the nested Helper, so name lookup, hashing, diffing, updates and copying cover this
    * class's properties.
    */
   protected AbstractDescriptorBeanHelper _createHelper() {
      return new Helper(this);
   }

   public boolean _isAnythingSet() {
      return super._isAnythingSet();
   }

   // Resets one property to its default, or all of them (falling through) when idx is -1.
   private boolean _initializeProperty(int idx) {
      // The full reset enters at case 7 only because it is the first label. Execution then falls
      // through 7, 3, 6, 2, 5, 12, 11, 10, 9 and 4, so all ten owned indexes are covered before
      // default is reached.
      boolean initOne = idx > -1;
      if (!initOne) {
         idx = 7;
      }

      try {
         switch (idx) {
            case 7:
               this._CompatibilityObjectName = null;
               if (initOne) {
                  break;
               }
            case 3:
               this._Description = "WebLogic XACML Authorization Provider";
               if (initOne) {
                  break;
               }
            case 6:
               this._Name = "XACMLAuthorizer";
               if (initOne) {
                  break;
               }
            case 2:
               this._ProviderClassName = "weblogic.security.providers.xacml.authorization.XACMLAuthorizationProviderImpl";
               if (initOne) {
                  break;
               }
            case 5:
               this._Realm = null;
               if (initOne) {
                  break;
               }
            case 12:
               this._SupportedExportConstraints = StringHelper.split("");
               if (initOne) {
                  break;
               }
            case 11:
               // Both format lists default to the same two entries. A new array is created on
               // every reset.
               this._SupportedExportFormats = new String[]{"XACML", "DefaultAtz"};
               if (initOne) {
                  break;
               }
            case 10:
               this._SupportedImportConstraints = StringHelper.split("");
               if (initOne) {
                  break;
               }
            case 9:
               this._SupportedImportFormats = new String[]{"XACML", "DefaultAtz"};
               if (initOne) {
                  break;
               }
            case 4:
               this._Version = "1.0";
               if (initOne) {
                  break;
               }
            // Reached in two situations. For a single index this class does not own, it returns
            // false so the caller defers to the base class. At the end of a full reset it falls
            // out of the switch and the method returns true.
            default:
               if (initOne) {
                  return false;
               }
         }

         return true;
      } catch (RuntimeException e) {
         throw e;
      } catch (Exception e) {
         throw (Error)new AssertionError("Impossible Exception").initCause(e);
      }
   }

   /**
    * Gives the descriptor framework this class's property names and indexes. It keeps the bean so
    * it can read current values while hashing, diffing and copying.
    */
   protected static class Helper extends DeployableAuthorizerMBeanImpl.Helper {
      private XACMLAuthorizerMBeanImpl bean;

      protected Helper(XACMLAuthorizerMBeanImpl bean) {
         super(bean);
         this.bean = bean;
      }

      /**
       * Maps an index to a property name. Indexes not listed here, including 8, are resolved by
       * the parent helper.
       */
      public String getPropertyName(int propIndex) {
         switch (propIndex) {
            case 2:
               return "ProviderClassName";
            case 3:
               return "Description";
            case 4:
               return "Version";
            case 5:
               return "Realm";
            case 6:
               return "Name";
            case 7:
               return "CompatibilityObjectName";
            case 9:
               return "SupportedImportFormats";
            case 10:
               return "SupportedImportConstraints";
            case 11:
               return "SupportedExportFormats";
            case 12:
               return "SupportedExportConstraints";
            default:
               return super.getPropertyName(propIndex);
         }
      }

      /**
       * Reverse of getPropertyName. propName must be non-null because equals is called on it, and
       * unknown names go to the parent helper.
       */
      public int getPropertyIndex(String propName) {
         if (propName.equals("CompatibilityObjectName")) {
            return 7;
         } else if (propName.equals("Description")) {
            return 3;
         } else if (propName.equals("Name")) {
            return 6;
         } else if (propName.equals("ProviderClassName")) {
            return 2;
         } else if (propName.equals("Realm")) {
            return 5;
         } else if (propName.equals("SupportedExportConstraints")) {
            return 12;
         } else if (propName.equals("SupportedExportFormats")) {
            return 11;
         } else if (propName.equals("SupportedImportConstraints")) {
            return 10;
         } else if (propName.equals("SupportedImportFormats")) {
            return 9;
         } else {
            return propName.equals("Version") ? 4 : super.getPropertyIndex(propName);
         }
      }

      /**
       * No child beans at this level: the combined iterator wraps an empty list, so iteration ends
       * at once.
       */
      public Iterator getChildren() {
         ArrayList iterators = new ArrayList();
         return new CombinedIterator(iterators);
      }

      /**
       * Builds one string from the parent's hash value (only when it is nonzero), followed by a
       * name and value for each property of this class that is set. The bytes of that string
       * update crc, and crc's value is returned. A property that is not set adds nothing to the
       * string.
       */
      protected long computeHashValue(CRC32 crc) {
         try {
            StringBuffer buf = new StringBuffer();
            long superValue = super.computeHashValue(crc);
            if (superValue != 0L) {
               buf.append(String.valueOf(superValue));
            }

            // Each entry is the property name followed by its value. For example, a set Name of
            // "XACMLAuthorizer" appends "NameXACMLAuthorizer", and String.valueOf writes a null
            // value as "null".
            if (this.bean.isCompatibilityObjectNameSet()) {
               buf.append("CompatibilityObjectName");
               buf.append(String.valueOf(this.bean.getCompatibilityObjectName()));
            }

            if (this.bean.isDescriptionSet()) {
               buf.append("Description");
               buf.append(String.valueOf(this.bean.getDescription()));
            }

            if (this.bean.isNameSet()) {
               buf.append("Name");
               buf.append(String.valueOf(this.bean.getName()));
            }

            if (this.bean.isProviderClassNameSet()) {
               buf.append("ProviderClassName");
               buf.append(String.valueOf(this.bean.getProviderClassName()));
            }

            if (this.bean.isRealmSet()) {
               buf.append("Realm");
               buf.append(String.valueOf(this.bean.getRealm()));
            }

            if (this.bean.isSupportedExportConstraintsSet()) {
               buf.append("SupportedExportConstraints");
               // Array values pass through ArrayUtils.copyAndSort and are rendered by
               // Arrays.toString, which writes the elements in square brackets separated by a
               // comma and a space.
               buf.append(Arrays.toString(ArrayUtils.copyAndSort(this.bean.getSupportedExportConstraints())));
            }

            if (this.bean.isSupportedExportFormatsSet()) {
               buf.append("SupportedExportFormats");
               buf.append(Arrays.toString(ArrayUtils.copyAndSort(this.bean.getSupportedExportFormats())));
            }

            if (this.bean.isSupportedImportConstraintsSet()) {
               buf.append("SupportedImportConstraints");
               buf.append(Arrays.toString(ArrayUtils.copyAndSort(this.bean.getSupportedImportConstraints())));
            }

            if (this.bean.isSupportedImportFormatsSet()) {
               buf.append("SupportedImportFormats");
               buf.append(Arrays.toString(ArrayUtils.copyAndSort(this.bean.getSupportedImportFormats())));
            }

            if (this.bean.isVersionSet()) {
               buf.append("Version");
               buf.append(String.valueOf(this.bean.getVersion()));
            }

            // String.getBytes with no argument uses the platform default charset. The checksum
            // therefore reflects those bytes.
            crc.update(buf.toString().getBytes());
            return crc.getValue();
         } catch (Exception e) {
            throw (Error)new AssertionError("Impossible Exception").initCause(e);
         }
      }

      /**
       * After the parent's comparison, only CompatibilityObjectName and Name are compared here.
       * The other eight properties of this class get no comparison in this method.
       */
      protected void computeDiff(AbstractDescriptorBean other) {
         try {
            super.computeDiff(other);
            XACMLAuthorizerMBeanImpl otherTyped = (XACMLAuthorizerMBeanImpl)other;
            this.computeDiff("CompatibilityObjectName", this.bean.getCompatibilityObjectName(), otherTyped.getCompatibilityObjectName(), false);
            this.computeDiff("Name", this.bean.getName(), otherTyped.getName(), false);
         } catch (Exception e) {
            throw (Error)new AssertionError("Impossible Exception").initCause(e);
         }
      }

      /**
       * Derived updates are skipped entirely. For other updates, CompatibilityObjectName is only
       * unset on the original when the update says so, and Name is copied from the proposed bean
       * and then possibly unset. The seven properties listed in the last condition are ignored,
       * and any remaining name goes to the parent helper.
       */
      protected void applyPropertyUpdate(BeanUpdateEvent event, BeanUpdateEvent.PropertyUpdate update) {
         try {
            XACMLAuthorizerMBeanImpl original = (XACMLAuthorizerMBeanImpl)event.getSourceBean();
            XACMLAuthorizerMBeanImpl proposed = (XACMLAuthorizerMBeanImpl)event.getProposedBean();
            String prop = update.getPropertyName();
            update.getUpdateType();
            if (!update.isDerivedUpdate()) {
               if (prop.equals("CompatibilityObjectName")) {
                  original._conditionalUnset(update.isUnsetUpdate(), 7);
               } else if (prop.equals("Description")) {
                  // Description updates are ignored.
                  ;
               } else if (prop.equals("Name")) {
                  // The proposed value is written first, and the index 6 conditional unset runs
                  // afterwards. For an unset update, the unset flag is therefore applied after the
                  // value is copied.
                  original.setName(proposed.getName());
                  original._conditionalUnset(update.isUnsetUpdate(), 6);
               } else if (!prop.equals("ProviderClassName") && !prop.equals("Realm") && !prop.equals("SupportedExportConstraints") && !prop.equals("SupportedExportFormats") && !prop.equals("SupportedImportConstraints") && !prop.equals("SupportedImportFormats") && !prop.equals("Version")) {
                  super.applyPropertyUpdate(event, update);
               }
            }
         } catch (RuntimeException e) {
            throw e;
         } catch (Exception e) {
            throw (Error)new AssertionError("Impossible Exception").initCause(e);
         }
      }

      /**
       * The parent copies its own properties first. This level then copies only Name, and only
       * when it is set on the source and not named in excludeProps; a null excludeProps excludes
       * nothing.
       */
      protected AbstractDescriptorBean finishCopy(AbstractDescriptorBean initialCopy, boolean includeObsolete, List excludeProps) {
         try {
            XACMLAuthorizerMBeanImpl copy = (XACMLAuthorizerMBeanImpl)initialCopy;
            super.finishCopy(copy, includeObsolete, excludeProps);
            if (excludeProps == null || !excludeProps.contains("CompatibilityObjectName")) {
               if (this.bean.isCompatibilityObjectNameSet()) {
                  // CompatibilityObjectName is not copied.
                  ;
               }
            }

            if (excludeProps == null || !excludeProps.contains("Name")) {
               if (this.bean.isNameSet()) {
                  // Going through setName means the copy's value is trimmed and reported via
                  // _postSet, just like a normal set.
                  copy.setName(this.bean.getName());
               }
            }

            return copy;
         } catch (RuntimeException e) {
            throw e;
         } catch (Exception e) {
            throw (Error)new AssertionError("Impossible Exception").initCause(e);
         }
      }

      /**
       * Runs the parent's inference, then repeats it on the realm obtained from getRealm, which is
       * the customizer's realm.
       */
      protected void inferSubTree(Class clazz, Object annotation) {
         super.inferSubTree(clazz, annotation);
         Object currentAnnotation = null;
         this.inferSubTree(this.bean.getRealm(), clazz, annotation);
      }
   }

   public Munger.SchemaHelper _getSchemaHelper() {
      return null;
   }

   public String _getElementName(int propIndex) {
      return this._getSchemaHelper2().getElementName(propIndex);
   }

   /**
    * A fixed schema location returned to the base bean, paired with the fixed target namespace
    * below.
    */
   protected String getSchemaLocation() {
      return "http://xmlns.oracle.com/weblogic/security/xacml/1.0/xacml.xsd";
   }

   protected String getTargetNamespace() {
      return "http://xmlns.oracle.com/weblogic/security/xacml";
   }

   /**
    * Created on the first call and kept in the static field, so later calls from any instance
    * receive the same helper.
    */
   public SchemaHelper _getSchemaHelper2() {
      if (_schemaHelper == null) {
         _schemaHelper = new SchemaHelper2();
      }

      return _schemaHelper;
   }

   /**
    * Maps lower-case, hyphenated XML element names to the same property indexes that Helper uses,
    * and back.
    */
   public static class SchemaHelper2 extends AbstractSchemaHelper2 implements SchemaHelper {
      public int getPropertyIndex(String elementName) {
         // Switching on length first means each name needs at most two equals checks. For example,
         // "supported-export-format" has 23 characters, so only the two 23-character names are
         // compared. elementName must be non-null, and a name that matches nothing here goes to
         // the parent.
         switch (elementName.length()) {
            case 4:
               if (elementName.equals("name")) {
                  return 6;
               }
               break;
            case 5:
               if (elementName.equals("realm")) {
                  return 5;
               }
               break;
            case 7:
               if (elementName.equals("version")) {
                  return 4;
               }
               break;
            case 11:
               if (elementName.equals("description")) {
                  return 3;
               }
               break;
            case 19:
               if (elementName.equals("provider-class-name")) {
                  return 2;
               }
               break;
            case 23:
               if (elementName.equals("supported-export-format")) {
                  return 11;
               }

               if (elementName.equals("supported-import-format")) {
                  return 9;
               }
               break;
            case 25:
               if (elementName.equals("compatibility-object-name")) {
                  return 7;
               }
               break;
            case 27:
               if (elementName.equals("supported-export-constraint")) {
                  return 12;
               }

               if (elementName.equals("supported-import-constraint")) {
                  return 10;
               }
         }

         return super.getPropertyIndex(elementName);
      }

      /**
       * No index is handled at this level; every call goes to the parent helper.
       */
      public SchemaHelper getSchemaHelper(int propIndex) {
         switch (propIndex) {
            default:
               return super.getSchemaHelper(propIndex);
         }
      }

      /**
       * The root element name for this bean's XML form, returned as a fixed string.
       */
      public String getRootElementName() {
         return "xacml-authorizerm";
      }

      /**
       * Inverse of getPropertyIndex above. Case 8 is grouped with default, so the parent helper
       * names index 8.
       */
      public String getElementName(int propIndex) {
         switch (propIndex) {
            case 2:
               return "provider-class-name";
            case 3:
               return "description";
            case 4:
               return "version";
            case 5:
               return "realm";
            case 6:
               return "name";
            case 7:
               return "compatibility-object-name";
            case 8:
            default:
               return super.getElementName(propIndex);
            case 9:
               return "supported-import-format";
            case 10:
               return "supported-import-constraint";
            case 11:
               return "supported-export-format";
            case 12:
               return "supported-export-constraint";
         }
      }

      /**
       * Indexes 9 to 12, the four format and constraint lists, are reported as arrays. Every other
       * index defers to the parent.
       */
      public boolean isArray(int propIndex) {
         switch (propIndex) {
            case 9:
               return true;
            case 10:
               return true;
            case 11:
               return true;
            case 12:
               return true;
            default:
               return super.isArray(propIndex);
         }
      }

      /**
       * No index answers at this level; the parent helper decides for every index.
       */
      public boolean isBean(int propIndex) {
         switch (propIndex) {
            default:
               return super.isBean(propIndex);
         }
      }
   }

   /**
    * Returns the fully qualified name of the XACMLAuthorizerMBean interface that this class
    * implements.
    */
   public String wls_getInterfaceClassName() {
      return "weblogic.security.providers.xacml.authorization.XACMLAuthorizerMBean";
   }
}
