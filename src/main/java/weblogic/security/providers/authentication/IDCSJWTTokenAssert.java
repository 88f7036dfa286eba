/*
 * Token assertion contract that also exposes the parsed JWT claims set.
 */
package weblogic.security.providers.authentication;

import com.nimbusds.jwt.JWTClaimsSet;

public interface IDCSJWTTokenAssert extends IDCSTokenAssert {

    public JWTClaimsSet getClaimSet()
        throws IllegalArgumentException;
}
