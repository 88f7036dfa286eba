package weblogic.utils.classloaders;

/**
 * Names the application and module a class loader serves. The application name is the annotated
 * name, "app[#version][$partition]"; two annotations are equal when both names are.
 */
public class Annotation {
  private final String applicationName;
  private final String moduleName;

  public Annotation(String applicationName, String moduleName) {
    this.applicationName = applicationName;
    this.moduleName = moduleName;
  }

  public String getApplicationName() {
    return applicationName;
  }

  public String getModuleName() {
    return moduleName;
  }

  public boolean equals(Object o) {
    // Subclass instances also compare equal when both names match.
    if (!(o instanceof Annotation)) return false;
    Annotation other = (Annotation) o;
    return eq(applicationName, other.applicationName) && eq(moduleName, other.moduleName);
  }

  private static boolean eq(String a, String b) {
    return a == null ? b == null : a.equals(b);
  }

  /**
   * Consistent with equals; a null name hashes to 0.
   */
  public int hashCode() {
    return (applicationName == null ? 0 : applicationName.hashCode()) * 31
        + (moduleName == null ? 0 : moduleName.hashCode());
  }

  public String toString() {
    // The module is added after "@" only when it is non-empty, e.g. "shop@web"; otherwise only the
    // application name is shown.
    return applicationName + (moduleName == null || moduleName.length() == 0 ? "" : "@" + moduleName);
  }
}
