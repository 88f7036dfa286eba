/*
 * Holds the SAML authenticator's configuration (provider class, description, version, realm, name,
 * compatibility object name, identity domain) as a descriptor bean, each property identified by a
 * fixed integer index shared by the setters, _initializeProperty, the Helper and SchemaHelper2.
 * Construction fills every property with its default; name, compatibility object name and identity
 * domain are trimmed by their setters and passed to _postSet. The Helper computes hashes, diffs
 * and copies, and applies dynamic updates, of which only identity domain, name and an unset of
 * compatibility object name take effect. SchemaHelper2 maps the indices to XML element names.
 */
package weblogic.security.providers.saml;

import java.io.Serializable;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.ArrayList;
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
import weblogic.utils.collections.CombinedIterator;

public class SAMLAuthenticatorMBeanImpl
    extends weblogic.management.security.authentication.AuthenticatorMBeanImpl
    implements SAMLAuthenticatorMBean, Serializable {
    private String _CompatibilityObjectName;
    private String _Description;
    private String _IdentityDomain;
    private String _Name;
    private String _ProviderClassName;
    private RealmMBean _Realm;
    private String _Version;
    /**
     * Created in every constructor around a wrapper of this bean; getRealm and
     * getCompatibilityObjectName return its values rather than the matching fields.
     */
    private transient SAMLAuthenticatorImpl _customizer;
    /**
     * Shared by all instances and created lazily by _getSchemaHelper2.
     */
    private static SchemaHelper2 _schemaHelper;

    /**
     * Each constructor sets up the root bean, then creates the customizer, rethrowing runtime
     * exceptions unchanged and wrapping checked ones in UndeclaredThrowableException, and finally
     * applies all defaults through _initializeProperty(-1).
     */
    public SAMLAuthenticatorMBeanImpl() {
        _initializeRootBean(getDescriptor());
        try {
            this._customizer = new SAMLAuthenticatorImpl(new RequiredModelMBeanWrapper(this));
        } catch (Exception exception) {
            if (exception instanceof RuntimeException)
                throw (RuntimeException) exception;
            throw new UndeclaredThrowableException(exception);
        }
        _initializeProperty(-1);
    }

    /**
     * Variant for a bean nested under a parent at the given property index.
     */
    public SAMLAuthenticatorMBeanImpl(DescriptorBean parent, int propIndex) {
        super(parent, propIndex);
        _initializeRootBean(getDescriptor());
        try {
            this._customizer = new SAMLAuthenticatorImpl(new RequiredModelMBeanWrapper(this));
        } catch (Exception exception) {
            if (exception instanceof RuntimeException)
                throw (RuntimeException) exception;
            throw new UndeclaredThrowableException(exception);
        }
        _initializeProperty(-1);
    }

    /**
     * Same as the nested variant, but marks the bean transient before anything else is
     * initialized.
     */
    public SAMLAuthenticatorMBeanImpl(DescriptorBean parent, int propIndex, boolean isTransient) {
        super(parent, propIndex);
        _setTransient(isTransient);
        _initializeRootBean(getDescriptor());
        try {
            this._customizer = new SAMLAuthenticatorImpl(new RequiredModelMBeanWrapper(this));
        } catch (Exception exception) {
            if (exception instanceof RuntimeException)
                throw (RuntimeException) exception;
            throw new UndeclaredThrowableException(exception);
        }
        _initializeProperty(-1);
    }

    public String getIdentityDomain() {
        return this._IdentityDomain;
    }

    public String getProviderClassName() {
        return this._ProviderClassName;
    }

    public boolean isIdentityDomainInherited() {
        return false;
    }

    public boolean isIdentityDomainSet() {
        // Index 9 stands for IdentityDomain throughout this class; this flag decides whether the
        // property enters computeHashValue and finishCopy.
        return _isSet(9);
    }

    public boolean isProviderClassNameInherited() {
        return false;
    }

    public boolean isProviderClassNameSet() {
        return _isSet(2);
    }

    public void setProviderClassName(String className)
        throws InvalidAttributeValueException {
        // The class name is validated by LegalHelper before storing, and unlike the trimmed
        // setters no _postSet call follows.
        className = LegalHelper.checkClassName(className);
        this._ProviderClassName = className;
    }

    public String getDescription() {
        return this._Description;
    }

    public boolean isDescriptionInherited() {
        return false;
    }

    public boolean isDescriptionSet() {
        return _isSet(3);
    }

    public void setDescription(String description)
        throws InvalidAttributeValueException {
        this._Description = description;
    }

    public void setIdentityDomain(String identityDomain)
        throws InvalidAttributeValueException {
        // A null stays null, otherwise surrounding whitespace is dropped, so " idp " is stored as
        // "idp"; the old and new values then go to _postSet for index 9.
        identityDomain = identityDomain == null ? null : identityDomain.trim();
        String oldVal = this._IdentityDomain;
        this._IdentityDomain = identityDomain;
        _postSet(9, oldVal, identityDomain);
    }

    public String getVersion() {
        return this._Version;
    }

    public boolean isVersionInherited() {
        return false;
    }

    public boolean isVersionSet() {
        return _isSet(4);
    }

    public void setVersion(String version)
        throws InvalidAttributeValueException {
        this._Version = version;
    }

    public RealmMBean getRealm() {
        // Returns the customizer's realm, not the _Realm field written by setRealm.
        return this._customizer.getRealm();
    }

    public boolean isRealmInherited() {
        return false;
    }

    public boolean isRealmSet() {
        return _isSet(5);
    }

    public void setRealm(RealmMBean realm)
        throws InvalidAttributeValueException {
        this._Realm = realm;
    }

    public String getName() {
        return this._Name;
    }

    public boolean isNameInherited() {
        return false;
    }

    public boolean isNameSet() {
        return _isSet(6);
    }

    public void setName(String name) throws InvalidAttributeValueException {
        // Trimmed and passed to _postSet for index 6, the same way as identity domain.
        name = name == null ? null : name.trim();
        String oldVal = this._Name;
        this._Name = name;
        _postSet(6, oldVal, name);
    }

    public String getCompatibilityObjectName() {
        // Like getRealm, this reads from the customizer instead of _CompatibilityObjectName.
        return this._customizer.getCompatibilityObjectName();
    }

    public boolean isCompatibilityObjectNameInherited() {
        return false;
    }

    public boolean isCompatibilityObjectNameSet() {
        return _isSet(7);
    }

    public void setCompatibilityObjectName(String objectName)
        throws InvalidAttributeValueException {
        objectName = objectName == null ? null : objectName.trim();
        String oldVal = this._CompatibilityObjectName;
        this._CompatibilityObjectName = objectName;
        _postSet(7, oldVal, objectName);
    }

    public Object _getKey() {
        return super._getKey();
    }

    public void _validate() throws IllegalArgumentException {
        super._validate();
    }

    /**
     * Reverts a property to its default and clears its set flag when _initializeProperty knows the
     * index; unknown indices go to the superclass. Example: _unSet(6) restores Name to
     * "SAMLAuthenticator" and marks it unset.
     */
    protected void _unSet(int idx) {
        if (!_initializeProperty(idx))
            super._unSet(idx);
	else
	    _markSet(idx, false);
    }

    protected AbstractDescriptorBeanHelper _createHelper() {
        return new Helper(this);
    }

    public boolean _isAnythingSet() {
        return super._isAnythingSet();
    }

    /**
     * With idx -1 the switch enters at case 7 and falls through every case, setting all seven
     * defaults and returning true. With a known index only that property is reset and true is
     * returned at once. An index with no case here, such as 8, matches nothing and returns false,
     * which makes _unSet hand it to the superclass. The case order forms the fall-through chain,
     * so a new property needs a case placed before the final break.
     */
    private boolean _initializeProperty(int idx) {
        boolean initOne = idx > -1;
        if (!initOne)
            idx = 7;
        try {
            switch (idx) {
            case 7:
                this._CompatibilityObjectName = null;
                if (initOne)
                    return true;
            case 3:
                this._Description
                    = "WebLogic SAML Authentication Provider.";
                if (initOne)
                    return true;
            case 9:
                this._IdentityDomain = null;
                if (initOne)
                    return true;
            case 6:
                this._Name = "SAMLAuthenticator";
                if (initOne)
                    return true;
            case 2:
                this._ProviderClassName
                    = "weblogic.security.providers.saml"
		      +".SAMLAuthenticationProviderImpl";
                if (initOne)
                    return true;
            case 5:
                this._Realm = null;
                if (initOne)
                    return true;
            case 4:
                this._Version = "1.0";
                if (initOne)
                    return true;
                break;
            }
            if (initOne)
                return false;
            return true;
        } catch (RuntimeException runtimeexception) {
            throw runtimeexception;
        } catch (Exception exception) {
            // Checked exceptions are not expected here; one that does occur becomes the cause of
            // an AssertionError.
            throw (Error) (new AssertionError
                   ("Impossible Exception")).initCause(exception);
        }
    }

    /**
     * Maps this bean's property indices to names and implements hashing, diffing, update
     * application and copying for them; any property it does not know goes to the authenticator
     * helper it extends.
     */
    protected static class Helper
        extends weblogic.management.security.authentication
		    .AuthenticatorMBeanImpl.Helper {
        private SAMLAuthenticatorMBeanImpl bean;

        protected Helper(SAMLAuthenticatorMBeanImpl bean) {
            super(bean);
            this.bean = bean;
        }

        /**
         * Inverse of getPropertyIndex for the seven indices defined in this bean.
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
                return "IdentityDomain";
            default:
                return super.getPropertyName(propIndex);
            }
        }

        /**
         * Names are matched exactly and with case, unlike the provider's listener, so
         * "identitydomain" would not match here and falls to the superclass.
         */
        public int getPropertyIndex(String propName) {
            if (propName.equals("CompatibilityObjectName"))
                return 7;
            if (propName.equals("Description"))
                return 3;
            if (propName.equals("IdentityDomain"))
                return 9;
            if (propName.equals("Name"))
                return 6;
            if (propName.equals("ProviderClassName"))
                return 2;
            if (propName.equals("Realm"))
                return 5;
            if (propName.equals("Version"))
                return 4;
            return super.getPropertyIndex(propName);
        }

        /**
         * The bean has no child beans, so the iterator combines an empty list.
         */
        public Iterator getChildren() {
            ArrayList iterators = new ArrayList();
            return new CombinedIterator(iterators);
        }

        /**
         * Concatenates the superclass hash, when non-zero, with the name and value of each
         * explicitly set property in a fixed order, then feeds the bytes to the CRC32. With a
         * super value of 0 and only Name set to "SAMLAuthenticator", the checksum covers
         * "NameSAMLAuthenticator". Properties holding only defaults add nothing.
         */
        protected long computeHashValue(CRC32 crc32) {
            try {
                StringBuffer buf = new StringBuffer();
                long superValue = super.computeHashValue(crc32);
                if (superValue != 0L)
                    buf.append(String.valueOf(superValue));
                long value = 0L;
                if (this.bean.isCompatibilityObjectNameSet()) {
                    buf.append("CompatibilityObjectName");
                    buf.append
                        (String.valueOf
                         (this.bean.getCompatibilityObjectName()));
                }
                if (this.bean.isDescriptionSet()) {
                    buf.append("Description");
                    buf.append
                        (String.valueOf(this.bean.getDescription()));
                }
                if (this.bean.isIdentityDomainSet()) {
                    buf.append("IdentityDomain");
                    buf.append
                        (String.valueOf(this.bean.getIdentityDomain()));
                }
                if (this.bean.isNameSet()) {
                    buf.append("Name");
                    buf.append(String.valueOf(this.bean.getName()));
                }
                if (this.bean.isProviderClassNameSet()) {
                    buf.append("ProviderClassName");
                    buf.append
                        (String.valueOf(this.bean.getProviderClassName()));
                }
                if (this.bean.isRealmSet()) {
                    buf.append("Realm");
                    buf.append
                        (String.valueOf(this.bean.getRealm()));
                }
                if (this.bean.isVersionSet()) {
                    buf.append("Version");
                    buf.append(String.valueOf(this.bean.getVersion()));
                }
                crc32.update(buf.toString().getBytes());
                value = crc32.getValue();
                return value;
            } catch (Exception exception) {
                throw (Error) (new AssertionError
                       ("Impossible Exception")).initCause(exception);
            }
        }

        /**
         * Only compatibility object name, identity domain and name are compared at this level, so
         * changes to description, provider class, realm or version add no entries here.
         */
        protected void computeDiff(AbstractDescriptorBean other) {
            try {
                super.computeDiff(other);
                SAMLAuthenticatorMBeanImpl otherTyped
                    = (SAMLAuthenticatorMBeanImpl) other;
                computeDiff
                    ("CompatibilityObjectName",
                     this.bean.getCompatibilityObjectName(),
                     otherTyped
			 .getCompatibilityObjectName(),
		     false);
                computeDiff("IdentityDomain", this.bean.getIdentityDomain(),
			    otherTyped.getIdentityDomain(),
			    true);
                computeDiff("Name", this.bean.getName(),
                            otherTyped.getName(), false);
            } catch (Exception exception) {
                throw (Error) (new AssertionError
                       ("Impossible Exception")).initCause(exception);
            }
        }

        protected void applyPropertyUpdate
		    (BeanUpdateEvent evt, BeanUpdateEvent.PropertyUpdate update) {
            try {
                SAMLAuthenticatorMBeanImpl originalBean
                    = (SAMLAuthenticatorMBeanImpl) evt.getSourceBean();
                SAMLAuthenticatorMBeanImpl proposedBean
                    = (SAMLAuthenticatorMBeanImpl) evt.getProposedBean();
                String prop = update.getPropertyName();
                update.getUpdateType();
                // Derived updates are skipped before any property is applied.
                if (update.isDerivedUpdate())
                    // do nothing for derived updates
                    return;

                // For CompatibilityObjectName no value is copied; only the unset flag of the
                // update is passed on for index 7.
                if (prop.equals("CompatibilityObjectName")) {
                    originalBean._conditionalUnset
                        (update.isUnsetUpdate(), 7);
                } else if (prop.equals("Description")) {
                    // not applied dynamically
                } else if (prop.equals("IdentityDomain")) { //APPLY CHANGE
                    // The proposed value is copied onto the live source bean through its setter,
                    // so it is trimmed and passed to _postSet; the provider's listener reads
                    // getIdentityDomain from this same source bean.
                    originalBean.setIdentityDomain
                        (proposedBean.getIdentityDomain());
                    // The copy happens first; whether the update is an unset is then passed on for
                    // index 9.
                    originalBean._conditionalUnset
                        (update.isUnsetUpdate(), 9);
                } else if (prop.equals("Name")) { //APPLY CHANGE
                    originalBean.setName(proposedBean.getName());
                    originalBean._conditionalUnset
                        (update.isUnsetUpdate(), 6);
                } else if (prop.equals("ProviderClassName")) {
                    // not applied dynamically
                } else if (prop.equals("Realm")) {
                    // not applied dynamically
                } else if (prop.equals("Version")) {
                    // not applied dynamically
                } else
                    super.applyPropertyUpdate(evt, update);
            } catch (RuntimeException runtimeexception) {
                throw runtimeexception;
            } catch (Exception exception) {
                throw (Error) (new AssertionError
                       ("Impossible Exception")).initCause(exception);
            }
        }

        /**
         * Lets the superclass copy its properties, then copies identity domain and name when they
         * are set here and not listed in excludeProps. A null excludeProps excludes nothing, and
         * copying through the setters trims the values again.
         */
        protected AbstractDescriptorBean finishCopy
		    (AbstractDescriptorBean initialCopy,
		     boolean includeObsolete, List excludeProps) {
            try {
                SAMLAuthenticatorMBeanImpl copy
                    = (SAMLAuthenticatorMBeanImpl) initialCopy;
                super.finishCopy
		    (copy, includeObsolete, excludeProps);
                if (((excludeProps == null
                      || !excludeProps.contains("CompatibilityObjectName"))
                     && this.bean.isCompatibilityObjectNameSet())) {
                    /* empty */
                }
                if ((excludeProps == null || !excludeProps.contains("IdentityDomain"))
                    && this.bean.isIdentityDomainSet())
                    copy.setIdentityDomain
                        (this.bean.getIdentityDomain());
                if ((excludeProps == null || !excludeProps.contains("Name"))
                    && this.bean.isNameSet())
                    copy.setName(this.bean.getName());
                return copy;
            } catch (RuntimeException runtimeexception) {
                throw runtimeexception;
            } catch (Exception exception) {
                throw (Error) (new AssertionError
                       ("Impossible Exception")).initCause(exception);
            }
        }

        /**
         * Extends the inference to the realm returned by getRealm, which comes from the
         * customizer.
         */
        protected void inferSubTree(Class clazz, Object annotation) {
            super.inferSubTree(clazz, annotation);
            Object currentAnnotation = null;
            inferSubTree(this.bean.getRealm(), clazz, annotation);
        }
    }

    public Munger.SchemaHelper _getSchemaHelper() {
        return null;
    }

    public String _getElementName(int propIndex) {
        return _getSchemaHelper2().getElementName(propIndex);
    }

    protected String getSchemaLocation() {
        return "http://xmlns.oracle.com/weblogic/security/wls/1.0/wls.xsd";
    }

    protected String getTargetNamespace() {
        return "http://xmlns.oracle.com/weblogic/security/wls";
    }

    /**
     * Builds the shared SchemaHelper2 on first use, and later calls from any instance reuse it.
     */
    public SchemaHelper _getSchemaHelper2() {
        if (_schemaHelper == null)
            _schemaHelper = new SchemaHelper2();
        return _schemaHelper;
    }

    public static class SchemaHelper2 extends AbstractSchemaHelper2
        implements SchemaHelper {
        /**
         * Switches on the element name's length first and then checks the single name of that
         * length; "identity-domain" has 15 characters and maps to 9. Names that match no case fall
         * back to the superclass.
         */
        public int getPropertyIndex(String elementName) {
            switch (elementName.length()) {
            case 4:
                if (elementName.equals("name"))
                    return 6;
                break;
            case 5:
                if (elementName.equals("realm"))
                    return 5;
                break;
            case 7:
                if (elementName.equals("version"))
                    return 4;
                break;
            case 11:
                if (elementName.equals("description"))
                    return 3;
                break;
            case 15:
                if (elementName.equals("identity-domain"))
                    return 9;
                break;
            case 19:
                if (elementName.equals("provider-class-name"))
                    return 2;
                break;
            case 25:
                if (elementName.equals("compatibility-object-name"))
                    return 7;
                break;
            }
            return super.getPropertyIndex(elementName);
        }

        public SchemaHelper getSchemaHelper(int propIndex) {
            switch (propIndex) {
            default:
                return super.getSchemaHelper(propIndex);
            }
        }

        public String getRootElementName() {
            return "saml-authenticatorm";
        }

        /**
         * Inverse of getPropertyIndex above, giving the XML element name for each index this bean
         * defines.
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
            case 9:
                return "identity-domain";
            default:
                return super.getElementName(propIndex);
            }
        }

        public boolean isBean(int propIndex) {
            switch (propIndex) {
            default:
                return super.isBean(propIndex);
            }
        }
    }

    /**
     * Names the management interface that this implementation serves.
     */
    public String wls_getInterfaceClassName() {
        return "weblogic.security.providers.saml"
	    +".SAMLAuthenticatorMBean";
    }
}
