package weblogic.management.configuration;

/**
 * Checks of configuration attribute values.
 */
public class LegalHelper {

    /**
     * A class name attribute: trimmed, null and empty stay as they are; anything that is not a
     * dotted Java name is refused with IllegalArgumentException.
     */
    public static String checkClassName(String className) {
        if (className == null) {
            return null;
        }
        String name = className.trim();
        if (name.length() == 0) {
            return name;
        }
        // The -1 limit keeps empty parts, so "a.", ".a" and "a..b" are refused. " a.B " is
        // returned as "a.B".
        for (String part : name.split("\\.", -1)) {
            boolean ok = part.length() > 0 && Character.isJavaIdentifierStart(part.charAt(0));
            for (int i = 1; ok && i < part.length(); i++) {
                ok = Character.isJavaIdentifierPart(part.charAt(i));
            }
            if (!ok) {
                throw new IllegalArgumentException("Not a class name: " + className);
            }
        }
        return name;
    }
}
