/*
 * Plugs a custom certificate-path builder and validator into the standard java.security
 * CertPathBuilder and CertPathValidator APIs. initialize registers an inner JDK Provider under a
 * name prefixed with this class's hash code, then looks up a builder and a validator by that
 * provider's algorithm names; the getters return null until initialize has run. The JDK creates
 * the two engine classes itself. On each call, each engine gets this runtime object back from its
 * parameters for debug logging. Both engines hand the chain to CertChainValidator, whose
 * constructor completes the chain from the trusted CAs and runs every check, throwing on the first
 * failure.
 */
package weblogic.security.providers.pk;

import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.security.SecurityLogger;
import com.bea.common.security.legacy.ExtendedSecurityServices;

import java.security.AccessController;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivilegedAction;
import java.security.Provider;
import java.security.Security;
import java.security.SignatureException;
import java.security.cert.CertPath;
import java.security.cert.CertPathBuilder;
import java.security.cert.CertPathBuilderException;
import java.security.cert.CertPathBuilderResult;
import java.security.cert.CertPathBuilderSpi;
import java.security.cert.CertPathParameters;
import java.security.cert.CertPathValidator;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertPathValidatorResult;
import java.security.cert.CertPathValidatorSpi;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

import weblogic.management.security.ProviderMBean;
import weblogic.security.pk.CertPathSelector;
import weblogic.security.pk.EndCertificateSelector;
import weblogic.security.pk.WLSCertPathBuilderResult;
import weblogic.security.pk.WLSCertPathValidatorResult;
import weblogic.security.service.ContextElement;
import weblogic.security.service.ContextHandler;
import weblogic.security.spi.CertPathBuilderParametersSpi;
import weblogic.security.spi.CertPathProvider;
import weblogic.security.spi.CertPathValidatorParametersSpi;
import weblogic.security.spi.ProviderInitializationException;
import weblogic.security.spi.SecurityServices;

public class WebLogicCertPathProviderRuntimeImpl implements CertPathProvider
{
    private final static String MY_JDK_SECURITY_PROVIDER_NAME = "WebLogicCertPathProvider";
    /**
     * Both algorithm names are built from the same register name that the provider uses as its own
     * name. getInstance in initialize searches every installed provider by algorithm, so the
     * prefix is what picks out this provider's engines.
     */
    private final static String BUILDER_ALGORITHM = getMyJDKSecurityProviderRegisterName() + "CertPathBuilder"; //$NON-NLS-1$
    private final static String VALIDATOR_ALGORITHM = getMyJDKSecurityProviderRegisterName() + "CertPathValidator"; //$NON-NLS-1$

    /**
     * Set only by initialize. Its engine comes from the registered provider, not from this object.
     */
    private CertPathBuilder certPathBuilder;
    private CertPathValidator certPathValidator;
    /**
     * Stays null until initialize runs, so isDebug and the debug helpers need initialize to have
     * been called first.
     */
    private LoggerSpi log = null;
    private String description;
    
    /**
     * The nested engines reach this through the runtime they take from their parameters, so it
     * reflects the logger of whichever provider object was passed in.
     */
    boolean isDebug() {
        return log.isDebugEnabled();
    }

    /**
     * Kept package-private so that the nested classes can log through the runtime's logger. It
     * checks the debug level again, so callers that skip isDebug are still quiet.
     */
    void _debug(String msg) {
        if(log.isDebugEnabled()) {
           log.debug(msg);
        }                           
    }

