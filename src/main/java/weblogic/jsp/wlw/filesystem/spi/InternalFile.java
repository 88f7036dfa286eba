package weblogic.jsp.wlw.filesystem.spi;

import weblogic.jsp.wlw.filesystem.IFile;

/**
 * A file as a file system of the FS registry makes it: an IFile with a key that orders and
 * identifies it within its file system.
 */
public interface InternalFile extends IFile
{
  /**
   * Files of one file system compare and match by this key.
   */
  Comparable getKey();
}
