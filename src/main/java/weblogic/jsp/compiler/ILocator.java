package weblogic.jsp.compiler;

/**
 * The result of checking a file: its AST, its diagnostics and per-client cookies.
 */
public interface ILocator
{
  IAst getAst();

  ILanguage getLanguage();

  /** The diagnostics of the check; aggregateUpstream adds those of the files it depends on. */
  DiagnosticList getDiagnosticList(boolean aggregateUpstream);

  ICheckResult getCheckResult();

  /**
   * Cookies are kept per pad, so each client can attach its own data to the same result.
   */
  void setCookie(Object pad, Object cookie);

  Object getCookie(Object pad);
}
