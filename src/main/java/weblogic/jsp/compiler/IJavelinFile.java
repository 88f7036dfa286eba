package weblogic.jsp.compiler;

import java.util.Set;

import weblogic.jsp.wlw.filesystem.IFile;

/**
 * A file or path entry a CPL knows: a source file, a binary root or an archive.
 */
public interface IJavelinFile
{
  ICPL getCPL();

  IFile getIFile();

  String getName();

  ILanguage getLanguage();

  /** The source file that generated this one, or null. */
  ISourceFile getCreator();

  /**
   * A generated file is one whose getCreator names the source file that made it.
   */
  boolean isGenerated();

  boolean isSource();

  boolean isBinary();

  boolean isArchive();

  boolean isDeleted();

  /** Removes the file, adding the source files it leaves outdated to the set. */
  void delete(Set outdatedSourceFiles);
}
