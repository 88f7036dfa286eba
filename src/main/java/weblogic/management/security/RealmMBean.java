package weblogic.management.security;

import weblogic.descriptor.DescriptorBean;
import weblogic.management.commo.StandardInterface;

/**
 * A security realm: the named set of providers a server's security runs with. The providers'
 * configuration beans are its children.
 */
public interface RealmMBean extends StandardInterface, DescriptorBean {
    /**
     * The realm's name; the provider beans returned below are the children of this realm.
     */
    String getName();

    /** The realm's authorizers, in realm order. */
    weblogic.management.security.authorization.AuthorizerMBean[] getAuthorizers();

    /** The realm's role mappers, in realm order. */
    weblogic.management.security.authorization.RoleMapperMBean[] getRoleMappers();
}
