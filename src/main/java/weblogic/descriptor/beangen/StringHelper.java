package weblogic.descriptor.beangen;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * String forms of configuration bean defaults: a default array is written as one string of
 * comma-separated values, properties as "key=value" pairs separated by semicolons.
 */
public class StringHelper {

    public static String[] split(String value) {
        List<String> out = new ArrayList<String>();
        if (value != null) {
            // Blank parts are dropped: "a, ,b" gives [a, b]. Null or empty input gives an empty
            // array.
            for (String part : value.split(",")) {
                if (part.trim().length() > 0) {
                    out.add(part.trim());
                }
            }
        }
        return out.toArray(new String[0]);
    }

    /** A default already held as an array: a copy of it. */
    public static String[] split(String[] values) {
        // The copy is shallow; the strings inside are shared.
        return values == null ? new String[0] : values.clone();
    }

    public static Properties stringToProperties(String value) {
        Properties props = new Properties();
        if (value != null) {
            for (String pair : value.split(";")) {
                int eq = pair.indexOf('=');
                // Splits at the first '=', so "a=b=c" gives a -> "b=c". Pairs with no '=' or an
                // empty key are skipped, and a later duplicate key wins.
                if (eq > 0) {
                    props.setProperty(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
        }
        return props;
    }

    public static String objectToString(Properties props) {
        if (props == null) {
            return null;
        }
        StringBuilder buf = new StringBuilder();
        // Entries come out in Hashtable order, not the order they were written in.
        for (Map.Entry<Object, Object> e : props.entrySet()) {
            if (buf.length() > 0) {
                buf.append(';');
            }
            buf.append(e.getKey()).append('=').append(e.getValue());
        }
        return buf.toString();
    }
}
