package weblogic.descriptor;

/**
 * A configuration bean: a node of a descriptor tree whose attribute changes are delivered to
 * registered update listeners.
 */
public interface DescriptorBean {
    Descriptor getDescriptor();

    /**
     * Null for a root bean.
     */
    DescriptorBean getParentBean();

    void addBeanUpdateListener(BeanUpdateListener listener);

    void removeBeanUpdateListener(BeanUpdateListener listener);
}
