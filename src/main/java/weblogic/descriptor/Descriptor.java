package weblogic.descriptor;

/**
 * The tree a configuration bean belongs to, named by its root bean.
 */
public interface Descriptor {
    /**
     * For a parentless AbstractDescriptorBean, this is that bean itself unless another descriptor
     * was set.
     */
    DescriptorBean getRootBean();
}
