/*
 * Stand-in for the server's debug patch service, which has the agent redefine classes as the kernel
 * identity (the debug patch agent's start; run with -javaagent:the debug patch agent jar): makes an
 * instance of CLASS_NAME (from the class path) and prints its toString(), redefines the class as
 * the kernel identity with the bytes of NEW_CLASS_FILE, and prints toString() of the same instance
 * again. Usage: DebugPatchCheck CLASS_NAME NEW_CLASS_FILE
 */
package weblogic.diagnostics.debugpatch.agent;

import java.lang.instrument.ClassDefinition;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.AccessController;
import java.security.PrivilegedExceptionAction;
import javax.security.auth.Subject;
import weblogic.security.service.PrivilegedActions;

public final class DebugPatchCheck {

  @SuppressWarnings("removal")
  public static void main(String[] args) throws Exception {
    Class<?> cls = Class.forName(args[0]);
    byte[] patch = Files.readAllBytes(Path.of(args[1]));
    Object instance = cls.getDeclaredConstructor().newInstance();
    System.out.println("redefine supported: " + DebugPatchAgent.isRedefineClassesSupported());
    System.out.println("before: " + instance);
    Subject kernel = AccessController.doPrivileged(PrivilegedActions.getKernelIdentityAction()).getSubject();
    Subject.doAs(kernel, (PrivilegedExceptionAction<Void>) () -> {
      DebugPatchAgent.redefineClasses(new ClassDefinition[] {new ClassDefinition(cls, patch)});
      return null;
    });
    System.out.println("after: " + instance);
  }
}
