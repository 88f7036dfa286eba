package weblogic.security.pk;

import java.security.cert.CertPathValidatorResult;

/**
 * The result of a certificate path validation that succeeded (a failure throws instead).
 */
public class WLSCertPathValidatorResult implements CertPathValidatorResult {
    public Object clone() {
        // The result holds no state, so a new instance is a complete copy.
        return new WLSCertPathValidatorResult();
    }
}
