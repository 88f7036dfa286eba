package weblogic.jsp.compiler;

import weblogic.jsp.wlw.filesystem.IFile;

/**
 * The host's side of an application: told which files the compiler listens to.
 */
public interface IClientContext
{
  /**
   * Called for each file whose changes the compiler needs to hear of.
   */
  void addFileListener(IFile file);

  void removeFileListener(IFile file);

  void synchronizeFileListeners();

  void exceptionEncountered(Throwable t, IFile file);
}
