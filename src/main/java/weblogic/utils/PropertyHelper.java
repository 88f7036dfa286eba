package weblogic.utils;

/**
 * Reads system properties.
 */
public final class PropertyHelper {
  private PropertyHelper() {
  }

  /** True when the system property is "true" (ignoring case). */
  public static boolean getBoolean(String name) {
    // An unset property gives false, as does any value other than "true".
    return Boolean.parseBoolean(System.getProperty(name));
  }
}
