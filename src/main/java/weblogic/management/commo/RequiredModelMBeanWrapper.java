package weblogic.management.commo;

import javax.management.MBeanException;
import javax.management.modelmbean.RequiredModelMBean;

/**
 * The model MBean a configuration bean hands to its customizer (the class implementing the bean's
 * operations): it wraps the bean, which the customizer reaches as its proxy.
 */
public class RequiredModelMBeanWrapper extends RequiredModelMBean {
    private final Object bean;

    /**
     * The model MBean starts with no info. The bean is only held, for getBean().
     */
    public RequiredModelMBeanWrapper(Object bean) throws MBeanException {
        super();
        this.bean = bean;
    }

    /** The configuration bean this model MBean stands for. */
    public Object getBean() {
        return bean;
    }
}
