/*
 * Acts as a certificate-path provider whose builder and validator accept a certificate only if a
 * registry delegate holds that same end certificate. initialize picks a file-based or LDAP
 * delegate from the MBean's class and registers a JDK security Provider once per JVM. It then gets
 * a CertPathBuilder and CertPathValidator from that Provider by algorithm names derived from its
 * name. The JDK creates the nested SPI classes by reflection; each build or validate call finds
 * this runtime again through the parameters' getCertPathProvider and uses its delegate. initialize
 * must run before the getters, the debug helpers or shutdown, since it sets the logger, delegate
 * and engine fields they read.
 */
package weblogic.security.providers.pk;

import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.security.ApiLogger;
import com.bea.common.security.SecurityLogger;
import com.bea.common.security.legacy.ExtendedSecurityServices;
import com.bea.common.security.utils.ContextElementDictionary;

import java.math.BigInteger;
import java.security.AccessController;
import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivilegedAction;
import java.security.Provider;
import java.security.Security;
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
import java.security.cert.X509Certificate;

import weblogic.management.security.ProviderMBean;
import weblogic.security.pk.CertPathSelector;
import weblogic.security.pk.EndCertificateSelector;
import weblogic.security.pk.IssuerDNSerialNumberSelector;
import weblogic.security.pk.SubjectDNSelector;
import weblogic.security.pk.SubjectKeyIdentifierSelector;
import weblogic.security.pk.WLSCertPathBuilderResult;
import weblogic.security.pk.WLSCertPathValidatorResult;
import weblogic.security.pk.X509ThumbprintSelector;
import weblogic.security.providers.utils.CertRegLDAPDelegate;
import weblogic.security.providers.utils.SecurityHelper;
import weblogic.security.service.ContextHandler;
import weblogic.security.spi.CertPathBuilderParametersSpi;
import weblogic.security.spi.CertPathProvider;
import weblogic.security.spi.CertPathValidatorParametersSpi;
import weblogic.security.spi.ProviderInitializationException;
import weblogic.security.spi.SecurityServices;

public class CertificateRegistryRuntimeImpl implements CertPathProvider{

    private CertPathBuilder certPathBuilder;
    private CertPathValidator certPathValidator;
    /**
     * The name combines the Class object's hash code with a fixed suffix. It is computed once and
     * reused for the Provider's registration and for both algorithm names, so the getInstance
     * lookups in initialize resolve to this Provider.
     */
    private static final String MY_JDK_SECURITY_PROVIDER_NAME = getMyJDKSecurityProviderRegistryName();
    private static final String BUILDER_ALGORITHM = MY_JDK_SECURITY_PROVIDER_NAME + "CertPathBuilder";
    private static final String VALIDATOR_ALGORITHM = MY_JDK_SECURITY_PROVIDER_NAME + "CertPathValidator";
    /**
     * Set only by initialize; the nested builder and validator reach it through getLDAPDelegate
     * after recovering this runtime from their parameters.
     */
    CertRegLDAPDelegate delegate;
    CertRegLDAPDelegate getLDAPDelegate(){return this.delegate;}

    private ProviderMBean mbean;
    /**
     * Stays null until initialize assigns it, so isDebug and _debug depend on initialize having
     * run.
     */
    private LoggerSpi log = null;

    private String description;

    boolean isDebug() {
        return log.isDebugEnabled();
    }

    /**
     * Checks the level again itself, so callers that skip the isDebug guard, such as shutdown,
     * still log only in debug mode.
     */
    void _debug(String msg) {
        if (log.isDebugEnabled())
            log.debug(msg);
    }

    private static String getMyJDKSecurityProviderRegistryName(){
        return (CertificateRegistryRuntimeImpl.class.hashCode() + "$CertificateRegistry");
    }

    private void debug(String method, String info) {
        _debug("CertificateRegistryRuntimeImpl." + method + ": " + info);
    }

