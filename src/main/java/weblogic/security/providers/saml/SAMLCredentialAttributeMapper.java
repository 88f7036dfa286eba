package weblogic.security.providers.saml;

import java.util.Collection;

import javax.security.auth.Subject;

import weblogic.security.service.ContextHandler;

/** A credential name mapper that also gives the attributes to put in the assertion for a subject. */
public interface SAMLCredentialAttributeMapper {
    /**
     * Returns the attribute statements to put in the assertion for this subject.
     */
    Collection<SAMLAttributeStatementInfo> mapAttributes(Subject subject, ContextHandler handler);
}
