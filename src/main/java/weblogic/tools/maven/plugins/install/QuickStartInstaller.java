/*
 * Installs and uninstalls a Quick Start distribution, optionally followed by a supplemental one,
 * into the directory named by middlewareHome. proceedWithInstall() validates or creates that
 * directory and stores it in oracleHomeDir, which _install() uses as both the install target and
 * the working directory. install() builds or adapts a command template whose @...@ tokens
 * _install() replaces for each installer file before running it. uninstall() looks in the
 * inventory distributions directory for a supplemental distribution, removes it by name and
 * version, then removes the base one and cleans up the home directory.
 */
package weblogic.tools.maven.plugins.install;

import java.io.File;
import java.io.IOException;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.logging.Log;

import weblogic.tools.maven.plugins.BaseMojo;
import weblogic.tools.maven.plugins.parameters.QuickStartInstallParameters;

/**
 * QuickStart Installer.
 */
public class QuickStartInstaller extends CommonBinaryInstaller {

  /**
   * Stands for the install target in the command template; _install() replaces it with the
   * absolute path of oracleHomeDir.
   */
  protected static final String INSTALL_TO_LOCATION_MACRO = "@INSTALL_TO_LOCATION@";

  private static final String DISTRO_DIR =
          "inventory" + SEP + "distributions";
  /**
   * Shared by base and supplemental distribution entries, so isQuickStartInstall() matches either
   * kind.
   */
  private static final String WLS_QUICKSTART_DISTRO_PATTERN =
          "WebLogicServer_Quick_";
  private static final String WLS_QUICKSTART_SUPP_DISTRO_NAME =
          "WebLogicServer_Quick_Supplemental";
  // Supplemental Quick Start contains the string "Quick_Supplemental" in the distribution name
  private static final String WLS_QUICKSTART_SUPP_DISTRO_PATTERN =
          WLS_QUICKSTART_SUPP_DISTRO_NAME + "_";
  /**
   * getSuppDistroNameAndVersion() cuts the version off at the last ".xml" in the entry name.
   */
  private static final String DISTRO_FILE_EXT = "xml";
  
  private static final String RESPONSE_FILE_VERSION_LINE =
          "Response File Version=1.0.0.0.0";
  private static final String CRLF =
          System.getProperty("line.separator");
  
  private static final String JAVA_TMPDIR = "-Djava.io.tmpdir=@JAVA_TMPDIR@";
  private static final String MEM_ARGS = "-Xms1024m -Xmx1024m";

  private static final String BIN_JAVA =
          "bin" + File.separator + "java";
  
  private static final String JAVA_SUFFIX =
          File.separator.equals("\\") ? ".exe" : "";

  private QuickStartInstallParameters params;

  QuickStartInstaller(QuickStartInstallParameters params, Log log) {
    super(params, log);
    this.params = params;
  }
  
  @Override
  boolean proceedWithInstall() throws MojoExecutionException {
    // True only when the directory is newly created or already exists and is empty; a non-empty
    // directory counts as an existing install and is skipped without error.
    boolean proceed = false;
    String installDir = params.getMiddlewareHome();
    if (!params.isSet(installDir)) {
      // middlewareHome not set when using quick start installer
      throw new MojoExecutionException("middlewareHome is required when "
          + "using the Quick Start installer.");
    }
    File installDirectory = new File(BaseMojo.fixPath(installDir));
    if (installDirectory.exists()) {
      if (!installDirectory.isDirectory()) {
        // not a valid directory
        throw new MojoExecutionException("installDir is not a valid "
                + "directory: " + installDirectory.getAbsolutePath());
      }
      // list() returns null on an I/O error; that case falls to the else branch and the install
      // goes ahead as for an empty directory.
      String[] list = installDirectory.list();
      if (list != null && list.length != 0) {
        // directory is not empty, skip install
        log.info("[install]Skipping install, directory not empty: "
                + installDirectory.getAbsolutePath());
      } else {
        // empty directory OK
        proceed = true;
      }
    } else if (!installDirectory.mkdirs()) {
      throw new MojoExecutionException("Unable to create installDir: "
              + installDirectory.getAbsolutePath());
    } else {
      proceed = true;
    }
   // Assigned on both the proceed and the skip paths; _install() reads this field for the target
   // path and the working directory.
   oracleHomeDir = installDirectory;
   return proceed;      
  }

