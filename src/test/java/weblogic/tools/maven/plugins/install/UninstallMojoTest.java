/*
 * Checks the uninstall goal against fresh copies of the stubs/install-home tree made in a JUnit
 * temporary directory. Each test points UninstallMojo at a copied home through middlewareHome or
 * responseFile, sometimes after adding inventory/distributions files or a failing deinstall.sh. It
 * then runs execute and compares the lines of deinstall.log with the expected deinstall arguments,
 * and checks whether the home was removed.
 */
package weblogic.tools.maven.plugins.install;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.stream.Stream;

import org.apache.maven.plugin.MojoExecutionException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The uninstall goal on copies of the stand-in home in stubs/install-home. */
class UninstallMojoTest {
  @TempDir
  Path dir;

  /**
   * Files.walk visits the source root first and each directory before its contents, so every
   * directory exists before files are copied into it. The root relativizes to an empty path, which
   * resolves to home itself.
   */
  private Path home(String name) throws IOException {
    Path src = Path.of("stubs", "install-home");
    Path home = dir.resolve(name);
    try (Stream<Path> files = Files.walk(src)) {
      for (Path p : (Iterable<Path>) files::iterator) {
        // COPY_ATTRIBUTES keeps file attributes such as execute permissions, so the copied scripts
        // stay runnable.
        Files.copy(p, home.resolve(src.relativize(p).toString()),
                StandardCopyOption.COPY_ATTRIBUTES);
      }
    }
    return home;
  }

  /**
   * Each line is expected to hold the arguments of one deinstall run, in run order.
   */
  private List<String> deinstallCalls() throws IOException {
    return Files.readAllLines(dir.resolve("deinstall.log"));
  }

  @Test
  void jarHomeFromResponseFile() throws Exception {
    Path home = home("jar-home");
    // The home is given only through ORACLE_HOME in the response file, and with no distributions
    // directory a single plain deinstall is expected.
    Path rsp = Files.writeString(dir.resolve("install.rsp"),
            "[GENERIC]\nORACLE_HOME=" + home + "\nINSTALL_TYPE=Complete\n");
    UninstallMojo mojo = new UninstallMojo();
    mojo.responseFile = rsp.toString();
    mojo.execute();
    assertEquals(List.of("-deinstall -silent"), deinstallCalls());
    assertFalse(Files.exists(home));
  }

  @Test
  void quickStartHomeSupplementalFirstThenBase() throws Exception {
    Path home = home("qs-home");
    Path distros = Files.createDirectories(home.resolve("inventory/distributions"));
    Files.createFile(distros.resolve("WebLogicServer_Quick_12.2.1.4.xml"));
    Files.createFile(distros.resolve("WebLogicServer_Quick_Supplemental_12.2.1.4.xml"));
    UninstallMojo mojo = new UninstallMojo();
    mojo.middlewareHome = home.toString();
    mojo.execute();
    assertEquals(List.of("-deinstall -silent -distributionName WebLogicServer_Quick_Supplemental"
            + " -distributionVersion 12.2.1.4", "-deinstall -silent"), deinstallCalls());
    assertFalse(Files.exists(home));
  }

  @Test
  void missingHomeFailsTheGoal() {
    UninstallMojo mojo = new UninstallMojo();
    mojo.middlewareHome = dir.resolve("nowhere").toString();
    MojoExecutionException e = assertThrows(MojoExecutionException.class, mojo::execute);
    assertTrue(e.getMessage().startsWith("Inconsistent uninstall goal configuration"));
  }

  @Test
  void failedDeinstallKeepsTheHome() throws Exception {
    Path home = home("qs-home");
    // Overwriting an existing file keeps its copied permissions, so the script still runs and
    // exits with status 3.
    Files.writeString(home.resolve("oui/bin/deinstall.sh"), "#!/bin/sh\nexit 3\n");
    Files.createDirectories(home.resolve("inventory/distributions"))
            .resolve("WebLogicServer_Quick_12.2.1.4.xml").toFile().createNewFile();
    UninstallMojo mojo = new UninstallMojo();
    mojo.middlewareHome = home.toString();
    MojoExecutionException e = assertThrows(MojoExecutionException.class, mojo::execute);
    assertEquals("Uninstall operation failed", e.getMessage());
    // The nonzero exit fails the goal before the home is deleted.
    assertTrue(Files.isDirectory(home));
  }
}
