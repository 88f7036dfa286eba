package weblogic.jsp.compiler;

import java.util.List;
import java.util.Map;
import java.util.Set;

import weblogic.jsp.wlw.filesystem.IFile;

/**
 * A class path list: the source paths whose files are compiled together, the binary paths
 * (folders, archives or other CPLs) they compile against, and the features the languages read.
 */
public interface ICPL
{
  String getName();

  IApplication getApplication();

  /** Sets the source folders; every file below them that a language accepts becomes a source file. */
  void setSourcePaths(List<IFile> sourcePaths);

  /**
   * A set, so a folder given twice to setSourcePaths is held once.
   */
  Set<IFile> getSourcePaths();

  /** Sets the binary path: IFile folders and archives, or other ICPLs. */
  void setBinaryPaths(List binaryPaths);

  List getBinaryPaths();

  boolean isBinaryPathsSet();

  ClassLoader getClassLoader();

  void setClassLoader(ClassLoader classLoader);

  /** The feature set for the class, else a new instance of the class the Javelin registered for it. */
  Object getFeature(Class featureClass);

  /**
   * A feature set here is what getFeature returns, instead of a new instance of the registered
   * class.
   */
  void setFeature(Class featureClass, Object feature);

  /** The source files of the CPL. */
  Set<ISourceFile> getSourceFiles();

  ISourceFile getSourceFile(IFile file);

  /**
   * Files are keyed by IFile, and getSourceFile looks one up by the same key.
   */
  ISourceFile addSourceFile(IFile file);

  /** The source files whose last check or build gave diagnostics, with those diagnostics. */
  Map<ISourceFile, DiagnosticList> getFilesWithDiagnostics();

  /**
   * This is the last result that ICheckResult.diff compares a new check against.
   */
  ICheckResult getLastCheckResult(IFile file, String className);
}
