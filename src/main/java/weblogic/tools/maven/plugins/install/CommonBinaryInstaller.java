package weblogic.tools.maven.plugins.install;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFileAttributes;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.logging.Log;

import weblogic.tools.maven.plugins.BaseMojo;
import weblogic.tools.maven.plugins.parameters.InstallParameters;

/**
 * Installs from a binary installer and uninstalls with the home's deinstall script: runs the
 * installer process, reads the home from the response file, writes an inventory pointer file
 * where none is given, and removes the home after an uninstall.
 */
public class CommonBinaryInstaller extends Installer {

  private static final String ORACLE_HOME_KEY = "ORACLE_HOME";
  private static final String INV_PTR_LOC_FILE_NAME = "invPtrLoc";

  protected final InstallParameters params;
  protected final Log log;
  /** The home installed into or uninstalled; set by proceedWithInstall and proceedWithUninstall. */
  protected File oracleHomeDir;

  CommonBinaryInstaller(InstallParameters params, Log log) {
    this.params = params;
    this.log = log;
  }

  CommonBinaryInstaller(Log log) {
    this(null, log);
  }

  /**
   * The value of the ORACLE_HOME line of a response file ("ORACLE_HOME=/path").
   */
  String getOracleHomeFromResponseFile(File responseFile, String operation)
          throws MojoExecutionException {
    // A missing path or a directory fails here with the file named.
    if (!responseFile.isFile()) {
      throw new MojoExecutionException("[" + operation + "]Response file not found: "
              + responseFile.getAbsolutePath());
    }
    try {
      // The first ORACLE_HOME line wins, with key and value trimmed. "ORACLE_HOME = /u01/oh" gives
      // "/u01/oh". Lines starting with '=' are skipped.
      for (String line : Files.readAllLines(responseFile.toPath(), Charset.defaultCharset())) {
        int eq = line.indexOf('=');
        if (eq > 0 && ORACLE_HOME_KEY.equals(line.substring(0, eq).trim())) {
          return line.substring(eq + 1).trim();
        }
      }
    } catch (IOException ioe) {
      throw new MojoExecutionException("[" + operation + "]Unable to read response file: "
              + responseFile.getAbsolutePath(), ioe);
    }
    // Reached only when no line has the key.
    throw new MojoExecutionException("[" + operation + "]No " + ORACLE_HOME_KEY
            + " in response file: " + responseFile.getAbsolutePath());
  }

  private String getOracleHome(String operation) throws MojoExecutionException {
    // middlewareHome takes precedence over the response file.
    if (params.isSet(params.getMiddlewareHome())) {
      return BaseMojo.fixPath(params.getMiddlewareHome());
    }
    if (params.isSet(params.getResponseFile())) {
      // fixPath is applied both to the response file's path and to the home read from it.
      return BaseMojo.fixPath(getOracleHomeFromResponseFile(
              new File(BaseMojo.fixPath(params.getResponseFile())), operation));
    }
    throw new MojoExecutionException("[" + operation + "]middlewareHome or responseFile "
            + "is required.");
  }

  /**
   * Installs only into a home that does not exist yet or is empty.
   */
  boolean proceedWithInstall() throws MojoExecutionException {
    oracleHomeDir = new File(getOracleHome("install"));
    // list() returns null for a path that does not exist, and the install then goes ahead.
    String[] list = oracleHomeDir.list();
    if (list != null && list.length != 0) {
      log.info("[install]Skipping install, directory not empty: "
              + oracleHomeDir.getAbsolutePath());
      return false;
    }
    return true;
  }

  @Override
  boolean proceedWithUninstall() throws MojoExecutionException {
    oracleHomeDir = new File(getOracleHome("uninstall"));
    if (!oracleHomeDir.isDirectory()) {
      log.info("[uninstall]Skipping uninstall, directory does not exist: "
              + oracleHomeDir.getAbsolutePath());
      return false;
    }
    return true;
  }

