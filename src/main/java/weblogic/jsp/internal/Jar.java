package weblogic.jsp.internal;

import weblogic.jsp.wlw.filesystem.IFile;

/**
 * A jar or zip archive on a CPL's binary path.
 */
public class Jar extends BinaryRoot
{
  public Jar(CPL cpl, IFile ifile)
  {
    super(cpl, ifile);
  }

  /**
   * Always true for a jar or zip on the binary path.
   */
  public boolean isArchive()
  {
    return true;
  }
}
