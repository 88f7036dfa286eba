package weblogic.diagnostics.instrumentation;

/**
 * A diagnostic monitor woven into classes at join points.
 */
public interface DiagnosticMonitor {
  /**
   * The key under which a join point holds this monitor's handling info.
   */
  String getName();

  /** Whether the monitor runs its actions at its join points now. */
  boolean isEnabled();
}