  /**
   * Runs the install command with its macros replaced. Without a configured inventory pointer,
   * one is written (off Windows) that puts the inventory beside the home, and removed afterwards.
   */
  void install() throws IOException {
    String cmd = params.getInstallCommand();
    File invPtrLoc = null;
    boolean ownInvPtrLoc = false;
    // A configured pointer file is used as it is and never deleted.
    if (params.isSet(params.getInvPtrLoc())) {
      invPtrLoc = new File(BaseMojo.fixPath(params.getInvPtrLoc()));
    } else if (!OS_WIN) {
      invPtrLoc = writeInvPtrLoc();
      ownInvPtrLoc = true;
    }
    // String.replace replaces every occurrence as plain text, not as a pattern.
    cmd = cmd.replace("@JAVA_HOME@", System.getProperty("java.home"));
    cmd = cmd.replace("@JAVA_TMPDIR@", System.getProperty("java.io.tmpdir"));
    cmd = cmd.replace("@INSTALLER_FILE@", params.getArtifactLocation().getAbsolutePath());
    cmd = cmd.replace("@RESPONSE_FILE@",
            new File(BaseMojo.fixPath(params.getResponseFile())).getAbsolutePath());
    if (invPtrLoc != null) {
      cmd = cmd.replace("@INV_PTR_LOC_FILE@", invPtrLoc.getAbsolutePath());
    }
    // The command runs in the home's parent, which is created if missing. The home itself is not
    // created here.
    File workDir = oracleHomeDir.getAbsoluteFile().getParentFile();
    if (!workDir.isDirectory() && !workDir.mkdirs()) {
      throw new IOException("Unable to create directory: " + workDir);
    }
    try {
      execProcess(cmd, workDir);
    } finally {
      // In finally, so the written pointer file is removed even when the command fails.
      if (ownInvPtrLoc) {
        Files.deleteIfExists(invPtrLoc.toPath());
      }
    }
  }

  private File writeInvPtrLoc() throws IOException {
    // PosixFileAttributes is not supported on Windows file systems, which is why this runs only
    // off Windows.
    Path file = Files.createTempFile(INV_PTR_LOC_FILE_NAME, null);
    String group = Files.readAttributes(file, PosixFileAttributes.class).group().getName();
    // The inventory sits beside the home: for /u01/oh it is /u01/inventory.
    File inventory = new File(oracleHomeDir.getAbsoluteFile().getParentFile(), "inventory");
    Files.write(file, ("inventory_loc=" + inventory.getAbsolutePath()
            + System.lineSeparator() + "inst_group=" + group + System.lineSeparator())
            .getBytes(Charset.defaultCharset()));
    return file.toFile();
  }

  /**
   * Runs the home's deinstall script, then removes the home.
   */
  @Override
  void uninstall() throws IOException {
    // For a home /u01/oh off Windows this is "/u01/oh/oui/bin/deinstall.sh -deinstall -silent".
    String cmd = oracleHomeDir.getAbsolutePath() + SEP + "oui"
            + SEP + "bin" + SEP + "deinstall"
            + (OS_WIN ? ".cmd " : ".sh ")
            + (OS_WIN ? "-noconsole " : "")
            + "-deinstall -silent";
    execProcess(cmd, oracleHomeDir);
    // Reached only when the script exits with 0, since execProcess throws otherwise.
    cleanup(oracleHomeDir);
  }

  /**
   * Runs a command (split at white space) in a directory, logging its output; a non-zero exit
   * code fails with an IOException.
   */
  void execProcess(String cmd, File workDir) throws IOException {
    List<String> args = new ArrayList<String>();
    // There is no quoting: a path containing spaces becomes several arguments. trim keeps a
    // leading space from giving an empty first argument.
    for (String arg : cmd.trim().split("\\s+")) {
      args.add(arg);
    }
    log.info("Executing: " + cmd);
    // stderr is merged into stdout so one reader drains both. Reading to the end before waitFor
    // keeps the process from blocking on a full pipe.
    ProcessBuilder pb = new ProcessBuilder(args).directory(workDir).redirectErrorStream(true);
    Process process = pb.start();
    try (BufferedReader out = new BufferedReader(
            new InputStreamReader(process.getInputStream(), Charset.defaultCharset()))) {
      for (String line = out.readLine(); line != null; line = out.readLine()) {
        log.info(line);
      }
    }
    int exit;
    try {
      exit = process.waitFor();
    } catch (InterruptedException ie) {
      // On interrupt the process is killed and the thread's interrupt flag is set again before
      // failing.
      process.destroy();
      Thread.currentThread().interrupt();
      throw new IOException("Interrupted: " + cmd, ie);
    }
    if (exit != 0) {
      throw new IOException("Command exited with code " + exit + ": " + cmd);
    }
  }

  /**
   * Deletes a directory and everything below it.
   */
  void cleanup(File dir) throws IOException {
    // A missing directory is not an error.
    if (dir == null || !dir.exists()) {
      return;
    }
    try (Stream<Path> paths = Files.walk(dir.toPath())) {
      // In reverse order each path sorts before its parent, so files go before the directories
      // holding them. Files.delete refuses a non-empty directory.
      for (Path p : (Iterable<Path>) paths.sorted(Comparator.reverseOrder())::iterator) {
        Files.delete(p);
      }
    }
    log.info("Removed " + dir.getAbsolutePath());
  }
}
