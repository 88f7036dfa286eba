package weblogic.tools.maven.plugins;

import java.io.File;

import org.apache.maven.plugin.AbstractMojo;

/**
 * Base of the plug-in's goals: the platform's path separator and the path fix-up the goals and
 * their parameters share.
 */
public abstract class BaseMojo extends AbstractMojo {

  public static final String SEP = File.separator;
  /**
   * True only where the separator is '\', that is on Windows.
   */
  public static final boolean OS_WIN = File.separatorChar == '\\';

  /**
   * Turns every '/' and '\' of a configured path into the platform's separator; null stays null.
   */
  public static String fixPath(String path) {
    if (path == null) {
      return null;
    }
    // Both kinds are replaced, so "a/b\c" becomes "a\b\c" on Windows and "a/b/c" elsewhere.
    return path.replace('/', File.separatorChar).replace('\\', File.separatorChar);
  }
}
