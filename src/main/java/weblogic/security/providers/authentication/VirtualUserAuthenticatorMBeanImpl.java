/*
 * Holds the settings of a virtual-user authentication provider as a descriptor bean. Each property
 * has a field, a getter, a setter and set/inherited checks, and is known by a fixed index from 2
 * to 10. The constructors attach a VirtualUserAuthenticatorImpl customizer and then fill every
 * field with its default through _initializeProperty(-1). The Realm and CompatibilityObjectName
 * getters read from that customizer rather than from the fields. The nested Helper maps the
 * indexes to property names and uses the getters to hash, diff, copy and apply updates, while
 * SchemaHelper2 maps the same indexes to XML element names, so an index must mean the same
 * property in all of these places.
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
import weblogic.descriptor.beangen.LegalChecks;
import weblogic.descriptor.internal.AbstractDescriptorBean;
import weblogic.descriptor.internal.AbstractDescriptorBeanHelper;
import weblogic.descriptor.internal.AbstractSchemaHelper2;
import weblogic.descriptor.internal.Munger;
import weblogic.descriptor.internal.SchemaHelper;
import weblogic.management.commo.RequiredModelMBeanWrapper;
import weblogic.management.configuration.LegalHelper;
import weblogic.management.security.RealmMBean;
import weblogic.management.security.authentication.AuthenticatorMBeanImpl;
import weblogic.security.utils.SecurityUtils;
import weblogic.utils.ArrayUtils;
import weblogic.utils.collections.CombinedIterator;

public class VirtualUserAuthenticatorMBeanImpl
  extends AuthenticatorMBeanImpl
  implements VirtualUserAuthenticatorMBean, Serializable
{
  private String _CompatibilityObjectName;
  private String _ControlFlag;
  private String _Description;
  private String _IdentityDomain;
  private String[] _IdentityDomains;
  private String _Name;
  private String _ProviderClassName;
  private RealmMBean _Realm;
  private String _Version;
  /**
   * Marked transient, so it is not serialized; each constructor builds a fresh one around a
   * RequiredModelMBeanWrapper of this bean.
   */
  private transient VirtualUserAuthenticatorImpl _customizer;
  /**
   * Created lazily by _getSchemaHelper2 and then shared by every instance of this class.
   */
  private static SchemaHelper2 _schemaHelper;
  
  /**
   * Steps run in a fixed order: root bean setup, then customizer creation, then defaults for all
   * properties. Because defaults come last, a new bean always starts with values such as
   * ControlFlag "SUFFICIENT" and Version "1.0".
   */
  public VirtualUserAuthenticatorMBeanImpl()
  {
    _initializeRootBean(getDescriptor());
    try
    {
      this._customizer = new VirtualUserAuthenticatorImpl(new RequiredModelMBeanWrapper(this));
    }
    catch (Exception e)
    {
      // Runtime exceptions from the customizer constructor pass through unchanged, and checked
      // ones are wrapped in UndeclaredThrowableException, so none of the constructors declares a
      // checked exception.
      if ((e instanceof RuntimeException)) {
        throw ((RuntimeException)e);
      }
      throw new UndeclaredThrowableException(e);
    }
    _initializeProperty(-1);
  }
  
  public VirtualUserAuthenticatorMBeanImpl(DescriptorBean parent, int propIndex)
  {
    super(parent, propIndex);
    _initializeRootBean(getDescriptor());
    try
    {
      this._customizer = new VirtualUserAuthenticatorImpl(new RequiredModelMBeanWrapper(this));
    }
    catch (Exception e)
    {
      if ((e instanceof RuntimeException)) {
        throw ((RuntimeException)e);
      }
      throw new UndeclaredThrowableException(e);
    }
    _initializeProperty(-1);
  }
  
  public VirtualUserAuthenticatorMBeanImpl(DescriptorBean parent, int propIndex, boolean isTransient)
  {
    super(parent, propIndex);
    // The transient flag is applied before root initialization, unlike in the other two
    // constructors, which leave it at the parent's default.
    _setTransient(isTransient);
    _initializeRootBean(getDescriptor());
    try
    {
      this._customizer = new VirtualUserAuthenticatorImpl(new RequiredModelMBeanWrapper(this));
    }
    catch (Exception e)
    {
      if ((e instanceof RuntimeException)) {
        throw ((RuntimeException)e);
      }
      throw new UndeclaredThrowableException(e);
    }
    _initializeProperty(-1);
  }
  
  public String getControlFlag()
  {
    return this._ControlFlag;
  }
  
  public String getIdentityDomain()
  {
    return this._IdentityDomain;
  }
  
  public String[] getIdentityDomains()
  {
    // While IdentityDomains is unset, the value comes from SecurityUtils defaults for this bean.
    // If that call throws NullPointerException, the stored field is returned instead, which after
    // initialization is an empty array.
    if (!_isSet(10)) {
      try
      {
        return SecurityUtils.getDefaultIdentityDomains(this);
      }
      catch (NullPointerException e) {}
    }
    return this._IdentityDomains;
  }
  
  public String getProviderClassName()
  {
    return this._ProviderClassName;
  }
  
  /**
   * Each is...Inherited method in this class returns false, whatever has been set.
   */
  public boolean isControlFlagInherited()
  {
    return false;
  }
  
  public boolean isControlFlagSet()
  {
    return _isSet(8);
  }
  
  public boolean isIdentityDomainInherited()
  {
    return false;
  }
  
  public boolean isIdentityDomainSet()
  {
    return _isSet(9);
  }
  
  public boolean isIdentityDomainsInherited()
  {
    return false;
  }
  
  public boolean isIdentityDomainsSet()
  {
    return _isSet(10);
  }
  
  public boolean isProviderClassNameInherited()
  {
    return false;
  }
  
  public boolean isProviderClassNameSet()
  {
    return _isSet(2);
  }
  
  public void setProviderClassName(String providerClassName)
    throws InvalidAttributeValueException
  {
    
    // The value returned by LegalHelper.checkClassName replaces the argument, and that result is
    // stored.
    providerClassName = LegalHelper.checkClassName(providerClassName);
    
    this._ProviderClassName = providerClassName;
  }
  
  public String getDescription()
  {
    return this._Description;
  }
  
  public boolean isDescriptionInherited()
  {
    return false;
  }
  
  public boolean isDescriptionSet()
  {
    return _isSet(3);
  }
  
  public void setControlFlag(String controlFlag)
    throws InvalidAttributeValueException
  {
    // Only these four strings pass LegalChecks.checkInEnum, and the returned value is what gets
    // stored and reported to _postSet under index 8.
    String[] legalValues = { "REQUIRED", "REQUISITE", "SUFFICIENT", "OPTIONAL" };
    
    controlFlag = LegalChecks.checkInEnum("ControlFlag", controlFlag, legalValues);
    
    String oldVal = this._ControlFlag;
    this._ControlFlag = controlFlag;
    _postSet(8, oldVal, controlFlag);
  }
  
  public void setDescription(String description)
    throws InvalidAttributeValueException
  {
    this._Description = description;
  }
  
  public void setIdentityDomain(String identityDomain)
    throws InvalidAttributeValueException
  {
    // Surrounding whitespace is trimmed and null stays null, so " corp " is stored as "corp". The
    // same rule applies in setName and setCompatibilityObjectName.
    identityDomain = identityDomain == null ? null : identityDomain.trim();
    
    String oldVal = this._IdentityDomain;
    this._IdentityDomain = identityDomain;
    _postSet(9, oldVal, identityDomain);
  }
  
  public void setIdentityDomains(String[] identityDomains)
    throws InvalidAttributeValueException
  {
    // A null argument becomes an empty array, so the field is never null after this setter. Null
    // elements are checked by the helper before the array is stored.
    identityDomains = identityDomains == null ? new String[0] : identityDomains;
    _getHelper()._ensureNonNullElements(identityDomains);
    String[] oldVal = this._IdentityDomains;
    this._IdentityDomains = identityDomains;
    _postSet(10, oldVal, identityDomains);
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
  
  public void setVersion(String version)
    throws InvalidAttributeValueException
  {
    this._Version = version;
  }
  
  public RealmMBean getRealm()
  {
    // Returns the customizer's realm, not the _Realm field written by setRealm.
    return this._customizer.getRealm();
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
  
  public void setName(String name)
    throws InvalidAttributeValueException
  {
    name = name == null ? null : name.trim();
    
    String oldVal = this._Name;
    this._Name = name;
    _postSet(6, oldVal, name);
  }
  
  public String getCompatibilityObjectName()
  {
    // The value comes from the customizer, so the _CompatibilityObjectName field written by the
    // setter is not what callers read here.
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
    
    String oldVal = this._CompatibilityObjectName;
    this._CompatibilityObjectName = compatibilityObjectName;
    _postSet(7, oldVal, compatibilityObjectName);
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
    // For indexes this class owns, the field is reset to its default and the set mark is cleared.
    // Any other index goes to the superclass. For example, unsetting 8 restores ControlFlag to
    // "SUFFICIENT".
    if (!_initializeProperty(idx)) {
      super._unSet(idx);
    } else {
      _markSet(idx, false);
    }
  }
  
  protected AbstractDescriptorBeanHelper _createHelper()
  {
    return new Helper(this);
  }
  
  public boolean _isAnythingSet()
  {
    return super._isAnythingSet();
  }
  
  // Resets one property to its default, or all of them when idx is -1 (cases fall through).
  private boolean _initializeProperty(int idx)
  {
    // With idx -1, execution enters at case 7 and falls through every case, so all nine fields get
    // defaults and true is returned. With a single index, only that case runs and returns true. An
    // index with no case, such as 0, returns false, which lets _unSet hand it to the superclass.
    boolean initOne = idx > -1;
    if (!initOne) {
      idx = 7;
    }
    try
    {
      switch (idx)
      {
      case 7: 
        this._CompatibilityObjectName = null;
        if (initOne) {
          return true;
        }
      case 8: 
        this._ControlFlag = "SUFFICIENT";
        if (initOne) {
          return true;
        }
      case 3: 
        this._Description = "The Virtual User Authentication provider authenticates users based on the identity assertion token only, independent of a user store.";
        if (initOne) {
          return true;
        }
      case 9: 
        this._IdentityDomain = null;
        if (initOne) {
          return true;
        }
      case 10: 
        this._IdentityDomains = new String[0];
        if (initOne) {
          return true;
        }
      case 6: 
        this._Name = "VirtualUserAuthenticator";
        if (initOne) {
          return true;
        }
      case 2: 
        this._ProviderClassName = "weblogic.security.providers.authentication.VirtualUserAuthenticationProviderImpl";
        if (initOne) {
          return true;
        }
      case 5: 
        this._Realm = null;
        if (initOne) {
          return true;
        }
      case 4: 
        this._Version = "1.0";
        if (initOne) {
          return true;
        }
        break;
      }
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
      // Only checked exceptions reach here, and they are turned into an AssertionError that keeps
      // the cause.
      throw ((Error)new AssertionError("Impossible Exception").initCause(e));
    }
  }
  
  protected static class Helper
    extends AuthenticatorMBeanImpl.Helper
  {
    private VirtualUserAuthenticatorMBeanImpl bean;
    
    protected Helper(VirtualUserAuthenticatorMBeanImpl bean)
    {
      super(bean);
      this.bean = bean;
    }
    
    /**
     * Maps indexes 2 to 10 to property names and must mirror getPropertyIndex below. Any other
     * index is resolved by the parent helper.
     */
    public String getPropertyName(int propIndex)
    {
      switch (propIndex)
      {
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
      case 8: 
        return "ControlFlag";
      case 9: 
        return "IdentityDomain";
      case 10: 
        return "IdentityDomains";
      }
      return super.getPropertyName(propIndex);
    }
    
    public int getPropertyIndex(String propName)
    {
      if (propName.equals("CompatibilityObjectName")) {
        return 7;
      }
      if (propName.equals("ControlFlag")) {
        return 8;
      }
      if (propName.equals("Description")) {
        return 3;
      }
      if (propName.equals("IdentityDomain")) {
        return 9;
      }
      if (propName.equals("IdentityDomains")) {
        return 10;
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
      if (propName.equals("Version")) {
        return 4;
      }
      return super.getPropertyIndex(propName);
    }
    
    public Iterator getChildren()
    {
      ArrayList iterators = new ArrayList();
      return new CombinedIterator(iterators);
    }
    
    /**
     * Builds one string from the superclass value, when it is nonzero, followed by name+value
     * pairs for properties that are set, then feeds its bytes to the CRC. Setting ControlFlag to
     * "OPTIONAL" adds "ControlFlagOPTIONAL". IdentityDomains is sorted first, so ["b","a"] and
     * ["a","b"] give the same hash.
     */
    protected long computeHashValue(CRC32 crc)
    {
      try
      {
        StringBuffer buf = new StringBuffer();
        long superValue = super.computeHashValue(crc);
        if (superValue != 0L) {
          buf.append(String.valueOf(superValue));
        }
        long childValue = 0L;
        if (this.bean.isCompatibilityObjectNameSet()) {
          buf.append("CompatibilityObjectName");
          buf.append(String.valueOf(this.bean.getCompatibilityObjectName()));
        }
        if (this.bean.isControlFlagSet()) {
          buf.append("ControlFlag");
          buf.append(String.valueOf(this.bean.getControlFlag()));
        }
        if (this.bean.isDescriptionSet()) {
          buf.append("Description");
          buf.append(String.valueOf(this.bean.getDescription()));
        }
        if (this.bean.isIdentityDomainSet()) {
          buf.append("IdentityDomain");
          buf.append(String.valueOf(this.bean.getIdentityDomain()));
        }
        if (this.bean.isIdentityDomainsSet()) {
          buf.append("IdentityDomains");
          buf.append(Arrays.toString(ArrayUtils.copyAndSort(this.bean.getIdentityDomains())));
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
        if (this.bean.isVersionSet()) {
          buf.append("Version");
          buf.append(String.valueOf(this.bean.getVersion()));
        }
        crc.update(buf.toString().getBytes());
        return crc.getValue();
      }
      catch (Exception e)
      {
        throw ((Error)new AssertionError("Impossible Exception").initCause(e));
      }
    }
    
    /**
     * After the superclass comparison, only these five properties are compared, by their getter
     * values. Description, ProviderClassName, Realm and Version take no part in the diff at this
     * level.
     */
    protected void computeDiff(AbstractDescriptorBean other)
    {
      try
      {
        super.computeDiff(other);
        VirtualUserAuthenticatorMBeanImpl otherTyped = (VirtualUserAuthenticatorMBeanImpl)other;
        computeDiff("CompatibilityObjectName", this.bean.getCompatibilityObjectName(), otherTyped.getCompatibilityObjectName(), false);
        computeDiff("ControlFlag", this.bean.getControlFlag(), otherTyped.getControlFlag(), false);
        computeDiff("IdentityDomain", this.bean.getIdentityDomain(), otherTyped.getIdentityDomain(), true);
        computeDiff("IdentityDomains", this.bean.getIdentityDomains(), otherTyped.getIdentityDomains(), true);
        computeDiff("Name", this.bean.getName(), otherTyped.getName(), false);
      }
      catch (Exception e)
      {
        throw ((Error)new AssertionError("Impossible Exception").initCause(e));
      }
    }
    
    protected void applyPropertyUpdate(BeanUpdateEvent event, BeanUpdateEvent.PropertyUpdate update)
    {
      try
      {
        VirtualUserAuthenticatorMBeanImpl original = (VirtualUserAuthenticatorMBeanImpl)event.getSourceBean();
        VirtualUserAuthenticatorMBeanImpl proposed = (VirtualUserAuthenticatorMBeanImpl)event.getProposedBean();
        String prop = update.getPropertyName();
        update.getUpdateType();
        // Derived updates are skipped entirely, so only direct changes reach the branches below.
        if (update.isDerivedUpdate()) {
          return;
        }
        if (prop.equals("CompatibilityObjectName"))
        {
          // For CompatibilityObjectName no value is copied from the proposed bean; only the unset
          // state is applied.
          original._conditionalUnset(update.isUnsetUpdate(), 7);
        }
        else if (prop.equals("ControlFlag"))
        {
          // The proposed value passes through the normal setter, so validation and _postSet run,
          // and then the set mark is cleared if the update was an unset.
          original.setControlFlag(proposed.getControlFlag());
          original._conditionalUnset(update.isUnsetUpdate(), 8);
        }
        else if (!prop.equals("Description"))
        {
          if (prop.equals("IdentityDomain"))
          {
            original.setIdentityDomain(proposed.getIdentityDomain());
            original._conditionalUnset(update.isUnsetUpdate(), 9);
          }
          else if (prop.equals("IdentityDomains"))
          {
            original.setIdentityDomains(proposed.getIdentityDomains());
            original._conditionalUnset(update.isUnsetUpdate(), 10);
          }
          else if (prop.equals("Name"))
          {
            original.setName(proposed.getName());
            original._conditionalUnset(update.isUnsetUpdate(), 6);
          }
          else if ((!prop.equals("ProviderClassName")) && (!prop.equals("Realm")) && (!prop.equals("Version")))
          {
            super.applyPropertyUpdate(event, update);
          }
        }
      }
      catch (RuntimeException e)
      {
        throw e;
      }
      catch (Exception e)
      {
        throw ((Error)new AssertionError("Impossible Exception").initCause(e));
      }
    }
    
    /**
     * After the superclass copy, ControlFlag, IdentityDomain, IdentityDomains and Name are copied
     * through the setters when they are set on the source and not named in excludeProps.
     */
    protected AbstractDescriptorBean finishCopy(AbstractDescriptorBean initialCopy, boolean includeObsolete, List excludeProps)
    {
      try
      {
        VirtualUserAuthenticatorMBeanImpl copy = (VirtualUserAuthenticatorMBeanImpl)initialCopy;
        super.finishCopy(copy, includeObsolete, excludeProps);
        if (((excludeProps != null) && (excludeProps.contains("CompatibilityObjectName"))) || (this.bean.isCompatibilityObjectNameSet())) {}
        if (((excludeProps == null) || (!excludeProps.contains("ControlFlag"))) && (this.bean.isControlFlagSet())) {
          copy.setControlFlag(this.bean.getControlFlag());
        }
        if (((excludeProps == null) || (!excludeProps.contains("IdentityDomain"))) && (this.bean.isIdentityDomainSet())) {
          copy.setIdentityDomain(this.bean.getIdentityDomain());
        }
        if (((excludeProps == null) || (!excludeProps.contains("IdentityDomains"))) && (this.bean.isIdentityDomainsSet()))
        {
          Object identityDomains = this.bean.getIdentityDomains();
          // The array is cloned so that the copy and the source never share the same
          // IdentityDomains array.
          copy.setIdentityDomains(identityDomains == null ? null : ((String[])identityDomains).clone());
        }
        if (((excludeProps == null) || (!excludeProps.contains("Name"))) && (this.bean.isNameSet())) {
          copy.setName(this.bean.getName());
        }
        return copy;
      }
      catch (RuntimeException e)
      {
        throw e;
      }
      catch (Exception e)
      {
        throw ((Error)new AssertionError("Impossible Exception").initCause(e));
      }
    }
    
    protected void inferSubTree(Class clazz, Object annotation)
    {
      super.inferSubTree(clazz, annotation);
      Object currentAnnotation = null;
      // Applies the superclass inference and then walks the realm returned by getRealm.
      inferSubTree(this.bean.getRealm(), clazz, annotation);
    }
  }
  
  public Munger.SchemaHelper _getSchemaHelper()
  {
    return null;
  }
  
  public String _getElementName(int propIndex)
  {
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
    // Built on first use with no locking and kept in the static field afterwards.
    if (_schemaHelper == null) {
      _schemaHelper = new SchemaHelper2();
    }
    return _schemaHelper;
  }
  
  public static class SchemaHelper2
    extends AbstractSchemaHelper2
    implements SchemaHelper
  {
    public int getPropertyIndex(String s)
    {
      // Switches on length first and then compares exactly, so "control-flag" (12 chars) maps to
      // 8. Element names with no match here go to the superclass.
      switch (s.length())
      {
      case 4: 
        if (s.equals("name")) {
          return 6;
        }
        break;
      case 5: 
        if (s.equals("realm")) {
          return 5;
        }
        break;
      case 7: 
        if (s.equals("version")) {
          return 4;
        }
        break;
      case 11: 
        if (s.equals("description")) {
          return 3;
        }
        break;
      case 12: 
        if (s.equals("control-flag")) {
          return 8;
        }
        break;
      case 15: 
        if (s.equals("identity-domain")) {
          return 9;
        }
        break;
      case 16: 
        if (s.equals("identity-domains")) {
          return 10;
        }
        break;
      case 19: 
        if (s.equals("provider-class-name")) {
          return 2;
        }
        break;
      case 25: 
        if (s.equals("compatibility-object-name")) {
          return 7;
        }
        break;
      }
      return super.getPropertyIndex(s);
    }
    
    public SchemaHelper getSchemaHelper(int propIndex)
    {
      switch (propIndex)
      {
      }
      return super.getSchemaHelper(propIndex);
    }
    
    public String getRootElementName()
    {
      return "virtual-user-authenticatorm";
    }
    
    public String getElementName(int propIndex)
    {
      switch (propIndex)
      {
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
        return "control-flag";
      case 9: 
        return "identity-domain";
      case 10: 
        return "identity-domains";
      }
      return super.getElementName(propIndex);
    }
    
    /**
     * Only index 10, IdentityDomains, is treated as an array at this level.
     */
    public boolean isArray(int propIndex)
    {
      switch (propIndex)
      {
      case 10: 
        return true;
      }
      return super.isArray(propIndex);
    }
    
    public boolean isBean(int propIndex)
    {
      switch (propIndex)
      {
      }
      return super.isBean(propIndex);
    }
  }
  
  public String wls_getInterfaceClassName()
  {
    return "weblogic.security.providers.authentication.VirtualUserAuthenticatorMBean";
  }
}
