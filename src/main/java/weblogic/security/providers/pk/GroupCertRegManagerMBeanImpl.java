/*
 * Exposes a configuration bean for a certificate-registration provider. Its certificate and
 * trust-group operations are forwarded to a GroupCertRegManagerImpl customizer, while a few
 * descriptor properties are stored locally. Each constructor builds the customizer around a
 * RequiredModelMBeanWrapper of this bean, then resets every local property to its default through
 * _initializeProperty. Local properties are addressed by indices 5 to 11. The nested Helper maps
 * those indices to property names and handles hashing, diffing, copying and update application,
 * while SchemaHelper2 maps the same indices to XML element names. Customizer calls that throw
 * MBeanException are rethrown as UndeclaredThrowableException, so only the interface's declared
 * exceptions reach callers.
 */
package weblogic.security.providers.pk;

import java.io.Serializable;
import java.lang.reflect.UndeclaredThrowableException;
import java.security.cert.X509Certificate;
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
import weblogic.descriptor.internal.AbstractDescriptorBean;
import weblogic.descriptor.internal.AbstractDescriptorBeanHelper;
import weblogic.descriptor.internal.AbstractSchemaHelper2;
import weblogic.descriptor.internal.Munger;
import weblogic.descriptor.internal.SchemaHelper;
import weblogic.management.commo.RequiredModelMBeanWrapper;
import weblogic.management.security.ProviderMBeanImpl;
import weblogic.management.security.RealmMBean;
import weblogic.management.utils.AlreadyExistsException;
import weblogic.management.utils.ErrorCollectionException;
import weblogic.management.utils.InvalidCursorException;
import weblogic.management.utils.InvalidParameterException;
import weblogic.management.utils.NotFoundException;
import weblogic.utils.ArrayUtils;
import weblogic.utils.collections.CombinedIterator;

