package weblogic.utils;

import java.util.Arrays;

/**
 * Array helpers.
 */
public class ArrayUtils {

    /** A sorted copy of the array (null stays null), leaving the array itself as it was. */
    public static <T> T[] copyAndSort(T[] values) {
        if (values == null) {
            return null;
        }
        // Sorting the clone leaves the caller's array unchanged; elements must be mutually
        // comparable or Arrays.sort throws ClassCastException.
        T[] copy = values.clone();
        Arrays.sort(copy);
        return copy;
    }

    /** A sorted copy of the bytes (null stays null). */
    public static byte[] copyAndSort(byte[] values) {
        if (values == null) {
            return null;
        }
        byte[] copy = values.clone();
        Arrays.sort(copy);
        return copy;
    }
}