    public void initialize(ProviderMBean mbean, SecurityServices securityServices) {
        ExtendedSecurityServices extSecServices = (ExtendedSecurityServices)securityServices;
        // Attaches the extended services to this MBean; shutdown detaches them by passing null.
        SecurityHelper.setExtendedSecurityServices(mbean, extSecServices);

        //get SSPI Log service
        log = extSecServices.getLogger("com.bea.common.security.service.CertPathBuilderService");

        this.mbean = mbean;
        description = mbean.getDescription();
        // The match is on the exact runtime class name, so only that file-based MBean class gets
        // the file delegate; any other class, subclasses included, gets the LDAP delegate.
        if( mbean.getClass().getName().compareTo("weblogic.security.providers.pk.file.FileBasedCertificateRegistryMBeanImpl") == 0) {
             try {
                  // The file delegate is loaded by name and built with its no-argument
                  // constructor, then initialized separately. Each reflective failure becomes a
                  // ProviderInitializationException carrying only the original message.
                  Class clazz = Class.forName("weblogic.security.providers.pk.file.CertificateRegistryFileDelegate");
                  this.delegate = (CertRegLDAPDelegate)clazz.newInstance();
                  this.delegate.initialize(mbean,securityServices);
             } 
             catch (ClassNotFoundException e) {
                  throw new ProviderInitializationException(e.getLocalizedMessage());
             } 
             catch (InstantiationException e) {
                  throw new ProviderInitializationException(e.getLocalizedMessage());
             } 
             catch (IllegalAccessException e) {
                  throw new ProviderInitializationException(e.getLocalizedMessage());
             }
        }
        else {
             this.delegate = new CertificateRegistryLDAPDelegate(mbean,securityServices);
        }  

        // add our JDK CertPath provider
        if (Security.getProvider(MY_JDK_SECURITY_PROVIDER_NAME) == null){
            AccessController.doPrivileged(new PrivilegedAction(){
                public Object run(){
                    Security.addProvider(new MyJDKSecurityProvider());
                    return null;
                }
            });
        }
        try {
            // getInstance searches the installed providers for this algorithm name. Only
            // MyJDKSecurityProvider registers it, so the engine wraps a JDKCertPathBuilder, and a
            // lookup failure stops provider initialization.
            certPathBuilder = CertPathBuilder.getInstance(BUILDER_ALGORITHM);
        }
        catch (NoSuchAlgorithmException e) {
            throw new ProviderInitializationException(SecurityLogger.getJDKCertPathBuilderNotFoundError(BUILDER_ALGORITHM));
        }
        try {
            certPathValidator = CertPathValidator.getInstance(VALIDATOR_ALGORITHM);
        }
        catch (NoSuchAlgorithmException e) {
            throw new ProviderInitializationException(SecurityLogger.getJDKCertPathValidatorNotFoundError(VALIDATOR_ALGORITHM));
        }
        if (isDebug())
            debug("initialize", "succeeded");

    }

    /**
     * Clears the MBean's extended services before shutting the delegate down. The JDK Provider
     * stays registered, which is why initialize checks for it first.
     */
    public void shutdown(){
        debug("shut down", "succeeded");
        SecurityHelper.setExtendedSecurityServices(mbean, null);
        delegate.shutdown();
    }

    public String getDescription() {
        return description;
    }

    public CertPathBuilder getCertPathBuilder() {
        return certPathBuilder;
    }

    public CertPathValidator getCertPathValidator()
    {
        return certPathValidator;
    }

