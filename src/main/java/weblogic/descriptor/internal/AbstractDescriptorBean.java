package weblogic.descriptor.internal;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.BitSet;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import weblogic.descriptor.BeanUpdateEvent;
import weblogic.descriptor.BeanUpdateFailedException;
import weblogic.descriptor.BeanUpdateListener;
import weblogic.descriptor.BeanUpdateRejectedException;
import weblogic.descriptor.Descriptor;
import weblogic.descriptor.DescriptorBean;

/**
 * Base of the generated configuration beans (*MBeanImpl). A bean keeps its attribute values in its
 * own fields; this class keeps, by property index, which of them were set (as opposed to holding
 * their defaults), the bean's place in its tree, its update listeners, and encrypts and decrypts
 * the values of password attributes.
 *
 * Updates: update(proposed) compares this bean with a proposed copy (the Helper's computeDiff),
 * asks every listener to accept the changes, applies them (the Helper's applyPropertyUpdate), and
 * then tells every listener they are in place.
 */
public abstract class AbstractDescriptorBean implements DescriptorBean, Serializable, Cloneable {
    /**
     * A value counts as encrypted by this prefix alone; _isEncrypted checks nothing more.
     */
    private static final String ENCRYPTED_PREFIX = "{AES}";
    /** Password values are encrypted with a key made for this process; they are not kept past it. */
    private static SecretKey encryptionKey;

    /**
     * One bit per property index; the BitSet grows as needed. A negative index passed to _markSet
     * throws IndexOutOfBoundsException.
     */
    private final BitSet setFlags = new BitSet();
    private final DescriptorBean parent;
    private final int parentPropIndex;
    private boolean isTransient;
    private Descriptor descriptor;
    /**
     * listeners, helper and beanKey are transient: a deserialized bean has no listeners, and the
     * helper and key are fetched again on first use.
     */
    private transient List<BeanUpdateListener> listeners;
    private transient AbstractDescriptorBeanHelper helper;
    private transient SecretKey beanKey;

    public AbstractDescriptorBean() {
        // -1 means the bean is not held by a parent property.
        this(null, -1);
    }

    public AbstractDescriptorBean(DescriptorBean parent, int parentPropIndex) {
        this.parent = parent;
        this.parentPropIndex = parentPropIndex;
    }

    /** The tree of the parent bean, or for a root bean the tree this bean heads. */
    public Descriptor getDescriptor() {
        // Child beans delegate up, so every bean of a tree reports the root's descriptor.
        if (parent != null) {
            return parent.getDescriptor();
        }
        // Made on first request. _initializeRootBean can replace it, but only on a root bean.
        if (descriptor == null) {
            descriptor = new Descriptor() {
                public DescriptorBean getRootBean() {
                    return AbstractDescriptorBean.this;
                }
            };
        }
        return descriptor;
    }

    protected void _initializeRootBean(Descriptor descriptor) {
        if (parent == null) {
            this.descriptor = descriptor;
        }
    }

    public DescriptorBean getParentBean() {
        return parent;
    }

    public int _getParentPropIndex() {
        return parentPropIndex;
    }

    protected void _setTransient(boolean isTransient) {
        this.isTransient = isTransient;
    }

    public boolean _isTransient() {
        return isTransient;
    }

    // ---- set flags

    public boolean _isSet(int propIndex) {
        // A negative index, such as -1 for no parent property, is false instead of an exception.
        return propIndex >= 0 && setFlags.get(propIndex);
    }

    protected void _markSet(int propIndex, boolean set) {
        setFlags.set(propIndex, set);
    }

    public boolean _isAnythingSet() {
        return !setFlags.isEmpty();
    }

    /** Called by each setter after it stored a value: the property now counts as set. */
    protected void _postSet(int propIndex, Object oldValue, Object newValue) {
        // Marks the property set even when newValue equals oldValue; the old value is not looked
        // at.
        _markSet(propIndex, true);
    }

