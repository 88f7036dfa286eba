package weblogic.management.security;

import javax.management.MBeanException;
import javax.management.modelmbean.ModelMBean;

import weblogic.management.commo.RequiredModelMBeanWrapper;

/**
 * Base of the customizers: the classes that implement a configuration bean's operations and the
 * attributes it reads through them. The bean hands itself in, wrapped in its model MBean.
 */
public class BaseMBeanImpl {
    private final ModelMBean base;

    public BaseMBeanImpl(ModelMBean base) throws MBeanException {
        this.base = base;
    }

    /** The configuration bean this customizer works for. */
    public Object getProxy() {
        // The configuration bean when wrapped, otherwise the model MBean itself.
        return base instanceof RequiredModelMBeanWrapper ? ((RequiredModelMBeanWrapper) base).getBean() : base;
    }
}
