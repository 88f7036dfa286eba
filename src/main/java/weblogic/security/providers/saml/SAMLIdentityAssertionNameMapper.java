package weblogic.security.providers.saml;

import java.util.Collection;

import weblogic.security.service.ContextHandler;

/** Maps the name information of an asserted SAML subject to a local user and groups. */
public interface SAMLIdentityAssertionNameMapper {
    /** The local user name, or null when the subject is not mapped. */
    String mapNameInfo(SAMLNameMapperInfo info, ContextHandler handler);

    /** The local group names. */
    Collection mapGroupInfo(SAMLNameMapperInfo info, ContextHandler handler);

    /** The name of the attribute that carries the groups. */
    String getGroupAttrName();

    /**
     * The namespace of that group attribute; name and namespace together select it.
     */
    String getGroupAttrNamespace();
}