public class GroupCertRegManagerMBeanImpl extends ProviderMBeanImpl
   implements GroupCertRegManagerMBean, Serializable
{
    /**
     * Written by setCompatibilityObjectName and reset to null by _initializeProperty.
     * getCompatibilityObjectName does not read this field; it returns the customizer's value
     * instead.
     */
    private String _CompatibilityObjectName;
    private String _Name;
    /**
     * Written only by setRealm and _initializeProperty. getRealm answers from the customizer, so
     * this field is not what callers read back.
     */
    private RealmMBean _Realm;
    /**
     * The four array properties default to empty arrays, and their setters turn null into an empty
     * array, so these fields are not null after construction or after a set.
     */
    private String[] _SupportedExportConstraints;
    private String[] _SupportedExportFormats;
    private String[] _SupportedImportConstraints;
    private String[] _SupportedImportFormats;
    /**
     * Marked transient, so Java serialization leaves it out of this bean's serialized form. Every
     * delegating method below dereferences it without a null check.
     */
    private transient GroupCertRegManagerImpl _customizer;
    /**
     * Static, so a single SchemaHelper2 is shared by all instances; it is created lazily in
     * _getSchemaHelper2.
     */
    private static SchemaHelper2 _schemaHelper;

    /**
     * Creates the customizer first and then applies the defaults for indices 5 to 11. A checked
     * exception from the customizer constructor is wrapped in UndeclaredThrowableException; a
     * RuntimeException is rethrown unchanged.
     */
    public GroupCertRegManagerMBeanImpl()
    {
        try
        {
            _customizer = new GroupCertRegManagerImpl(new RequiredModelMBeanWrapper(this));
        }
        catch (Exception e)
        {
            if (e instanceof RuntimeException) throw (RuntimeException) e;
            throw new UndeclaredThrowableException(e);
        }
        // Passing -1 selects the non-getter mode of _initializeProperty, which falls through every
        // case and so resets all seven local properties.
        _initializeProperty(-1);
    }

    /**
     * Hands the parent descriptor and initial state to the superclass before the customizer is
     * built. After that it follows the same creation and default steps as the no-argument
     * constructor.
     */
    public GroupCertRegManagerMBeanImpl(DescriptorBean dd, int initialState)
    {
        super(dd, initialState);
        try
        {
            _customizer = new GroupCertRegManagerImpl(new RequiredModelMBeanWrapper(this));
        }
        catch (Exception e)
        {
            if (e instanceof RuntimeException) throw (RuntimeException) e;
            throw new UndeclaredThrowableException(e);
        }
        _initializeProperty(-1);
    }

    public GroupCertRegManagerMBeanImpl(DescriptorBean dd, int initialState, boolean _transient)
    {
        super(dd, initialState);
        // The transient flag is applied right after the superclass constructor and before the
        // customizer is created or any default is set.
        _setTransient(_transient);
        try
        {
            _customizer = new GroupCertRegManagerImpl(new RequiredModelMBeanWrapper(this));
        }
        catch (Exception e)
        {
            if (e instanceof RuntimeException) throw (RuntimeException) e;
            throw new UndeclaredThrowableException(e);
        }
        _initializeProperty(-1);
    }

    public String getCurrentName(String cursor)
       throws InvalidCursorException
    {
        throw new java.lang.AssertionError("Method not implemented");
    }

    public String[] getSupportedExportFormats()
    {
        // Returns the stored array itself, not a copy, so a caller that writes into it changes
        // this bean's state directly.
        return _SupportedExportFormats;
    }

    public String[] getSupportedImportFormats()
    {
        return _SupportedImportFormats;
    }

    public boolean haveCurrent(String cursor)
       throws InvalidCursorException
    {
        throw new java.lang.AssertionError("Method not implemented");
    }

    public boolean isSupportedExportFormatsInherited()
    {
        return false;
    }

    public boolean isSupportedExportFormatsSet()
    {
        // Index 10 is the SupportedExportFormats slot in both Helper.getPropertyIndex and
        // SchemaHelper2.getElementName.
        return _isSet(10);
    }

    public boolean isSupportedImportFormatsInherited()
    {
        return false;
    }

    public boolean isSupportedImportFormatsSet()
    {
        return _isSet(8);
    }

    /**
     * Forwards to the customizer with the arguments unchanged. MBeanException is wrapped in
     * UndeclaredThrowableException, while ErrorCollectionException and InvalidParameterException
     * propagate as declared.
     */
    public void registerCertificate(String[] arg0, String arg1, String arg2)
       throws ErrorCollectionException, InvalidParameterException
    {
        try
        {
            _customizer.registerCertificate(arg0, arg1, arg2);
        }
        catch (MBeanException e)
        {
            throw new UndeclaredThrowableException(e);
        }
        return;
    }

    public void setSupportedExportFormats(String[] param0)
       throws InvalidAttributeValueException
    {
        // A null argument is stored as an empty array, keeping the rule that the array fields are
        // not null.
        param0 = ((param0==null)?new String[0]:param0);
        // The elements pass through the descriptor helper's _trimElements before being stored.
        param0 = _getHelper()._trimElements(
              param0);
        // Unlike setName, this setter makes no _postSet call, so no old/new value pair is reported
        // for this property.
        _SupportedExportFormats = param0;
    }

    public void setSupportedImportFormats(String[] param0)
       throws InvalidAttributeValueException
    {
        param0 = ((param0==null)?new String[0]:param0);
        param0 = _getHelper()._trimElements(
              param0);
        _SupportedImportFormats = param0;
    }

    public void addCertificateToTrustGroups(String[] arg0, String arg1)
       throws NotFoundException, ErrorCollectionException, InvalidParameterException
    {
        try
        {
            // Declared NotFoundException, ErrorCollectionException and InvalidParameterException
            // from the customizer propagate as they are; only MBeanException is wrapped.
            _customizer.addCertificateToTrustGroups(arg0, arg1);
        }
        catch (MBeanException e)
        {
            throw new UndeclaredThrowableException(e);
        }
        return;
    }

    public void advance(String cursor)
       throws InvalidCursorException
    {
        throw new java.lang.AssertionError("Method not implemented");
    }

    public String[] getSupportedExportConstraints()
    {
        return _SupportedExportConstraints;
    }

    public String[] getSupportedImportConstraints()
    {
        return _SupportedImportConstraints;
    }

    public boolean isSupportedExportConstraintsInherited()
    {
        return false;
    }

    public boolean isSupportedExportConstraintsSet()
    {
        return _isSet(11);
    }

    public boolean isSupportedImportConstraintsInherited()
    {
        return false;
    }

    public boolean isSupportedImportConstraintsSet()
    {
        return _isSet(9);
    }

    /**
     * Uses the same null-to-empty conversion and element trimming as the other array setters, and
     * likewise stores the value without a _postSet call.
     */
    public void setSupportedExportConstraints(String[] param0)
       throws InvalidAttributeValueException
    {
        param0 = ((param0==null)?new String[0]:param0);
        param0 = _getHelper()._trimElements(
              param0);
        _SupportedExportConstraints = param0;
    }

    public void setSupportedImportConstraints(String[] param0)
       throws InvalidAttributeValueException
    {
        param0 = ((param0==null)?new String[0]:param0);
        param0 = _getHelper()._trimElements(
              param0);
        _SupportedImportConstraints = param0;
    }

    public void close(String cursor)
       throws InvalidCursorException
    {
        throw new java.lang.AssertionError("Method not implemented");
    }

    public void exportData(String format, String constraint, Properties properties)
       throws InvalidParameterException, ErrorCollectionException
    {
        throw new java.lang.AssertionError("Method not implemented");
    }

    public void importData(String format, String constraint, Properties properties)
       throws InvalidParameterException, ErrorCollectionException
    {
        throw new java.lang.AssertionError("Method not implemented");
    }

    public void unregisterCertificate(String[] arg0, String arg1)
       throws ErrorCollectionException, InvalidParameterException
    {
        try
        {
            _customizer.unregisterCertificate(arg0, arg1);
        }
        catch (MBeanException e)
        {
            throw new UndeclaredThrowableException(e);
        }
        return;
    }

    public RealmMBean getRealm()
    {
        // Reads the realm from the customizer rather than from the _Realm field.
        return _customizer.getRealm();
    }

    public boolean isRealmInherited()
    {
        return false;
    }

    public boolean isRealmSet()
    {
        // Index 5 is the Realm slot used by the Helper name/index mappings and by
        // _initializeProperty.
        return _isSet(5);
    }

    public void removeCertificate(String arg0)
       throws NotFoundException, InvalidParameterException
    {
        try
        {
            _customizer.removeCertificate(arg0);
        }
        catch (MBeanException e)
        {
            throw new UndeclaredThrowableException(e);
        }
        return;
    }

    public void setRealm(RealmMBean param0)
       throws InvalidAttributeValueException
    {
        // Stores the value only; there is no trimming and no _postSet notification.
        _Realm = param0;
    }

    public void createTrustGroup(String arg0)
       throws AlreadyExistsException, InvalidParameterException
    {
        try
        {
            _customizer.createTrustGroup(arg0);
        }
        catch (MBeanException e)
        {
            throw new UndeclaredThrowableException(e);
        }
        return;
    }

    public String getName()
    {
        return _Name;
    }

    public boolean isNameInherited()
    {
        return false;
    }

    public boolean isNameSet()
    {
        return _isSet(6);
    }

    public void removeTrustGroup(String arg0)
       throws NotFoundException, InvalidParameterException
    {
        try
        {
            _customizer.removeTrustGroup(arg0);
        }
        catch (MBeanException e)
        {
            throw new UndeclaredThrowableException(e);
        }
        return;
    }

    public void setName(String param0)
       throws InvalidAttributeValueException
    {
        // Trims surrounding whitespace; null is kept as null rather than turned into an empty
        // string.
        param0 = (param0 == null) ? null : param0.trim();
        String _oldVal = _Name;
        _Name = param0;
        // Reports index 6 along with the previous and new values to the superclass, after the
        // field has already been updated.
        _postSet(6, _oldVal, param0);
    }

    public String getCompatibilityObjectName()
    {
        // The value comes from the customizer; the locally stored _CompatibilityObjectName is not
        // consulted.
        return _customizer.getCompatibilityObjectName();
    }

    public boolean isCompatibilityObjectNameInherited()
    {
        return false;
    }

    public boolean isCompatibilityObjectNameSet()
    {
        return _isSet(7);
    }

    public String listTrustGroups(String arg0, int arg1)
       throws InvalidCursorException, InvalidParameterException
    {
        try
        {
            // The string result of the customizer is returned unchanged.
            return _customizer.listTrustGroups(arg0, arg1);
        }
        catch (MBeanException e)
        {
            throw new UndeclaredThrowableException(e);
        }
    }

    public void setCompatibilityObjectName(String param0)
       throws InvalidAttributeValueException
    {
        // Same trimming and _postSet pattern as setName, but for index 7.
        param0 = (param0 == null) ? null : param0.trim();
        String _oldVal = _CompatibilityObjectName;
        _CompatibilityObjectName = param0;
        _postSet(7, _oldVal, param0);
    }

    public String listAliasesByTrustGroup(String arg0, String arg1, int arg2)
       throws InvalidCursorException, InvalidParameterException
    {
        try
        {
            // Forwards the three arguments in order and returns the customizer's string unchanged.
            return _customizer.listAliasesByTrustGroup(arg0, arg1, arg2);
        }
        catch (MBeanException e)
        {
            throw new UndeclaredThrowableException(e);
        }
    }

    public boolean trustGroupExists(String arg0)
       throws InvalidParameterException
    {
        try
        {
            return _customizer.trustGroupExists(arg0);
        }
        catch (MBeanException e)
        {
            throw new UndeclaredThrowableException(e);
        }
    }

    public X509Certificate getCertificate(String arg0, String arg1)
       throws NotFoundException, InvalidParameterException
    {
        try
        {
            // Returns the customizer's certificate object as is; a missing entry surfaces as the
            // declared NotFoundException from the customizer.
            return _customizer.getCertificate(arg0, arg1);
        }
        catch (MBeanException e)
        {
            throw new UndeclaredThrowableException(e);
        }
    }

    public String[] getTrustGroups(String arg0)
       throws InvalidParameterException
    {
        try
        {
            return _customizer.getTrustGroups(arg0);
        }
        catch (MBeanException e)
        {
            throw new UndeclaredThrowableException(e);
        }
    }

    public boolean aliasExists(String arg0, String arg1)
       throws InvalidParameterException
    {
        try
        {
            return _customizer.aliasExists(arg0, arg1);
        }
        catch (MBeanException e)
        {
            throw new UndeclaredThrowableException(e);
        }
    }

    public boolean isAliasRegistered(String arg0)
       throws InvalidParameterException
    {
        try
        {
            return _customizer.isAliasRegistered(arg0);
        }
        catch (MBeanException e)
        {
            throw new UndeclaredThrowableException(e);
        }
    }

    public void copyToPEM(String arg0, String arg1, String arg2)
       throws NotFoundException, InvalidParameterException
    {
        try
        {
            // Forwards to the customizer with its three arguments in order; only MBeanException is
            // converted to UndeclaredThrowableException.
            _customizer.copyToPEM(arg0, arg1, arg2);
        }
        catch (MBeanException e)
        {
            throw new UndeclaredThrowableException(e);
        }
    }

    public void copyToDER(String arg0, String arg1, String arg2)
       throws NotFoundException, InvalidParameterException
    {
        try
        {
            _customizer.copyToDER(arg0, arg1, arg2);
        }
        catch (MBeanException e)
        {
            throw new UndeclaredThrowableException(e);
        }
    }

    public void copyToJKS(String arg0, String arg1)
       throws NotFoundException, InvalidParameterException, ErrorCollectionException
    {
        try
        {
            // Forwards to the customizer with its two arguments in order; ErrorCollectionException
            // passes through unchanged.
            _customizer.copyToJKS(arg0, arg1);
        }
        catch (MBeanException e)
        {
            throw new UndeclaredThrowableException(e);
        }
    }

    public void copyFromJKS(String arg0, String arg1)
       throws NotFoundException, InvalidParameterException, ErrorCollectionException
    {
        try
        {
            _customizer.copyFromJKS(arg0, arg1);
        }
        catch (MBeanException e)
        {
            throw new UndeclaredThrowableException(e);
        }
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

    /**
     * Resets a property to its unset state. Indices 5 to 11 are handled here, and every other
     * index is left to the superclass.
     */
    protected void _unSet(int idx)
    {
        // _initializeProperty returns true only for an index this class owns, after writing its
        // default. Example: idx 6 sets _Name to "GroupCertRegManager" and clears its set mark. An
        // idx such as 3 returns false, so super._unSet handles it.
        if (!_initializeProperty(idx)) super._unSet(idx);
        else _markSet(idx,false);
    }

    protected AbstractDescriptorBeanHelper _createHelper()
    {
        return new Helper(this);
    }

    public boolean _isAnythingSet()
    {
        return super._isAnythingSet();
    }

    /**
     * Writes default values for the local properties. With a non-negative index it resets just
     * that one property and reports whether the index was recognized. With -1 it resets all seven.
     */
    private boolean _initializeProperty(int __propIndex)
    {
        boolean __getter = __propIndex>-1;
        // In bulk mode the switch starts at case 7, the first case, so execution falls through
        // every later case down to default.
        if (!__getter) __propIndex = 7;
        try
        {
            switch (__propIndex)
            {
                // The cases deliberately lack break: in getter mode each returns right after its
                // own assignment, and in bulk mode each falls into the next.
                case 7:
                    _CompatibilityObjectName = null;
                    if (__getter) return true;
                case 6:
                    _Name = "GroupCertRegManager";
                    if (__getter) return true;
                case 5:
                    _Realm = null;
                    if (__getter) return true;
                case 11:
                    _SupportedExportConstraints = new String[0];
                    if (__getter) return true;
                case 10:
                    _SupportedExportFormats = new String[0];
                    if (__getter) return true;
                case 9:
                    _SupportedImportConstraints = new String[0];
                    if (__getter) return true;
                case 8:
                    _SupportedImportFormats = new String[0];
                    if (__getter) return true;
                default:
                    // In bulk mode reaching here means every default was written, so it reports
                    // success. In getter mode reaching here means the index matched no case, so it
                    // returns false.
                    if (!__getter) return true;
                    return false;
            }
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            // The switch body throws no checked exception, so any checked exception caught here is
            // turned into an AssertionError with the original as its cause.
            throw (Error) (new AssertionError("Impossible Exception")).initCause(e);
        }
    }

    /**
     * Supplies per-property behaviour for indices 5 to 11 and delegates every other index or name
     * to the superclass helper.
     */
    protected static class Helper extends ProviderMBeanImpl.Helper
    {
        /**
         * The bean whose properties this helper reads and updates, fixed at construction.
         */
        private GroupCertRegManagerMBeanImpl bean;

        protected Helper(GroupCertRegManagerMBeanImpl bean)
        {
            super(bean);
            this.bean = bean;
        }

        /**
         * Maps an index to its bean property name. For example, 8 maps to
         * "SupportedImportFormats", and 4 is passed to the superclass.
         */
        public String getPropertyName(int propIndex)
        {
            switch (propIndex)
            {
                case 5:
                return "Realm";

                case 6:
                return "Name";

                case 7:
                return "CompatibilityObjectName";

                case 8:
                return "SupportedImportFormats";

                case 9:
                return "SupportedImportConstraints";

                case 10:
                return "SupportedExportFormats";

                case 11:
                return "SupportedExportConstraints";

                default:
                return super.getPropertyName(propIndex);
            }
        }

        public int getPropertyIndex(String propName)
        {
            // Calls equals on the argument, so a null propName throws NullPointerException before
            // any superclass lookup.
            if (propName.equals("CompatibilityObjectName"))
            {
                return 7;
            }
            else if (propName.equals("Name"))
            {
                return 6;
            }
            else if (propName.equals("Realm"))
            {
                return 5;
            }
            else if (propName.equals("SupportedExportConstraints"))
            {
                return 11;
            }
            else if (propName.equals("SupportedExportFormats"))
            {
                return 10;
            }
            else if (propName.equals("SupportedImportConstraints"))
            {
                return 9;
            }
            else if (propName.equals("SupportedImportFormats"))
            {
                return 8;
            }
            else
            {
                return super.getPropertyIndex(propName);
            }
        }

        /**
         * The list stays empty, so the returned iterator yields no children; this bean declares no
         * child beans of its own.
         */
        public Iterator getChildren()
        {
            List iterators = new ArrayList();
            return new CombinedIterator(iterators);
        }


        /**
         * Builds one string from the superclass hash value and from each set local property, then
         * feeds its bytes to the CRC and returns the resulting value.
         */
        protected long computeHashValue(CRC32 crc)
        {
            try
            {
                StringBuffer buf = new StringBuffer();
                long superValue = super.computeHashValue(crc);
                // A superclass value of 0 is left out of the string entirely rather than appended
                // as "0".
                if (superValue != 0) buf.append(String.valueOf(superValue));
                long childValue = 0;
                // Only properties reported as set contribute, and each is tagged with its name so
                // that equal values under different properties give different strings.
                if (bean.isCompatibilityObjectNameSet())
                {
                    buf.append("CompatibilityObjectName");
                    buf.append(String.valueOf(bean.getCompatibilityObjectName()));
                }
                if (bean.isNameSet())
                {
                    buf.append("Name");
                    buf.append(String.valueOf(bean.getName()));
                }
                if (bean.isRealmSet())
                {
                    buf.append("Realm");
                    buf.append(String.valueOf(bean.getRealm()));
                }
                if (bean.isSupportedExportConstraintsSet())
                {
                    buf.append("SupportedExportConstraints");
                    // Arrays are copied and sorted before printing, so element order does not
                    // affect the hash. For example, SupportedImportFormats set to {"b","a"} with
                    // Name set to "A" yields "NameASupportedImportFormats[a, b]".
                    buf.append(String.valueOf(Arrays.toString(ArrayUtils.copyAndSort(bean.getSupportedExportConstraints()))));
                }
                if (bean.isSupportedExportFormatsSet())
                {
                    buf.append("SupportedExportFormats");
                    buf.append(String.valueOf(Arrays.toString(ArrayUtils.copyAndSort(bean.getSupportedExportFormats()))));
                }
                if (bean.isSupportedImportConstraintsSet())
                {
                    buf.append("SupportedImportConstraints");
                    buf.append(String.valueOf(Arrays.toString(ArrayUtils.copyAndSort(bean.getSupportedImportConstraints()))));
                }
                if (bean.isSupportedImportFormatsSet())
                {
                    buf.append("SupportedImportFormats");
                    buf.append(String.valueOf(Arrays.toString(ArrayUtils.copyAndSort(bean.getSupportedImportFormats()))));
                }
                // getBytes() with no argument uses the platform default charset, so non-ASCII
                // values may hash differently on differently configured systems.
                crc.update(buf.toString().getBytes());
                return crc.getValue();
            }
            catch (Exception e)
            {
                throw (Error) (new AssertionError("Impossible Exception")).initCause(e);
            }
        }

        /**
         * After the superclass comparison, only CompatibilityObjectName and Name are compared.
         * Differences in Realm or in the four array properties produce no diff entries here.
         */
        protected void computeDiff(AbstractDescriptorBean other)
        {
            try
            {
                super.computeDiff(other);
                GroupCertRegManagerMBeanImpl otherTyped = (GroupCertRegManagerMBeanImpl) other;
                this.computeDiff("CompatibilityObjectName", this.bean.getCompatibilityObjectName(), otherTyped.getCompatibilityObjectName(), false);
                this.computeDiff("Name", this.bean.getName(), otherTyped.getName(), false);
            }
            catch (Exception e)
            {
                throw (Error) (new AssertionError("Impossible Exception")).initCause(e);
            }
        }

        /**
         * Applies one proposed property change to the original bean. Derived updates are skipped,
         * and unknown property names are handed to the superclass.
         */
        protected void applyPropertyUpdate(BeanUpdateEvent event, BeanUpdateEvent.PropertyUpdate update)
        {
            try
            {
                GroupCertRegManagerMBeanImpl original = (GroupCertRegManagerMBeanImpl) event.getSourceBean();
                GroupCertRegManagerMBeanImpl proposed = (GroupCertRegManagerMBeanImpl) event.getProposedBean();
                String prop = update.getPropertyName();
                update.getUpdateType();

                // do not process derived updates
                if(update.isDerivedUpdate())
                    return;

                if (prop.equals("CompatibilityObjectName"))
                {
                    // No value is copied for this property; only its set state is cleared when the
                    // update is an unset.
                    original._conditionalUnset(update.isUnsetUpdate(), 7);

                }
                else if (prop.equals("Name"))
                {
                    // The new name is copied through setName, which trims it and reports the
                    // change. Then, if the update is an unset, the set mark for index 6 is
                    // cleared.
                    original.setName(proposed.getName());
                    original._conditionalUnset(update.isUnsetUpdate(), 6);

                }
                else if (prop.equals("Realm"))
                {
                    // not applied

                }
                else if (prop.equals("SupportedExportConstraints"))
                {
                    // not applied

                }
                else if (prop.equals("SupportedExportFormats"))
                {
                    // not applied

                }
                else if (prop.equals("SupportedImportConstraints"))
                {
                    // not applied

                }
                else if (prop.equals("SupportedImportFormats"))
                {
                    // not applied

                }
                else
                {
                    // Any property not listed above, including superclass properties, is applied
                    // by the superclass helper.
                    super.applyPropertyUpdate(event, update);
                }
            }
            catch (RuntimeException e)
            {
                throw e;
            }
            catch (Exception e)
            {
                throw (Error) (new AssertionError("Impossible Exception")).initCause(e);
            }
        }

        /**
         * Completes a copy made elsewhere by letting the superclass copy its properties first,
         * then copying the local Name. No other local property is copied in this method.
         */
        protected AbstractDescriptorBean finishCopy(AbstractDescriptorBean initialCopy, boolean includeObsolete, List excludeProps)
        {
            try
            {
                GroupCertRegManagerMBeanImpl copy = (GroupCertRegManagerMBeanImpl) initialCopy;
                super.finishCopy(copy, includeObsolete, excludeProps);
                if ((excludeProps != null && excludeProps.contains("CompatibilityObjectName")) || this.bean.isCompatibilityObjectNameSet())
                {
                    // value comes from the customizer and is not copied
                }
                // Name is copied only when it is not excluded and is marked set on the source. An
                // unset name keeps the copy's own default.
                if ((excludeProps == null || !excludeProps.contains("Name")) && this.bean.isNameSet())
                    copy.setName(this.bean.getName());
                return copy;
            }
            catch (RuntimeException e)
            {
                throw e;
            }
            catch (Exception e)
            {
                throw (Error) (new AssertionError("Impossible Exception")).initCause(e);
            }
        }

        /**
         * Runs the superclass inference and then repeats it for the realm object returned by
         * getRealm, which comes from the customizer.
         */
        protected void inferSubTree(Class clazz, Object annotation)
        {
            super.inferSubTree(clazz, annotation);
            inferSubTree(this.bean.getRealm(),clazz,annotation);
        }

    }

    public Munger.SchemaHelper _getSchemaHelper()
    {
        // Returns null; schema lookups in this class go through _getSchemaHelper2 instead.
        return null;
    }

    public String _getElementName(int propIndex)
    {
        // Uses the shared SchemaHelper2. For example, index 9 gives "supported-import-constraint".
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

    /**
     * The static helper is created on first use and then reused by every instance.
     */
    public SchemaHelper _getSchemaHelper2()
    {
        if (_schemaHelper == null)
        {
            _schemaHelper = new SchemaHelper2();
        }
        return _schemaHelper;
    }

    /**
     * Maps XML element names to property indices 5 to 11 and back, and marks the four multi-valued
     * properties as arrays.
     */
    public static class SchemaHelper2
       extends AbstractSchemaHelper2
       implements SchemaHelper
    {

        public SchemaHelper2() {
        }

        public int getPropertyIndex(String s) {
            // Switches on length first, so each name is compared only with candidates of the same
            // length. For example, "supported-import-format" has 23 characters, fails the export
            // check and returns 8. A null argument throws NullPointerException here.
            switch (s.length()) {
                case 4:
                    if (s.equals("name"))
                        return 6;
                    break;
                case 5:
                    if (s.equals("realm"))
                        return 5;
                    break;
                case 23:
                    if (s.equals("supported-export-format"))
                        return 10;
                    else if (s.equals("supported-import-format"))
                        return 8;
                    break;
                case 25:
                    if (s.equals("compatibility-object-name"))
                        return 7;
                    break;
                case 27:
                    if (s.equals("supported-export-constraint"))
                        return 11;
                    else if (s.equals("supported-import-constraint"))
                        return 9;
                    break;
            }
            // Unmatched names, including those whose length matched but whose text did not, fall
            // back to the superclass lookup.
            return super.getPropertyIndex(s);
        }

        /**
         * Declares no nested schema helpers of its own; every index goes to the superclass.
         */
        public SchemaHelper getSchemaHelper(int i) {
            switch (i) {
                default:
                    return super.getSchemaHelper(i);
            }
        }

        /**
         * Element names are the singular, hyphenated forms of the property names; for example,
         * index 10 (SupportedExportFormats) maps to "supported-export-format".
         */
        public String getElementName(int propIndex) {
            switch (propIndex) {
                case 5:
                    return "realm";
                case 6:
                    return "name";
                case 7:
                    return "compatibility-object-name";
                case 8:
                    return "supported-import-format";
                case 9:
                    return "supported-import-constraint";
                case 10:
                    return "supported-export-format";
                case 11:
                    return "supported-export-constraint";
                default:
                    return super.getElementName(propIndex);
            }
        }

        /**
         * Indices 8 to 11 are the four String[] properties; every other index is decided by the
         * superclass.
         */
        public boolean isArray(int propIndex) {
            switch (propIndex) {
                case 8:
                    return true;
                case 9:
                    return true;
                case 10:
                    return true;
                case 11:
                    return true;
                default:
                    return super.isArray(propIndex);
            }
        }

        /**
         * No local property is a nested bean, so every index is decided by the superclass.
         */
        public boolean isBean(int propIndex) {
            switch (propIndex) {
                default:
                    return super.isBean(propIndex);
            }
        }
    }

    public String wls_getInterfaceClassName()
    {
        // Returns the fully qualified name of the GroupCertRegManagerMBean interface this class
        // implements.
        return "weblogic.security.providers.pk.GroupCertRegManagerMBean";
    }

}
