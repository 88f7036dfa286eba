/*
 * Maven goal that removes an installation, by default after integration tests and without needing
 * a project. It first works out which kind of installer made the installation, then builds that
 * kind's parameters from the goal's settings, asks the installer whether to proceed and only then
 * uninstalls. A Quick Start home is recognized from middlewareHome; otherwise the home is read
 * from the response file and must contain a deinstall script.
 */
package weblogic.tools.maven.plugins.install;

import java.io.File;
import java.io.IOException;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.LifecyclePhase;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

import weblogic.tools.maven.plugins.BaseMojo;
import weblogic.tools.maven.plugins.parameters.FlagPrinter;
import weblogic.tools.maven.plugins.parameters.InstallParameters;

@Mojo(name = "uninstall",
        requiresProject = false,
        defaultPhase = LifecyclePhase.POST_INTEGRATION_TEST)
public class UninstallMojo extends BaseMojo {
  
  @SuppressWarnings("DeprecatedIsStillUsed")
  @Deprecated
  @Parameter(property = "invPtrLoc")
  protected String invPtrLoc;
  @Parameter(property = "middlewareHome")
  String middlewareHome;
  /**
   * Older name for responseFile; getInstallerType() and populateUninstallParameters() read it only
   * when responseFile is not set.
   */
  @SuppressWarnings("DeprecatedIsStillUsed")
  @Deprecated
  @Parameter(property = "response")
  protected String response;
  @Parameter(property = "responseFile")
  protected String responseFile;

  @Override
  public void execute()
          throws MojoExecutionException, MojoFailureException {
    Installer.Type type = getInstallerType();
    InstallParameters params =
            Installer.getInstallParameters(type, getLog(), new FlagPrinter());
    populateUninstallParameters(params);
    Installer installer = Installer.getInstaller(params, getLog());
    try {
      // A false answer ends the goal quietly without a failure.
      if (!installer.proceedWithUninstall()) {
        return;
      }
      installer.uninstall();
    } catch (IOException ioe) {
      // The failure is logged at info level and rethrown wrapped, so the build fails with the
      // cause attached.
      getLog().info("Uninstall operation failed: " + ioe.getMessage());
      throw new MojoExecutionException("Uninstall operation failed", ioe);
    }
  }

  protected Installer.Type getInstallerType()
          throws MojoExecutionException {

    String oracleHome = null;
    // Checked first, so a Quick Start home wins even when a response file is also configured.
    if (middlewareHome != null
            && middlewareHome.length() > 0
            && QuickStartInstaller.isQuickStartInstall(middlewareHome)) {
      return Installer.Type.QUICKSTART;
    }

    String effectiveResponse = responseFile;
    if (effectiveResponse == null && response != null
            && response.length() > 0) {
      effectiveResponse = response;
    }

    if (effectiveResponse != null && effectiveResponse.length() > 0) {

      // This local variable hides the responseFile field for the rest of the block.
      File responseFile = new File(fixPath(effectiveResponse));

      CommonBinaryInstaller bin =
              new CommonBinaryInstaller(getLog());

      // The response file serves here only to find the home directory that is checked below.
      oracleHome = bin.getOracleHomeFromResponseFile(responseFile,"uninstall");
    }

    // Example off Windows: a home /u/mw containing oui/bin/deinstall.sh selects the jar installer;
    // a missing directory or script falls through to the exception.
    if (oracleHome != null && !"".equals(oracleHome)) {

      File homeDir = new File(fixPath(oracleHome));
      if (homeDir.exists() && homeDir.isDirectory()) {
        // OH appears to be correct
        final String INSTALLER_JAR_REL_PATH = "oui"
                + SEP + "bin"
                + SEP + "deinstall"
                + (OS_WIN ? ".cmd" : ".sh");

        File deinstallCmdFile = new File(homeDir, INSTALLER_JAR_REL_PATH);
        if (deinstallCmdFile.exists()) {
          return Installer.Type.JAR;
        }
      }
    }
    throw new MojoExecutionException("Inconsistent uninstall goal "
            + "configuration: Failed to determine install type from "
            + "configuration suppplied.");
  }

  protected void populateUninstallParameters(InstallParameters params)
          throws MojoExecutionException {
    
    // responseFile takes priority over the deprecated response, the same order as in
    // getInstallerType(); middlewareHome is normalized with fixPath before it is stored.
    if (params.isSet(responseFile)) {
      params.setResponseFile(responseFile);
    } else if (params.isSet(response)) {
      params.setResponseFile(response);
    }    
    if (params.isSet(middlewareHome)) {
      params.setMiddlewareHome(fixPath(middlewareHome));
    }
  }
}
