/*
 * Keeps the settings of a default audit provider as a descriptor bean with twenty properties
 * numbered 2 through 21. They cover which severities are audited, record markers and field
 * delimiters, rotation, and the supported and active context-handler entries. Each constructor
 * initialises the root bean, builds a DefaultAuditorImpl customizer around a wrapper of the bean,
 * then resets every property to its default through _initializeProperty(-1). Most setters
 * normalise or check their argument and pass the old and new values to _postSet under the
 * property's index, which isXxxSet reads back through _isSet. The nested Helper and SchemaHelper2
 * map those indices to property names and XML element names, so each index must mean one property
 * in every switch.
 */
package weblogic.security.providers.audit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.zip.CRC32;

import javax.management.InvalidAttributeValueException;

import weblogic.descriptor.BeanUpdateEvent;
import weblogic.descriptor.DescriptorBean;
import weblogic.descriptor.beangen.LegalChecks;
import weblogic.descriptor.beangen.StringHelper;
import weblogic.descriptor.internal.AbstractDescriptorBean;
import weblogic.descriptor.internal.AbstractDescriptorBeanHelper;
import weblogic.descriptor.internal.AbstractSchemaHelper2;
import weblogic.descriptor.internal.Munger;
import weblogic.descriptor.internal.SchemaHelper;
import weblogic.management.commo.RequiredModelMBeanWrapper;
import weblogic.management.configuration.LegalHelper;
import weblogic.management.security.audit.AuditorMBeanImpl;
import weblogic.utils.ArrayUtils;
import weblogic.utils.collections.CombinedIterator;

/**
 * Extends AuditorMBeanImpl, so any index this class does not handle (below 2 or above 21) is left
 * to the parent's helpers and to the parent's _unSet. The class is Serializable, but its
 * customizer is transient and is not written by default serialization.
 */
