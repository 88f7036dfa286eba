/*
 * Holds the configuration of a provider that works with an identity cloud service as one array of
 * boxed values, one slot per position of NAMES, filled from defaultValue when the bean is built.
 * Every getter and setter goes through value and set, which find the slot by name; set then
 * reports the change under property index FIRST plus the position. The nested Helper maps between
 * those indexes and names, and diffs and applies updates from the same array. getRealm and the
 * four tenant operations go to a customizer built in the constructor around a
 * RequiredModelMBeanWrapper of this bean.
 */
package weblogic.security.providers.authentication;

import java.lang.reflect.UndeclaredThrowableException;
import java.util.Arrays;
import java.util.List;

import javax.management.InvalidAttributeValueException;
import javax.management.MBeanException;

import weblogic.descriptor.BeanUpdateEvent;
import weblogic.descriptor.DescriptorBean;
import weblogic.descriptor.internal.AbstractDescriptorBean;
import weblogic.descriptor.internal.AbstractDescriptorBeanHelper;
import weblogic.management.commo.RequiredModelMBeanWrapper;
import weblogic.management.security.RealmMBean;
import weblogic.management.security.authentication.AuthenticatorMBeanImpl;

/**
 * Configuration bean of the identity cloud integrator. Each attribute has a fixed property index
 * (10 on, in the order of NAMES); its value is kept in the values array at index - 10. The
 * operations go to the customizer, OracleIdentityCloudIntegratorImpl.
 */
public class OracleIdentityCloudIntegratorMBeanImpl extends AuthenticatorMBeanImpl implements OracleIdentityCloudIntegratorMBean {
    /**
     * Property index of position 0 of NAMES, so position i has index FIRST + i and the 34 names
     * take indexes 10 to 43; any other index is handled by AuthenticatorMBeanImpl and its Helper.
     */
    private static final int FIRST = 10;
    /**
     * Order is the contract: a name's position picks its slot in values, its case in defaultValue
     * and its property index. Inserting or reordering a name means moving its default case to
     * match; a name with no case gets null, which the int, long and boolean getters cannot unbox.
     */
    private static final List<String> NAMES = Arrays.asList("Name", "Description", "Version", "ProviderClassName", "SupportedTypes", "ActiveTypes", "Host", "Port", "SSLEnabled", "TenantHostNameTemplate", "BasePath", "Tenant", "ClientTenant", "ClientId", "ClientSecret", "ConnectTimeout", "ResponseReadTimeout", "CacheEnabled", "CacheSize", "CacheTTL", "TokenCacheSize", "UserNameResourceAttribute", "UserIDResourceAttribute", "UserAuthenticationAssertionAttribute", "ClientIDResourceAttribute", "TenantHeaderNames", "AppNameFilterHeaderName", "TokenSecureTransportRequired", "AudienceEnabled", "OnlyUserTokenClaimsEnabled", "TokenVirtualUserAllowed", "ClientAsUserPrincipalEnabled", "TenantDataFlushInterval", "ThreadLockTimeout");
    /**
     * Int attributes are held as Integer, long ones as Long and boolean ones as Boolean, the types
     * the getters cast back to.
     */
    private final Object[] values = new Object[NAMES.size()];
    /**
     * Receives getRealm and the tenant operations; being transient, it is left out of default Java
     * serialization of the bean.
     */
    private transient OracleIdentityCloudIntegratorImpl _customizer;

    public OracleIdentityCloudIntegratorMBeanImpl() {
        // Bean with no parent and property index -1.
        this(null, -1);
    }

