package weblogic.security.auth.callback;

/**
 * A user or group name with the identity domain it belongs to.
 */
public class IdentityDomainNames {
    private final String name;
    private final String identityDomain;

    public IdentityDomainNames(String name, String identityDomain) {
        this.name = name;
        // A null identity domain means the name has none, which is what decodeNames gives for an
        // unencoded string.
        this.identityDomain = identityDomain;
    }

    public String getName() {
        return name;
    }

    public String getIdentityDomain() {
        return identityDomain;
    }
}
