package weblogic.security.providers.saml.registry;

/**
 * One SAML relying party (a partner the credential mapper makes assertions for), as the relying
 * party registry hands it out and takes it back.
 */
public interface SAMLRelyingParty {
}
