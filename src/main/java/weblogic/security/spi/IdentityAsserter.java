package weblogic.security.spi;

import javax.security.auth.callback.CallbackHandler;

/**
 * Turns a token of a supported type into the callbacks that name its user.
 */
public interface IdentityAsserter {
    /**
     * Throws for a token it refuses; type names the token's kind.
     */
    CallbackHandler assertIdentity(String type, Object token) throws IdentityAssertionException;
}
