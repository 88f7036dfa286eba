package weblogic.descriptor;

/**
 * A bean update listener refused a proposed change.
 */
public class BeanUpdateRejectedException extends Exception {
    /**
     * In AbstractDescriptorBean.update, no property is applied after this is thrown.
     */
    public BeanUpdateRejectedException() {
    }

    public BeanUpdateRejectedException(String msg) {
        super(msg);
    }

    public BeanUpdateRejectedException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
