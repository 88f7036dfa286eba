/*
 * Serves certificate registry operations for an MBean by passing each call to a
 * CertRegLDAPDelegate that initDelegate supplies. Every public operation first calls the
 * synchronized init. init looks up the ExtendedSecurityServices for the MBean's ProviderMBean
 * proxy and builds the delegate again when none is built yet, or when those services are no longer
 * the same object as the ones recorded at the last build. The flag, the recorded services and the
 * delegate form the state shared across calls. Results and checked exceptions of the delegate
 * reach the caller unchanged.
 */
package weblogic.security.providers.utils;

import com.bea.common.security.legacy.ExtendedSecurityServices;

import java.security.cert.X509Certificate;

import weblogic.management.security.ProviderMBean;
import weblogic.management.utils.InvalidParameterException;

/**
 * This implements the CertRegManagerMBean, and defers to a delegate
 * for the actual certificate registry operations.
 *
 */
public class CertRegManagerImpl extends weblogic.management.security.BaseMBeanImpl {

	/**
	 * Allows a subclass to control the initialization of the delegate
	 * @throws MBeanException if the delegate could not be initialized
	 */
	protected CertRegLDAPDelegate initDelegate() throws javax.management.MBeanException { return null; }

	/**
	 * Set by init once a delegate is built, and cleared when the services change, so the same init
	 * call builds it again.
	 */
	private boolean initialized = false;
	/**
	 * Services the current delegate was built against; init compares them by identity, not by
	 * equals.
	 */
	private ExtendedSecurityServices services = null;
	/**
	 * Protected so subclasses can reach it; replaced each time init builds again.
	 */
	protected CertRegLDAPDelegate delegate;


    /**
     * Synchronized so that concurrent first calls cannot both build a delegate, and the services
     * comparison and the build happen under one lock.
     */
    protected synchronized void init() throws javax.management.MBeanException {

		// The services are looked up afresh on every call, so a change is seen by the next
		// operation.
		ProviderMBean mbean = (ProviderMBean)this.getProxy();
		ExtendedSecurityServices stored = SecurityHelper.getExtendedSecurityServices(mbean);
		// services is non-null only after a first init, so a first call skips this test. Example:
		// the first init records services S1; if the proxy later yields S2, initialized is reset
		// and the delegate is built against S2.
		if (initialized && services != null && services != stored) {
			// the services backing this delegate have been modified, so this init is invalid
			initialized = false;
		}

		if (initialized)
			return;

		// Recorded before initDelegate runs, so if initDelegate throws, initialized stays false
		// and the next call tries again.
		services = stored;
		delegate = initDelegate();
		initialized = true;


    }

	/**
	 * No delegate is built here; the first operation builds one through init.
	 */
	public CertRegManagerImpl(javax.management.modelmbean.ModelMBean base) throws javax.management.MBeanException {
		super(base);
	}

    public void registerCertificate(String alias, String certificateFile) throws javax.management.MBeanException, weblogic.management.utils.AlreadyExistsException, InvalidParameterException {
        // init runs before every delegate call because the delegate may have been replaced after
        // the services changed.
        init();
		delegate.registerCertificate(alias, certificateFile);
	}

    public void unregisterCertificate(String name) throws javax.management.MBeanException, weblogic.management.utils.NotFoundException, InvalidParameterException {
        init();
		delegate.unregisterCertificate(name);
	}

    public java.lang.String listAliases(java.lang.String aliasWildcard, int maxToReturn) throws javax.management.MBeanException, weblogic.management.utils.InvalidParameterException, weblogic.management.utils.InvalidCursorException {
		init();
		return delegate.listAliases(aliasWildcard, maxToReturn);
	}

    /**
     * The cursor operations take a String cursor and pass it to the delegate unchanged.
     */
    public boolean haveCurrent(java.lang.String cursor) throws javax.management.MBeanException, weblogic.management.utils.InvalidCursorException {
		init();
		return delegate.haveCurrent(cursor);
	}

    public String getCurrentName(java.lang.String cursor) throws javax.management.MBeanException, weblogic.management.utils.InvalidCursorException {
		init();
		return delegate.getCurrentName(cursor);
	}

    public void advance(java.lang.String cursor) throws javax.management.MBeanException, weblogic.management.utils.InvalidCursorException {
		init();
		delegate.advance(cursor);
	}

    public void close(java.lang.String cursor) throws javax.management.MBeanException, weblogic.management.utils.InvalidCursorException {
		init();
		delegate.close(cursor);
	}

    public X509Certificate getCertificate(String alias) throws javax.management.MBeanException, weblogic.management.utils.NotFoundException, weblogic.management.utils.InvalidParameterException {
		init();
		// getCertificate maps onto the delegate's getCertificateFromAlias.
		return this.delegate.getCertificateFromAlias(alias);
	}

    public boolean aliasExists(String alias) throws javax.management.MBeanException, weblogic.management.utils.InvalidParameterException {
		init();
		return delegate.aliasExists(alias);
	}

    public void copyToPEM(String alias, String filename) throws javax.management.MBeanException, weblogic.management.utils.NotFoundException, weblogic.management.utils.InvalidParameterException {
		init();
		delegate.copyToPEM(alias, filename);
	}

    public void copyToDER(String alias, String filename) throws javax.management.MBeanException, weblogic.management.utils.NotFoundException, weblogic.management.utils.InvalidParameterException {
		init();
		delegate.copyToDER(alias, filename);
	}

    public void importData(java.lang.String format, java.lang.String filename, java.util.Properties options) throws javax.management.MBeanException, weblogic.management.utils.InvalidParameterException, weblogic.management.utils.ErrorCollectionException {
		init();
		this.delegate.importData(format, filename, options);
	}

    public void exportData(java.lang.String format, java.lang.String filename, java.util.Properties options) throws javax.management.MBeanException, weblogic.management.utils.InvalidParameterException, weblogic.management.utils.ErrorCollectionException {
		init();
		this.delegate.exportData(format, filename, options);
	}

}
