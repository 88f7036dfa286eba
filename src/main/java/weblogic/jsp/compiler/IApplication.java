package weblogic.jsp.compiler;

/**
 * A set of CPLs compiled together.
 */
public interface IApplication
{
  String getName();

  IJavelin getJavelin();

  /**
   * CPLs created here belong to this application and so are compiled together.
   */
  ICPL createCPL(String name);

  ICPL getCPL(String name);

  boolean isClosed();

  void close();
}
