/*
 * Java agent entry points store the JVM's Instrumentation handle in a static field, which later
 * callers use to redefine loaded classes at runtime; until an entry point has run, redefinition
 * reports unsupported and is skipped.
 */
package weblogic.diagnostics.debugpatch.agent;

import java.lang.instrument.ClassDefinition;
import java.lang.instrument.Instrumentation;
import java.lang.instrument.UnmodifiableClassException;

import weblogic.diagnostics.debug.DebugLogger;
import weblogic.diagnostics.utils.SecurityHelper;

public class DebugPatchAgent {

  private static final DebugLogger DEBUG_LOGGER = DebugLogger.getDebugLogger("DebugDebugPatches");
  /**
   * Null until the JVM calls premain or agentmain.
   */
  private static Instrumentation singleton = null;

  public static void premain(String agentArguments, Instrumentation instrumentation) {
    singleton = instrumentation;
  }

  public static void agentmain(String args, final Instrumentation inst){
    premain(args,  inst);
  }

  public static boolean isRedefineClassesSupported() {
    return null != singleton ? singleton.isRedefineClassesSupported() : false;
  }

  public static void redefineClasses(ClassDefinition[] classDefs) throws ClassNotFoundException, UnmodifiableClassException, IllegalAccessException {
    // Runs before the support check, so the access check applies even when redefinition is
    // unavailable.
    SecurityHelper.checkKernelAccess();
    if ( !isRedefineClassesSupported() ) {
      if ( DEBUG_LOGGER.isDebugEnabled() ) {
        DEBUG_LOGGER.debug("DebugPatchAgent Class redefinition is not supported");
      }
      // Returns without error, so callers cannot tell a skipped redefinition from a completed one.
      return;
    }

    singleton.redefineClasses(classDefs);
  }
}
