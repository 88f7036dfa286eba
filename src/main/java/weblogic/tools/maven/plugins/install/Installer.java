package weblogic.tools.maven.plugins.install;

import java.io.IOException;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.logging.Log;

import weblogic.tools.maven.plugins.BaseMojo;
import weblogic.tools.maven.plugins.parameters.FlagPrinter;
import weblogic.tools.maven.plugins.parameters.InstallParameters;
import weblogic.tools.maven.plugins.parameters.JarInstallParameters;
import weblogic.tools.maven.plugins.parameters.QuickStartInstallParameters;

/**
 * An installer of the products into a home, and the factory of the installer for a kind of
 * distribution.
 */
public abstract class Installer {

  protected static final String SEP = BaseMojo.SEP;
  protected static final boolean OS_WIN = BaseMojo.OS_WIN;

  /** The kind of distribution a home was installed from. */
  public enum Type {
    /** a generic installer jar, run with a response file */
    JAR,
    /** a QuickStart distribution (with an optional supplemental one) */
    QUICKSTART
  }

  /**
   * The parameter object the goal fills for a kind of distribution.
   */
  public static InstallParameters getInstallParameters(Type type, Log log,
          FlagPrinter flagPrinter) {
    // Only QUICKSTART gets quick start parameters with the flag set. Any other type, null
    // included, gets jar parameters.
    if (type == Type.QUICKSTART) {
      QuickStartInstallParameters params =
              new QuickStartInstallParameters(log, flagPrinter);
      params.setQuickStartInstaller(true);
      return params;
    }
    return new JarInstallParameters(log, flagPrinter);
  }

  public static Installer getInstaller(InstallParameters params, Log log) {
    // The installer is chosen by the class of the parameters. Anything that is not quick start is
    // cast to JarInstallParameters and fails with ClassCastException if it is neither.
    if (params instanceof QuickStartInstallParameters) {
      return new QuickStartInstaller((QuickStartInstallParameters) params, log);
    }
    return new JarInstaller((JarInstallParameters) params, log);
  }

  /**
   * False when there is nothing to uninstall; the goal then ends without uninstalling.
   */
  abstract boolean proceedWithUninstall() throws MojoExecutionException;

  abstract void uninstall() throws IOException;
}
