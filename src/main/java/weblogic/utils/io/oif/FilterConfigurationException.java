package weblogic.utils.io.oif;

/**
 * Thrown by WebLogicFilterConfig for filter settings it cannot apply.
 */
public class FilterConfigurationException extends RuntimeException {
    /**
     * Kept fixed so serialized instances stay readable across builds.
     */
    private static final long serialVersionUID = 1L;

    public FilterConfigurationException(String message) {
        super(message);
    }
}
