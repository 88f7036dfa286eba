package weblogic.security.providers.saml.cache;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * The key of a cached SAML credential: who it was made for (a user name or a Subject), its
 * credential type, and the String context elements of the request.
 */
public final class SAMLCredCacheKey {
    private final Object initiator;
    private final String credType;
    private final Map contextElements;

    public SAMLCredCacheKey(Object initiator, String credType, Map contextElements) {
        this.initiator = initiator;
        this.credType = credType;
        // Copied so that later changes to the caller's map cannot change this key's hash while it
        // is cached. A null map stays null and never equals an empty one.
        this.contextElements = contextElements == null ? null : new HashMap(contextElements);
    }

    public boolean equals(Object o) {
        if (!(o instanceof SAMLCredCacheKey)) {
            return false;
        }
        SAMLCredCacheKey k = (SAMLCredCacheKey) o;
        // Map equality ignores entry order.
        return Objects.equals(initiator, k.initiator) && Objects.equals(credType, k.credType)
                && Objects.equals(contextElements, k.contextElements);
    }

    public int hashCode() {
        return Objects.hash(initiator, credType, contextElements);
    }
}
