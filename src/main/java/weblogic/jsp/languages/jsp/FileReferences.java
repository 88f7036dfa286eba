package weblogic.jsp.languages.jsp;

/**
 * Holds the file references registry the JSP language installs.
 */
public final class FileReferences
{
  /**
   * Volatile so a registry set on one thread is seen by readers on others; null until set.
   */
  private static volatile IFileReferences _instance;

  private FileReferences() {}

  public static IFileReferences get()
  {
    return _instance;
  }

  public static void set(IFileReferences references)
  {
    _instance = references;
  }
}
