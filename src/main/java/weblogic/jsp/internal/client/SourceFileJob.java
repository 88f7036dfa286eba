package weblogic.jsp.internal.client;

import weblogic.jsp.internal.SourceFile;

/**
 * A job on one source file; two jobs of the same kind on the same file are the same job.
 */
public abstract class SourceFileJob extends Job
{
  protected final SourceFile _sourceFile;

  protected SourceFileJob(SourceFile sourceFile)
  {
    _sourceFile = sourceFile;
  }

  public int hashCode()
  {
    return _sourceFile.hashCode();
  }

  public boolean equals(Object other)
  {
    // Equal means the same concrete class and the same source file instance. The hash comes from
    // the file, so equal jobs hash alike.
    return other != null && other.getClass() == getClass()
      && ((SourceFileJob) other)._sourceFile == _sourceFile;
  }

  public String getName()
  {
    return super.getName() + " " + _sourceFile;
  }
}
