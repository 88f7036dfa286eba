package weblogic.security.providers.authentication;

public interface IDCSTenantEnvironmentFactory {

    /**
     * Class name probed to decide whether the runtime is an OPSS/JRF environment.
     */
    public static final String TENANT_CALLBACK = "oracle.security.jps.callback.TenantCallback";
    /**
     * ContextHandler key holding the tenant name, the same key OPSS uses.
     */
    public static final String USER_TENANT_NAME = "oracle.security.opss.auth.userTenantName";
    
    /**
     * Creates an IDCSTenantEnvironment using the provided IDCSConfiguration object.
     * @param configuration IDCSConfiguration
     * @return IDCSTenantEnvironment
     * @throws IllegalArgumentException
     */
    public IDCSTenantEnvironment create(IDCSConfiguration configuration) throws IllegalArgumentException;
}
