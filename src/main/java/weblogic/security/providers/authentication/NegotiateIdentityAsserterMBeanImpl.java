/*
 * Keeps the settings of a Negotiate identity assertion provider as a descriptor bean. There are
 * eleven properties, and each has a fixed integer index from 2 to 12. The setters, the _isSet
 * checks, _initializeProperty, the nested Helper and SchemaHelper2 must all use the same index for
 * the same property. Each constructor registers the bean as a root, builds a customizer around a
 * model-MBean wrapper, and then loads every default. The Helper maps names to indices, hashes the
 * set properties, diffs beans, applies updates and copies beans, while SchemaHelper2 maps XML
 * element names onto the same indices.
 */
package weblogic.security.providers.authentication;

import java.io.Serializable;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.zip.CRC32;

import javax.management.InvalidAttributeValueException;

import weblogic.descriptor.BeanUpdateEvent;
import weblogic.descriptor.DescriptorBean;
import weblogic.descriptor.internal.AbstractDescriptorBean;
import weblogic.descriptor.internal.AbstractDescriptorBeanHelper;
import weblogic.descriptor.internal.AbstractSchemaHelper2;
import weblogic.descriptor.internal.Munger;
import weblogic.descriptor.internal.SchemaHelper;
import weblogic.management.commo.RequiredModelMBeanWrapper;
import weblogic.management.configuration.LegalHelper;
import weblogic.management.security.RealmMBean;
import weblogic.management.security.authentication.IdentityAsserterMBeanImpl;
import weblogic.utils.ArrayUtils;
import weblogic.utils.collections.CombinedIterator;

