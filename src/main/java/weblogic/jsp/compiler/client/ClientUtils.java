package weblogic.jsp.compiler.client;

import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import weblogic.jsp.compiler.Diagnostic;
import weblogic.jsp.compiler.DiagnosticList;
import weblogic.jsp.compiler.IApplication;
import weblogic.jsp.compiler.IAst;
import weblogic.jsp.compiler.ICPL;
import weblogic.jsp.compiler.IJavelin;
import weblogic.jsp.compiler.IJavelinFile;
import weblogic.jsp.compiler.ILocator;
import weblogic.jsp.compiler.ISourceFile;
import weblogic.jsp.internal.Javelin;
import weblogic.jsp.internal.client.ClientUtilsImpl;
import weblogic.jsp.wlw.filesystem.IFile;

/**
 * Utils to get information from Javelin.
 *
 */
public class ClientUtils {

  // options used by build calls
  public static final String BUILD_PROP_KEEP_GENERATED = "-keepGenerated";
  public static final String BUILD_PROP_GEN_SRC_DIR = "-s";
  public static final String BUILD_PROP_ROOT_DIR = "-root";


  public static I get(IApplication application) {
    return ClientUtilsImpl.get(application);
  }

  public interface I {

    /**
     * The blocking compile, build and parse calls declare InterruptedException. compileAsync and
     * the schema variants do not.
     */
    void interrupt();

    /**
     * Performs the initial compile of the given CPL.
     */
    void initialCompile(ICPL cpl, IProgressWatcher status) throws InterruptedException;

    /**
     * Recompile all modified files.
     */
    void compile(ICPL cpl, IProgressWatcher status) throws InterruptedException;

    /**
     * @param files Files to recompile, or null to recompile all modified files.
     */
    void compile(ICPL cpl, Set files, IProgressWatcher status) throws InterruptedException;

    /**
     * @param files Files to recompile, or null to recompile all modified files.
     */
    void compileAsync(ICPL cpl, Set files);

    /**
     * Recompile the given CPL's schema object file.
     */
    void compileSchemaAsync(ICPL cpl);

    /**
     * Recompile the schema object file for the given child CPL.
     */
    void compileChildCPLSchemaAsync(ICPL cpl);

    /**
     * The options map may use the BUILD_PROP_ keys above.
     */
    Map build(
      ICPL cpl, IFile source, Map options)
      throws InterruptedException;

    Map build(
      ICPL cpl, Set validateDependencies, IFile source, Map options)
      throws InterruptedException;

    Map build(
          ICPL cpl, IFile source, IFile component, Map options)
          throws InterruptedException;

    Map buildPrototypes(ICPL cpl, IFile source, Map options)
      throws InterruptedException;

    /**
     * parse and return the ast or diagnostics
     */
    Map parse(ICPL cpl) throws InterruptedException;

    /**
     * Returns all the dependencies of the given Set of IJavelinFiles.
     */
    Set getDependencies(Set paramsList);

    public ISourceFile getSourceFile(IFile file, ICPL cpl);

    ILocator checkSourceFile(ISourceFile mInstance, Object token);

    ILocator checkSourceFile(ISourceFile mInstance, IAst ast, Object key);

    ILocator getLocator(ISourceFile mInstance);

    /**
     * Get a set of project files that must be rebuilt.
     */
    Set<ISourceFile> getBuildDependencies(
      ISourceFile brickFile,
      Map<ICPL, IFile> projectFiles);

    void synchronize();

    void removeCPL(ICPL cpl);

    void close();

    void closeAndWait();

  }

  /**
   * Shorthand with verbose and jspMode set to false. Both overloads create the Javelin in
   * command-line mode.
   */
  public static IJavelin createCommandLineJavelin(boolean autoLoad) {
    return createCommandLineJavelin(false, autoLoad, false /* jsp mode false*/);
  }

  public static IJavelin createCommandLineJavelin(boolean verbose, boolean autoLoad, boolean jspMode) {
    return new Javelin(true /* command line mode */, verbose, autoLoad, jspMode);
  }

  protected static WeakHashMap s_map = new WeakHashMap();

  /**
   * Returns true as soon as one file's list has an ERROR diagnostic. Null lists are skipped, and
   * an empty map gives false.
   */
  public static boolean hasErrors(Map<IJavelinFile, DiagnosticList> files) {
    for (DiagnosticList list : files.values()) {
      if (list != null &&
          list.hasSeverity(true, Diagnostic.Severity.ERROR)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Same scan as hasErrors, but tests for STOP_ERROR instead of ERROR.
   */
  public static boolean hasStopErrors(Map<IJavelinFile, DiagnosticList> files) {
    for (DiagnosticList list : files.values()) {
      if (list != null &&
          list.hasSeverity(true, Diagnostic.Severity.STOP_ERROR)) {
        return true;
      }
    }
    return false;
  }

}
