package weblogic.security.spi;

import javax.security.auth.Subject;

import weblogic.security.service.ContextHandler;

/**
 * Maps an initiator (a user of the realm) and a resource to the credentials the resource takes,
 * of a credential type (e.g. "weblogic.UserPassword").
 */
public interface CredentialMapperV2 {
    /** The credentials of the initiator's users for the resource; null when the type is not handled. */
    Object[] getCredentials(Subject requestor, Subject initiator, Resource resource, ContextHandler handler,
            String credentialType);

    /** The credential of the named initiator for the resource, or null. */
    Object getCredential(Subject requestor, String initiator, Resource resource, ContextHandler handler,
            String credentialType);
}
