/*
 * Pairs a file with an integer change kind and renders both as text; the kind is meant to be one
 * of the three constants below, but the constructor stores any value unchecked.
 */
package weblogic.jsp.compiler;

import weblogic.jsp.wlw.filesystem.IFile;

public class FileChange {
  public static final int FILE_CHANGE_ADDITION = 0;

  public static final int FILE_CHANGE_REMOVAL = 1;

  public static final int FILE_CHANGE_MODIFICATION = 2;

  private final int _type;

  private final IFile _file;

  public FileChange(int type, IFile file) {
    _type = type;
    _file = file;
  }

  public int getType() {
    return _type;
  }

  public IFile getFile() {
    return _file;
  }

  /**
   * Output spans two lines: the file's display path, then the raw numeric kind rather than a name.
   */
  public String toString() {
    return "file: " + _file.getDisplayPath() + "\ntype: " + _type;
  }
}