  /**
   * Install the Oracle products.
   *
   * @throws java.io.IOException
   */
  @Override
  void install() throws IOException {

    String installCmd = params.getInstallCommand();
    String suppInstallCmd = null;
    File supplementalQuickStartLocation =
            params.getSupplementalQuickStartLocation();

    // With no user command the same generated template serves both installers, because every
    // installer-specific value is a token replaced per run in _install().
    if (!params.isSet(installCmd)) {
      // command is not set
      installCmd = getInstallCommandTemplate();
      params.setInstallCommand(installCmd);
      if (supplementalQuickStartLocation != null) {
        suppInstallCmd = installCmd;
        params.setSupplementalInstallCommand(suppInstallCmd);
      }
    } else if (supplementalQuickStartLocation != null) {
      // command and supplemental quick start command is set
      // check to see if the user cmd contains a INSTALLER_FILE MACRO
      suppInstallCmd = getSupplementalInstallCommand(installCmd);
      // A null result means no argument follows "-jar", so the supplemental installer file cannot
      // be placed into the command and the goal fails before either installer runs.
      if (suppInstallCmd == null) {
        throw new IOException("installCommand did not contain a valid "
                + "-jar argument: " + installCmd);
      }
      params.setSupplementalInstallCommand(suppInstallCmd);
    }

    log.debug("Install Cmd: '" + installCmd + "'");
    // The base distribution is installed first and the supplemental one second, into the same
    // directory; an IOException from the first run stops the second.
    _install(installCmd, params.getArtifactLocation());
    if (suppInstallCmd != null) {
      log.debug("Supplemental Install Cmd: '" + suppInstallCmd + "'");
      _install(suppInstallCmd, supplementalQuickStartLocation);
    }
  }

  /**
   * Uninstall the Oracle products.
   * 
   * @throws java.io.IOException
   */
  @Override
  void uninstall() throws IOException {
    // First, uninstall the supplemental QuickStart distribution (if present)
    String[] suppDistroNameAndVersion = getSupplementalDistroInfo();
    // The returned pair is {distribution name, version}; null means no supplemental entry was
    // found in the inventory.
    if (suppDistroNameAndVersion != null)
      _uninstall(suppDistroNameAndVersion);
    
    // Then the remaining base QuickStart distribution
    _uninstall(null);
    
    // cleanup() receives the oracleHomeDir field, while _uninstall() rebuilds its own path from
    // middlewareHome.
    cleanup(oracleHomeDir);
  }
  
  /**
   * Reassigning the parameter leaves the caller's template untouched, so it can be reused for the
   * supplemental run; the Java home and temp directory come from the JVM running the build, and
   * the target token becomes the absolute home path.
   */
  private void _install(String installCmd, File installer)
          throws IOException {
    installCmd = installCmd.replace("@INSTALLER_FILE@",
            installer.getAbsolutePath());
    installCmd = installCmd.replace("@JAVA_HOME@",
            System.getProperty("java.home"));
    installCmd = installCmd.replace("@JAVA_TMPDIR@",
            System.getProperty("java.io.tmpdir"));
    installCmd = installCmd.replace(INSTALL_TO_LOCATION_MACRO,
            oracleHomeDir.getAbsolutePath());
    execProcess(installCmd, oracleHomeDir);
  }
  
  // Throws IOException if uninstall fails, so the ORACLE_HOME
  // directory is not deleted afterwards.
  private void _uninstall(String[] distro)
          throws IOException {
    // This local variable hides the oracleHomeDir field; the path here comes from middlewareHome
    // after fixPath.
    File oracleHomeDir = new File(BaseMojo.fixPath(params.getMiddlewareHome()));
    // Example off Windows with home /u/mw: "/u/mw/oui/bin/deinstall.sh -deinstall -silent"; on
    // Windows the .cmd script also gets -noconsole.
    String uninstallCmd =
            oracleHomeDir.getAbsolutePath() + SEP + "oui"
            + SEP + "bin" + SEP + "deinstall"
            + (OS_WIN ? ".cmd " : ".sh ")
            + (OS_WIN ? "-noconsole " : "")
            + "-deinstall -silent";
    // With a null distro the command stays unqualified, which is how uninstall() removes the base
    // distribution after the supplemental one.
    if (distro != null)
      uninstallCmd += " -distributionName " + distro[0] + " -distributionVersion " + distro[1];

    execProcess(uninstallCmd, oracleHomeDir);
  }