public class DefaultAuditorMBeanImpl
        extends AuditorMBeanImpl
        implements DefaultAuditorMBean, Serializable {


    /**
     * Index 9. The setter turns null into an empty array and passes the elements through the
     * helper's _trimElements, and _validate asks the customizer to accept whatever is held here.
     */
    private String[] _ActiveContextHandlerEntries;
    private String _BeginMarker;
    private String _CompatibilityObjectName;
    private String _Description;
    private String _EndMarker;
    private boolean _ErrorAuditSeverityEnabled;
    private boolean _FailureAuditSeverityEnabled;
    private String _FieldPrefix;
    private String _FieldSuffix;
    private boolean _InformationAuditSeverityEnabled;
    private String _Name;
    private String _OutputMedium;
    private String _ProviderClassName;
    /**
     * Receives setRealm's argument, but getRealm does not read this field; it asks _customizer
     * instead.
     */
    private weblogic.management.security.RealmMBean _Realm;
    /**
     * Index 17. _initializeProperty sets it to 1440, and the setter hands every new value to
     * LegalChecks.checkMin with a minimum of 1 before storing it.
     */
    private int _RotationMinutes;
    /**
     * Index 10. While the index is not set, getSeverity ignores this field and returns a default
     * that depends on secure mode.
     */
    private String _Severity;
    private boolean _SuccessAuditSeverityEnabled;
    private String[] _SupportedContextHandlerEntries;
    private String _Version;
    private boolean _WarningAuditSeverityEnabled;
    /**
     * Built in every constructor around a RequiredModelMBeanWrapper of this bean. It answers
     * getRealm and getCompatibilityObjectName and judges the active entries in _validate, so it
     * must exist before any of those is called. Being transient, it is not written by default Java
     * serialization.
     */
    private transient DefaultAuditorImpl _customizer;
    /**
     * One SchemaHelper2 shared by all instances; _getSchemaHelper2 creates it on the first call.
     */
    private static SchemaHelper2 _schemaHelper;

    /**
     * The order matters: the root bean is initialised first, then the customizer is built around
     * this object, and only then are all property defaults written. A checked exception from
     * building the customizer is rethrown wrapped in UndeclaredThrowableException, while runtime
     * exceptions pass through unchanged.
     */
    public DefaultAuditorMBeanImpl() {
        _initializeRootBean(getDescriptor());
        try {
            _customizer = new DefaultAuditorImpl(new RequiredModelMBeanWrapper(this));
        } catch (java.lang.Exception e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new java.lang.reflect.UndeclaredThrowableException(e);
        }

        _initializeProperty(-1);
    }


    /**
     * Follows the same three steps as the no-argument constructor, after passing parent and
     * initialTransience to the superclass constructor.
     */
    public DefaultAuditorMBeanImpl(DescriptorBean parent, int initialTransience) {
        super(parent, initialTransience);
        _initializeRootBean(getDescriptor());
        try {
            _customizer = new DefaultAuditorImpl(new RequiredModelMBeanWrapper(this));
        } catch (java.lang.Exception e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new java.lang.reflect.UndeclaredThrowableException(e);
        }

        _initializeProperty(-1);
    }

    /**
     * Differs from the two-argument constructor only in setting the transient flag from its third
     * argument right after the superclass constructor. It then runs the usual root initialisation,
     * customizer creation and default reset.
     */
    public DefaultAuditorMBeanImpl(DescriptorBean parent, int initialTransience, boolean bypassTransientBecauseThisISTheTransientVariant) {
        super(parent, initialTransience);

        // Applied before the root bean is initialised and before any default is written.
        _setTransient(bypassTransientBecauseThisISTheTransientVariant);

        _initializeRootBean(getDescriptor());
        try {
            _customizer = new DefaultAuditorImpl(new RequiredModelMBeanWrapper(this));
        } catch (java.lang.Exception e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new java.lang.reflect.UndeclaredThrowableException(e);
        }

        _initializeProperty(-1);
    }

    public java.lang.String getProviderClassName() {
        return _ProviderClassName;
    }

    /**
     * Returns the stored array itself rather than a copy, so a caller who changes its elements
     * changes this bean's state.
     */
    public java.lang.String[] getSupportedContextHandlerEntries() {
        return _SupportedContextHandlerEntries;
    }

    /**
     * No property of this bean is reported as inherited; every isXxxInherited method in the class
     * returns the constant false.
     */
    public boolean isProviderClassNameInherited() {
        return false;
    }

    /**
     * Index 2 here must stay the same as case 2 in _initializeProperty, in Helper.getPropertyName
     * and in SchemaHelper2.getElementName.
     */
    public boolean isProviderClassNameSet() {
        return _isSet(2);
    }

    public boolean isSupportedContextHandlerEntriesInherited() {
        return false;
    }

    public boolean isSupportedContextHandlerEntriesSet() {
        return _isSet(8);
    }

    /**
     * The value returned by LegalHelper.checkClassName, not the raw argument, is what gets stored.
     */
    public void setProviderClassName(java.lang.String param0) throws InvalidAttributeValueException {
        param0 = LegalHelper.checkClassName(param0);

        _ProviderClassName = param0;

    }

    public void setSupportedContextHandlerEntries(java.lang.String[] param0) throws InvalidAttributeValueException {
        // A null argument becomes an empty array, so the getter returns an array rather than null.
        // The elements are then passed to the helper's _ensureNonNullElements before the array is
        // stored.
        param0 = (param0 == null) ? new String[0] : param0;
        _getHelper()._ensureNonNullElements(param0);
        _SupportedContextHandlerEntries = param0;
    }

    /**
     * Returns the stored array itself; its elements are the ones the setter passed through
     * _trimElements, or none for the default.
     */
    public java.lang.String[] getActiveContextHandlerEntries() {
        return _ActiveContextHandlerEntries;
    }

    public java.lang.String getDescription() {
        return _Description;
    }

    public boolean isActiveContextHandlerEntriesInherited() {
        return false;
    }

    public boolean isActiveContextHandlerEntriesSet() {
        return _isSet(9);
    }

    public boolean isDescriptionInherited() {
        return false;
    }

    public boolean isDescriptionSet() {
        return _isSet(3);
    }

    public void setDescription(java.lang.String param0) throws InvalidAttributeValueException {
        _Description = param0;
    }

    public java.lang.String getVersion() {
        return _Version;
    }

    public boolean isVersionInherited() {
        return false;
    }

    public boolean isVersionSet() {
        return _isSet(4);
    }

    /**
     * Normalises the argument before storing it: null becomes an empty array and the elements go
     * through the helper's _trimElements. The previous array is captured before the assignment so
     * that _postSet receives both the old and the new value under index 9.
     */
    public void setActiveContextHandlerEntries(java.lang.String[] param0) throws InvalidAttributeValueException {
        param0 = (param0 == null) ? new String[0] : param0;
        param0 = _getHelper()._trimElements(param0);

        java.lang.String[] _oldVal = _ActiveContextHandlerEntries;
        _ActiveContextHandlerEntries = param0;

        _postSet(9, _oldVal, param0);
    }

    public void setVersion(java.lang.String param0) throws InvalidAttributeValueException {
        _Version = param0;
    }

    /**
     * Answered by the customizer rather than by the _Realm field. This depends on _customizer
     * being non-null, which every constructor ensures.
     */
    public weblogic.management.security.RealmMBean getRealm() {
        return _customizer.getRealm();
    }

    public java.lang.String getSeverity() {
        if (!_isSet(10)) {
            // While index 10 reads as unset, the answer follows secure mode: "CUSTOM" if
            // _isSecureModeEnabled() is true, otherwise "ERROR", and the stored default is not
            // consulted. For example, a fresh bean in secure mode reports "CUSTOM"; once index 10
            // reads as set after setSeverity("WARNING"), it reports "WARNING".
            return _isSecureModeEnabled() ? "CUSTOM" : "ERROR";
        }
        return _Severity;
    }

    public boolean isRealmInherited() {
        return false;
    }

    public boolean isRealmSet() {
        return _isSet(5);
    }

    public boolean isSeverityInherited() {
        return false;
    }

    public boolean isSeveritySet() {
        return _isSet(10);
    }

    public void setRealm(weblogic.management.security.RealmMBean param0) throws InvalidAttributeValueException {
        _Realm = param0;
    }

    public java.lang.String getName() {
        return _Name;
    }

    public boolean isNameInherited() {
        return false;
    }

    public boolean isNameSet() {
        return _isSet(6);
    }

    /**
     * Only the six names listed here are allowed. Because the assignment comes after
     * LegalChecks.checkInEnum, a value that makes the check throw leaves _Severity unchanged.
     */
    public void setSeverity(java.lang.String param0) throws InvalidAttributeValueException {
        java.lang.String[] allowedValues = {
                "INFORMATION",
                "WARNING",
                "ERROR",
                "SUCCESS",
                "FAILURE",
                "CUSTOM",};

        param0 = LegalChecks.checkInEnum("Severity", param0, allowedValues);

        java.lang.String _oldVal = _Severity;
        _Severity = param0;

        _postSet(10, _oldVal, param0);
    }

    /**
     * Unlike the warning, error and failure flags, this getter has no secure-mode fallback. An
     * unset flag simply returns the stored value, which _initializeProperty sets to false.
     */
    public boolean getInformationAuditSeverityEnabled() {

        return _InformationAuditSeverityEnabled;
    }

    public boolean isInformationAuditSeverityEnabledInherited() {
        return false;
    }

    public boolean isInformationAuditSeverityEnabledSet() {
        return _isSet(11);
    }

    public void setName(java.lang.String param0) throws InvalidAttributeValueException {
        // Surrounding whitespace is removed with String.trim, so " DefaultAuditor " is stored as
        // "DefaultAuditor". A null argument stays null rather than becoming empty.
        param0 = (param0 == null) ? null : param0.trim();

        java.lang.String _oldVal = _Name;
        _Name = param0;

        _postSet(6, _oldVal, param0);
    }

    /**
     * Read from the customizer. The value given to setCompatibilityObjectName is kept in
     * _CompatibilityObjectName but is not what this method returns.
     */
    public java.lang.String getCompatibilityObjectName() {
        return _customizer.getCompatibilityObjectName();
    }

    public boolean isCompatibilityObjectNameInherited() {
        return false;
    }

    public boolean isCompatibilityObjectNameSet() {
        return _isSet(7);
    }

    public void setCompatibilityObjectName(java.lang.String param0) throws InvalidAttributeValueException {
        // Trims in the same way as setName: null stays null and surrounding whitespace is dropped
        // before the old and new values go to _postSet under index 7.
        param0 = (param0 == null) ? null : param0.trim();

        java.lang.String _oldVal = _CompatibilityObjectName;
        _CompatibilityObjectName = param0;

        _postSet(7, _oldVal, param0);
    }


    public void setInformationAuditSeverityEnabled(boolean param0) throws InvalidAttributeValueException {
        boolean _oldVal = _InformationAuditSeverityEnabled;
        _InformationAuditSeverityEnabled = param0;

        _postSet(11, _oldVal, param0);
    }

    public boolean getWarningAuditSeverityEnabled() {

        // While index 12 reads as unset, the result is _isSecureModeEnabled() instead of the
        // stored false. A fresh bean in secure mode therefore reports warnings as enabled, and
        // only after the flag is set does the field decide the answer.
        if (!_isSet(12)) {
            return _isSecureModeEnabled();
        }
        return _WarningAuditSeverityEnabled;
    }

    public boolean isWarningAuditSeverityEnabledInherited() {
        return false;
    }

    public boolean isWarningAuditSeverityEnabledSet() {
        return _isSet(12);
    }

    public void setWarningAuditSeverityEnabled(boolean param0) throws InvalidAttributeValueException {
        boolean _oldVal = _WarningAuditSeverityEnabled;
        _WarningAuditSeverityEnabled = param0;

        _postSet(12, _oldVal, param0);
    }

    public boolean getErrorAuditSeverityEnabled() {

        // Follows the same rule as the warning flag, under index 13: when the index is unset the
        // result is secure mode, otherwise the stored field.
        if (!_isSet(13)) {
            return _isSecureModeEnabled();
        }
        return _ErrorAuditSeverityEnabled;
    }

    public boolean isErrorAuditSeverityEnabledInherited() {
        return false;
    }

    public boolean isErrorAuditSeverityEnabledSet() {
        return _isSet(13);
    }

    public void setErrorAuditSeverityEnabled(boolean param0) throws InvalidAttributeValueException {
        boolean _oldVal = _ErrorAuditSeverityEnabled;
        _ErrorAuditSeverityEnabled = param0;

        _postSet(13, _oldVal, param0);
    }

    /**
     * Has no secure-mode fallback and returns the stored field, which _initializeProperty sets to
     * false.
     */
    public boolean getSuccessAuditSeverityEnabled() {

        return _SuccessAuditSeverityEnabled;
    }

    public boolean isSuccessAuditSeverityEnabledInherited() {
        return false;
    }

    public boolean isSuccessAuditSeverityEnabledSet() {
        return _isSet(14);
    }

    public void setSuccessAuditSeverityEnabled(boolean param0) throws InvalidAttributeValueException {
        boolean _oldVal = _SuccessAuditSeverityEnabled;
        _SuccessAuditSeverityEnabled = param0;

        _postSet(14, _oldVal, param0);
    }

    public boolean getFailureAuditSeverityEnabled() {

        // Follows the same rule as the warning and error flags, under index 15: when the index is
        // unset the result is secure mode, otherwise the stored field.
        if (!_isSet(15)) {
            return _isSecureModeEnabled();
        }
        return _FailureAuditSeverityEnabled;
    }

    public boolean isFailureAuditSeverityEnabledInherited() {
        return false;
    }

    public boolean isFailureAuditSeverityEnabledSet() {
        return _isSet(15);
    }

    public void setFailureAuditSeverityEnabled(boolean param0) throws InvalidAttributeValueException {
        boolean _oldVal = _FailureAuditSeverityEnabled;
        _FailureAuditSeverityEnabled = param0;

        _postSet(15, _oldVal, param0);
    }

    public java.lang.String getOutputMedium() {

        return _OutputMedium;
    }

    public boolean isOutputMediumInherited() {
        return false;
    }

    public boolean isOutputMediumSet() {
        return _isSet(16);
    }

    public void setOutputMedium(java.lang.String param0) throws InvalidAttributeValueException {
        java.lang.String _oldVal = _OutputMedium;
        _OutputMedium = param0;

        _postSet(16, _oldVal, param0);
    }

    public int getRotationMinutes() {

        return _RotationMinutes;
    }

    public boolean isRotationMinutesInherited() {
        return false;
    }

    public boolean isRotationMinutesSet() {
        return _isSet(17);
    }

    public void setRotationMinutes(int param0) throws InvalidAttributeValueException {
        // The minimum check runs before the old value is read or the field is written, so a
        // rejected value such as 0 or -5 leaves the previous setting in place if checkMin throws.
        // An accepted value such as 60 goes on to _postSet under index 17.
        LegalChecks.checkMin("RotationMinutes", param0, 1);


        int _oldVal = _RotationMinutes;
        _RotationMinutes = param0;

        _postSet(17, _oldVal, param0);
    }

    /**
     * Defaults to "#### Audit Record Begin" through _initializeProperty. The setter applies no
     * check, so null or an empty string is stored exactly as given.
     */
    public java.lang.String getBeginMarker() {

        return _BeginMarker;
    }

    public boolean isBeginMarkerInherited() {
        return false;
    }

    public boolean isBeginMarkerSet() {
        return _isSet(18);
    }

    public void setBeginMarker(java.lang.String param0) throws InvalidAttributeValueException {
        java.lang.String _oldVal = _BeginMarker;
        _BeginMarker = param0;

        _postSet(18, _oldVal, param0);
    }

    /**
     * Defaults to "Audit Record End ####". Like the begin marker, the setter stores any value,
     * including null.
     */
    public java.lang.String getEndMarker() {

        return _EndMarker;
    }

    public boolean isEndMarkerInherited() {
        return false;
    }

    public boolean isEndMarkerSet() {
        return _isSet(19);
    }

    public void setEndMarker(java.lang.String param0) throws InvalidAttributeValueException {
        java.lang.String _oldVal = _EndMarker;
        _EndMarker = param0;

        _postSet(19, _oldVal, param0);
    }

    /**
     * Defaults to " <" with a leading space, while the suffix defaults to "> " with a trailing
     * space. Neither setter trims or checks its argument, so any surrounding spaces are kept.
     */
    public java.lang.String getFieldPrefix() {

        return _FieldPrefix;
    }

    public boolean isFieldPrefixInherited() {
        return false;
    }

    public boolean isFieldPrefixSet() {
        return _isSet(20);
    }

    public void setFieldPrefix(java.lang.String param0) throws InvalidAttributeValueException {
        java.lang.String _oldVal = _FieldPrefix;
        _FieldPrefix = param0;

        _postSet(20, _oldVal, param0);
    }

    public java.lang.String getFieldSuffix() {

        return _FieldSuffix;
    }

    public boolean isFieldSuffixInherited() {
        return false;
    }

    public boolean isFieldSuffixSet() {
        return _isSet(21);
    }

    public void setFieldSuffix(java.lang.String param0) throws InvalidAttributeValueException {
        java.lang.String _oldVal = _FieldSuffix;
        _FieldSuffix = param0;

        _postSet(21, _oldVal, param0);
    }

    public java.lang.Object _getKey() {
        return super._getKey();
    }

    /**
     * Runs the parent's checks first, then lets the customizer judge the active entries.
     */
    public void _validate() throws IllegalArgumentException {
        super._validate();

        try {
            // Reads the entries through the getter, so the customizer sees the array the setter
            // stored, or the empty default.
            if (!_customizer.validateActiveContextHandlerEntries(getActiveContextHandlerEntries())) {
                throw new IllegalArgumentException("The ContextHandler ActiveContextHandlerEntries attribute was set to an illegal value.");
            }
        } catch (InvalidAttributeValueException ex) {
            // An InvalidAttributeValueException from the customizer is turned into an
            // IllegalArgumentException carrying its text. That way both a rejection and a failure
            // reach the caller as the one exception type this method declares.
            throw new IllegalArgumentException(ex.toString());
        }
    }

    /**
     * For an index this class owns, the default is written back by _initializeProperty and the set
     * flag is cleared with _markSet(idx, false). For any other index, where _initializeProperty
     * returns false, the parent's _unSet handles it. For example, _unSet(17) restores
     * RotationMinutes to 1440 and clears index 17.
     */
    protected void _unSet(int idx) {
        if (!_initializeProperty(idx)) {
            super._unSet(idx);
        } else {
            _markSet(idx, false);
        }
    }


    /**
     * Supplies the nested Helper, so the inherited descriptor machinery uses this class's naming,
     * hashing, diff, update and copy logic.
     */
    protected AbstractDescriptorBeanHelper _createHelper() {
        return new Helper(this);
    }

    public boolean _isAnythingSet() {
        return super._isAnythingSet();
    }


    // Resets one property to its default, or all of them for a negative index;
    // returns false only for a single index this bean does not know.
    private boolean _initializeProperty(int propIndex) {
        // Any negative index requests a full reset.
        boolean resetAll = propIndex <= -1;

        // Case 9 is the first case in the switch, so starting there lets a full reset fall through
        // every assignment.
        if (resetAll)
            propIndex = 9;


        try {
            // The cases fall through on purpose. For a single index, the "if (!resetAll) return
            // true" after its assignment stops it; a full reset passes every assignment until the
            // break under case 12. A new property must therefore be added inside this chain,
            // before that break, or a full reset will skip it. For example, index 17 sets 1440 and
            // returns true, while -1 assigns all twenty fields.
            switch (propIndex) {
                case 9:
                    _ActiveContextHandlerEntries = new String[0];
                    if (!resetAll) return true;
                case 18:
                    _BeginMarker = "#### Audit Record Begin";
                    if (!resetAll) return true;
                case 7:
                    _CompatibilityObjectName = null;
                    if (!resetAll) return true;
                case 3:
                    _Description = "WebLogic Auditing Provider";
                    if (!resetAll) return true;
                case 19:
                    _EndMarker = "Audit Record End ####";
                    if (!resetAll) return true;
                case 13:
                    _ErrorAuditSeverityEnabled = false;
                    if (!resetAll) return true;
                case 15:
                    _FailureAuditSeverityEnabled = false;
                    if (!resetAll) return true;
                case 20:
                    _FieldPrefix = " <";
                    if (!resetAll) return true;
                case 21:
                    _FieldSuffix = "> ";
                    if (!resetAll) return true;
                case 11:
                    _InformationAuditSeverityEnabled = false;
                    if (!resetAll) return true;
                case 6:
                    _Name = "DefaultAuditor";
                    if (!resetAll) return true;
                case 16:
                    _OutputMedium = null;
                    if (!resetAll) return true;
                case 2:
                    _ProviderClassName = "weblogic.security.providers.audit.DefaultAuditProviderImpl";
                    if (!resetAll) return true;
                case 5:
                    _Realm = null;
                    if (!resetAll) return true;
                case 17:
                    _RotationMinutes = 1440;
                    if (!resetAll) return true;
                case 10:
                    _Severity = "ERROR";
                    if (!resetAll) return true;
                case 14:
                    _SuccessAuditSeverityEnabled = false;
                    if (!resetAll) return true;
                case 8:
                    _SupportedContextHandlerEntries = StringHelper.split(DefaultAuditProviderImpl.SUPPORTED_ELEMENT_NAMES);
                    if (!resetAll) return true;
                case 4:
                    _Version = "1.0";
                    if (!resetAll) return true;
                case 12:
                    _WarningAuditSeverityEnabled = false;
                    if (!resetAll) return true;
                    break;
                // Reached only for a single index this class does not own, such as 0, 1 or 22,
                // because a full reset always starts at 9.
                default:
                    break;
            }
            if (resetAll) {
                return true;
            }
            return false;
        } catch (RuntimeException re) {
            throw re;
        } catch (Exception e) {
            // Runtime exceptions are rethrown as they are; any other exception becomes an
            // AssertionError with the original exception as its cause.
            throw (AssertionError) (new AssertionError("Impossible Exception")).initCause(e);
        }
    }


    /**
     * Per-bean helper returned by _createHelper. It handles names, indices, hashing, diffs,
     * property updates and copying for indices 2 to 21 and their names, and defers everything else
     * to AuditorMBeanImpl.Helper.
     */
    protected static class Helper extends AuditorMBeanImpl.Helper {
        /**
         * The same bean that is passed to the superclass, kept with its own type so that its
         * getters can be called without casts.
         */
        private DefaultAuditorMBeanImpl bean;

        protected Helper(DefaultAuditorMBeanImpl bean) {
            super(bean);
            this.bean = bean;
        }

        /**
         * Maps indices to the property names that computeDiff, applyPropertyUpdate and finishCopy
         * also use; this method must stay the exact inverse of getPropertyIndex.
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
                case 8:
                    return "SupportedContextHandlerEntries";
                case 9:
                    return "ActiveContextHandlerEntries";
                case 10:
                    return "Severity";
                case 11:
                    return "InformationAuditSeverityEnabled";
                case 12:
                    return "WarningAuditSeverityEnabled";
                case 13:
                    return "ErrorAuditSeverityEnabled";
                case 14:
                    return "SuccessAuditSeverityEnabled";
                case 15:
                    return "FailureAuditSeverityEnabled";
                case 16:
                    return "OutputMedium";
                case 17:
                    return "RotationMinutes";
                case 18:
                    return "BeginMarker";
                case 19:
                    return "EndMarker";
                case 20:
                    return "FieldPrefix";
                case 21:
                    return "FieldSuffix";
                default:
                    return super.getPropertyName(propIndex);
            }
        }

        /**
         * Reverses getPropertyName with a chain of equals tests in alphabetical order. A null name
         * throws NullPointerException at the first equals call, and an unmatched name is passed to
         * the parent helper.
         */
        public int getPropertyIndex(String propName) {
            if (propName.equals("ActiveContextHandlerEntries")) {
                return 9;
            }
            ;
            if (propName.equals("BeginMarker")) {
                return 18;
            }
            ;
            if (propName.equals("CompatibilityObjectName")) {
                return 7;
            }
            ;
            if (propName.equals("Description")) {
                return 3;
            }
            ;
            if (propName.equals("EndMarker")) {
                return 19;
            }
            ;
            if (propName.equals("ErrorAuditSeverityEnabled")) {
                return 13;
            }
            ;
            if (propName.equals("FailureAuditSeverityEnabled")) {
                return 15;
            }
            ;
            if (propName.equals("FieldPrefix")) {
                return 20;
            }
            ;
            if (propName.equals("FieldSuffix")) {
                return 21;
            }
            ;
            if (propName.equals("InformationAuditSeverityEnabled")) {
                return 11;
            }
            ;
            if (propName.equals("Name")) {
                return 6;
            }
            ;
            if (propName.equals("OutputMedium")) {
                return 16;
            }
            ;
            if (propName.equals("ProviderClassName")) {
                return 2;
            }
            ;
            if (propName.equals("Realm")) {
                return 5;
            }
            ;
            if (propName.equals("RotationMinutes")) {
                return 17;
            }
            ;
            if (propName.equals("Severity")) {
                return 10;
            }
            ;
            if (propName.equals("SuccessAuditSeverityEnabled")) {
                return 14;
            }
            ;
            if (propName.equals("SupportedContextHandlerEntries")) {
                return 8;
            }
            ;
            if (propName.equals("Version")) {
                return 4;
            }
            ;
            if (propName.equals("WarningAuditSeverityEnabled")) {
                return 12;
            }
            ;
            return super.getPropertyIndex(propName);
        }

        /**
         * Reports no child beans: the combined iterator wraps a list that is never filled.
         */
        public Iterator getChildren() {
            List result = new ArrayList();
            CombinedIterator iter;
            iter = new CombinedIterator(result);
            return iter;
        }


        /**
         * Builds a text of name followed by value for each property that reads as set, in
         * alphabetical order, starting with the parent's hash when that is nonzero. It then feeds
         * the text's bytes into crc and returns crc's value. Unset properties add nothing, so with
         * only RotationMinutes set to 60 and a zero parent value the text is "RotationMinutes60".
         * Getters are used, so Realm is hashed from the customizer's realm.
         */
        protected long computeHashValue(CRC32 crc) {
            try {
                StringBuffer buf = new StringBuffer();
                long superValue = super.computeHashValue(crc);
                if (superValue != 0) {
                    buf.append(String.valueOf(superValue));
                }
                long childValue = 0;

                if (bean.isActiveContextHandlerEntriesSet()) {
                    buf.append("ActiveContextHandlerEntries");
                    // The arrays are hashed through ArrayUtils.copyAndSort, so the order in which
                    // entries were stored does not change the text, and the bean's own array is
                    // not reordered.
                    buf.append(Arrays.toString(ArrayUtils.copyAndSort(bean.getActiveContextHandlerEntries())));
                }
                if (bean.isBeginMarkerSet()) {
                    buf.append("BeginMarker");
                    buf.append(String.valueOf(bean.getBeginMarker()));
                }
                if (bean.isCompatibilityObjectNameSet()) {
                    buf.append("CompatibilityObjectName");
                    buf.append(String.valueOf(bean.getCompatibilityObjectName()));
                }
                if (bean.isDescriptionSet()) {
                    buf.append("Description");
                    buf.append(String.valueOf(bean.getDescription()));
                }
                if (bean.isEndMarkerSet()) {
                    buf.append("EndMarker");
                    buf.append(String.valueOf(bean.getEndMarker()));
                }
                if (bean.isErrorAuditSeverityEnabledSet()) {
                    buf.append("ErrorAuditSeverityEnabled");
                    buf.append(String.valueOf(bean.getErrorAuditSeverityEnabled()));
                }
                if (bean.isFailureAuditSeverityEnabledSet()) {
                    buf.append("FailureAuditSeverityEnabled");
                    buf.append(String.valueOf(bean.getFailureAuditSeverityEnabled()));
                }
                if (bean.isFieldPrefixSet()) {
                    buf.append("FieldPrefix");
                    buf.append(String.valueOf(bean.getFieldPrefix()));
                }
                if (bean.isFieldSuffixSet()) {
                    buf.append("FieldSuffix");
                    buf.append(String.valueOf(bean.getFieldSuffix()));
                }
                if (bean.isInformationAuditSeverityEnabledSet()) {
                    buf.append("InformationAuditSeverityEnabled");
                    buf.append(String.valueOf(bean.getInformationAuditSeverityEnabled()));
                }
                if (bean.isNameSet()) {
                    buf.append("Name");
                    buf.append(String.valueOf(bean.getName()));
                }
                if (bean.isOutputMediumSet()) {
                    buf.append("OutputMedium");
                    buf.append(String.valueOf(bean.getOutputMedium()));
                }
                if (bean.isProviderClassNameSet()) {
                    buf.append("ProviderClassName");
                    buf.append(String.valueOf(bean.getProviderClassName()));
                }
                if (bean.isRealmSet()) {
                    buf.append("Realm");
                    buf.append(String.valueOf(bean.getRealm()));
                }
                if (bean.isRotationMinutesSet()) {
                    buf.append("RotationMinutes");
                    buf.append(String.valueOf(bean.getRotationMinutes()));
                }
                if (bean.isSeveritySet()) {
                    buf.append("Severity");
                    buf.append(String.valueOf(bean.getSeverity()));
                }
                if (bean.isSuccessAuditSeverityEnabledSet()) {
                    buf.append("SuccessAuditSeverityEnabled");
                    buf.append(String.valueOf(bean.getSuccessAuditSeverityEnabled()));
                }
                if (bean.isSupportedContextHandlerEntriesSet()) {
                    buf.append("SupportedContextHandlerEntries");
                    buf.append(Arrays.toString(ArrayUtils.copyAndSort(bean.getSupportedContextHandlerEntries())));
                }
                if (bean.isVersionSet()) {
                    buf.append("Version");
                    buf.append(String.valueOf(bean.getVersion()));
                }
                if (bean.isWarningAuditSeverityEnabledSet()) {
                    buf.append("WarningAuditSeverityEnabled");
                    buf.append(String.valueOf(bean.getWarningAuditSeverityEnabled()));
                }
                // String.getBytes() without an argument encodes with the platform's default
                // charset.
                crc.update(buf.toString().getBytes());
                return crc.getValue();
            } catch (java.lang.Exception e) {
                throw (AssertionError) (new AssertionError("Impossible Exception")).initCause(e);
            }
        }

        /**
         * Compares effective values through the getters, so an unset severity or an unset warning,
         * error or failure flag is compared with its secure-mode default rather than with the
         * stored field. The parent's properties are compared first. Description,
         * ProviderClassName, Realm, SupportedContextHandlerEntries and Version are not compared
         * here.
         */
        protected void computeDiff(AbstractDescriptorBean beanObj) {
            try {
                super.computeDiff(beanObj);

                // A beanObj of another type makes this cast throw ClassCastException, which the
                // catch below turns into an AssertionError.
                DefaultAuditorMBeanImpl other = (DefaultAuditorMBeanImpl) beanObj;
                computeDiff("ActiveContextHandlerEntries", bean.getActiveContextHandlerEntries(), other.getActiveContextHandlerEntries(), true);
                computeDiff("BeginMarker", bean.getBeginMarker(), other.getBeginMarker(), true);
                computeDiff("CompatibilityObjectName", bean.getCompatibilityObjectName(), other.getCompatibilityObjectName(), false);
                computeDiff("EndMarker", bean.getEndMarker(), other.getEndMarker(), true);
                computeDiff("ErrorAuditSeverityEnabled", bean.getErrorAuditSeverityEnabled(), other.getErrorAuditSeverityEnabled(), true);
                computeDiff("FailureAuditSeverityEnabled", bean.getFailureAuditSeverityEnabled(), other.getFailureAuditSeverityEnabled(), true);
                computeDiff("FieldPrefix", bean.getFieldPrefix(), other.getFieldPrefix(), true);
                computeDiff("FieldSuffix", bean.getFieldSuffix(), other.getFieldSuffix(), true);
                computeDiff("InformationAuditSeverityEnabled", bean.getInformationAuditSeverityEnabled(), other.getInformationAuditSeverityEnabled(), true);
                computeDiff("Name", bean.getName(), other.getName(), false);
                computeDiff("OutputMedium", bean.getOutputMedium(), other.getOutputMedium(), true);
                computeDiff("RotationMinutes", bean.getRotationMinutes(), other.getRotationMinutes(), true);
                computeDiff("Severity", bean.getSeverity(), other.getSeverity(), true);
                computeDiff("SuccessAuditSeverityEnabled", bean.getSuccessAuditSeverityEnabled(), other.getSuccessAuditSeverityEnabled(), true);
                computeDiff("WarningAuditSeverityEnabled", bean.getWarningAuditSeverityEnabled(), other.getWarningAuditSeverityEnabled(), true);
            } catch (java.lang.Exception e) {
                throw (AssertionError) (new AssertionError("Impossible Exception")).initCause(e);
            }
        }


        /**
         * Copies one changed property from the proposed bean onto the original through the
         * original's setters, so their checks and _postSet run again. It then calls
         * _conditionalUnset with the change's unset flag and that property's index. Derived
         * updates are skipped. Description, ProviderClassName, Realm,
         * SupportedContextHandlerEntries and Version match empty branches, so a change to them is
         * neither applied nor handed to the parent.
         */
        protected void applyPropertyUpdate(BeanUpdateEvent event, BeanUpdateEvent.PropertyUpdate change) {
            try {
                DefaultAuditorMBeanImpl original = (DefaultAuditorMBeanImpl) event.getSourceBean();
                DefaultAuditorMBeanImpl proposed = (DefaultAuditorMBeanImpl) event.getProposedBean();
                java.lang.String propName = change.getPropertyName();
                int updateType = change.getUpdateType();

                if (change.isDerivedUpdate()) {
                    return;
                } else if (propName.equals("ActiveContextHandlerEntries")) {
                    original.setActiveContextHandlerEntries(proposed.getActiveContextHandlerEntries());
                    original._conditionalUnset(change.isUnsetUpdate(), 9);
                } else if (propName.equals("BeginMarker")) {
                    original.setBeginMarker(proposed.getBeginMarker());
                    original._conditionalUnset(change.isUnsetUpdate(), 18);
                } else if (propName.equals("CompatibilityObjectName")) {
                    // For this name only the conditional unset is applied; no value is copied from
                    // the proposed bean.
                    original._conditionalUnset(change.isUnsetUpdate(), 7);
                } else if (propName.equals("Description")) {
                } else if (propName.equals("EndMarker")) {
                    original.setEndMarker(proposed.getEndMarker());
                    original._conditionalUnset(change.isUnsetUpdate(), 19);
                } else if (propName.equals("ErrorAuditSeverityEnabled")) {
                    original.setErrorAuditSeverityEnabled(proposed.getErrorAuditSeverityEnabled());
                    original._conditionalUnset(change.isUnsetUpdate(), 13);
                } else if (propName.equals("FailureAuditSeverityEnabled")) {
                    original.setFailureAuditSeverityEnabled(proposed.getFailureAuditSeverityEnabled());
                    original._conditionalUnset(change.isUnsetUpdate(), 15);
                } else if (propName.equals("FieldPrefix")) {
                    original.setFieldPrefix(proposed.getFieldPrefix());
                    original._conditionalUnset(change.isUnsetUpdate(), 20);
                } else if (propName.equals("FieldSuffix")) {
                    original.setFieldSuffix(proposed.getFieldSuffix());
                    original._conditionalUnset(change.isUnsetUpdate(), 21);
                } else if (propName.equals("InformationAuditSeverityEnabled")) {
                    original.setInformationAuditSeverityEnabled(proposed.getInformationAuditSeverityEnabled());
                    original._conditionalUnset(change.isUnsetUpdate(), 11);
                } else if (propName.equals("Name")) {
                    original.setName(proposed.getName());
                    original._conditionalUnset(change.isUnsetUpdate(), 6);
                } else if (propName.equals("OutputMedium")) {
                    original.setOutputMedium(proposed.getOutputMedium());
                    original._conditionalUnset(change.isUnsetUpdate(), 16);
                } else if (propName.equals("ProviderClassName")) {
                } else if (propName.equals("Realm")) {
                } else if (propName.equals("RotationMinutes")) {
                    original.setRotationMinutes(proposed.getRotationMinutes());
                    original._conditionalUnset(change.isUnsetUpdate(), 17);
                } else if (propName.equals("Severity")) {
                    original.setSeverity(proposed.getSeverity());
                    original._conditionalUnset(change.isUnsetUpdate(), 10);
                } else if (propName.equals("SuccessAuditSeverityEnabled")) {
                    original.setSuccessAuditSeverityEnabled(proposed.getSuccessAuditSeverityEnabled());
                    original._conditionalUnset(change.isUnsetUpdate(), 14);
                } else if (propName.equals("SupportedContextHandlerEntries")) {
                } else if (propName.equals("Version")) {
                } else if (propName.equals("WarningAuditSeverityEnabled")) {
                    original.setWarningAuditSeverityEnabled(proposed.getWarningAuditSeverityEnabled());
                    original._conditionalUnset(change.isUnsetUpdate(), 12);
                } else {
                    // Any name not matched above belongs to the parent, whose helper applies the
                    // change.
                    super.applyPropertyUpdate(event, change);
                }

            } catch (RuntimeException re) {
                throw re;
            } catch (Exception e) {
                throw (AssertionError) (new AssertionError("Impossible Exception")).initCause(e);
            }
        }

        /**
         * Completes a copy that the caller has already created. The parent fills its own
         * properties first; then each property here is copied only if it reads as set on the
         * source and is not named in excludeProps, where null means exclude nothing. Values go
         * through the copy's setters, so checks such as the RotationMinutes minimum and the
         * Severity list run again.
         */
        protected AbstractDescriptorBean finishCopy(AbstractDescriptorBean initialCopy, boolean includeObsolete, List excludeProps) {
            try {
                DefaultAuditorMBeanImpl copy = (DefaultAuditorMBeanImpl) initialCopy;
                super.finishCopy(copy, includeObsolete, excludeProps);
                if ((excludeProps == null || !excludeProps.contains("ActiveContextHandlerEntries")) && this.bean.isActiveContextHandlerEntriesSet()) {
                    Object o = bean.getActiveContextHandlerEntries();
                    // The array is cloned so that the source and the copy do not share one array;
                    // the Strings inside are shared, being immutable.
                    copy.setActiveContextHandlerEntries((o == null) ? null : ((String[]) o).clone());
                }
                if ((excludeProps == null || !excludeProps.contains("BeginMarker")) && this.bean.isBeginMarkerSet()) {
                    copy.setBeginMarker(bean.getBeginMarker());
                    ;
                }
                if ((excludeProps != null && excludeProps.contains("CompatibilityObjectName")) || this.bean.isCompatibilityObjectNameSet()) {
                }
                if ((excludeProps == null || !excludeProps.contains("EndMarker")) && this.bean.isEndMarkerSet()) {
                    copy.setEndMarker(bean.getEndMarker());
                    ;
                }
                if ((excludeProps == null || !excludeProps.contains("ErrorAuditSeverityEnabled")) && this.bean.isErrorAuditSeverityEnabledSet()) {
                    copy.setErrorAuditSeverityEnabled(bean.getErrorAuditSeverityEnabled());
                    ;
                }
                if ((excludeProps == null || !excludeProps.contains("FailureAuditSeverityEnabled")) && this.bean.isFailureAuditSeverityEnabledSet()) {
                    copy.setFailureAuditSeverityEnabled(bean.getFailureAuditSeverityEnabled());
                    ;
                }
                if ((excludeProps == null || !excludeProps.contains("FieldPrefix")) && this.bean.isFieldPrefixSet()) {
                    copy.setFieldPrefix(bean.getFieldPrefix());
                    ;
                }
                if ((excludeProps == null || !excludeProps.contains("FieldSuffix")) && this.bean.isFieldSuffixSet()) {
                    copy.setFieldSuffix(bean.getFieldSuffix());
                    ;
                }
                if ((excludeProps == null || !excludeProps.contains("InformationAuditSeverityEnabled")) && this.bean.isInformationAuditSeverityEnabledSet()) {
                    copy.setInformationAuditSeverityEnabled(bean.getInformationAuditSeverityEnabled());
                    ;
                }
                if ((excludeProps == null || !excludeProps.contains("Name")) && this.bean.isNameSet()) {
                    copy.setName(bean.getName());
                    ;
                }
                if ((excludeProps == null || !excludeProps.contains("OutputMedium")) && this.bean.isOutputMediumSet()) {
                    copy.setOutputMedium(bean.getOutputMedium());
                    ;
                }
                if ((excludeProps == null || !excludeProps.contains("RotationMinutes")) && this.bean.isRotationMinutesSet()) {
                    copy.setRotationMinutes(bean.getRotationMinutes());
                    ;
                }
                if ((excludeProps == null || !excludeProps.contains("Severity")) && this.bean.isSeveritySet()) {
                    copy.setSeverity(bean.getSeverity());
                    ;
                }
                if ((excludeProps == null || !excludeProps.contains("SuccessAuditSeverityEnabled")) && this.bean.isSuccessAuditSeverityEnabledSet()) {
                    copy.setSuccessAuditSeverityEnabled(bean.getSuccessAuditSeverityEnabled());
                    ;
                }
                if ((excludeProps == null || !excludeProps.contains("WarningAuditSeverityEnabled")) && this.bean.isWarningAuditSeverityEnabledSet()) {
                    copy.setWarningAuditSeverityEnabled(bean.getWarningAuditSeverityEnabled());
                    ;
                }
                return copy;
            } catch (RuntimeException re) {
                throw re;
            } catch (Exception e) {
                throw (AssertionError) (new AssertionError("Impossible Exception")).initCause(e);
            }
        }

        /**
         * After the parent's pass, this also walks the realm returned by getRealm, which comes
         * from the customizer.
         */
        protected void inferSubTree(Class clazz, Object annotation) {
            super.inferSubTree(clazz, annotation);

            Object _currentAnnotation = null;
            inferSubTree(bean.getRealm(), clazz, annotation);
        }
    }

    /**
     * Returns null; element-name lookups go through _getSchemaHelper2 instead.
     */
    public Munger.SchemaHelper _getSchemaHelper() {
        return null;
    }

    /**
     * Delegates to the shared SchemaHelper2, so for example _getElementName(17) gives
     * "rotation-minutes".
     */
    public java.lang.String _getElementName(int propIndex) {
        return _getSchemaHelper2().getElementName(propIndex);
    }

    /**
     * Fixed schema location for the XML form of this bean, used together with the target namespace
     * below.
     */
    protected java.lang.String getSchemaLocation() {
        return "http://xmlns.oracle.com/weblogic/security/wls/1.0/wls.xsd";
    }

    protected java.lang.String getTargetNamespace() {
        return "http://xmlns.oracle.com/weblogic/security/wls";
    }

    /**
     * Creates the shared helper on the first call; every later call, on any instance, reuses it.
     */
    public weblogic.descriptor.internal.SchemaHelper _getSchemaHelper2() {
        if (_schemaHelper == null) {
            _schemaHelper = new SchemaHelper2();
        }
        return _schemaHelper;
    }

    /**
     * Maps property indices to the hyphenated XML element names and back. Its indices must agree
     * with Helper and with the _initializeProperty switch.
     */
    public static class SchemaHelper2
            extends AbstractSchemaHelper2
            implements SchemaHelper {
        public int getPropertyIndex(java.lang.String name) {
            // Switching on the name's length first means a name is compared only with the
            // candidates of that length. For example, "field-suffix" has 12 characters and is
            // checked against three names, matching the third. Renaming an element means moving it
            // to the case for its new length.
            switch (name.length()) {
                case 4:
                    if (name.equals("name")) {
                        return 6;
                    }
                    break;
                case 5:
                    if (name.equals("realm")) {
                        return 5;
                    }
                    break;
                case 7:
                    if (name.equals("version")) {
                        return 4;
                    }
                    break;
                case 8:
                    if (name.equals("severity")) {
                        return 10;
                    }
                    break;
                case 10:
                    if (name.equals("end-marker")) {
                        return 19;
                    }
                    break;
                case 11:
                    if (name.equals("description")) {
                        return 3;
                    }
                    break;
                case 12:
                    if (name.equals("begin-marker")) {
                        return 18;
                    } else if (name.equals("field-prefix")) {
                        return 20;
                    } else if (name.equals("field-suffix")) {
                        return 21;
                    }
                    break;
                case 13:
                    if (name.equals("output-medium")) {
                        return 16;
                    }
                    break;
                case 16:
                    if (name.equals("rotation-minutes")) {
                        return 17;
                    }
                    break;
                case 19:
                    if (name.equals("provider-class-name")) {
                        return 2;
                    }
                    break;
                case 25:
                    if (name.equals("compatibility-object-name")) {
                        return 7;
                    }
                    break;
                case 28:
                    if (name.equals("active-context-handler-entry")) {
                        return 9;
                    } else if (name.equals("error-audit-severity-enabled")) {
                        return 13;
                    }
                    break;
                case 30:
                    if (name.equals("failure-audit-severity-enabled")) {
                        return 15;
                    } else if (name.equals("success-audit-severity-enabled")) {
                        return 14;
                    } else if (name.equals("warning-audit-severity-enabled")) {
                        return 12;
                    }
                    break;
                case 31:
                    if (name.equals("supported-context-handler-entry")) {
                        return 8;
                    }
                    break;
                case 34:
                    if (name.equals("information-audit-severity-enabled")) {
                        return 11;
                    }
                    break;
            }

            // Any name that is not matched, including one whose length is listed but which equals
            // none of that length's candidates, goes to the parent helper.
            return super.getPropertyIndex(name);
        }

        /**
         * The switch is empty, so no index here has its own schema helper and every index is
         * passed to the parent.
         */
        public SchemaHelper getSchemaHelper(int propIndex) {
            switch (propIndex) {
            }
            return super.getSchemaHelper(propIndex);
        }

        /**
         * Name of the root element in this bean's XML form.
         */
        public java.lang.String getRootElementName() {
            return "default-auditorm";
        }

        /**
         * The reverse of getPropertyIndex. The two array properties, 8 and 9, have singular
         * element names.
         */
        public java.lang.String getElementName(int propIndex) {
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
                    return "supported-context-handler-entry";
                case 9:
                    return "active-context-handler-entry";
                case 10:
                    return "severity";
                case 11:
                    return "information-audit-severity-enabled";
                case 12:
                    return "warning-audit-severity-enabled";
                case 13:
                    return "error-audit-severity-enabled";
                case 14:
                    return "success-audit-severity-enabled";
                case 15:
                    return "failure-audit-severity-enabled";
                case 16:
                    return "output-medium";
                case 17:
                    return "rotation-minutes";
                case 18:
                    return "begin-marker";
                case 19:
                    return "end-marker";
                case 20:
                    return "field-prefix";
                case 21:
                    return "field-suffix";
            }
            return super.getElementName(propIndex);
        }

        /**
         * Only the supported (8) and active (9) context-handler entry lists are arrays, matching
         * the two String[] fields.
         */
        public boolean isArray(int propIndex) {
            switch (propIndex) {
                case 8:
                    return true;
                case 9:
                    return true;
            }
            return super.isArray(propIndex);
        }

        /**
         * The switch is empty, so no property is treated as a nested bean and every index goes to
         * the parent.
         */
        public boolean isBean(int propIndex) {
            switch (propIndex) {
            }
            return super.isBean(propIndex);
        }
    }

    /**
     * Returns, as text, the fully qualified name of the DefaultAuditorMBean interface this class
     * implements.
     */
    public String wls_getInterfaceClassName() {
        return "weblogic.security.providers.audit.DefaultAuditorMBean";
    }

}
