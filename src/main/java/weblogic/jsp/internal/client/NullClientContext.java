package weblogic.jsp.internal.client;

import java.util.logging.Level;
import java.util.logging.Logger;

import weblogic.jsp.compiler.IClientContext;
import weblogic.jsp.wlw.filesystem.IFile;

/**
 * <p>A default IClientContext that logs some info and prints the stack
 * trace if an exception is encountered while compiling.
 * </p>
 */
public class NullClientContext implements IClientContext
{
  private static final Logger LOGGER = Logger.getLogger(NullClientContext.class.getName());

  /*
   * @see weblogic.jsp.compiler.IClientContext#removeFileListener(IFile)
   */
  @Override
  public void removeFileListener(IFile file)
  {
    // We do not need to listen to the compiler
  }

  /*
   * @see weblogic.jsp.compiler.IClientContext#addFileListener(IFile)
   */
  @Override
  public void addFileListener(IFile file)
  {
    // We do not need to listen to the compiler
  }

  /*
   * @see weblogic.jsp.compiler.IClientContext#synchronizeFileListeners()
   */
  @Override
  public void synchronizeFileListeners()
  {
    // We do not need to listen to the compiler
  }

  /*
   * @see weblogic.jsp.compiler.IClientContext#exceptionEncountered(Throwable, IFile)
   */
  @Override
  public void exceptionEncountered(Throwable t, IFile file)
  {
    // file must not be null because its display path is read for the message. The stack trace goes
    // to standard error, not to the logger.
    LOGGER.log(Level.WARNING, "Exception encountered while compiling " + file.getDisplayPath());
    t.printStackTrace();
  }
}
