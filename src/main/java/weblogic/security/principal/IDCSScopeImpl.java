package weblogic.security.principal;

/** The principal of a scope an identity cloud access token grants. */
public class IDCSScopeImpl extends WLSAbstractPrincipal implements IDCSScope {
    public IDCSScopeImpl(String name, String tenant) {
        // The tenant is stored as the identity domain. A scope has no guid or dn.
        super(name, tenant);
    }
}
