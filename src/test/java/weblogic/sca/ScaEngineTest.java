/*
 * Drives the SCA engine through a local container. Each test deploys Spring component files, from
 * test resources or from edited copies in a temp directory, and then invokes services and
 * references on the returned token. Every token is recorded so all components are undeployed after
 * each test. A java.util.logging handler captures the engine's messages for the load failures, and
 * a subclassed container records the context the engine passes on each reference call.
 */
package weblogic.sca;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import weblogic.sca.api.ScaComponentToken;
import weblogic.sca.api.ScaException;
import weblogic.sca.api.ScaMessage;
import weblogic.sca.container.LocalScaContainer;
import weblogic.sca.engine.WlsScaImplementation;
import weblogic.sca.engine.util.WlsScaMessage;
import weblogic.sca.engine.util.WlsScaUtils;

/** The engine as the container drives it: load and deploy a Spring component file, then call. */
class ScaEngineTest {
  /**
   * JUnit creates a new test instance per method, so each test gets its own container and lists.
   */
  final LocalScaContainer container = new LocalScaContainer();
  /**
   * Tokens that deploy() records for undeployAll; a test that undeploys a token itself must also
   * remove it here.
   */
  final List<ScaComponentToken> deployed = new ArrayList<>();
  final List<String> logged = new ArrayList<>();
  /**
   * Logger.getLogger returns the same named logger the engine logs to, so a handler added here
   * sees the engine's records.
   */
  final Logger engineLog = Logger.getLogger("weblogic.sca.engine.util.WeblogicScaEngineLogger");
  final Handler capture = new Handler() {
    // Only the message text is kept, so assertions compare whole strings, including the numeric
    // code in angle brackets.
    public void publish(LogRecord r) { logged.add(r.getMessage()); }
    public void flush() {}
    public void close() {}
  };

  static URL file(String name) {
    // The leading slash resolves from the classpath root; a missing file gives null.
    return ScaEngineTest.class.getResource("/sca/" + name);
  }

  ScaComponentToken deploy(URL url) throws ScaException {
    ScaComponentToken t = container.deploy(url);
    deployed.add(t);
    return t;
  }

  @AfterEach
  void undeployAll() throws ScaException {
    // The handler is detached first because loggers are global: left attached, it would capture
    // undeploy messages and later tests' records.
    engineLog.removeHandler(capture);
    for (ScaComponentToken t : deployed)
      container.undeploy(t);
  }

  @Test
  void servicesAndDefaultReferenceReachTheTargetBeans() throws Throwable {
    ScaComponentToken t = deploy(file("components.xml"));
    // The greeting target is a CharSequence bean, and subSequence(0, 5) returns its first five
    // characters.
    assertEquals("hello", container.invokeService(t, "greeting", "subSequence", 0, 5));
    assertEquals("beta", container.invokeService(t, "words", "get", 1));
    // A reference with a default target reaches the words bean directly, so index 2 gives its
    // third element.
    assertEquals("gamma", container.invokeReference(t, "wordsRef", "get", 2));
  }

  @Test
  void referenceWithoutDefaultGoesToTheProcessorAndMissingAttributeFailsTheLoad() throws Throwable {
    // The route sends the reference that has no default target to the greeting service; 11 is that
    // bean's length.
    container.route("remoteGreeting", "greeting");
    ScaComponentToken t = deploy(file("components.xml"));
    assertEquals(11, container.invokeReference(t, "remoteGreeting", "length"));

    engineLog.addHandler(capture);
    // The file's service lacks its target attribute, so the load fails. The cause carries code
    // 2161000, and exactly that one message is logged.
    ScaException e = assertThrows(ScaException.class, () -> deploy(file("missing-target.xml")));
    assertTrue(e.getCause().getMessage().contains("2161000"));
    assertEquals(List.of("<2161000> The SCA element sca:service must specify the attribute \"target\"."), logged);
  }

