package weblogic.security.providers.saml;

import java.util.Collection;

import weblogic.security.service.ContextHandler;

/** An identity assertion name mapper that is also handed the attributes of the asserted subject. */
public interface SAMLIdentityAssertionAttributeMapper {
    /**
     * Given the attribute statements of an asserted subject, for the mapper to read.
     */
    void mapAttributeInfo(Collection<SAMLAttributeStatementInfo> attributes, ContextHandler handler);
}
