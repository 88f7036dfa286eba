package weblogic.security.principal;

/** The principal of the OAuth client an identity cloud access token was issued to. */
public class IDCSClientImpl extends WLSAbstractPrincipal {
    public IDCSClientImpl(String name, String tenant, String id) {
        // Falls back to the id when the name is null. The id is also stored as the guid, with no
        // dn.
        super(name == null ? id : name, tenant, id, null);
    }
}
