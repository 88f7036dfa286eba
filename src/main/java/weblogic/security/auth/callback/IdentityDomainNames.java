package weblogic.security.auth.callback;

/**
 * A user name together with the identity domain it belongs to (null when it has none).
 */
public class IdentityDomainNames {
    private final String name;
    private final String identityDomain;

    public IdentityDomainNames(String name, String identityDomain) {
        this.name = name;
        this.identityDomain = identityDomain;
    }

    public String getName() {
        return name;
    }

    public String getIdentityDomain() {
        return identityDomain;
    }
}