public class NegotiateIdentityAsserterMBeanImpl
  extends IdentityAsserterMBeanImpl
  implements NegotiateIdentityAsserterMBean, Serializable
{
  /**
   * Backing fields, each reset to its default by _initializeProperty under its own index (for
   * example ActiveTypes is 9 and FormBasedNegotiationEnabled is 12).
   */
  private String[] _ActiveTypes;
  private boolean _Base64DecodingRequired;
  private String _CompatibilityObjectName;
  private String _Description;
  private boolean _FormBasedNegotiationEnabled;
  private String _IdentityDomain;
  private String _Name;
  private String _ProviderClassName;
  private RealmMBean _Realm;
  private String[] _SupportedTypes;
  private String _Version;
  /**
   * Transient, so it is not serialized with the bean; getRealm and getCompatibilityObjectName read
   * through it instead of through their fields.
   */
  private transient NegotiateIdentityAsserterImpl _customizer;
  /**
   * Static and created lazily by _getSchemaHelper2, so every instance of this class shares one
   * SchemaHelper2.
   */
  private static SchemaHelper2 _schemaHelper;
  
  public NegotiateIdentityAsserterMBeanImpl()
  {
    // The root bean is initialized before the customizer is built, and defaults are loaded last,
    // so the customizer sees a registered bean whose fields are still unset.
    this._initializeRootBean(getDescriptor());
    try
    {
      this._customizer = new NegotiateIdentityAsserterImpl(new RequiredModelMBeanWrapper(this));
    }
    catch (Exception e)
    {
      // Unchecked exceptions pass through unchanged, while checked ones are wrapped in
      // UndeclaredThrowableException, because a constructor here declares no checked exceptions.
      if ((e instanceof RuntimeException)) {
        throw ((RuntimeException)e);
      }
      throw new UndeclaredThrowableException(e);
    }
    // An index of -1 makes _initializeProperty fall through every case, so all eleven properties
    // start at their defaults.
    this._initializeProperty(-1);
  }
  
  /**
   * Child-bean form: the parent and index go to the superclass before the same root, customizer
   * and default setup runs.
   */
  public NegotiateIdentityAsserterMBeanImpl(DescriptorBean parent, int index)
  {
    super(parent, index);
    this._initializeRootBean(getDescriptor());
    try
    {
      this._customizer = new NegotiateIdentityAsserterImpl(new RequiredModelMBeanWrapper(this));
    }
    catch (Exception e)
    {
      if ((e instanceof RuntimeException)) {
        throw ((RuntimeException)e);
      }
      throw new UndeclaredThrowableException(e);
    }
    this._initializeProperty(-1);
  }
  
  public NegotiateIdentityAsserterMBeanImpl(DescriptorBean parent, int index, boolean isTransient)
  {
    super(parent, index);
    // The transient flag is recorded before root initialization, so that step already sees it.
    this._setTransient(isTransient);
    this._initializeRootBean(getDescriptor());
    try
    {
      this._customizer = new NegotiateIdentityAsserterImpl(new RequiredModelMBeanWrapper(this));
    }
    catch (Exception e)
    {
      if ((e instanceof RuntimeException)) {
        throw ((RuntimeException)e);
      }
      throw new UndeclaredThrowableException(e);
    }
    this._initializeProperty(-1);
  }
  
  public String getIdentityDomain()
  {
    return this._IdentityDomain;
  }
  
  public String getProviderClassName()
  {
    return this._ProviderClassName;
  }
  
  public String[] getSupportedTypes()
  {
    return this._SupportedTypes;
  }
  
  /**
   * All Inherited queries in this class return false, so no property reports an inherited value.
   */
  public boolean isIdentityDomainInherited()
  {
    return false;
  }
  
  public boolean isIdentityDomainSet()
  {
    // Each Set query reads the set flag at the property's index; 11 here must match the index
    // passed to _postSet in setIdentityDomain.
    return _isSet(11);
  }
  
  public boolean isProviderClassNameInherited()
  {
    return false;
  }
  
  public boolean isProviderClassNameSet()
  {
    return _isSet(2);
  }
  
  public boolean isSupportedTypesInherited()
  {
    return false;
  }
  
  public boolean isSupportedTypesSet()
  {
    return _isSet(8);
  }
  
  public void setProviderClassName(String providerClassName)
    throws InvalidAttributeValueException
  {
    // The name is run through LegalHelper.checkClassName, and the value it returns is the one
    // stored.
    providerClassName = LegalHelper.checkClassName(providerClassName);
    this._ProviderClassName = providerClassName;
  }
  
  public void setSupportedTypes(String[] supportedTypes)
    throws InvalidAttributeValueException
  {
    // A null array is stored as an empty array, so getSupportedTypes returns an empty array, not
    // null, after a null set; any null element is rejected by the helper check.
    supportedTypes = supportedTypes == null ? new String[0] : supportedTypes;
    this._getHelper()._ensureNonNullElements(supportedTypes);
    this._SupportedTypes = supportedTypes;
  }
  
  public String[] getActiveTypes()
  {
    return this._ActiveTypes;
  }
  
  public String getDescription()
  {
    return this._Description;
  }
  
  public boolean isActiveTypesInherited()
  {
    return false;
  }
  
  public boolean isActiveTypesSet()
  {
    return _isSet(9);
  }
  
  public boolean isDescriptionInherited()
  {
    return false;
  }
  
  public boolean isDescriptionSet()
  {
    return _isSet(3);
  }
  
  public void setDescription(String description)
    throws InvalidAttributeValueException
  {
    this._Description = description;
  }
  
  public void setIdentityDomain(String identityDomain)
    throws InvalidAttributeValueException
  {
    // Surrounding whitespace is trimmed before storing, so " corp " and "corp" are kept as the
    // same value; null stays null.
    identityDomain = identityDomain == null ? null : identityDomain.trim();
    String _oldVal = this._IdentityDomain;
    this._IdentityDomain = identityDomain;
    // Reports the old and new value under index 11, the same index isIdentityDomainSet checks.
    _postSet(11, _oldVal, identityDomain);
  }
  
  public String getVersion()
  {
    return this._Version;
  }
  
  public boolean isVersionInherited()
  {
    return false;
  }
  
  public boolean isVersionSet()
  {
    return _isSet(4);
  }
  
  public void setActiveTypes(String[] activeTypes)
    throws InvalidAttributeValueException
  {
    // Same null-to-empty and non-null-element rules as setSupportedTypes, but this setter also
    // reports the change under index 9.
    activeTypes = activeTypes == null ? new String[0] : activeTypes;
    this._getHelper()._ensureNonNullElements(activeTypes);
    String[] _oldVal = this._ActiveTypes;
    this._ActiveTypes = activeTypes;
    _postSet(9, _oldVal, activeTypes);
  }
  
  public void setVersion(String version)
    throws InvalidAttributeValueException
  {
    this._Version = version;
  }
  
  public boolean getBase64DecodingRequired()
  {
    return this._Base64DecodingRequired;
  }
  
  public RealmMBean getRealm()
  {
    // Returns the customizer's realm, so a value stored through setRealm is not what this getter
    // reads.
    return this._customizer.getRealm();
  }
  
  public boolean isBase64DecodingRequiredInherited()
  {
    return false;
  }
  
  public boolean isBase64DecodingRequiredSet()
  {
    return _isSet(10);
  }
  
  public boolean isRealmInherited()
  {
    return false;
  }
  
  public boolean isRealmSet()
  {
    return _isSet(5);
  }
  
  public void setRealm(RealmMBean realm)
    throws InvalidAttributeValueException
  {
    this._Realm = realm;
  }
  
  public String getName()
  {
    return this._Name;
  }
  
  public boolean isNameInherited()
  {
    return false;
  }
  
  public boolean isNameSet()
  {
    return _isSet(6);
  }
  
  public void setBase64DecodingRequired(boolean base64DecodingRequired)
    throws InvalidAttributeValueException
  {
    // This attribute cannot be changed through the setter: every call throws, and the stored value
    // stays at the default false.
    throw new InvalidAttributeValueException();
  }
  
  public void setName(String name)
    throws InvalidAttributeValueException
  {
    name = name == null ? null : name.trim();
    String _oldVal = this._Name;
    this._Name = name;
    _postSet(6, _oldVal, name);
  }
  
  public String getCompatibilityObjectName()
  {
    // Reads from the customizer rather than from _CompatibilityObjectName, which
    // setCompatibilityObjectName writes.
    return this._customizer.getCompatibilityObjectName();
  }
  
  public boolean isCompatibilityObjectNameInherited()
  {
    return false;
  }
  
  public boolean isCompatibilityObjectNameSet()
  {
    return _isSet(7);
  }
  
  public void setCompatibilityObjectName(String compatibilityObjectName)
    throws InvalidAttributeValueException
  {
    compatibilityObjectName = compatibilityObjectName == null ? null : compatibilityObjectName.trim();
    String _oldVal = this._CompatibilityObjectName;
    this._CompatibilityObjectName = compatibilityObjectName;
    _postSet(7, _oldVal, compatibilityObjectName);
  }
  
  public boolean isFormBasedNegotiationEnabled()
  {
    return this._FormBasedNegotiationEnabled;
  }
  
  public boolean isFormBasedNegotiationEnabledInherited()
  {
    return false;
  }
  
  public boolean isFormBasedNegotiationEnabledSet()
  {
    return _isSet(12);
  }
  
  public void setFormBasedNegotiationEnabled(boolean enabled)
    throws InvalidAttributeValueException
  {
    // The old value is captured before the write so _postSet can report both values under index
    // 12.
    boolean _oldVal = this._FormBasedNegotiationEnabled;
    this._FormBasedNegotiationEnabled = enabled;
    _postSet(12, _oldVal, enabled);
  }
  
  public Object _getKey()
  {
    return super._getKey();
  }
  
  public void _validate()
    throws IllegalArgumentException
  {
    super._validate();
  }
  
  protected void _unSet(int idx)
  {
    // For an index this class owns, _initializeProperty restores the default and returns true, and
    // only the set flag is then cleared. Any other index (for example 0 or 1) hits the default
    // case, returns false, and is handed to the superclass.
    if (!_initializeProperty(idx)) {
      super._unSet(idx);
    } else {
      _markSet(idx, false);
    }
  }
  
  protected AbstractDescriptorBeanHelper _createHelper()
  {
    // Supplies the Helper below, which carries this class's name/index mapping, hashing, diff,
    // update and copy logic.
    return new Helper(this);
  }
  
  public boolean _isAnythingSet()
  {
    return super._isAnythingSet();
  }
  
  // Resets one property to its default, or all of them (falling through) when idx is -1.
  private boolean _initializeProperty(int idx)
  {
    // A non-negative idx resets only that property and returns at its case; -1 starts at case 9,
    // the first label, so no property is skipped.
    boolean initOne = idx > -1;
    if (!initOne) {
      // Example: _initializeProperty(-1) runs cases 9, 10, 7, 3, 11, 6, 2, 5, 8, 4 and 12 in
      // order, breaks, and returns true at the check below.
      idx = 9;
    }
    try
    {
      switch (idx)
      {
      case 9: 
        // A new array is built on each reset, so callers that kept an earlier array do not see it
        // replaced underneath them.
        this._ActiveTypes = new String[] { "WWW-Authenticate.Negotiate", "Authorization.Negotiate" };
        if (initOne) {
          return true;
        }
      case 10: 
        this._Base64DecodingRequired = false;
        if (initOne) {
          return true;
        }
      case 7: 
        this._CompatibilityObjectName = null;
        if (initOne) {
          return true;
        }
      case 3: 
        this._Description = "WebLogic Negotiate Identity Assertion provider";
        if (initOne) {
          return true;
        }
      case 11: 
        this._IdentityDomain = null;
        if (initOne) {
          return true;
        }
      case 6: 
        this._Name = "NegotiateIdentityAsserter";
        if (initOne) {
          return true;
        }
      case 2: 
        this._ProviderClassName = "weblogic.security.providers.authentication.NegotiateIdentityAsserterProviderImpl";
        if (initOne) {
          return true;
        }
      case 5: 
        this._Realm = null;
        if (initOne) {
          return true;
        }
      case 8: 
        // Starts with the same two entries as ActiveTypes, but in a separate array.
        this._SupportedTypes = new String[] { "WWW-Authenticate.Negotiate", "Authorization.Negotiate" };
        if (initOne) {
          return true;
        }
      case 4: 
        this._Version = "1.0";
        if (initOne) {
          return true;
        }
      case 12: 
        this._FormBasedNegotiationEnabled = true;
        if (initOne) {
          return true;
        }
        break;
      default: 
        break;
      }
      // Reached with initOne true only for an unknown index; returning false tells _unSet to defer
      // to the superclass.
      if (!initOne) {
        return true;
      }
      return false;
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      // The body throws no checked exceptions, so this branch only keeps the method free of a
      // throws clause.
      throw (Error)new AssertionError("Impossible Exception").initCause(e);
    }
  }
  
  /**
   * Adds this bean's eleven properties to the parent helper; any index or name it does not know is
   * passed up to the superclass helper.
   */
  protected static class Helper
    extends IdentityAsserterMBeanImpl.Helper
  {
    /**
     * The typed bean, kept so its getters and Set queries can be called without casting.
     */
    private NegotiateIdentityAsserterMBeanImpl bean;
    
    protected Helper(NegotiateIdentityAsserterMBeanImpl bean)
    {
      super(bean);
      this.bean = bean;
    }
    
    public String getPropertyName(int propIndex)
    {
      // Index-to-name lookup; the names must match the strings used in getPropertyIndex,
      // applyPropertyUpdate and finishCopy.
      switch (propIndex)
      {
      case 9: 
        return "ActiveTypes";
      case 10: 
        return "Base64DecodingRequired";
      case 7: 
        return "CompatibilityObjectName";
      case 3: 
        return "Description";
      case 11: 
        return "IdentityDomain";
      case 6: 
        return "Name";
      case 2: 
        return "ProviderClassName";
      case 5: 
        return "Realm";
      case 8: 
        return "SupportedTypes";
      case 4: 
        return "Version";
      case 12: 
        return "FormBasedNegotiationEnabled";
      }
      return super.getPropertyName(propIndex);
    }
    
    public int getPropertyIndex(String propName)
    {
      // Exact, case-sensitive comparisons: "name" does not match "Name" here and falls through to
      // the superclass.
      if (propName.equals("ActiveTypes")) {
        return 9;
      }
      if (propName.equals("Base64DecodingRequired")) {
        return 10;
      }
      if (propName.equals("CompatibilityObjectName")) {
        return 7;
      }
      if (propName.equals("Description")) {
        return 3;
      }
      if (propName.equals("IdentityDomain")) {
        return 11;
      }
      if (propName.equals("Name")) {
        return 6;
      }
      if (propName.equals("ProviderClassName")) {
        return 2;
      }
      if (propName.equals("Realm")) {
        return 5;
      }
      if (propName.equals("SupportedTypes")) {
        return 8;
      }
      if (propName.equals("Version")) {
        return 4;
      }
      if (propName.equals("FormBasedNegotiationEnabled")) {
        return 12;
      }
      return super.getPropertyIndex(propName);
    }
    
    public Iterator getChildren()
    {
      // The list is left empty, so the combined iterator yields no child beans for this type.
      ArrayList iterators = new ArrayList();
      
      return new CombinedIterator(iterators);
    }
    
    protected long computeHashValue(CRC32 crc)
    {
      try
      {
        StringBuffer buf = new StringBuffer();
        
        // A nonzero hash from the superclass is added to the text first, so differences in
        // inherited properties also change the final value.
        long superValue = super.computeHashValue(crc);
        if (superValue != 0L) {
          buf.append(String.valueOf(superValue));
        }
        long childValue = 0L;
        // Only properties whose set flag is on add to the text, so a property left at its default
        // does not change the hash.
        if (this.bean.isActiveTypesSet())
        {
          buf.append("ActiveTypes");
          // The array is copied and then sorted before formatting, so order is ignored:
          // ActiveTypes {"b","a"} and {"a","b"} both add "ActiveTypes[a, b]".
          buf.append(Arrays.toString(ArrayUtils.copyAndSort(this.bean.getActiveTypes())));
        }
        if (this.bean.isBase64DecodingRequiredSet())
        {
          buf.append("Base64DecodingRequired");
          buf.append(String.valueOf(this.bean.getBase64DecodingRequired()));
        }
        if (this.bean.isCompatibilityObjectNameSet())
        {
          buf.append("CompatibilityObjectName");
          buf.append(String.valueOf(this.bean.getCompatibilityObjectName()));
        }
        if (this.bean.isDescriptionSet())
        {
          buf.append("Description");
          buf.append(String.valueOf(this.bean.getDescription()));
        }
        if (this.bean.isIdentityDomainSet())
        {
          buf.append("IdentityDomain");
          buf.append(String.valueOf(this.bean.getIdentityDomain()));
        }
        if (this.bean.isNameSet())
        {
          buf.append("Name");
          buf.append(String.valueOf(this.bean.getName()));
        }
        if (this.bean.isProviderClassNameSet())
        {
          buf.append("ProviderClassName");
          buf.append(String.valueOf(this.bean.getProviderClassName()));
        }
        if (this.bean.isRealmSet())
        {
          buf.append("Realm");
          // Uses getRealm, so the customizer's realm is hashed, not the _Realm field.
          buf.append(String.valueOf(this.bean.getRealm()));
        }
        if (this.bean.isSupportedTypesSet())
        {
          buf.append("SupportedTypes");
          buf.append(Arrays.toString(ArrayUtils.copyAndSort(this.bean.getSupportedTypes())));
        }
        if (this.bean.isVersionSet())
        {
          buf.append("Version");
          buf.append(String.valueOf(this.bean.getVersion()));
        }
        if (this.bean.isFormBasedNegotiationEnabledSet())
        {
          buf.append("FormBasedNegotiationEnabled");
          buf.append(String.valueOf(this.bean.isFormBasedNegotiationEnabled()));
        }
        // getBytes uses the platform default charset, so the value for non-ASCII text can differ
        // between platforms.
        crc.update(buf.toString().getBytes());
        return crc.getValue();
      }
      catch (Exception e)
      {
        throw (Error)new AssertionError("Impossible Exception").initCause(e);
      }
    }
    
    protected void computeDiff(AbstractDescriptorBean other)
    {
      try
      {
        // Inherited properties are compared first; the cast assumes the other bean is the same
        // concrete type, and a mismatch is rethrown as an AssertionError by the catch below.
        super.computeDiff(other);
        NegotiateIdentityAsserterMBeanImpl otherTyped = (NegotiateIdentityAsserterMBeanImpl)other;
        // Only these five properties are compared here; the others are not diffed at this level.
        computeDiff("ActiveTypes", this.bean.getActiveTypes(), otherTyped.getActiveTypes(), false);
        computeDiff("CompatibilityObjectName", this.bean.getCompatibilityObjectName(), otherTyped.getCompatibilityObjectName(), false);
        computeDiff("IdentityDomain", this.bean.getIdentityDomain(), otherTyped.getIdentityDomain(), true);
        computeDiff("Name", this.bean.getName(), otherTyped.getName(), false);
        computeDiff("FormBasedNegotiationEnabled", this.bean.isFormBasedNegotiationEnabled(), otherTyped.isFormBasedNegotiationEnabled(), true);
      }
      catch (Exception e)
      {
        throw (Error)new AssertionError("Impossible Exception").initCause(e);
      }
    }
    
    protected void applyPropertyUpdate(BeanUpdateEvent event, BeanUpdateEvent.PropertyUpdate update)
    {
      try
      {
        NegotiateIdentityAsserterMBeanImpl original = (NegotiateIdentityAsserterMBeanImpl)event.getSourceBean();
        NegotiateIdentityAsserterMBeanImpl proposed = (NegotiateIdentityAsserterMBeanImpl)event.getProposedBean();
        String prop = update.getPropertyName();
        update.getUpdateType();
        // Derived updates are skipped entirely, so no setter runs for them.
        if (update.isDerivedUpdate()) {
          return;
        }
        // Apply rules: ActiveTypes, IdentityDomain, Name and FormBasedNegotiationEnabled take the
        // proposed value and then may be unset. CompatibilityObjectName is only unset.
        // Base64DecodingRequired, Description, ProviderClassName, Realm, SupportedTypes and
        // Version are ignored. Any other name goes to the superclass.
        if (prop.equals("ActiveTypes"))
        {
          original.setActiveTypes(proposed.getActiveTypes());
          // The value is copied first, and then the set flag is cleared if this is an unset
          // update, so the bean holds the proposed value but reads as not set.
          original._conditionalUnset(update.isUnsetUpdate(), 9);
        }
        else if (!prop.equals("Base64DecodingRequired"))
        {
          if (prop.equals("CompatibilityObjectName"))
          {
            original._conditionalUnset(update.isUnsetUpdate(), 7);
          }
          else if (!prop.equals("Description"))
          {
            if (prop.equals("IdentityDomain"))
            {
              original.setIdentityDomain(proposed.getIdentityDomain());
              original._conditionalUnset(update.isUnsetUpdate(), 11);
            }
            else if (prop.equals("Name"))
            {
              original.setName(proposed.getName());
              original._conditionalUnset(update.isUnsetUpdate(), 6);
            }
            else if ((!prop.equals("ProviderClassName")) && (!prop.equals("Realm")) && (!prop.equals("SupportedTypes")) && (!prop.equals("Version")))
            {
              if (prop.equals("FormBasedNegotiationEnabled"))
              {
                original.setFormBasedNegotiationEnabled(proposed.isFormBasedNegotiationEnabled());
                original._conditionalUnset(update.isUnsetUpdate(), 12);
              }
              else
              {
                super.applyPropertyUpdate(event, update);
              }
            }
          }
        }
      }
      catch (RuntimeException e)
      {
        throw e;
      }
      catch (Exception e)
      {
        throw (Error)new AssertionError("Impossible Exception").initCause(e);
      }
    }
    
    protected AbstractDescriptorBean finishCopy(AbstractDescriptorBean initialCopy, boolean includeObsolete, List excludeProps)
    {
      try
      {
        NegotiateIdentityAsserterMBeanImpl copy = (NegotiateIdentityAsserterMBeanImpl)initialCopy;
        // Inherited properties are copied first; a null excludeProps means nothing is excluded.
        super.finishCopy(copy, includeObsolete, excludeProps);
        if (((excludeProps == null) || (!excludeProps.contains("ActiveTypes"))) && (this.bean.isActiveTypesSet()))
        {
          Object activeTypes = this.bean.getActiveTypes();
          // The array is cloned, so the copy and this bean never share one ActiveTypes array that
          // a later change could alter for both.
          copy.setActiveTypes(activeTypes == null ? null : ((String[])activeTypes).clone());
        }
        if (((excludeProps != null) && (excludeProps.contains("CompatibilityObjectName"))) || (this.bean.isCompatibilityObjectNameSet())) {}
        // Only properties that are set and not excluded are copied, so the copy's unset properties
        // keep the defaults from its own constructor.
        if (((excludeProps == null) || (!excludeProps.contains("IdentityDomain"))) && (this.bean.isIdentityDomainSet())) {
          copy.setIdentityDomain(this.bean.getIdentityDomain());
        }
        if (((excludeProps == null) || (!excludeProps.contains("Name"))) && (this.bean.isNameSet())) {
          copy.setName(this.bean.getName());
        }
        if (((excludeProps == null) || (!excludeProps.contains("FormBasedNegotiationEnabled"))) && (this.bean.isFormBasedNegotiationEnabledSet())) {
          copy.setFormBasedNegotiationEnabled(this.bean.isFormBasedNegotiationEnabled());
        }
        return copy;
      }
      catch (RuntimeException e)
      {
        throw e;
      }
      catch (Exception e)
      {
        throw (Error)new AssertionError("Impossible Exception").initCause(e);
      }
    }
    
    protected void inferSubTree(Class clazz, Object annotation)
    {
      // After the superclass pass, the realm returned by the customizer is also inferred into the
      // subtree.
      super.inferSubTree(clazz, annotation);
      Object currentAnnotation = null;
      inferSubTree(this.bean.getRealm(), clazz, annotation);
    }
  }
  
  public Munger.SchemaHelper _getSchemaHelper()
  {
    // Element-name lookups go through _getSchemaHelper2; this older accessor returns null.
    return null;
  }
  
  public String _getElementName(int propIndex)
  {
    // Resolves through the shared SchemaHelper2, which falls back to the superclass for unknown
    // indices.
    return _getSchemaHelper2().getElementName(propIndex);
  }
  
  protected String getSchemaLocation()
  {
    return "http://xmlns.oracle.com/weblogic/security/wls/1.0/wls.xsd";
  }
  
  protected String getTargetNamespace()
  {
    return "http://xmlns.oracle.com/weblogic/security/wls";
  }
  
  public SchemaHelper _getSchemaHelper2()
  {
    // The check and assignment are not synchronized, so two threads racing here may each build a
    // helper; any instance gives the same answers.
    if (_schemaHelper == null) {
      _schemaHelper = new SchemaHelper2();
    }
    return _schemaHelper;
  }
  
  public static class SchemaHelper2
    extends AbstractSchemaHelper2
    implements SchemaHelper
  {
    public int getPropertyIndex(String elementName)
    {
      // Switches on length first and then compares exact names. Example: "identity-domain" has 15
      // characters, matches case 15 and returns 11. "active-type" and "description" both have 11
      // characters and share one case.
      switch (elementName.length())
      {
      case 4: 
        // Element names are lower-case and hyphenated, unlike the camel-case names the Helper
        // uses; "Name" has length 4 but does not match here.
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
        if (elementName.equals("active-type")) {
          return 9;
        }
        if (elementName.equals("description")) {
          return 3;
        }
        break;
      case 14: 
        if (elementName.equals("supported-type")) {
          return 8;
        }
        break;
      case 15: 
        if (elementName.equals("identity-domain")) {
          return 11;
        }
        break;
      case 19: 
        if (elementName.equals("provider-class-name")) {
          return 2;
        }
        break;
      case 24: 
        if (elementName.equals("base64-decoding-required")) {
          return 10;
        }
        break;
      case 25: 
        if (elementName.equals("compatibility-object-name")) {
          return 7;
        }
        break;
      case 30: 
        if (elementName.equals("form-based-negotiation-enabled")) {
          return 12;
        }
        break;
      }
      return super.getPropertyIndex(elementName);
    }
    
    public SchemaHelper getSchemaHelper(int propIndex)
    {
      // No property of this bean has its own nested schema helper, so every index defers to the
      // superclass.
      switch (propIndex)
      {
      }
      return super.getSchemaHelper(propIndex);
    }
    
    public String getRootElementName()
    {
      return "negotiate-identity-asserterm";
    }
    
    public String getElementName(int propIndex)
    {
      // Inverse of getPropertyIndex above; each pair, such as 8 and "supported-type", must match
      // in both methods.
      switch (propIndex)
      {
      case 9: 
        return "active-type";
      case 10: 
        return "base64-decoding-required";
      case 7: 
        return "compatibility-object-name";
      case 3: 
        return "description";
      case 11: 
        return "identity-domain";
      case 6: 
        return "name";
      case 2: 
        return "provider-class-name";
      case 5: 
        return "realm";
      case 8: 
        return "supported-type";
      case 4: 
        return "version";
      case 12: 
        return "form-based-negotiation-enabled";
      }
      return super.getElementName(propIndex);
    }
    
    public boolean isArray(int propIndex)
    {
      // Only ActiveTypes (9) and SupportedTypes (8) are multi-valued, matching their String[]
      // fields.
      switch (propIndex)
      {
      case 9: 
        return true;
      case 8: 
        return true;
      }
      return super.isArray(propIndex);
    }
    
    public boolean isBean(int propIndex)
    {
      // No index here names a child bean, which agrees with Helper.getChildren yielding nothing.
      switch (propIndex)
      {
      }
      return super.isBean(propIndex);
    }
  }
  
  public String wls_getInterfaceClassName()
  {
    // Given as a string, so the interface type is named without referring to its class.
    return "weblogic.security.providers.authentication.NegotiateIdentityAsserterMBean";
  }
}
