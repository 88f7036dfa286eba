package weblogic.utils.compiler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Class path helpers of the compilers.
 */
public final class JavaCompilerUtils
{
  private JavaCompilerUtils() {}

  /** The entries of a class path, empty ones left out. */
  public static String[] splitClassPath(String classPath)
  {
    List<String> entries = new ArrayList<String>();
    // A null class path gives an empty array. Empty entries from doubled separators are dropped.
    if (classPath != null) {
      for (String e : classPath.split(File.pathSeparator)) {
        if (e.length() > 0) {
          entries.add(e);
        }
      }
    }
    return entries.toArray(new String[0]);
  }
}
