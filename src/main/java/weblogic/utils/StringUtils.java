package weblogic.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * String helpers.
 */
public class StringUtils {

    /** The parts of the string between the separators, empty parts included. */
    public static String[] split(String value, char separator) {
        List<String> parts = new ArrayList<String>();
        int start = 0;
        // Unlike String.split, trailing empty parts are kept: "a,,b," gives "a", "", "b", "". A
        // null value throws NullPointerException.
        for (int i = value.indexOf(separator); i >= 0; i = value.indexOf(separator, start)) {
            parts.add(value.substring(start, i));
            start = i + 1;
        }
        // The text after the last separator; with no separator, the whole string.
        parts.add(value.substring(start));
        return parts.toArray(new String[0]);
    }

    /** True for null and for a string of only whitespace. */
    public static boolean isEmptyString(String value) {
        return value == null || value.trim().length() == 0;
    }
}