  @Test
  void serviceNamedLikeItsTargetIsRejected(@TempDir Path dir) throws Exception {
    // Adds a target equal to the service's own name, turning the missing-attribute case into the
    // self-target case.
    String xml = new String(file("missing-target.xml").openStream().readAllBytes(), "UTF-8")
        .replace("type=\"java.lang.CharSequence\"", "type=\"java.lang.CharSequence\" target=\"greeting\"");
    Path f = Files.writeString(dir.resolve("self.xml"), xml);
    engineLog.addHandler(capture);
    ScaException e = assertThrows(ScaException.class, () -> deploy(f.toUri().toURL()));
    String text = "<2161001> The SCA service greeting must have a name different from its target.";
    // The second argument shows the actual message if the check fails.
    assertTrue(e.getMessage().contains(text), e.getMessage());
    assertEquals(List.of(text), logged);
  }

  @Test
  void undeployRemovesTheComponentAndItDeploysAgain() throws Throwable {
    ScaComponentToken t = deploy(file("components.xml"));
    container.undeploy(t);
    // Removed so undeployAll does not undeploy this token a second time.
    deployed.remove(t);
    assertFalse(WlsScaUtils.isDeployed(t));
    // After undeploy, the words service is gone, so a call through the old token's reference
    // fails.
    RuntimeException gone = assertThrows(RuntimeException.class, () -> container.invokeReference(t, "wordsRef", "size"));
    assertTrue(gone.getMessage().contains("No matching local service named: words"), gone.getMessage());

    // Deploying the same file again gives a working new token; 3 is the size of the words list.
    ScaComponentToken again = deploy(file("components.xml"));
    assertTrue(WlsScaUtils.isDeployed(again));
    assertEquals(3, container.invokeReference(again, "wordsRef", "size"));
  }

  /** A service bean that calls the reference it is given. */
  public static class Caller implements Callable<Object> {
    final CharSequence ref;
    public Caller(CharSequence ref) { this.ref = ref; }
    /**
     * Calling this goes out through the reference passed to the constructor, which makes the
     * engine call back into the container.
     */
    public Object call() { return ref.length(); }
  }

  @Test
  void laterInvokeWithoutContextDoesNotSeeThePreviousCallersContext(@TempDir Path dir) throws Exception {
    List<Object> seen = new ArrayList<>();
    // Records the context of every reference call the engine routes through this container.
    LocalScaContainer recording = new LocalScaContainer() {
      @Override
      public ScaMessage<Object> invoke(ScaComponentToken c, String ref, Method op, ScaMessage<Object> msg, Object ctx)
          throws ScaException {
        seen.add(ctx);
        return super.invoke(c, ref, op, msg, ctx);
      }
    };
    recording.route("remoteGreeting", "greeting");
    // Appends a bean built with the remoteGreeting reference, and a service exposing that bean as
    // a Callable.
    String xml = new String(file("components.xml").openStream().readAllBytes(), "UTF-8").replace("</beans>",
        "<bean id=\"callerBean\" class=\"weblogic.sca.ScaEngineTest$Caller\"><constructor-arg ref=\"remoteGreeting\"/></bean>"
        + "<sca:service name=\"caller\" type=\"java.util.concurrent.Callable\" target=\"callerBean\"/></beans>");
    ScaComponentToken t = recording.deploy(Files.writeString(dir.resolve("caller.xml"), xml).toUri().toURL());
    deployed.add(t);
    Method call = Callable.class.getMethod("call");
    // An engine built directly on the recording container, so each invoke below can pass its own
    // context.
    var engine = WlsScaImplementation.getInstance().createScaEngine(recording);
    assertEquals(11, engine.invoke(t, "caller", call, new WlsScaMessage(new Object[0]), "alice").getValues()[0]);
    assertEquals(11, engine.invoke(t, "caller", call, new WlsScaMessage(new Object[0]), null).getValues()[0]);
    // The second call passes null and must see null, not the context left over from the first
    // call.
    assertEquals(Arrays.asList("alice", null), seen);
  }
}
