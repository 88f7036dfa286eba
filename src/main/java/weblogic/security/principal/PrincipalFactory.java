package weblogic.security.principal;

/**
 * Makes the user and group principals that login modules put into the Subject.
 */
public class PrincipalFactory {
    /**
     * One shared instance, and it keeps no state.
     */
    private static final PrincipalFactory INSTANCE = new PrincipalFactory();

    public static PrincipalFactory getInstance() {
        return INSTANCE;
    }

    /**
     * In this two-string form the second argument is the identity domain.
     */
    public WLSUserImpl createWLSUser(String name, String identityDomain) {
        return new WLSUserImpl(name, identityDomain);
    }

    public WLSGroupImpl createWLSGroup(String name, String identityDomain) {
        return new WLSGroupImpl(name, identityDomain);
    }

    /** A user of no identity domain with its store id and DN. */
    public WLSUserImpl createWLSUser(String name, String guid, String dn) {
        // In this three-string form the second argument is the guid, not the domain. Overloads are
        // picked by argument count, so passing (name, domain, guid) here stores the domain as the
        // guid.
        return new WLSUserImpl(name, null, guid, dn);
    }

    public WLSUserImpl createWLSUser(String name, String identityDomain, String guid, String dn) {
        return new WLSUserImpl(name, identityDomain, guid, dn);
    }

    /** A group of no identity domain with its store id and DN. */
    public WLSGroupImpl createWLSGroup(String name, String guid, String dn) {
        // Same as for users: in the three-string form the second argument is the guid, not the
        // identity domain.
        return new WLSGroupImpl(name, null, guid, dn);
    }

    public WLSGroupImpl createWLSGroup(String name, String identityDomain, String guid, String dn) {
        return new WLSGroupImpl(name, identityDomain, guid, dn);
    }

    /** An application role of the identity cloud: its id and reference, and its application's name and id. */
    public IDCSAppRoleImpl createIDCSAppRole(String name, String id, String ref, String appName, String appId) {
        // The id and ref become the principal's guid and dn.
        return new IDCSAppRoleImpl(name, id, ref, appName, appId);
    }

    /** An OAuth client of the identity cloud, of its tenant. */
    public IDCSClientImpl createIDCSClient(String name, String tenant, String id) {
        // A null name falls back to the id.
        return new IDCSClientImpl(name, tenant, id);
    }

    /** A scope an identity cloud access token grants, of the resource's tenant. */
    public IDCSScopeImpl createIDCSScope(String name, String tenant) {
        // The tenant becomes the scope's identity domain, so scopes of different tenants are not
        // equal.
        return new IDCSScopeImpl(name, tenant);
    }
}
