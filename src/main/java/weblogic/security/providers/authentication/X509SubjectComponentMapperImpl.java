package weblogic.security.providers.authentication;

import com.bea.common.logger.spi.LoggerSpi;

import java.security.cert.X509Certificate;
import java.text.MessageFormat;

/**
 * An implementation class for the <code>X509SubjectComponentMapper</code>
 * interface used by the Virtual User Service.
 * <P>
 * Maps the SSL certificate to the user name of a {@link SubjectComponentData}. 
 * Other SubjectComponentData data is not setup.
 * <P>
 * <CODE>
 * mapCertificateToUserName and mapDistinguishedNameToUserName are forwarded 
 * to a DefaultUserNameMapperImpl.
 * isVirtualUserAllowed returns true; virtual users are always allowed.
 * </CODE>
 *
 * @see X509SubjectComponentMapper
 * @see DefaultUserNameMapperImpl
 */
class X509SubjectComponentMapperImpl implements X509SubjectComponentMapper {
    /**
     * Passed as the ssl flag on every mapCertificateToUserName call that getSubjectComponentData
     * makes.
     */
    private static final boolean FOR_SSL = true; // pass this parameter when calling methods in userNameMapper
    // compose user name according to these properties
    private final DefaultUserNameMapperImpl userNameMapper;  
    private LoggerSpi logger = null;

    /**
     * Construct the mapper with attributes from the certificate subject distinguished name.
     * @param subjectDNAttribute List of abbreviations of certificate subject DN attributes
     *                       used by <code>DefaultUserNameMapperImpl</code> to construct the user
     *                       name.
     * @param attributeDelimiter Delimiter used to separate the <code>subjectDNAttribute</code> values.
     * @param logger Logger to use, may be <code>null</code>
     */
    public X509SubjectComponentMapperImpl(String subjectDNAttribute, String attributeDelimiter,
                                          LoggerSpi logger) {
        // All name mapping is delegated to this mapper, built once from the DN attribute list and
        // the delimiter.
        userNameMapper = new DefaultUserNameMapperImpl(subjectDNAttribute, attributeDelimiter);
        this.logger = logger;
        if (null != logger && logger.isDebugEnabled()) {
            logger.debug(MessageFormat.format("Constructing {0} given subjectDNAttribute=\"{1}\", " +
                                              "attributeDelimiter=\"{2}\".",
                         getClass().getName(), subjectDNAttribute, attributeDelimiter));
        }
    }

    /**
     * Composes the user name using the peer certificate chain.
     * @param certChain The client peer certificate chain.
     */
    @Override
    public SubjectComponentData getSubjectComponentData(X509Certificate [] certChain) {
        // The name may be null when the mapper cannot build one from the chain.
        String userName = mapCertificateToUserName(certChain, FOR_SSL);
        // Only the user name is supplied; the other four constructor arguments are null.
        return new SubjectComponentData(userName, null, null, null, null);
    }

    /**
     * @param certChain The client peer certificate chain. Virtual users are always allowed so this
     *        value is ignored.
     * @return Always returns true.
     */
    @Override
    public boolean isVirtualUserAllowed(X509Certificate [] certChain) {
        // The chain is never read, so this returns true even for a null or empty chain.
        return true;
    }

    /**
     * This method tries to generate username based on X509 certificates. The first X509 certificate in the certsChain 
     * which generates a username will be used  
     * @param certChain an array of Certificate[. The certificates are in order of increasing trust.
     *  Each entry is the signer of the previous certificate in the array.
     * @param ssl true if the certificate is for ssl. 
     * @return The user name string if success. null if the user name can't be generated. 
    */ 
    @Override
    public String mapCertificateToUserName(X509Certificate[] certChain, boolean ssl) {
        // Returns whatever the delegate produces, including null; the ssl argument is passed
        // through as it is.
        return userNameMapper.mapCertificateToUserName(certChain, ssl);
    }

    /**
     * This method tries to generate user name based on a distinguished name.
     * @param distinguishedName the distinguished name.
     * @return The user name string if success. null if the user name can't be generated. 
     */
    @Override
    public String mapDistinguishedNameToUserName(byte[] distinguishedName) {
        // The DN bytes are handed to the delegate as they are, and its result, possibly null, is
        // returned.
        return userNameMapper.mapDistinguishedNameToUserName(distinguishedName);
    }
}
