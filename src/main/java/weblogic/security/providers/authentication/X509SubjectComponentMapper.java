package weblogic.security.providers.authentication;

import java.security.cert.X509Certificate;

/**
 *  Interface used by an Identity Assertion Provider to
 *  provide Subject component data.
 */
public interface X509SubjectComponentMapper extends UserNameMapper {

    /**
     * Given an X509 certificate chain, get the SubjectComponentData.
     * @param certChain Certificate chain.
     * <P>
     * The <code>certChain[0]</code> is the peer's own certificate and <code>certChain[1]</code> is 
     * the issuing certificate of the <code>certChain[0]</code>, <code>certChain[2]</code> is the issuer of 
     * <code>certChain[1]</code>'s certificate for each certificate in the chain up to the 
     * trusted CA root certificate.
     *
     * @return SubjectComponentData to support subject construction.
     */
    public SubjectComponentData getSubjectComponentData(X509Certificate [] certChain);

    /**
     * Determine if virtual users are allowed to login based on the X509 certificate chain.
     * @return true if virtual users are allowed to login, false otherwise.
     */
    public boolean isVirtualUserAllowed(X509Certificate [] certChain);
}
