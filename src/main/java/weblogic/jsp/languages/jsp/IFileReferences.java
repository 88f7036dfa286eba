package weblogic.jsp.languages.jsp;

import java.io.File;
import java.io.FileFilter;
import java.net.URI;
import java.util.List;

import weblogic.jsp.compiler.CheckResultMap;
import weblogic.jsp.compiler.DiagnosticList;
import weblogic.jsp.compiler.ICPL;
import weblogic.jsp.compiler.IToken;
import weblogic.jsp.languages.IAnalyzer;
import weblogic.jsp.languages.IHelperEnvironment;
import weblogic.jsp.wlw.filesystem.IFile;

/**
 * The kinds of file reference (URLs, image URLs, ...) attribute values hold, each with the
 * transform that turns a value into the file it refers to and back.
 */
public interface IFileReferences
{
  /** The state of resolving the references of one file. */
  interface IFileReferenceContext
  {
    ICPL getCPL();

    URI getRootPath();

    URI getFilePath();

    String getContextPath();

    void setProperty(String key, Object value);

    Object getProperty(String key);

    /**
     * Sets the list and the token range from tkStart to tkEnd that later diagnostics are reported
     * against.
     */
    void setTokenRange(DiagnosticList diagnosticList, IToken tkStart, IToken tkEnd);

    void addDiagnostic(String messageKey, Object[] args);

    void addDirectoryDependency(URI directory);

    /**
     * isLocal tells whether the referenced file belongs to this application.
     */
    void addReference(URI referenceFile, boolean isLocal);

    URI urlToReferenceSource(String value);

    URI urlToReferenceApplication(String value);

    void addCompletionsSource(String value, List completions, FileFilter fileFilter);

    void addCompletionsApplication(String value, List completions, FileFilter fileFilter);

    File getIdentifierInfoSource(String value);

    File getIdentifierInfoApplication(String value);

    Object getLastCheckResult(IFile fromFile, String checkName);

    /**
     * Cookies are keyed by the caller's own object, so separate checks keep separate data.
     */
    Object getCheckResultCookie(Object key);

    void setCheckResultCookie(Object key, Object cookie);
  }

  /** Turns a value of one kind into the file it refers to, and back. */
  interface IFileReferenceTransform
  {
    /**
     * Turns an attribute value into the URI of the file it refers to.
     */
    URI stringToReference(IFileReferenceContext context, String value);

    /**
     * Gives the value to write when a reference changes to newFile; oldValue is the value it
     * replaces.
     */
    String referenceToString(IFileReferenceContext context, URI newFile, String oldValue);

    void addCompletions(IFileReferenceContext context, String value, List completions);

    Object getIdentifierInfo(IFileReferenceContext context, String value);
  }

  /** Adds a transform for the kind; transforms of one kind are tried by priority. */
  IFileReferenceTransform addTransform(String type, int priority, IFileReferenceTransform transform);

  IFileReferenceTransform getTransform(String type);

  /**
   * helper is null under the command-line compiler, so a context must also work without it.
   */
  IFileReferenceContext createFileReferenceContext(ICPL cpl, IAnalyzer.ILanguageEnvironment langEnv,
                                                   IHelperEnvironment helper, CheckResultMap checkResultMap,
                                                   IFile filePath);
}
