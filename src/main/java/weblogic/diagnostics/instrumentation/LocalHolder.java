package weblogic.diagnostics.instrumentation;

/**
 * The state of one call through a join point while its monitors run: the captured arguments,
 * the return value or throwable, and the time the call began.
 */
public class LocalHolder {
  public boolean argsCapture = true;
  public Object[] args;
  public Object ret;
  public Throwable th;
  final JoinPoint joinPoint;
  final DiagnosticMonitor[] monitors;
  long postBegin;

  private LocalHolder(JoinPoint joinPoint, DiagnosticMonitor[] monitors) {
    this.joinPoint = joinPoint;
    this.monitors = monitors;
  }

  /** A holder for this call, or null when no monitor at the join point is enabled. */
  public static LocalHolder getInstance(JoinPoint joinPoint, DiagnosticMonitor[] monitors) {
    // A null join point or monitor array means nothing to monitor; null monitors are skipped.
    if (joinPoint == null || monitors == null) return null;
    for (DiagnosticMonitor m : monitors) {
      // The holder keeps every monitor; disabled ones are skipped again before and after the call.
      if (m != null && m.isEnabled()) return new LocalHolder(joinPoint, monitors);
    }
    return null;
  }

  /** Marks the start of the monitored call, after the monitors' before actions. */
  public void resetPostBegin() {
    postBegin = System.nanoTime();
  }
}
