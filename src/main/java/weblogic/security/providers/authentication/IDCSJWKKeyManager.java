/*
 * Contract for a key manager that downloads a JSON Web Key Set from a URI for a tenant, returns a
 * tenant's JWK and derives RSA public keys from a JWK in two ways.
 */
package weblogic.security.providers.authentication;

import com.nimbusds.jose.jwk.JWK;

import java.net.URI;
import java.security.interfaces.RSAPublicKey;

import net.minidev.json.JSONObject;

public interface IDCSJWKKeyManager extends IDCSKeyManager {

    public JSONObject download(URI jwkSetURI, String peekTenantName);
    public JWK getJWK(String tenantName);
    public RSAPublicKey getRSAPublicKey(JWK jwtJWK)
        throws IllegalArgumentException;
    public RSAPublicKey getX509RSAPublicKey(JWK jwtJWK)
        throws IllegalArgumentException;
}
