package weblogic.descriptor.beangen;

/**
 * The value checks that configuration bean setters run before storing a value.
 */
public class LegalChecks {

    /** The value if it is one of the legal values, else IllegalArgumentException. */
    public static String checkInEnum(String property, String value, String[] legalValues) {
        // An empty legalValues array rejects every value.
        for (String legal : legalValues) {
            // Comparison is case-sensitive, and null passes only when legalValues contains null.
            if (legal == null ? value == null : legal.equals(value)) {
                return value;
            }
        }
        throw new IllegalArgumentException(property + " must be one of " + java.util.Arrays.toString(legalValues)
                + ", not " + value);
    }

    public static void checkMin(String property, long value, long min) {
        // A value equal to min passes.
        if (value < min) {
            throw new IllegalArgumentException(property + " must be at least " + min + ", not " + value);
        }
    }
}
