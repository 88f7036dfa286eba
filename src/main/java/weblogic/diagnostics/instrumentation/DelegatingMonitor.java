package weblogic.diagnostics.instrumentation;

/**
 * A monitor that hands the join points it sees to its actions before and after the call.
 */
public interface DelegatingMonitor extends DiagnosticMonitor {
}