    /**
     * Built by the JDK from the class name in MyJDKSecurityProvider. Its runtime field is null
     * until engineBuild sets it, so the debug helpers work only after that.
     */
    public static class JDKCertPathBuilder extends CertPathBuilderSpi
            implements ContextElementDictionary{

        private CertificateRegistryRuntimeImpl runtime;

        private boolean isDebug() {
            return runtime.isDebug();
        }

        private void debug(String msg) {
            runtime._debug("CertificateRegistryRuntimeImpl$JDKCertPathBuilder: " + msg);
        }

        /**
         * Returns a one-certificate result for the end certificate named by the selector. Trust
         * groups come from the context element: a String[] is searched group by group, no value
         * means the default group, and any other type is rejected.
         */
        public CertPathBuilderResult engineBuild(CertPathParameters genericParams)
                throws CertPathBuilderException, InvalidAlgorithmParameterException {
            if (! (genericParams instanceof CertPathBuilderParametersSpi)){
                throw new InvalidAlgorithmParameterException(SecurityLogger.getIllegalCertPathBuilderParametersSpi("CertificateRegistry"));
            }

            CertPathBuilderParametersSpi params = (CertPathBuilderParametersSpi)genericParams;
            runtime = (CertificateRegistryRuntimeImpl)params.getCertPathProvider();
            CertRegLDAPDelegate delegate = runtime.getLDAPDelegate();
            CertPathSelector genericSelector = params.getCertPathSelector();

            ContextHandler context = params.getContext();
            String[] groups = null;
            if (context != null) {
                Object contextObject = context.getValue("com.bea.contextelement.security.CertificateGroup");
                if (contextObject instanceof String[]) {
                    groups = (String[]) contextObject;
                }
                else if (contextObject != null) {
                    if (isDebug()) debug("invalid TRUST_GROUPS received: " + contextObject);
                    throw new InvalidAlgorithmParameterException(SecurityLogger.getIllegalCertPathValidatorParametersSpi("CertificateRegistry"));
                }
            }

            X509Certificate result = null;
            if (groups != null) {
                // Only a not-found CertPathBuilderException on a group other than the last is
                // swallowed, and the next group is tried. For groups {"a","b"}, a miss in "a"
                // moves to "b", and a miss in "b" is thrown. An InvalidAlgorithmParameterException
                // for an unknown selector is not caught, so it leaves on the first group.
                for (int i = 0; i < groups.length; i++) {
                    try {
                        result = this.selectEndCert(delegate,genericSelector,groups[i],false);
                    }
                    catch (CertPathBuilderException e) {
                        if (i == groups.length - 1) throw e;
                        continue;
                    }
                    if(result != null) break;
                }
            }
            else {
                result = this.selectEndCert(delegate,genericSelector,null,true);
            }

            if (isDebug())
                debug("found");
            // The registry holds end certificates, so no issuer certificates are added to the
            // chain.
            X509Certificate chain[] = new X509Certificate[1];
            chain[0] = result;
            return new WLSCertPathBuilderResult(chain);
        }
        /**
         * Dispatches on the selector type. When useDefaultGroup is true it calls the delegate
         * lookups without a group; otherwise it calls the group-qualified ones. Each branch throws
         * instead of returning null, so a value returned here is a registered certificate, and an
         * unsupported selector type raises InvalidAlgorithmParameterException.
         */
        private X509Certificate selectEndCert(CertRegLDAPDelegate delegate,CertPathSelector genericSelector,String group, boolean useDefaultGroup) throws CertPathBuilderException, InvalidAlgorithmParameterException {
            X509Certificate result = null;
            if (genericSelector instanceof EndCertificateSelector) {
                EndCertificateSelector selector = (EndCertificateSelector) genericSelector;
                X509Certificate cert = selector.getEndCertificate();
                if (isDebug())
                    debug("Select by end cert: " + cert);
                // The lookup uses the subject DN from getName (RFC 2253 form). The found
                // certificate must then equal the given one, so a different certificate registered
                // under the same DN still fails.
                String subjectDN = selector.getEndCertificate().getSubjectX500Principal().getName();
                if(useDefaultGroup)
                    result = delegate.getCertificateFromSubjectDN(subjectDN);
                else
                    result = delegate.getCertificateFromSubjectDN(group,subjectDN);
                // A null lookup result also fails here, because equals against null is false.
                if (!cert.equals(result)) {
                    if (isDebug()) debug("not found");
                    throw new CertPathBuilderException(SecurityLogger.getCertificateRegistryBuildFailureUnregisteredCertificate(cert.toString()));
                }
            }
            else if (genericSelector instanceof SubjectDNSelector) {
                SubjectDNSelector selector = (SubjectDNSelector) genericSelector;
                String subjectDN = selector.getSubjectDN();
                if (isDebug())
                    debug("Select by subject dn: " + subjectDN);
                if(useDefaultGroup)
                    result = delegate.getCertificateFromSubjectDN(subjectDN);
                else
                    result = delegate.getCertificateFromSubjectDN(group,subjectDN);
                if (result == null) {
                    if (isDebug()) debug("not found");
                    throw new CertPathBuilderException(SecurityLogger.getCertificateRegistryBuildFailureUnregisteredSubjectDN(subjectDN));
                }
            }
            else if (genericSelector instanceof IssuerDNSerialNumberSelector) {
                IssuerDNSerialNumberSelector selector =
                        (IssuerDNSerialNumberSelector) genericSelector;
                String issuerDN = selector.getIssuerDN();
                // In the not-found message the serial number is rendered with BigInteger.toString,
                // that is, in decimal.
                BigInteger serialNumber = selector.getSerialNumber();
                if (isDebug()) {
                    debug("Select by issuer dn: " + issuerDN);
                    debug("Select by serial # : " + serialNumber);
                }
                if(useDefaultGroup)
                    result = delegate.getCertificateFromIssuerDNAndSerialNumber
                            (issuerDN, serialNumber);
                else
                    result = delegate.getCertificateFromIssuerDNAndSerialNumber
                            (group,issuerDN, serialNumber);
                if (result == null) {
                    if (isDebug()) debug("not found");
                    throw new CertPathBuilderException(SecurityLogger.getCertificateRegistryBuildFailureUnregisteredIssuerDNAndSerialNumber(issuerDN, serialNumber.toString()));
                }
            }
            else if (genericSelector instanceof SubjectKeyIdentifierSelector) {
                SubjectKeyIdentifierSelector selector =
                        (SubjectKeyIdentifierSelector) genericSelector;
                byte skid[] = selector.getSubjectKeyIdentifier();
                // The key identifier bytes go through the LDAP delegate's static helper, so both
                // delegate kinds are queried with the same string form.
                String skidString =
                        CertificateRegistryLDAPDelegate.
                                getSubjectKeyIdentifierString(skid);
                if (isDebug())
                    debug("Select by subject key identifier: " + skidString);
                if(useDefaultGroup)
                    result = delegate.getCertificateFromSubjectKeyIdentifierString
                            (skidString);
                else
                    result = delegate.getCertificateFromSubjectKeyIdentifierString
                            (group,skidString);
                if (result == null) {
                    if (isDebug()) debug("not found");
                    throw new CertPathBuilderException(SecurityLogger.getCertificateRegistryBuildFailureUnregisteredSubjectKeyIdentifier(skidString));
                }
            }
            else if (genericSelector instanceof X509ThumbprintSelector) {
                X509ThumbprintSelector selector =
                        (X509ThumbprintSelector) genericSelector;
                String thumbprint = selector.getX509Thumbprint();
                if (isDebug())
                    debug("Select by thumbprint: " + thumbprint);
                if(useDefaultGroup)
                    result = delegate.getCertificateFromThumbprint(thumbprint);
                else
                    result = delegate.getCertificateFromThumbprint(group,thumbprint);
                if (result == null) {
                    if (isDebug()) debug("not found");
                    throw new CertPathBuilderException(ApiLogger.getCertificateRegistryBuildFailureUnregisteredThumbprint(thumbprint));
                }
            }
            else {
                throw new InvalidAlgorithmParameterException(SecurityLogger.getCertificateRegistryIllegalCertPathSelector());
            }
            return result;
        }
    }

