/*
 * Adds no behaviour to IdentityAsserterImpl: its only constructor passes the ModelMBean straight
 * to the superclass, so every operation is inherited.
 */
package weblogic.security.providers.authentication;

import javax.management.MBeanException;
import javax.management.modelmbean.ModelMBean;

import weblogic.management.security.authentication.IdentityAsserterImpl;

/**
 * Customizer of the negotiate identity asserter's configuration bean.
 */
public class NegotiateIdentityAsserterImpl extends IdentityAsserterImpl {

    public NegotiateIdentityAsserterImpl(ModelMBean base) throws MBeanException {
        super(base);
    }
}
