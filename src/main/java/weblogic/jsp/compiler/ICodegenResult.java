package weblogic.jsp.compiler;

/**
 * The result of generating code for a source file.
 */
public interface ICodegenResult
{
  ILocator getLocator();

  /**
   * aggregateUpstream adds the diagnostics of the files this one depends on, as in ILocator.
   */
  DiagnosticList getDiagnosticList(boolean aggregateUpstream);
}