    private void debug(String method, String info)
    {        
        _debug( "WebLogicCertPathProviderRuntimeImpl." + method + ": " + info); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    public void initialize( ProviderMBean mBean,  final SecurityServices securityServices)
    {
        // The cast needs the framework to pass an ExtendedSecurityServices. Any other
        // SecurityServices fails here with ClassCastException before anything is registered.
        final ExtendedSecurityServices extSecServices = (ExtendedSecurityServices)securityServices;
        log = extSecServices.getLogger("com.bea.common.security.service.CertPathBuilderService");
        description = mBean.getDescription();

        // does my JDK security provider exist?
        if( null == Security.getProvider( getMyJDKSecurityProviderRegisterName()) ) {
            // No, so install it
            // must run this privileged because it tampers with
            // certain aspects of the java.security APIs.
            java.security.AccessController.doPrivileged
                ( new java.security.PrivilegedAction()
                    {
                        // Security.addProvider appends the provider after all existing ones.
                        // Lookups by the unique algorithm names still resolve to it.
                        public Object run()
                        {
                            Security.addProvider( new MyJDKSecurityProvider());
                            return null;
                        }
                    }
                );
        }

        try
        {
            // If the provider was not installed or does not map BUILDER_ALGORITHM, this throws
            // NoSuchAlgorithmException. That is turned into ProviderInitializationException, which
            // leaves both engine fields unset.
            certPathBuilder = CertPathBuilder.getInstance( BUILDER_ALGORITHM);
        }
        catch( NoSuchAlgorithmException e )
        {
            throw new ProviderInitializationException( SecurityLogger.getJDKCertPathBuilderNotFoundError(BUILDER_ALGORITHM));
        }

        try
        {
            // Same lookup for the validator. If this fails, certPathBuilder has already been set
            // but the provider has not finished initializing.
            certPathValidator = CertPathValidator.getInstance( VALIDATOR_ALGORITHM);
        }
        catch( NoSuchAlgorithmException e )
        {
            throw new ProviderInitializationException( SecurityLogger.getJDKCertPathValidatorNotFoundError(VALIDATOR_ALGORITHM));
        }

        if(isDebug()) debug("initialize", "succeeded"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Does nothing, so the JDK provider added in initialize stays registered with
     * java.security.Security.
     */
    public void shutdown()
    {
    }

    public String getDescription()
    {
        return this.description;
    }

    public CertPathBuilder getCertPathBuilder()
    {
        return this.certPathBuilder;
    }

    public CertPathValidator getCertPathValidator()
    {
        return this.certPathValidator;
    }

    /**
     * Single-use checker: all work happens in the constructor, which throws a plain Exception
     * carrying the localized reason. Chains are ordered from the end certificate up, so chain[i+1]
     * is expected to issue chain[i].
     */
    private static class CertChainValidator
    {
        private static final String BASIC_CONSTRAINTS_OID = "2.5.29.19"; //$NON-NLS-1$
        private static final String SUBJECT_ALT_NAME_OID = "2.5.29.17"; //$NON-NLS-1$
        private static final String KEY_USAGE_OID = "2.5.29.15"; //$NON-NLS-1$
        private static final String EXTENDED_KEY_USAGE_OID = "2.5.29.37"; //$NON-NLS-1$
        private static final int X509_V3 = 3;

        /**
         * Null means the system property has not been read yet. Both flags are static, so the
         * first check in the JVM fixes them for all later chains.
         */
        private static Boolean enforceConstraints = null;
        private static Boolean enforceNoV1 = Boolean.FALSE;

        /**
         * chain is replaced by completeChain with the completed copy, so every later check sees
         * the trusted CA that was appended.
         */
        private X509Certificate[] chain, trustedCAs;
        private WebLogicCertPathProviderRuntimeImpl runtime;

        private boolean isDebug()
        {
            return runtime.isDebug();
        }

        private void debug(String msg)
        {
            runtime._debug( "WebLogicCertPathProviderRuntimeImpl$CertChainValidator: " + msg); //$NON-NLS-1$
        }

        /**
         * After completion the checks run in a fixed order: validity dates, signatures, critical
         * extensions, presence of basic constraints on CAs, then path lengths. The first failure
         * stops construction.
         */
        private CertChainValidator( WebLogicCertPathProviderRuntimeImpl runtime, X509Certificate[] _chain, X509Certificate[] _trustedCAs ) throws Exception
        {
            String method = "constructor";
            this.runtime = runtime;
            this.chain = _chain;
            this.trustedCAs = _trustedCAs;

            // NOTE: completeChain() must run first, because the other checks
            // work on "chain", which holds the completed chain only afterwards.
            completeChain();

            checkCurrentlyValid();

            checkSignaturesValid();

            checkForUnsupportedCriticalExtensions();

            checkCAsHaveBasicConstraints();

            checkBasicConstraints();
        }

        private X509Certificate[] getCompletedChain()
        {
            return this.chain;
        }

        /**
         * Always throws. Callers rely on this, for example checkSignature never reaches verify
         * after a DN mismatch.
         */
        private void setInvalid( String reason ) throws Exception
        {
            if(isDebug()) debug("Chain invalid because " + reason); //$NON-NLS-1$
            throw new Exception( reason);
        }

        
        /**
         * checkValidity with no argument tests against the current system time.
         */
        private boolean currentlyValid(X509Certificate cert)
        {
            try {
                cert.checkValidity();
                return true;
            } catch (CertificateExpiredException cee) {
                // not valid anymore
                return false;
            } catch (CertificateNotYetValidException cnvye) {
                // not valid yet
                return false;
            }
        }
        
        /**
         * Returns every trusted CA with this subject. The result holds only unexpired ones if any
         * exist, otherwise only expired ones, otherwise null. Example: three CAs named X, one
         * expired, gives the two valid ones.
         */
        private X509Certificate[] findTrustedCAs( X500Principal subjectDN )
        {
            ArrayList unexpiredMatches = new ArrayList();
            ArrayList expiredMatches = new ArrayList();

            // return all trusted CAs with a matching DN (but prefer nonexpired ones)
            // We have to run through all of them because some trusted CAs may have 
            // same subject DN, while using different keys.
            for( int i=0; i<trustedCAs.length; i++ )
            {
                X509Certificate CA = trustedCAs[i];
                if( subjectDN.equals( CA.getSubjectX500Principal()) )
                    if (currentlyValid(CA)) {
                        unexpiredMatches.add(CA);
                    } else {
                        expiredMatches.add(CA);
                    }
            }
            if (unexpiredMatches.size() > 0) {
                return (X509Certificate[])unexpiredMatches.toArray(new X509Certificate[unexpiredMatches.size()]);
            } else if (expiredMatches.size() > 0) {
                return (X509Certificate[])expiredMatches.toArray(new X509Certificate[expiredMatches.size()]);
            } else {
                return null;
            }
        }

        private void completeChain() throws Exception
        {
            // If it's a trusted CA, nothing to do.
            if( isTrustedCA(this.chain[0]) )
                return;

            // Walk the chain until a cert is found whose issuer is a trusted CA;
            // the completed chain ends with that trusted CA.
            ArrayList completedChain = new ArrayList();
            for( int i=0; i<this.chain.length; i++ ) //$NON-NLS-1$
            {
                completedChain.add( this.chain[i] );
                X509Certificate trustedCA = findTrustedCA(this.chain[i]);
                if( null != trustedCA )
                {
                    completedChain.add( trustedCA );
                    this.chain = (X509Certificate[])completedChain.toArray( new X509Certificate[completedChain.size()] );
                    return;
                }
            }

            // Can't complete if we get here
            String issuerDN = this.chain[this.chain.length-1].getIssuerX500Principal().getName();
            // Reached only when no certificate's issuer is a trusted CA. The reason names the
            // issuer of the last certificate passed in.
            setInvalid( SecurityLogger.getWLCPPCannotCompleteChain(issuerDN) );
        }

        /**
         * Certificate.equals compares encoded forms, so a certificate counts as trusted only if it
         * is byte-for-byte one of the trusted CAs, not merely one with the same subject.
         */
        private boolean isTrustedCA( X509Certificate cert )
        {
            X509Certificate[] matchingTrustedCAs = findTrustedCAs( cert.getSubjectX500Principal()) ;
            for( int i=0; null != matchingTrustedCAs && i<matchingTrustedCAs.length; i++ )
                if( cert.equals(matchingTrustedCAs[i]) )
                    return true;
            return false;
        }

        /**
         * Returns null when no trusted CA's subject equals cert's issuer. With matches [A, B, C],
         * B is returned if its key verifies cert. If neither B nor C verifies, A is returned
         * without being tried, and checkSignaturesValid later rejects it if its key does not
         * verify cert.
         */
        private X509Certificate findTrustedCA( X509Certificate cert )
        {
            X509Certificate[] matchingTrustedCAs = findTrustedCAs( cert.getIssuerX500Principal()) ;

            if( null == matchingTrustedCAs || 1 > matchingTrustedCAs.length )
                return null;

            // Getting to this point means that we found some trusted CA or CAs with a
            // subject DN that matches cert's issuer DN.
            //
            // Among the matches after the first, prefer one whose key verifies cert.
            for( int i=1; null != matchingTrustedCAs && i<matchingTrustedCAs.length; i++ )
            {
                try
                {
                    cert.verify( matchingTrustedCAs[i].getPublicKey() );
                    return matchingTrustedCAs[i];
                }
                catch( Exception e )
                {
                    // Not signed by this one; try the next.
                }
            }

            // Otherwise go with the first match.
            return matchingTrustedCAs[0];
        }

        /**
         * Covers every certificate, including the trusted CA appended by completeChain, so an
         * expired root fails the chain too.
         */
        private void checkCurrentlyValid() throws Exception
        {
            for( int i=0; i<this.chain.length; i++ )
                if( !currentlyValid(this.chain[i]))
                    setInvalid( SecurityLogger.getWLCPPCertNotCurrentlyValid(this.chain[i].toString()) );
        }

        /**
         * The issuer's subject must equal the certificate's issuer DN before the signature is
         * verified. Each checked exception from verify is mapped to its own message.
         */
        private void checkSignature( X509Certificate cert, X509Certificate issuer ) throws Exception
        {
            X500Principal certIssuer = cert.getIssuerX500Principal();
            X500Principal issuerSubject = issuer.getSubjectX500Principal();
            if( !certIssuer.equals(issuerSubject) )
                setInvalid( SecurityLogger.getWLCPPDNMismatch(certIssuer.getName(), issuerSubject.getName()) );

            try
            {
                cert.verify( issuer.getPublicKey() );
            }
            catch( CertificateException e )
            {
                setInvalid( SecurityLogger.getWLCPPEncodingError(cert.toString(), e) );
            }
            catch( InvalidKeyException e )
            {
                setInvalid( SecurityLogger.getWLCPPInvalidKeyError(cert.toString(), issuer.toString()) );
            }
            catch( NoSuchAlgorithmException e )
            {
                setInvalid( SecurityLogger.getWLCPPNoSuchAlgorithmError(cert.toString(), e) );
            }
            catch( NoSuchProviderException e )
            {
                setInvalid( SecurityLogger.getWLCPPNoDefaultProviderError(cert.toString(), e) );
            }
            catch( SignatureException e )
            {
                setInvalid( SecurityLogger.getWLCPPInvalidSignatureError(cert.toString()) );
            }
        }

        /**
         * Checks each adjacent pair, so a chain of n certificates gets n-1 checks. A chain that is
         * just a trusted CA gets none, and the top certificate's own signature is never verified.
         */
        private void checkSignaturesValid() throws Exception
        {
            for( int i=0; i<chain.length-1; i++ )
            {
                X509Certificate current = chain[i];
                X509Certificate issuer  = chain[i+1];
                checkSignature( current, issuer );
            }
        }

        /**
         * Any critical extension other than the four listed OIDs rejects the chain. Non-critical
         * extensions are not looked at.
         */
        private void checkForUnsupportedCriticalExtensions() throws Exception
        {
            for( int i=0; i<chain.length; i++ )
            {
                Set critSet = chain[i].getCriticalExtensionOIDs();
                if( null == critSet || critSet.isEmpty() )
                    continue;

                Iterator iter = critSet.iterator();
                while( iter.hasNext() )
                {
                    String oid = iter.next().toString();
                    if( !BASIC_CONSTRAINTS_OID.equals(oid) &&
                        !SUBJECT_ALT_NAME_OID .equals(oid) &&
                        !KEY_USAGE_OID        .equals(oid) &&
                        !EXTENDED_KEY_USAGE_OID.equals(oid)    )
                    {
                        setInvalid( SecurityLogger.getWLCPPUnsupportedCriticalExtensionError(chain[i].toString(),oid) );
                    }
                }
            }
        }

        private void checkBasicConstraints() throws Exception
        {
            for( int i=0; i<chain.length; i++ )
            {
                X509Certificate cert = chain[i];
                int maxPathLength = cert.getBasicConstraints();
                if(  -1 != maxPathLength &&
                    Integer.MAX_VALUE != maxPathLength )
                {
                    int currentPathLength = i - 1;
                    if( currentPathLength > maxPathLength )
                    {
                        setInvalid( SecurityLogger.getWLCPPBasicConstraintsViolatedError(chain[i].toString(), currentPathLength, maxPathLength) );
                    }
                }
            }
        }

        private void checkCAsHaveBasicConstraints() throws Exception
        {
            // first time through,
            // figure out if we're enforcing the system property
            if( null == enforceConstraints )
            {
                // The property is read in a privileged block. It defaults to "strong" and is
                // compared case-sensitively.
                AccessController.doPrivileged( new PrivilegedAction()
                {
                    public Object run()
                    {
                        String enforce = System.getProperty( "weblogic.security.SSL.enforceConstraints", "strong" );
                        // Only "false" or "off" turn enforcement off. Any other value, such as
                        // "strict", leaves it on.
                        enforceConstraints = enforce.equals("false") || enforce.equals("off") ? Boolean.FALSE : Boolean.TRUE;
                        // Only the two noV1cas values also reject CA certificates that are not
                        // version 3.
                        enforceNoV1 = enforce.equals("strong_noV1cas") || enforce.equals("strict_noV1cas") ? Boolean.TRUE : Boolean.FALSE;
                        return null;
                    }
                } );
            }

            // The reference comparison works because only the Boolean.TRUE and Boolean.FALSE
            // constants are ever assigned.
            if( enforceConstraints == Boolean.FALSE ) // if turned off, just get out
                return;

            // starts at 1 so that the end cert (which may be self-signed) is not checked
            for( int i=1; i<chain.length; i++ )
            {
                X509Certificate cert = chain[i];
                // Version 3 CAs must carry basic constraints marking them as a CA. Older-version
                // CAs pass unless a noV1cas mode is set.
                if (cert.getVersion() == X509_V3) {
                    if( cert.getBasicConstraints() < 0 )
                    {
                        setInvalid( SecurityLogger.getWLCPPMissingBasicConstraintsError(cert.toString()) );
                    }
                } else if (enforceNoV1) { // non-v3 CAs are rejected only in the noV1cas modes
                    setInvalid( SecurityLogger.logCertificateChainNoV1CAFailure(cert.toString()));
                }                
            }

        }
    }

    /**
     * The JDK creates this class by name through the provider mapping. That needs it to be public
     * and static with the implicit no-arg constructor.
     */
    public static class JDKCertPathBuilder extends CertPathBuilderSpi
    {
        /**
         * Overwritten on every engineBuild call from the parameters. It must be a
         * WebLogicCertPathProviderRuntimeImpl or the cast throws ClassCastException.
         */
        private WebLogicCertPathProviderRuntimeImpl runtime;

        private boolean isDebug()
        {
            return runtime.isDebug();
        }

        private void debug(String msg)
        {
            runtime._debug( "WebLogicCertPathProviderRuntimeImpl$JDKCertPathBuilder: " + msg); //$NON-NLS-1$
        }

        /**
         * Parameters must be CertPathBuilderParametersSpi and the selector an
         * EndCertificateSelector. Otherwise InvalidAlgorithmParameterException is thrown.
         */
        public CertPathBuilderResult engineBuild( CertPathParameters genericParams )
                                    throws CertPathBuilderException, InvalidAlgorithmParameterException
        {
            if ( !(genericParams instanceof CertPathBuilderParametersSpi ) )
            {
                throw new InvalidAlgorithmParameterException( SecurityLogger.getIllegalCertPathBuilderParametersSpi( MY_JDK_SECURITY_PROVIDER_NAME ) );
            }
            CertPathBuilderParametersSpi params = (CertPathBuilderParametersSpi)genericParams;
            runtime = (WebLogicCertPathProviderRuntimeImpl)params.getCertPathProvider();
            
            CertPathSelector genericSelector = params.getCertPathSelector();
            if( genericSelector instanceof EndCertificateSelector )
            {
                EndCertificateSelector selector = (EndCertificateSelector)genericSelector;
                X509Certificate[] trustedCAs = params.getTrustedCAs();
                X509Certificate endCertificate = selector.getEndCertificate();
                ContextHandler context = params.getContext();
                
                if(isDebug())
                {
                    debug("Select by end cert: " + endCertificate); //$NON-NLS-1$
                    debug("trusted CAs:"); //$NON-NLS-1$
                    if( null == trustedCAs || 1 > trustedCAs.length )
                    {
                        debug( "  none" ); //$NON-NLS-1$
                    }
                    else
                    {
                        for( int i=0; i<trustedCAs.length; i++ )
                        {
                            debug("  " + trustedCAs[i].getSubjectX500Principal().getName() ); //$NON-NLS-1$
                        }
                    }
                    debug("context:"); //$NON-NLS-1$
                    if( null != context )
                    {
                        // Dumps every context element name and value, and only when debug is on.
                        ContextElement[] elements = context.getValues( context.getNames());
                        for( int i=0; null != elements && i<elements.length; i++ )
                        {
                            debug("  " + elements[i].getName() + "=" + elements[i].getValue() ); //$NON-NLS-1$ //$NON-NLS-2$
                        }
                    }
                }

                // Start the chain from the end certificate alone.
                X509Certificate[] chain = new X509Certificate[] { selector.getEndCertificate() };
                // Constructing the CertChainValidator completes and validates the chain; it throws if invalid.
                try
                {
                    // Since the chain holds only the end certificate, the built path is either
                    // that certificate alone, when it is itself trusted, or the end certificate
                    // plus a trusted CA whose subject matches its issuer. Intermediates are never
                    // added.
                    CertChainValidator validator = new CertChainValidator( runtime, chain, trustedCAs );
                    if(isDebug()) debug("built"); //$NON-NLS-1$
                    return new WLSCertPathBuilderResult( validator.getCompletedChain() );
                }
                catch( Exception e )
                {
                    if(isDebug()) debug("not built"); //$NON-NLS-1$
                    // Only the message is copied. The original exception is not attached as the
                    // cause.
                    throw new CertPathBuilderException( e.getMessage() );
                }
            }
            else // if genericSelector
            {
                throw new InvalidAlgorithmParameterException( SecurityLogger.getWebLogicCertPathProviderIllegalCertPathSelector() );
            }
        }
    }

    /**
     * Instantiated by the JDK through the provider mapping, like the builder, and holds the
     * runtime from the latest call.
     */
    public static class JDKCertPathValidator extends CertPathValidatorSpi
    {
        private WebLogicCertPathProviderRuntimeImpl runtime;

        private boolean isDebug()
        {
            return runtime.isDebug();
        }

        private void debug(String msg)
        {
            runtime._debug( "WebLogicCertPathProviderRuntimeImpl$JDKCertPathValidator: " + msg); //$NON-NLS-1$
        }

        /**
         * Context key whose Boolean value makes an empty or missing client chain an error.
         */
        private static String CLIENT_CERTS_ENFORCED = "weblogic.security.ClientCertificatesEnforced";

        /**
         * Returns an empty WLSCertPathValidatorResult on success. Every failure found by
         * CertChainValidator becomes CertPathValidatorException with the same message.
         */
        public CertPathValidatorResult engineValidate( CertPath certPath, CertPathParameters genericParams )
                                    throws CertPathValidatorException, InvalidAlgorithmParameterException
        {
            if ( !(genericParams instanceof CertPathValidatorParametersSpi ) )
            {
                throw new InvalidAlgorithmParameterException( SecurityLogger.getIllegalCertPathValidatorParametersSpi( MY_JDK_SECURITY_PROVIDER_NAME ) );
            }

            CertPathValidatorParametersSpi params = (CertPathValidatorParametersSpi)genericParams;
            runtime = (WebLogicCertPathProviderRuntimeImpl)params.getCertPathProvider();

            X509Certificate[] trustedCAs = params.getTrustedCAs();
            ContextHandler context = params.getContext();

            if(isDebug())
            {
                debug("cert path = " + certPath); //$NON-NLS-1$
                debug("trusted CAs:"); //$NON-NLS-1$
                if( null == trustedCAs || 1 > trustedCAs.length )
                {
                    debug( "  none" ); //$NON-NLS-1$
                }
                else
                {
                    for( int i=0; i<trustedCAs.length; i++ )
                    {
                        debug("  " + trustedCAs[i].getSubjectX500Principal().getName() ); //$NON-NLS-1$
                    }
                }
                debug("context:"); //$NON-NLS-1$
                if( null != context )
                {
                    ContextElement[] elements = context.getValues( context.getNames());
                    for( int i=0; null != elements && i<elements.length; i++ )
                    {
                        debug("  " + elements[i].getName() + "=" + elements[i].getValue() ); //$NON-NLS-1$ //$NON-NLS-2$
                    }
                }
            }

            // run through the context looking for "already validated by SSL" checkmark
            if( null != context )
            {
                // Our SSL stack says 'already validated.' Return success.
                Object genericValue = context.getValue( "com.bea.contextelement.security.ChainPrevailidatedBySSL" ); //$NON-NLS-1$

                // Only a Boolean true skips validation. False, other types or a missing key fall
                // through to the full checks, and the trusted CAs are then not consulted at all.
                if( genericValue instanceof Boolean )
                {
                    Boolean value = (Boolean)genericValue;
                    if( value.booleanValue() ) // already validated by SSL
                    {
                        if(isDebug()) debug("already validated by SSL");
                        return new WLSCertPathValidatorResult();
                    }
                }
            }

            // if value not found, default is false
            boolean clientCertsEnforced = false;
            if( null != context ) {
                
                Object genericValue = context.getValue( CLIENT_CERTS_ENFORCED ); //$NON-NLS-1$

                if( genericValue != null && genericValue instanceof Boolean )
                {
                    Boolean value = (Boolean)genericValue;
                    if( value.booleanValue() ) // client certs enforced, require client cert chain
                    {
                        if(isDebug()) debug("client certs enforced");
                        clientCertsEnforced = true;
                    }
                }                
            }

            // Enforcement only adds the null and empty checks. A non-empty path is validated the
            // same way either way.
            if (clientCertsEnforced) {
                if (certPath == null) {
                    throw new CertPathValidatorException("certificate chain required");
                }
                List x = certPath.getCertificates();
                if (x.size() < 1) {
                    throw new CertPathValidatorException("certificate chain required");
                }
            }

            // certPath is used without a null check from here on, so callers pass a path when
            // enforcement is off too.
            List list = certPath.getCertificates();
            X509Certificate[] chain = new X509Certificate[ list.size() ];
            // Each element is cast outside the try block. A non-X.509 certificate therefore
            // propagates ClassCastException rather than CertPathValidatorException.
            for( int i=0; i<chain.length; i++ )
                chain[i] = (X509Certificate)list.get( i );

            // Constructing the CertChainValidator validates the chain; it throws if invalid.
            try
            {
                // completeChain may append a trusted CA or drop certificates above the first one
                // whose issuer is trusted. The checks then cover that completed chain, not
                // necessarily the whole path passed in.
                new CertChainValidator( runtime, chain, trustedCAs );
                if(isDebug()) debug("validated");
                return new WLSCertPathValidatorResult();
            }
            catch( Exception e )
            {
                if(isDebug()) debug("not validated");
                throw new CertPathValidatorException( e.getMessage() );
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////

    /**
     * Returns the name that is used to register this
     * CertPath provider with the JDK
     * @return an identifier for this CertPath provider
     */
    private static String getMyJDKSecurityProviderRegisterName()
    {
        // generate a relatively unique prefix based on the
        // hashcode of this class and the constant name of my
        // JDK security provider. Intent is to avoid
        // conflict with other possible installations of WebLogic CertPath providers
        return WebLogicCertPathProviderRuntimeImpl.class.hashCode() + "$" + MY_JDK_SECURITY_PROVIDER_NAME;
    }

    /**
     * Its name must equal the one initialize looks up, or a second copy would be added on each
     * initialize.
     */
    private class MyJDKSecurityProvider extends Provider
    {
        private MyJDKSecurityProvider()
        {
            // Class.hashCode is the identity hash, so the register name can differ between JVM
            // runs and between class loaders that each load this class.
            super( getMyJDKSecurityProviderRegisterName(),
                   (double)1,
                   "WebLogic CertPath Provider JDK CertPath provider");

            // The "CertPathBuilder.<algorithm>" key is how the JCA maps an algorithm to an
            // implementation class name. The class is loaded by reflection when
            // CertPathBuilder.getInstance asks for it.
            put( "CertPathBuilder." + BUILDER_ALGORITHM,
                 "weblogic.security.providers.pk.WebLogicCertPathProviderRuntimeImpl$JDKCertPathBuilder" );

            // Same mapping for the validator engine. The nested class name uses the "$" binary
            // form that Class.forName needs.
            put( "CertPathValidator." + VALIDATOR_ALGORITHM,
                 "weblogic.security.providers.pk.WebLogicCertPathProviderRuntimeImpl$JDKCertPathValidator" );
        }
    }
}
