package weblogic.descriptor;

/**
 * A bean update listener could not put an accepted change in place.
 */
public class BeanUpdateFailedException extends Exception {
    /**
     * In AbstractDescriptorBean.update this comes from activateUpdate, after the change was
     * applied.
     */
    public BeanUpdateFailedException() {
    }

    public BeanUpdateFailedException(String msg) {
        super(msg);
    }

    public BeanUpdateFailedException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
