/*
 * Builds a default silent-install command line for a jar-based installer when the parameters carry
 * none, then hands off to the inherited install step. The command is a template in which tokens
 * such as @JAVA_HOME@, @INSTALLER_FILE@ and @RESPONSE_FILE@ stay unresolved, and it is written
 * back into the shared parameters before super.install() runs.
 */
package weblogic.tools.maven.plugins.install;

import java.io.File;
import java.io.IOException;

import org.apache.maven.plugin.logging.Log;

import weblogic.tools.maven.plugins.parameters.JarInstallParameters;

/**
 * Jar installer.
 */
public class JarInstaller extends CommonBinaryInstaller {

  private static final String JAVA_TMPDIR = "-Djava.io.tmpdir=@JAVA_TMPDIR@";
  private static final String MEM_ARGS = "-Xms1024m -Xmx1024m";

  private static final String BIN_JAVA =
          "bin" + File.separator + "java";
  
  /**
   * Windows is detected by a backslash file separator, giving "java.exe" there and plain "java"
   * elsewhere.
   */
  private static final String JAVA_SUFFIX =
          File.separator.equals("\\") ? ".exe" : "";

  private JarInstallParameters params;

  JarInstaller(JarInstallParameters params, Log log) {
    super(params, log);
    this.params = params;
  }


  /**
   * Install the Oracle products.
   *
   * @throws java.io.IOException
   */
  @Override
  void install() throws IOException {

    String installCmd = params.getInstallCommand();

    if (!params.isSet(installCmd)) {
      // command is not set
      StringBuffer sb = new StringBuffer();
      sb.append("@JAVA_HOME@");
      sb.append(File.separator + BIN_JAVA + JAVA_SUFFIX);
      sb.append(" ");
      sb.append(MEM_ARGS).append(" ");
      sb.append(JAVA_TMPDIR).append(" ");
      sb.append("-jar").append(" ");
      sb.append("@INSTALLER_FILE@").append(" ");
      sb.append("-silent").append(" ");
      sb.append("-responseFile").append(" ");
      sb.append("@RESPONSE_FILE@").append(" ");
      // Off Windows the template also passes an inventory pointer file; on Windows the string
      // instead ends with the response-file token and a trailing space.
      if (!OS_WIN) {
        // if not on Windows it is UNIX and we need the invPtrLoc.
        sb.append("-invPtrLoc").append(" ");
        sb.append("@INV_PTR_LOC_FILE@");
      }
      installCmd = sb.toString();
      // super.install() takes no arguments, so the built command is stored in the same parameters
      // object that was handed to the superclass constructor.
      params.setInstallCommand(installCmd);
    }

    log.debug("Install Cmd: '" + installCmd + "'");
    super.install();
  }
}
