package weblogic.jsp.compiler;

/**
 * What a check found that other files may depend on; compared with diff to decide whether
 * dependent files need checking again.
 */
public interface ICheckResult
{
  boolean hasErrors();

  void setHasErrors(boolean hasErrors);

  /** True when this result differs from the last one. */
  boolean diff(ICheckResult lastResult);
}