  private String getInstallCommandTemplate() {
    StringBuffer sb = new StringBuffer();
    sb.append("@JAVA_HOME@");
    sb.append(File.separator);
    sb.append(BIN_JAVA);
    sb.append(JAVA_SUFFIX);
    sb.append(" ");
    sb.append(MEM_ARGS);
    sb.append(" ");
    sb.append(JAVA_TMPDIR);
    sb.append(" ");
    sb.append("-jar");
    sb.append(" ");
    sb.append("@INSTALLER_FILE@");
    sb.append(" ");
    sb.append("ORACLE_HOME");
    sb.append("=");
    sb.append(INSTALL_TO_LOCATION_MACRO);
    return sb.toString();
  }

  private String getSupplementalInstallCommand(String userCmd) {
    if (userCmd.contains("@INSTALLER_FILE@"))
      return userCmd;
    String[] args = userCmd.split("\\s");
    int i, installerFileArgIdx = -1;
    // the installer file is the argument following "-jar"
    for (i=0; i < args.length && installerFileArgIdx == -1; i++) {
      if ("-jar".equals(args[i])) {
          // The pre-increment points at the next argument; the loop's own i++ follows, and the
          // found-index condition then ends the search at the first "-jar".
          installerFileArgIdx = ++i;
      }
    }
    // Covers both a missing "-jar" and "-jar" as the last argument, where the index equals
    // args.length.
    if (installerFileArgIdx == -1 || installerFileArgIdx >= args.length)
      return null;
    StringBuffer sb = new StringBuffer();
    for (i=0; i < args.length; i++) {
      if (i == installerFileArgIdx)
        sb.append("@INSTALLER_FILE@");
      else
        sb.append(args[i]);
      sb.append(" ");
    }
    return sb.toString();
  }
  
  /**
   * A directory counts as a Quick Start home when its inventory distributions directory holds any
   * entry whose name starts with the shared prefix; a missing home or distributions directory
   * gives false.
   */
  static boolean isQuickStartInstall(String oracleHomeString) {
    File oracleHome = new File(oracleHomeString);
    if (oracleHome.exists() && oracleHome.isDirectory()) {
      String distroStr = oracleHome.getAbsolutePath() + SEP + DISTRO_DIR;
      File distroDir = new File(distroStr);
      if (distroDir.exists() && distroDir.isDirectory()) {
        File[] dirList = distroDir.listFiles();
        for (File entry : dirList) {
          if (entry.getName().startsWith(WLS_QUICKSTART_DISTRO_PATTERN))
            return true;
        }
      }
    }
    return false;
  }
  
  /**
   * Uses middlewareHome as given and returns the name and version of the first entry, in
   * listFiles() order, whose name carries the supplemental prefix.
   */
  private String[] getSupplementalDistroInfo() {
    File distroDir = new File(params.getMiddlewareHome() + SEP + DISTRO_DIR);
    if (distroDir.exists() && distroDir.isDirectory()) {
      File[] dirList = distroDir.listFiles();
      for (File entry : dirList) {
        if (entry.getName().startsWith(WLS_QUICKSTART_SUPP_DISTRO_PATTERN))
          return getSuppDistroNameAndVersion(entry.getName());
      }
    }
    return null;
  }

  private String[] getSuppDistroNameAndVersion(String distroFileName) {
    String[] nameAndVersion = new String[2];
    nameAndVersion[0] = WLS_QUICKSTART_SUPP_DISTRO_NAME; //distro name
    // Example: for "WebLogicServer_Quick_Supplemental_abc.xml" the version starts after the
    // 34-character prefix and ends before ".xml", giving "abc"; the name is always the fixed
    // constant, not read from the file.
    int versionStartIdx = WLS_QUICKSTART_SUPP_DISTRO_PATTERN.length();
    int fileExtStartIdx = distroFileName.lastIndexOf("." + DISTRO_FILE_EXT);
    nameAndVersion[1] = distroFileName.substring(versionStartIdx, fileExtStartIdx); //distro version
    return nameAndVersion;
  }
}
