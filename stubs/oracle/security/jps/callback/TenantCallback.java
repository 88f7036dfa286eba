/*
 * Stand-in for the platform security services' tenant callback (OPSS, not part of this tree): asks
 * the callback handler for the tenant of the user being authenticated.
 */
package oracle.security.jps.callback;

import javax.security.auth.callback.Callback;

public class TenantCallback implements Callback {
    private String tenantName;

    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }
}
