package weblogic.jsp.languages;

import weblogic.jsp.compiler.ILineInfo;
import weblogic.jsp.compiler.ITokenStream;
import weblogic.jsp.wlw.filesystem.IFile;

/**
 * A file included into the one being compiled, and where the include stands.
 */
public interface IIncludeInfo
{
  /**
   * The file named by the include, as the file system gives it.
   */
  IFile getFile();

  String getRelativePath();

  ITokenStream getTokenStream();

  ILineInfo getLineInfo();

  /** The offsets in the including file of the directive or action that includes this one. */
  int getIncludeStartingOffset();

  /**
   * End offset, in the including file, of the directive or action that includes this file; pairs
   * with the starting offset above.
   */
  int getIncludeEndingOffset();

  /** The message id used for diagnostics found in the included file. */
  String getDiagnosticMsgID();

  IIncludeInfo getParentInclude();

  /** True for a file included by the JSP settings (a prelude or coda), not by the page. */
  boolean isImplicit();

  void setImplicit(boolean isImplicit);
}
