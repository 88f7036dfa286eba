package weblogic.utils.compiler;

import java.io.File;

/**
 * File system helpers of the compilers.
 */
public final class FileSystemUtil
{
  private FileSystemUtil() {}

  /** Makes the folder and its missing parents; true when the folder exists afterwards. */
  public static boolean mkdirs(File dir)
  {
    // Checked again after mkdirs fails, since another thread may have made the folder in between.
    return dir.isDirectory() || dir.mkdirs() || dir.isDirectory();
  }
}
