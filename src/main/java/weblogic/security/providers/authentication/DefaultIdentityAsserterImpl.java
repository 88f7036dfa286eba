/*
 * Adds only a constructor that hands the model bean to IdentityAsserterImpl, so all customizer
 * behavior comes from that superclass.
 */
package weblogic.security.providers.authentication;

import javax.management.MBeanException;
import javax.management.modelmbean.ModelMBean;

import weblogic.management.security.authentication.IdentityAsserterImpl;

/**
 * Customizer of the default identity asserter's configuration bean.
 */
public class DefaultIdentityAsserterImpl extends IdentityAsserterImpl {

    /**
     * An MBeanException from the superclass constructor propagates unchanged.
     */
    public DefaultIdentityAsserterImpl(ModelMBean base) throws MBeanException {
        super(base);
    }
}
