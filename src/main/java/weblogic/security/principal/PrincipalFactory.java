package weblogic.security.principal;

/**
 * Makes the user and group principals that login modules put into the Subject.
 */
public class PrincipalFactory {
    private static final PrincipalFactory INSTANCE = new PrincipalFactory();

    public static PrincipalFactory getInstance() {
        return INSTANCE;
    }

    public WLSUserImpl createWLSUser(String name, String identityDomain) {
        return new WLSUserImpl(name, identityDomain);
    }

    public WLSGroupImpl createWLSGroup(String name, String identityDomain) {
        return new WLSGroupImpl(name, identityDomain);
    }
}
