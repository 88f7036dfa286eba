package weblogic.security.providers.saml.registry;

/**
 * One SAML asserting party (a partner whose assertions the identity asserter accepts), as the
 * asserting party registry hands it out and takes it back.
 */
public interface SAMLAssertingParty {
}