    /**
     * Accepts a path only if its first certificate is registered under its subject DN. Later
     * certificates in the path are not examined. Like the builder, it sets runtime from the
     * parameters on each call before using the debug helpers.
     */
    public static class JDKCertPathValidator extends CertPathValidatorSpi
            implements ContextElementDictionary {

        private CertificateRegistryRuntimeImpl runtime;
        private boolean isDebug() {
            return runtime.isDebug();
        }

        private void debug(String msg) {
            runtime._debug("CertificateRegistryRuntimeImpl$JDKCertPathValdiator: " + msg);
        }

        public CertPathValidatorResult engineValidate(CertPath certPath, CertPathParameters genericParams)
                throws CertPathValidatorException, InvalidAlgorithmParameterException {
            if (! (genericParams instanceof CertPathValidatorParametersSpi)){
                throw new InvalidAlgorithmParameterException(SecurityLogger.getIllegalCertPathValidatorParametersSpi("CertificateRegistry"));
            }

            CertPathValidatorParametersSpi params = (CertPathValidatorParametersSpi)genericParams;
            runtime = (CertificateRegistryRuntimeImpl)params.getCertPathProvider();
            CertRegLDAPDelegate delegate = runtime.getLDAPDelegate();

            ContextHandler context = params.getContext();
            String[] groups = null;
            if (context != null) {
                Object contextObject = context.getValue("com.bea.contextelement.security.CertificateGroup");
                if (contextObject instanceof String[]) {
                    groups = (String[]) contextObject;
                }
                else if (contextObject != null) {
                    if (isDebug()) debug("invalid TRUST_GROUPS received: " + contextObject);
                    throw new InvalidAlgorithmParameterException(SecurityLogger.getIllegalCertPathValidatorParametersSpi("CertificateRegistry"));
                }
            }

            // Index 0 is taken as the end certificate of the path.
            X509Certificate cert = (X509Certificate) certPath.getCertificates().
                    get(0);
            if (isDebug()) debug("end cert: " + cert);
            String subjectDN = cert.getSubjectX500Principal().getName();
            X509Certificate registeredCert = null;
            if (groups != null) {
                // The search stops at the first group that returns any certificate for the DN, and
                // the equality check runs once after the loop. If group "a" holds a different
                // certificate with the same DN, validation fails even when group "b" holds the
                // exact one.
                for (int i = 0; i < groups.length; i++) {
                    registeredCert = delegate.getCertificateFromSubjectDN(groups[i], subjectDN);
                    if(registeredCert != null) break;
                }
            }else {
                registeredCert = delegate.getCertificateFromSubjectDN(subjectDN);
            }
            // Covers both outcomes: nothing registered (null) or a different certificate
            // registered under the DN.
            if (!cert.equals(registeredCert)) {
                if (isDebug()) debug("not valid");
                throw new CertPathValidatorException(SecurityLogger.getCertificateRegistryValidateFailureUnregisteredCertificate(cert.toString()));
            }
            if (isDebug()) debug("validated");
            // return a blank result
            return new WLSCertPathValidatorResult();
        }

    }

    /**
     * Maps the "CertPathBuilder." and "CertPathValidator." service keys to the nested classes'
     * binary names. The JDK instantiates those classes by name, which works because they are
     * public static with implicit public no-argument constructors.
     */
    private class MyJDKSecurityProvider extends Provider{

        private MyJDKSecurityProvider(){
            super(MY_JDK_SECURITY_PROVIDER_NAME, 1.0,
                        "WebLogic CertPath Provider JDK CertPath provider");

            put("CertPathBuilder." + BUILDER_ALGORITHM, "weblogic.security.providers.pk.CertificateRegistryRuntimeImpl$JDKCertPathBuilder");
            put("CertPathValidator." + VALIDATOR_ALGORITHM, "weblogic.security.providers.pk.CertificateRegistryRuntimeImpl$JDKCertPathValidator");

        }
    }
}
