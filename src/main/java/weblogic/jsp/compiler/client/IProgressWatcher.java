package weblogic.jsp.compiler.client;

/**
 * Told how far a compile has come.
 */
public interface IProgressWatcher
{
  /**
   * The share of the compile done, so 50 means half.
   */
  void percentFinished(int percent);
}
