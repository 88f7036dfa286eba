package weblogic.security.providers.saml;

import javax.security.auth.Subject;

import weblogic.security.service.ContextHandler;

/** Maps the user a SAML credential mapper makes an assertion for to the assertion's name information. */
public interface SAMLCredentialNameMapper {
    /** The qualifier of the names it maps (the provider's configured name qualifier). */
    void setNameQualifier(String nameQualifier);

    /** Null when the subject cannot be mapped. */
    SAMLNameMapperInfo mapSubject(Subject subject, ContextHandler handler);

    /**
     * Maps a user given only by name, where mapSubject takes a Subject.
     */
    SAMLNameMapperInfo mapName(String name, ContextHandler handler);
}
