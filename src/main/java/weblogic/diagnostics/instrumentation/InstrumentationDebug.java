package weblogic.diagnostics.instrumentation;

import weblogic.diagnostics.debug.DebugLogger;

/**
 * Debug flags of the diagnostic instrumentation (on with -DNAME=true).
 */
public final class InstrumentationDebug {
  /**
   * Shared with any other getDebugLogger call of the same name.
   */
  public static final DebugLogger DEBUG_WEAVING_MATCHES = DebugLogger.getDebugLogger("DebugInstrumentationWeavingMatches");
  public static final DebugLogger DEBUG_ACTIONS = DebugLogger.getDebugLogger("DebugInstrumentationActions");

  private InstrumentationDebug() {
  }
}
