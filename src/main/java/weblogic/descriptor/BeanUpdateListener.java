package weblogic.descriptor;

/**
 * Told of a change to a bean's attributes: first asked to accept it (prepareUpdate), then told it
 * is in place (activateUpdate) or was given up (rollbackUpdate).
 */
public interface BeanUpdateListener {
    void prepareUpdate(BeanUpdateEvent event) throws BeanUpdateRejectedException;

    void activateUpdate(BeanUpdateEvent event) throws BeanUpdateFailedException;

    /**
     * update calls this on every listener, including ones whose prepareUpdate was never reached.
     */
    void rollbackUpdate(BeanUpdateEvent event);
}
