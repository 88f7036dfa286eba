package weblogic.security.principal;

/** The principal of an identity cloud application role the user holds. */
public class IDCSAppRoleImpl extends WLSAbstractPrincipal implements IDCSAppRole {
    private final String appName;
    private final String appId;

    public IDCSAppRoleImpl(String name, String id, String ref, String appName, String appId) {
        // The role's id and ref fill the guid and dn slots. An app role has no identity domain.
        super(name, null, id, ref);
        this.appName = appName;
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppId() {
        return appId;
    }
}
