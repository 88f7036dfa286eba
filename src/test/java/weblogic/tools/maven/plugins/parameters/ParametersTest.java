/*
 * Builds deployer, purge-tasks and appc parameter objects the way a goal would and compares their
 * constructArgs arrays element by element, so both the options emitted and their order are fixed.
 * The deployer cases share one helper for the action, admin URL and credentials. The appc case
 * uses a real dependency file and checks the classpath and the missing-library error.
 */
package weblogic.tools.maven.plugins.parameters;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.maven.artifact.Artifact;
import org.apache.maven.artifact.DefaultArtifact;
import org.apache.maven.artifact.handler.ArtifactHandler;
import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.logging.Log;
import org.apache.maven.plugin.logging.SystemStreamLog;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The argument arrays the deployer and appc parameters build from a goal's settings. */
class ParametersTest {
  /**
   * The log, flag printer and list cleaner are shared by every parameters object built here.
   */
  private final Log log = new SystemStreamLog();
  private final FlagPrinter printer = new FlagPrinter();
  private final ListParameterCleaner cleaner = new ListParameterCleaner();

  @TempDir
  Path dir;

  /**
   * Sets the action, admin URL and credentials common to each deployer call. The -1 timeouts never
   * appear in the args, so each case lists only the options it sets.
   */
  private <T extends DeployerParameters> T deployer(T p, String action) {
    p.setAction(action);
    p.setAdminurl("t3://localhost:7001");
    p.setUser("admin");
    p.setPassword("secret");
    p.setTimeout(-1);
    p.setRetiretimeout(-1);
    p.setRmiGracePeriod(-1);
    return p;
  }

  @Test
  void deployerCommands() throws Exception {
    DeployParameters deploy = deployer(new DeployParameters(log, printer, cleaner), "deploy");
    deploy.setName("app");
    deploy.setSource("~/app.war");
    deploy.setTargets("AdminServer");
    deploy.setUpload(true);
    deploy.setVerbose(true);
    deploy.setTimeout(30);
    // The expected order is -noexit, the action, the credentials, then the options, with -adminurl
    // last. A timeout of 30 is emitted where -1 is not, and the leading ~ of the source becomes
    // the user.home property.
    assertArrayEquals(new String[] {"-noexit", "-deploy", "-user", "admin", "-password",
        "secret", "-name", "app", "-source", System.getProperty("user.home") + "/app.war",
        "-targets", "AdminServer", "-upload", "-verbose", "-timeout", "30",
        "-adminurl", "t3://localhost:7001"}, deploy.constructArgs());

    DistributeParameters dist = deployer(new DistributeParameters(log, printer, cleaner),
        "distribute");
    // With the user cleared, neither -user nor the still-set password is emitted, and the config
    // and key files take their place.
    dist.setUser(null);
    dist.setUserConfigFile("cfg");
    dist.setUserKeyFile("key");
    dist.setSource("lib.jar");
    dist.setPlan("plan.xml");
    dist.setRetiretimeout(0);
    dist.setLibrary(true);
    // The plan becomes an absolute path against the working directory while the source stays
    // relative. A retire timeout of 0 is emitted, unlike -1.
    assertArrayEquals(new String[] {"-noexit", "-distribute", "-userconfigfile", "cfg",
        "-userkeyfile", "key", "-source", "lib.jar", "-plan",
        new File("plan.xml").getAbsolutePath(), "-retiretimeout", "0", "-library",
        "-adminurl", "t3://localhost:7001"}, dist.constructArgs());

    RedeployParameters redeploy = deployer(new RedeployParameters(log, printer, cleaner),
        "redeploy");
    redeploy.setName("app");
    redeploy.setGraceful(true);
    redeploy.setRmiGracePeriod(5);
    // Entries are trimmed and the empty string and null are dropped, so -delete_files carries just
    // a.jsp and b.html.
    redeploy.setDeleteFiles(new ArrayList<>(Arrays.asList(" a.jsp", "", null, "b.html")));
    assertArrayEquals(new String[] {"-noexit", "-redeploy", "-user", "admin", "-password",
        "secret", "-name", "app", "-graceful", "-rmiGracePeriod", "5",
        "-delete_files", "a.jsp", "b.html", "-adminurl", "t3://localhost:7001"},
        redeploy.constructArgs());

    ListAppsParameters list = deployer(new ListAppsParameters(log, printer, cleaner), "listapps");
    // A null admin URL drops the trailing -adminurl pair.
    list.setAdminurl(null);
    list.setDebug(true);
    assertArrayEquals(new String[] {"-noexit", "-listapps", "-user", "admin", "-password",
        "secret", "-debug"}, list.constructArgs());

    // Built without the helper and without a setAction call, yet the args still name -purgetasks.
    PurgeTasksParameters purge = new PurgeTasksParameters(log, printer);
    purge.setAdminurl("t3://localhost:7001");
    purge.setUser("admin");
    purge.setPassword("secret");
    purge.setVerbose(true);
    assertArrayEquals(new String[] {"-noexit", "-purgetasks", "-user", "admin", "-password",
        "secret", "-verbose", "-adminurl", "t3://localhost:7001"}, purge.constructArgs());
  }

  @Test
  void deployWithoutSourceFails() {
    DeployParameters deploy = deployer(new DeployParameters(log, printer, cleaner), "deploy");
    // Deploy needs a source, so building args without one fails.
    assertThrows(MojoExecutionException.class, deploy::constructArgs);
  }

  @Test
  void appc() throws Exception {
    Path ear = Files.createFile(dir.resolve("app.ear"));
    Path dep = Files.createFile(dir.resolve("dep.jar"));
    // The proxy answers boolean methods with false and all others with null, so DefaultArtifact
    // can be built without a real handler.
    ArtifactHandler handler = (ArtifactHandler) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {ArtifactHandler.class}, (o, m, a) -> m.getReturnType() == boolean.class
            ? Boolean.FALSE : null);
    DefaultArtifact artifact = new DefaultArtifact("g", "dep", "1", "compile", "jar", null,
        handler);
    artifact.setFile(dep.toFile());
    SystemProperties props = new SystemProperties();
    AppcParameters appc = new AppcParameters(log, new MojoClasspathBuilder(props), printer);
    appc.setSource(ear.toString());
    appc.setCompiler("javac");
    appc.setSourceVersion("17");
    appc.setTargetVersion("17");
    appc.setKeepgenerated(true);
    // A max files value of 0 emits no flag, and the source path appears bare after the flags, just
    // before -output.
    appc.setMaxfiles(0);
    appc.setOutput("out.ear");
    List<Artifact> deps = List.of(artifact);
    String[] args = appc.constructArgs(deps);
    // The expected classpath is the system Java classpath joined to the dependency's file by the
    // same builder.
    String cp = new MojoClasspathBuilder(props).concat(props.getSystemJavaClasspath(),
        dep.toString());
    assertArrayEquals(new String[] {"-source", "17", "-target", "17", "-compiler", "javac",
        "-keepgenerated", ear.toString(), "-output", new File("out.ear").getAbsolutePath(),
        "-classpath", cp}, args);

    // Of the three libraries only the dependency file exists, so the message lists the other two,
    // comma separated, in the order given.
    appc.setLibraries(dir + "/a.jar," + dep + "," + dir + "/b.jar");
    MojoExecutionException e = assertThrows(MojoExecutionException.class,
        () -> appc.constructArgs(deps));
    assertEquals("Library file(s) not found: " + dir + "/a.jar, " + dir + "/b.jar",
        e.getMessage());
  }
}