    protected void _postSet(int propIndex, boolean oldValue, boolean newValue) {
        _markSet(propIndex, true);
    }

    protected void _postSet(int propIndex, int oldValue, int newValue) {
        _markSet(propIndex, true);
    }

    protected void _postSet(int propIndex, long oldValue, long newValue) {
        _markSet(propIndex, true);
    }

    /**
     * Returns the property to its default. Each bean class restores the defaults of its own
     * properties and passes the others up; here only the set flag is left to clear.
     */
    protected void _unSet(int propIndex) {
        _markSet(propIndex, false);
    }

    public void _conditionalUnset(boolean unset, int propIndex) {
        if (unset) {
            _unSet(propIndex);
        }
    }

    /** The value that tells this bean apart from its siblings; a bean class may name one. */
    public Object _getKey() {
        return null;
    }

    /** Checks across properties; each bean class adds its own. */
    public void _validate() throws IllegalArgumentException {
    }

    // ---- helpers

    public AbstractDescriptorBeanHelper _getHelper() {
        // Created on first use, and again after deserialization, since the field is transient.
        if (helper == null) {
            helper = _createHelper();
        }
        return helper;
    }

    protected abstract AbstractDescriptorBeanHelper _createHelper();

    public SchemaHelper _getSchemaHelper2() {
        return null;
    }

    public Munger.SchemaHelper _getSchemaHelper() {
        return null;
    }

    public String _getElementName(int propIndex) {
        SchemaHelper schema = _getSchemaHelper2();
        return schema == null ? null : schema.getElementName(propIndex);
    }

    protected String getSchemaLocation() {
        return null;
    }

    protected String getTargetNamespace() {
        return null;
    }

    /** Whether the domain runs in secure mode: the system property weblogic.SecureModeEnabled. */
    protected boolean _isSecureModeEnabled() {
        // Boolean.getBoolean is true only when the property's value is "true", ignoring case.
        return Boolean.getBoolean("weblogic.SecureModeEnabled");
    }

    /** Whether the domain runs in production mode: the system property weblogic.ProductionModeEnabled. */
    protected boolean _isProductionModeEnabled() {
        return Boolean.getBoolean("weblogic.ProductionModeEnabled");
    }