    public OracleIdentityCloudIntegratorMBeanImpl(DescriptorBean parent, int propIndex) {
        super(parent, propIndex);
        try {
            // The customizer sees this bean only through the RequiredModelMBeanWrapper. An
            // MBeanException from that setup is rethrown unchecked, because this constructor
            // declares no checked exceptions.
            this._customizer = new OracleIdentityCloudIntegratorImpl(new RequiredModelMBeanWrapper(this));
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
        // Every slot gets its default, so getters work before any setter runs; for example,
        // getPort returns 443 on a new bean.
        for (int i = 0; i < values.length; i++) {
            values[i] = defaultValue(i);
        }
    }

    /**
     * Default for position i of NAMES. Positions 6 and 11 to 14 (Host, Tenant, ClientTenant,
     * ClientId, ClientSecret) have none and return null, and so does any position outside 0 to 33.
     */
    private static Object defaultValue(int i) {
        switch (i) {
            case 0:
                return "OracleIdentityCloudIntegrator";
            case 1:
                return "Provider that integrates with the identity cloud";
            case 2:
                return "1.0";
            case 3:
                return "weblogic.security.providers.authentication.IDCSIntegratorProviderImpl";
            case 4:
                // A new array is built per call, so each bean and each unset gets its own default
                // array rather than one shared instance.
                return new String[] {"idcs_user_assertion", "Authorization", "REMOTE_USER"};
            case 5:
                return new String[] {"idcs_user_assertion", "Authorization"};
            case 6:
                return null;
            case 7:
                return 443;
            case 8:
                return true;
            case 9:
                return "{%tenant}.{%host}";
            case 10:
                return "admin/v1";
            case 11:
                return null;
            case 12:
                return null;
            case 13:
                return null;
            case 14:
                return null;
            case 15:
                return 30000;
            case 16:
                return 30000;
            case 17:
                return true;
            case 18:
                return 500;
            case 19:
                return 300;
            case 20:
                return 1000;
            case 21:
                return "userName";
            case 22:
                return "id";
            case 23:
                return "userName";
            case 24:
                return "appId";
            case 25:
                return new String[0];
            case 26:
                return "";
            case 27:
                return true;
            case 28:
                return false;
            case 29:
                return false;
            case 30:
                return false;
            case 31:
                return false;
            case 32:
                // Long literals are needed because getTenantDataFlushInterval and
                // getThreadLockTimeout cast to Long; a plain 0 would box to Integer and fail that
                // cast.
                return 0L;
            case 33:
                return 10L;
            default:
                return null;
        }
    }

    /**
     * Finds the slot by a linear search of NAMES; a name not in the list gives -1 and an
     * ArrayIndexOutOfBoundsException.
     */
    private Object value(String name) {
        return values[NAMES.indexOf(name)];
    }

    /**
     * The new value is stored before notifying, and the old one is passed along, so _postSet sees
     * both. For example, setPort(8443) writes position 7 and reports property index 17 with old
     * 443 and new 8443.
     */
    private void set(String name, Object value) {
        int i = NAMES.indexOf(name);
        Object old = values[i];
        values[i] = value;
        _postSet(FIRST + i, old, value);
    }

    /**
     * Resets one of this class's properties to its default and marks it not set; for example,
     * index 17 maps to position 7 and Port returns to 443. Only indexes FIRST to FIRST + 33 are
     * handled here.
     */
    protected void _unSet(int propIndex) {
        if (propIndex >= FIRST && propIndex < FIRST + values.length) {
            values[propIndex - FIRST] = defaultValue(propIndex - FIRST);
            _markSet(propIndex, false);
        } else {
            super._unSet(propIndex);
        }
    }

    /**
     * The realm is not held in values; it is asked of the customizer on each call.
     */
    public RealmMBean getRealm() {
        return _customizer.getRealm();
    }
    public String getName() {
        return ((String) value("Name"));
    }
    /**
     * String setters store null as given; for Host and the tenant and client fields, null is also
     * the default.
     */
    public void setName(String value) throws InvalidAttributeValueException {
        set("Name", value);
    }
    public String getDescription() {
        return ((String) value("Description"));
    }
    public void setDescription(String value) throws InvalidAttributeValueException {
        set("Description", value);
    }
    public String getVersion() {
        return ((String) value("Version"));
    }
    public void setVersion(String value) throws InvalidAttributeValueException {
        set("Version", value);
    }
    public String getProviderClassName() {
        return ((String) value("ProviderClassName"));
    }
    public void setProviderClassName(String value) throws InvalidAttributeValueException {
        set("ProviderClassName", value);
    }
    public String[] getSupportedTypes() {
        return ((String[]) value("SupportedTypes"));
    }
    public void setSupportedTypes(String[] value) throws InvalidAttributeValueException {
        set("SupportedTypes", value);
    }
    public String[] getActiveTypes() {
        return ((String[]) value("ActiveTypes"));
    }
    public void setActiveTypes(String[] value) throws InvalidAttributeValueException {
        set("ActiveTypes", value);
    }
    public String getHost() {
        return ((String) value("Host"));
    }
    public void setHost(String value) throws InvalidAttributeValueException {
        set("Host", value);
    }
    public int getPort() {
        return ((Integer) value("Port")).intValue();
    }
    public void setPort(int value) throws InvalidAttributeValueException {
        set("Port", value);
    }
    public boolean isSSLEnabled() {
        return ((Boolean) value("SSLEnabled")).booleanValue();
    }
    public void setSSLEnabled(boolean value) throws InvalidAttributeValueException {
        set("SSLEnabled", value);
    }
    public String getTenantHostNameTemplate() {
        return ((String) value("TenantHostNameTemplate"));
    }
    public void setTenantHostNameTemplate(String value) throws InvalidAttributeValueException {
        set("TenantHostNameTemplate", value);
    }
    public String getBasePath() {
        return ((String) value("BasePath"));
    }
    public void setBasePath(String value) throws InvalidAttributeValueException {
        set("BasePath", value);
    }
    public String getTenant() {
        return ((String) value("Tenant"));
    }
    public void setTenant(String value) throws InvalidAttributeValueException {
        set("Tenant", value);
    }
    public String getClientTenant() {
        return ((String) value("ClientTenant"));
    }
    public void setClientTenant(String value) throws InvalidAttributeValueException {
        set("ClientTenant", value);
    }
    public String getClientId() {
        return ((String) value("ClientId"));
    }
    public void setClientId(String value) throws InvalidAttributeValueException {
        set("ClientId", value);
    }
    public String getClientSecret() {
        return ((String) value("ClientSecret"));
    }
    public void setClientSecret(String value) throws InvalidAttributeValueException {
        set("ClientSecret", value);
    }
    public int getConnectTimeout() {
        return ((Integer) value("ConnectTimeout")).intValue();
    }
    public void setConnectTimeout(int value) throws InvalidAttributeValueException {
        set("ConnectTimeout", value);
    }
    public int getResponseReadTimeout() {
        return ((Integer) value("ResponseReadTimeout")).intValue();
    }
    public void setResponseReadTimeout(int value) throws InvalidAttributeValueException {
        set("ResponseReadTimeout", value);
    }
    public boolean isCacheEnabled() {
        return ((Boolean) value("CacheEnabled")).booleanValue();
    }
    public void setCacheEnabled(boolean value) throws InvalidAttributeValueException {
        set("CacheEnabled", value);
    }
    public int getCacheSize() {
        return ((Integer) value("CacheSize")).intValue();
    }
    public void setCacheSize(int value) throws InvalidAttributeValueException {
        set("CacheSize", value);
    }
    public int getCacheTTL() {
        return ((Integer) value("CacheTTL")).intValue();
    }
    public void setCacheTTL(int value) throws InvalidAttributeValueException {
        set("CacheTTL", value);
    }
    public int getTokenCacheSize() {
        return ((Integer) value("TokenCacheSize")).intValue();
    }
    public void setTokenCacheSize(int value) throws InvalidAttributeValueException {
        set("TokenCacheSize", value);
    }
    public String getUserNameResourceAttribute() {
        return ((String) value("UserNameResourceAttribute"));
    }
    public void setUserNameResourceAttribute(String value) throws InvalidAttributeValueException {
        set("UserNameResourceAttribute", value);
    }
    public String getUserIDResourceAttribute() {
        return ((String) value("UserIDResourceAttribute"));
    }
    public void setUserIDResourceAttribute(String value) throws InvalidAttributeValueException {
        set("UserIDResourceAttribute", value);
    }
    public String getUserAuthenticationAssertionAttribute() {
        return ((String) value("UserAuthenticationAssertionAttribute"));
    }
    public void setUserAuthenticationAssertionAttribute(String value) throws InvalidAttributeValueException {
        set("UserAuthenticationAssertionAttribute", value);
    }
    public String getClientIDResourceAttribute() {
        return ((String) value("ClientIDResourceAttribute"));
    }
    public void setClientIDResourceAttribute(String value) throws InvalidAttributeValueException {
        set("ClientIDResourceAttribute", value);
    }
    public String[] getTenantHeaderNames() {
        return ((String[]) value("TenantHeaderNames"));
    }
    public void setTenantHeaderNames(String[] value) throws InvalidAttributeValueException {
        set("TenantHeaderNames", value);
    }
    public String getAppNameFilterHeaderName() {
        return ((String) value("AppNameFilterHeaderName"));
    }
    public void setAppNameFilterHeaderName(String value) throws InvalidAttributeValueException {
        set("AppNameFilterHeaderName", value);
    }
    public boolean isTokenSecureTransportRequired() {
        return ((Boolean) value("TokenSecureTransportRequired")).booleanValue();
    }
    public void setTokenSecureTransportRequired(boolean value) throws InvalidAttributeValueException {
        set("TokenSecureTransportRequired", value);
    }
    public boolean isAudienceEnabled() {
        return ((Boolean) value("AudienceEnabled")).booleanValue();
    }
    public void setAudienceEnabled(boolean value) throws InvalidAttributeValueException {
        set("AudienceEnabled", value);
    }
    public boolean isOnlyUserTokenClaimsEnabled() {
        return ((Boolean) value("OnlyUserTokenClaimsEnabled")).booleanValue();
    }
    public void setOnlyUserTokenClaimsEnabled(boolean value) throws InvalidAttributeValueException {
        set("OnlyUserTokenClaimsEnabled", value);
    }
    public boolean isTokenVirtualUserAllowed() {
        return ((Boolean) value("TokenVirtualUserAllowed")).booleanValue();
    }
    public void setTokenVirtualUserAllowed(boolean value) throws InvalidAttributeValueException {
        set("TokenVirtualUserAllowed", value);
    }
    public boolean isClientAsUserPrincipalEnabled() {
        return ((Boolean) value("ClientAsUserPrincipalEnabled")).booleanValue();
    }
    public void setClientAsUserPrincipalEnabled(boolean value) throws InvalidAttributeValueException {
        set("ClientAsUserPrincipalEnabled", value);
    }
    /**
     * Unboxes as Long, which matches both the 0L default and the setter, whose long argument boxes
     * to Long.
     */
    public long getTenantDataFlushInterval() {
        return ((Long) value("TenantDataFlushInterval")).longValue();
    }
    public void setTenantDataFlushInterval(long value) throws InvalidAttributeValueException {
        set("TenantDataFlushInterval", value);
    }
    public long getThreadLockTimeout() {
        return ((Long) value("ThreadLockTimeout")).longValue();
    }
    public void setThreadLockTimeout(long value) throws InvalidAttributeValueException {
        set("ThreadLockTimeout", value);
    }
    /**
     * Each tenant operation passes tenantName unchanged to the customizer. Its checked
     * MBeanException is rethrown as UndeclaredThrowableException, since these methods declare no
     * checked exceptions.
     */
    public void clearMetadata(String tenantName) {
        try {
            this._customizer.clearMetadata(tenantName);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }
    public void clearPublicKey(String tenantName) {
        try {
            this._customizer.clearPublicKey(tenantName);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }
    /**
     * Returns the customizer's answer as is; nothing is cached on this bean.
     */
    public boolean hasMetadataAvailable(String tenantName) {
        try {
            return this._customizer.hasMetadataAvailable(tenantName);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }
    public boolean hasPublicKeyAvailable(String tenantName) {
        try {
            return this._customizer.hasPublicKeyAvailable(tenantName);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }
    /**
     * Supplies a Helper bound to this bean, whose overrides add this class's 34 properties to the
     * inherited name lookups, diff and update handling.
     */
    protected AbstractDescriptorBeanHelper _createHelper() {
        return new Helper(this);
    }

    protected static class Helper extends AuthenticatorMBeanImpl.Helper {
        /**
         * Source of the slots that computeDiff compares against the other bean.
         */
        private final OracleIdentityCloudIntegratorMBeanImpl bean;

        protected Helper(OracleIdentityCloudIntegratorMBeanImpl bean) {
            super(bean);
            this.bean = bean;
        }

        /**
         * Subtracts FIRST and reads NAMES at that position. For example, 10 gives Name and 43
         * gives ThreadLockTimeout, while 9 or 44 go to the inherited helper.
         */
        public String getPropertyName(int propIndex) {
            int i = propIndex - FIRST;
            return i >= 0 && i < NAMES.size() ? NAMES.get(i) : super.getPropertyName(propIndex);
        }

        /**
         * Inverse of getPropertyName: ThreadLockTimeout sits at position 33 and gives 33 + 10 =
         * 43. A name not in NAMES (indexOf -1) is looked up by the inherited helper.
         */
        public int getPropertyIndex(String propName) {
            int i = NAMES.indexOf(propName);
            return i >= 0 ? FIRST + i : super.getPropertyIndex(propName);
        }

        /**
         * Inherited properties are compared first, then each slot by name against the same slot of
         * other. other must be an OracleIdentityCloudIntegratorMBeanImpl, or the cast throws
         * ClassCastException.
         */
        protected void computeDiff(AbstractDescriptorBean other) {
            super.computeDiff(other);
            OracleIdentityCloudIntegratorMBeanImpl o = (OracleIdentityCloudIntegratorMBeanImpl) other;
            for (int i = 0; i < NAMES.size(); i++) {
                computeDiff(NAMES.get(i), bean.values[i], o.values[i], true);
            }
        }

        /**
         * Names outside NAMES are handed to the inherited helper, and nothing more is done here.
         */
        protected void applyPropertyUpdate(BeanUpdateEvent event, BeanUpdateEvent.PropertyUpdate update) {
            int i = NAMES.indexOf(update.getPropertyName());
            if (i < 0) {
                super.applyPropertyUpdate(event, update);
                return;
            }
            OracleIdentityCloudIntegratorMBeanImpl original = (OracleIdentityCloudIntegratorMBeanImpl) event.getSourceBean();
            // Copies the proposed bean's slot into the source bean through set, so the change
            // reaches _postSet with old and new values just like a setter call.
            original.set(NAMES.get(i), ((OracleIdentityCloudIntegratorMBeanImpl) event.getProposedBean()).values[i]);
            // Runs after the copy, passing the update's unset flag with the same attribute's
            // property index, FIRST + i.
            original._conditionalUnset(update.isUnsetUpdate(), FIRST + i);
        }
    }
}
