package weblogic.security.providers.saml;

import com.bea.common.logger.spi.LoggerSpi;

import weblogic.descriptor.BeanUpdateEvent;
import weblogic.descriptor.BeanUpdateListener;
import weblogic.descriptor.BeanUpdateRejectedException;
import weblogic.management.security.ProviderMBean;

/**
 * Hands the configuration bean's updates to a SAML provider: the prepare phase may reject an
 * update, the activate phase applies it, a rollback undoes a prepared one.
 */
public class SAMLBeanUpdateListener implements BeanUpdateListener {

    /** The provider side of the listener. */
    public interface UpdateListener {
        /**
         * Throwing here rejects the update before it is applied.
         */
        void prepareBeanUpdate(BeanUpdateEvent event) throws BeanUpdateRejectedException;

        void handleBeanUpdate(BeanUpdateEvent event);

        /**
         * Undoes what prepareBeanUpdate set up for an update that is not activated.
         */
        void rollbackBeanUpdate(BeanUpdateEvent event);
    }

    private final UpdateListener target;
    private final String providerName;
    private final LoggerSpi logger;

    /**
     * Private: instances come only from registerListener, which also adds them to the bean.
     */
    private SAMLBeanUpdateListener(UpdateListener target, String providerName, LoggerSpi logger) {
        this.target = target;
        this.providerName = providerName;
        this.logger = logger;
    }

    /** Registers a listener for the provider with the bean and returns it (for removal at shutdown). */
    public static BeanUpdateListener registerListener(ProviderMBean mbean, UpdateListener target, String providerName,
            LoggerSpi logger) {
        SAMLBeanUpdateListener l = new SAMLBeanUpdateListener(target, providerName, logger);
        // Keep the returned listener, since removing it from the bean needs this same instance.
        mbean.addBeanUpdateListener(l);
        return l;
    }

    public void prepareUpdate(BeanUpdateEvent event) throws BeanUpdateRejectedException {
        debug("prepareUpdate");
        target.prepareBeanUpdate(event);
    }

    public void activateUpdate(BeanUpdateEvent event) {
        debug("activateUpdate");
        target.handleBeanUpdate(event);
    }

    public void rollbackUpdate(BeanUpdateEvent event) {
        debug("rollbackUpdate");
        target.rollbackBeanUpdate(event);
    }

    private void debug(String msg) {
        // The logger may be null; debug output is then skipped.
        if (logger != null && logger.isDebugEnabled()) {
            logger.debug(providerName + ": SAMLBeanUpdateListener." + msg);
        }
    }
}
