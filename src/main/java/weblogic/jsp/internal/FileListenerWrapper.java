package weblogic.jsp.internal;

import weblogic.jsp.compiler.IFileListener;
import weblogic.jsp.compiler.ISourceFile;

/**
 * A source file listening to a file, and how: to its existence, its content or its check result.
 * Two wrappers are equal when file and type are, so a new one finds the entries of an old one.
 */
public class FileListenerWrapper
{
  public enum ListenerType { EXISTENCE, CONTENT, CHECK }

  private final ISourceFile _sourceFile;
  private final ListenerType _type;

  public FileListenerWrapper(ISourceFile sourceFile, ListenerType type)
  {
    _sourceFile = sourceFile;
    _type = type;
  }

  public ISourceFile getSourceFile()
  {
    return _sourceFile;
  }

  public ListenerType getType()
  {
    return _type;
  }

  /** The source file as a file listener, or null when it is none. */
  public IFileListener getFileListener()
  {
    return _sourceFile instanceof IFileListener ? (IFileListener) _sourceFile : null;
  }

  public boolean equals(Object o)
  {
    if (!(o instanceof FileListenerWrapper)) {
      return false;
    }
    FileListenerWrapper other = (FileListenerWrapper) o;
    // Source files compare by identity, which matches the identity hash below.
    return other._sourceFile == _sourceFile && other._type == _type;
  }

  public int hashCode()
  {
    // Agrees with equals: the identity hash of the file combined with the ordinal of the type.
    return System.identityHashCode(_sourceFile) * 31 + _type.ordinal();
  }
}
