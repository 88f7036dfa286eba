package weblogic.management.security;

import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.ParameterDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.util.Map;
import java.util.TreeMap;

/**
 * Bean info of {@link ProviderMBeanImpl}, the base of every security provider bean's bean info.
 * The descriptors are built once, when the bean info is made: each subclass fills the maps with
 * its own entries first and then calls the superclass, which adds only the keys still missing.
 */
public class ProviderMBeanImplBeanInfo extends SimpleBeanInfo {

    /** When true the bean's collection and factory methods are left out of the method descriptors. */
    protected final boolean readOnly;
    /** The release the descriptors are built for; null for the current one. */
    protected final String targetVersion;

    private final BeanDescriptor beanDescriptor;
    private final PropertyDescriptor[] propertyDescriptors;
    private final MethodDescriptor[] methodDescriptors;
    private final EventSetDescriptor[] eventSetDescriptors;

    /**
     * Overridable build methods run from here, before any subclass field initializer. A subclass's
     * build methods can rely on readOnly and targetVersion, which are set first, but not on its
     * own fields.
     */
    public ProviderMBeanImplBeanInfo(boolean readOnly, String targetVersion) throws IntrospectionException {
        this.readOnly = readOnly;
        this.targetVersion = targetVersion;
        beanDescriptor = buildBeanDescriptor();
        // The keys are names, so each descriptor array comes out sorted by name, and a name put
        // twice keeps only one descriptor.
        Map properties = new TreeMap();
        buildPropertyDescriptors(properties);
        propertyDescriptors = (PropertyDescriptor[]) properties.values().toArray(new PropertyDescriptor[0]);
        Map methods = new TreeMap();
        try {
            // A NoSuchMethodException from a method lookup is rethrown as the
            // IntrospectionException this constructor declares, with the original kept as its
            // cause.
            buildMethodDescriptors(methods);
        } catch (NoSuchMethodException e) {
            IntrospectionException ie = new IntrospectionException(e.getMessage());
            ie.initCause(e);
            throw ie;
        }
        methodDescriptors = (MethodDescriptor[]) methods.values().toArray(new MethodDescriptor[0]);
        Map eventSets = new TreeMap();
        buildEventSetDescriptors(eventSets);
        eventSetDescriptors = (EventSetDescriptor[]) eventSets.values().toArray(new EventSetDescriptor[0]);
    }

    /** A read-write bean info for the current release. */
    public ProviderMBeanImplBeanInfo() throws IntrospectionException {
        this(false, null);
    }

    /**
     * Marks the bean abstract and names ProviderMBean as its interface; no customizer class is
     * given.
     */
    protected BeanDescriptor buildBeanDescriptor() {
        BeanDescriptor bd = new BeanDescriptor(ProviderMBeanImpl.class, null);
        bd.setValue("abstract", Boolean.TRUE);
        bd.setValue("package", "weblogic.management.security");
        bd.setValue("interfaceclassname", ProviderMBean.class.getName());
        return bd;
    }

    /** Adds the attributes every provider bean has (those of {@link ProviderMBean}) that are still missing. */
    protected void buildPropertyDescriptors(Map descriptors) throws IntrospectionException {
        addProperty(descriptors, "Name", "getName", "The name of this configuration.");
        addProperty(descriptors, "Description", "getDescription", "A short description of this security provider.");
        addProperty(descriptors, "ProviderClassName", "getProviderClassName", "The name of the Java class used to load this security provider.");
        addProperty(descriptors, "Version", "getVersion", "The version of this security provider.");
        addProperty(descriptors, "Realm", "getRealm", "The security realm that contains this security provider.");
    }

    /**
     * Adds nothing when the name is already in the map, so a subclass's descriptor for the same
     * attribute wins. The null write method makes each attribute read-only here. The getter is
     * looked up on ProviderMBean, and one that cannot be found throws IntrospectionException.
     */
    private static void addProperty(Map descriptors, String name, String getter, String description)
            throws IntrospectionException {
        if (!descriptors.containsKey(name)) {
            PropertyDescriptor pd = new PropertyDescriptor(name, ProviderMBean.class, getter, null);
            pd.setValue("description", description);
            descriptors.put(name, pd);
        }
    }

    /** A provider bean has no operations of its own. */
    protected void buildMethodDescriptors(Map descriptors) throws IntrospectionException, NoSuchMethodException {
    }

    protected void buildEventSetDescriptors(Map descriptors) throws IntrospectionException {
    }

    /** Records an attribute's default value under the descriptor's "default" field. */
    protected void setPropertyDescriptorDefault(PropertyDescriptor descriptor, Object value) {
        descriptor.setValue("default", value);
    }

    /** Describes one operation parameter. */
    protected ParameterDescriptor createParameterDescriptor(String name, String description) {
        // The description goes both into the short description and into the "description" field,
        // so readers of either find it.
        ParameterDescriptor pd = new ParameterDescriptor();
        pd.setName(name);
        pd.setShortDescription(description);
        pd.setValue("description", description);
        return pd;
    }

    public BeanDescriptor getBeanDescriptor() {
        return beanDescriptor;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        // The array is copied so a caller cannot reorder or replace the stored entries; the
        // descriptors in it are shared.
        return propertyDescriptors.clone();
    }

    public MethodDescriptor[] getMethodDescriptors() {
        return methodDescriptors.clone();
    }

    public EventSetDescriptor[] getEventSetDescriptors() {
        return eventSetDescriptors.clone();
    }
}
