package weblogic.security.providers.authentication;

/** Holds the keys a tenant of the identity cloud signs its tokens with. */
public interface IDCSKeyManager {
  /** Whether the tenant's keys were loaded. */
  boolean isJWKSetLoaded();
}