    /** The name of the bean interface this bean implements (its first interface named *MBean). */
    public String wls_getInterfaceClassName() {
        // Searches the bean's own class, then its superclasses. Only directly declared interfaces
        // are checked, not the interfaces those extend. Null if none matches.
        for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
            for (Class<?> i : c.getInterfaces()) {
                if (i.getName().endsWith("MBean")) {
                    return i.getName();
                }
            }
        }
        return null;
    }

    // ---- encrypted attributes

    protected byte[] _encrypt(String propName, String clearText) {
        try {
            // A fresh random 12-byte IV each call makes equal clear texts encrypt differently. The
            // result is the prefix plus Base64 of IV, cipher text and 16-byte tag. A 5-byte
            // password gives 33 bytes, which is 44 Base64 characters, and 49 bytes with the
            // prefix.
            byte[] iv = new byte[12];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, beanKey(), new GCMParameterSpec(128, iv));
            byte[] sealed = cipher.doFinal(clearText.getBytes(StandardCharsets.UTF_8));
            byte[] all = Arrays.copyOf(iv, iv.length + sealed.length);
            System.arraycopy(sealed, 0, all, iv.length, sealed.length);
            return (ENCRYPTED_PREFIX + Base64.getEncoder().encodeToString(all)).getBytes(StandardCharsets.US_ASCII);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Cannot encrypt " + propName, e);
        }
    }

    protected String _decrypt(String propName, byte[] encrypted) {
        if (!_isEncrypted(encrypted)) {
            throw new IllegalArgumentException(propName + " does not hold an encrypted value");
        }
        try {
            // Offset 12 must match the IV length written by _encrypt.
            String text = new String(encrypted, StandardCharsets.US_ASCII).substring(ENCRYPTED_PREFIX.length());
            byte[] all = Base64.getDecoder().decode(text);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, beanKey(), new GCMParameterSpec(128, all, 0, 12));
            // A wrong key or altered data fails the GCM tag check with AEADBadTagException. Data
            // shorter than 12 bytes makes GCMParameterSpec throw IllegalArgumentException. Both
            // are caught below.
            return new String(cipher.doFinal(all, 12, all.length - 12), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IllegalStateException("Cannot decrypt " + propName, e);
        }
    }

    protected boolean _isEncrypted(byte[] value) {
        return value != null && new String(value, StandardCharsets.US_ASCII).startsWith(ENCRYPTED_PREFIX);
    }

    /**
     * Makes the password attributes of the beans created from now on use the domain's encryption
     * key (the one the domain's other stored secrets are encrypted with) instead of a key of this
     * process alone.
     */
    public static synchronized void setEncryptionKey(SecretKey key) {
        // A bean that already encrypted or decrypted keeps its cached key, so this does not change
        // it.
        encryptionKey = key;
    }

    private synchronized SecretKey beanKey() throws GeneralSecurityException {
        // The key is cached per bean at first use, so one bean always uses one key.
        if (beanKey == null) {
            beanKey = key();
        }
        return beanKey;
    }

    private static synchronized SecretKey key() throws GeneralSecurityException {
        // With no key set, one 128-bit AES key is made once per process and shared by every bean
        // that asks for it afterward.
        if (encryptionKey == null) {
            KeyGenerator gen = KeyGenerator.getInstance("AES");
            gen.init(128);
            encryptionKey = gen.generateKey();
        }
        return encryptionKey;
    }

    // ---- update listeners

    public synchronized void addBeanUpdateListener(BeanUpdateListener listener) {
        // Duplicates are allowed: a listener added twice is called twice, and remove takes out
        // only one occurrence.
        if (listeners == null) {
            listeners = new ArrayList<BeanUpdateListener>();
        }
        listeners.add(listener);
    }

    public synchronized void removeBeanUpdateListener(BeanUpdateListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Brings this bean to the values of the proposed bean (a bean of the same class): the
     * listeners are asked first, and if one refuses, all are told to roll back and nothing
     * changes; else the changed properties are applied and the listeners told to activate.
     */
    public void update(DescriptorBean proposed) throws BeanUpdateRejectedException, BeanUpdateFailedException {
        // proposed must be an AbstractDescriptorBean, or this throws ClassCastException.
        BeanUpdateEvent.PropertyUpdate[] updates = _getHelper().diff((AbstractDescriptorBean) proposed);
        // With no differences, no listener is called.
        if (updates.length == 0) {
            return;
        }
        BeanUpdateEvent event = new BeanUpdateEvent(this, proposed, updates);
        List<BeanUpdateListener> current;
        synchronized (this) {
            // Copied under the lock so that adding or removing listeners during an update does not
            // affect this run. The listeners themselves are called outside the lock.
            current = listeners == null ? new ArrayList<BeanUpdateListener>() : new ArrayList<BeanUpdateListener>(listeners);
        }
        try {
            for (BeanUpdateListener l : current) {
                l.prepareUpdate(event);
            }
        } catch (BeanUpdateRejectedException e) {
            // Every listener in the copy is told to roll back, including the one that refused and
            // any not yet asked.
            for (BeanUpdateListener l : current) {
                l.rollbackUpdate(event);
            }
            throw e;
        }
        // Applied only after every listener has accepted.
        for (BeanUpdateEvent.PropertyUpdate update : updates) {
            _getHelper().applyPropertyUpdate(event, update);
        }
        // If one activateUpdate throws, later listeners are not called and the applied values
        // stay.
        for (BeanUpdateListener l : current) {
            l.activateUpdate(event);
        }
    }
}
