/*
 * Builds the fixed descriptions of a woven site (the join point, and the pointcut and value infos
 * for each monitor) and runs the per-call trace around it. Monitors are shared by name across all
 * classes through one map. Each per-call LocalHolder carries the arguments, the result and the
 * start time that preProcess and postProcess read. postProcess measures from holder.postBegin, so
 * createDynamicJoinPoint or LocalHolder.resetPostBegin must set it first.
 */
package weblogic.diagnostics.instrumentation;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Run-time support for woven code: monitors, join points and the before and after actions at a
 * join point. The monitors' action is a trace of each call (join point, captured values, result or
 * throwable and elapsed time) to the DebugInstrumentationActions debug flag; a monitor is enabled
 * while that flag is on.
 */
public final class InstrumentationSupport {
  /**
   * Keyed by monitor name alone; computeIfAbsent on the concurrent map makes concurrent first
   * requests for one name share a single TraceMonitor.
   */
  private static final Map<String, DelegatingMonitor> MONITORS = new ConcurrentHashMap<>();

  private InstrumentationSupport() {
  }

  public static DiagnosticMonitor getMonitor(Class<?> clazz, String monitorName) {
    return MONITORS.computeIfAbsent(monitorName, TraceMonitor::new);
  }

  public static JoinPoint createJoinPoint(Class<?> clazz, String sourceFile, String className, String methodName,
      String methodDescriptor, int lineNumber, String callerClassName, String callerMethodName,
      String callerMethodDescriptor, Map<String, PointcutHandlingInfo> handlingInfos, boolean isStatic) {
    return new JoinPoint(sourceFile, className, methodName, methodDescriptor, lineNumber, handlingInfos, isStatic);
  }

  /**
   * Pairs names with infos by position, so infos must be at least as long as monitorNames or an
   * ArrayIndexOutOfBoundsException follows; a repeated name keeps the later info.
   */
  public static Map<String, PointcutHandlingInfo> makeMap(String[] monitorNames, PointcutHandlingInfo[] infos) {
    Map<String, PointcutHandlingInfo> map = new HashMap<>();
    for (int i = 0; i < monitorNames.length; i++) {
      map.put(monitorNames[i], infos[i]);
    }
    return map;
  }

  public static PointcutHandlingInfo createPointcutHandlingInfo(ValueHandlingInfo instance, ValueHandlingInfo returnValue,
      ValueHandlingInfo[] arguments) {
    return new PointcutHandlingInfo(instance, returnValue, arguments);
  }

  public static ValueHandlingInfo createValueHandlingInfo(String name, String rendererClassName, boolean traceValue,
      boolean usesRenderer) {
    return new ValueHandlingInfo(name, rendererClassName, traceValue, usesRenderer);
  }

  /** Starts the timing of this call. */
  public static void createDynamicJoinPoint(LocalHolder holder) {
    holder.postBegin = System.nanoTime();
  }

  public static void preProcess(LocalHolder holder) {
    // Each enabled monitor writes its own line and null slots are skipped, so with the flag off
    // nothing is written at all.
    for (DiagnosticMonitor m : holder.monitors) {
      if (m != null && m.isEnabled()) {
        InstrumentationDebug.DEBUG_ACTIONS.debug(m.getName() + " before " + holder.joinPoint + capturedValues(m, holder));
      }
    }
  }

  public static void postProcess(LocalHolder holder) {
    // Integer division to microseconds: 2,500,000 ns elapsed gives 2500 us, and anything under
    // 1000 ns reads 0.
    long micros = (System.nanoTime() - holder.postBegin) / 1000;
    for (DiagnosticMonitor m : holder.monitors) {
      if (m != null && m.isEnabled()) {
        // A throwable takes precedence, so ret is only reported when th is null.
        InstrumentationDebug.DEBUG_ACTIONS.debug(m.getName() + " after " + holder.joinPoint
            + (holder.th != null ? " threw " + holder.th : " returned " + holder.ret) + " in " + micros + " us");
      }
    }
  }

  // The captured values the monitor's pointcut names (the instance is args[0] of a non-static join point)
  private static String capturedValues(DiagnosticMonitor m, LocalHolder holder) {
    PointcutHandlingInfo info = holder.joinPoint.getHandlingInfo(m.getName());
    if (info == null || holder.args == null) return "";
    StringBuilder sb = new StringBuilder();
    // Example: a non-static join point with args [obj, "a", 5] and argument infos [x, y] prints
    // the instance as obj, then x=a y=5, because argument info i pairs with args[i + 1].
    int first = holder.joinPoint.isStatic() ? 0 : 1;
    if (first == 1 && info.getInstance() != null) {
      sb.append(' ').append(info.getInstance().getName()).append('=').append(holder.args[0]);
    }
    for (int i = first; i < holder.args.length; i++) {
      // getArgument returns null past the end of the info array, so extra arguments are left out
      // rather than failing.
      ValueHandlingInfo v = info.getArgument(i - first);
      if (v != null) {
        // Object arrays print their elements through Arrays.toString; primitive arrays and all
        // other values use their own toString.
        Object value = holder.args[i];
        sb.append(' ').append(v.getName()).append('=')
            .append(value instanceof Object[] ? Arrays.toString((Object[]) value) : value);
      }
    }
    return sb.toString();
  }

  /**
   * Boxes the primitive through valueOf, which can hand back cached instances for small values;
   * the Object overload returns its argument as it is.
   */
  public static Object convertToObject(int value) {
    return Integer.valueOf(value);
  }

  public static Object convertToObject(long value) {
    return Long.valueOf(value);
  }

  public static Object convertToObject(boolean value) {
    return Boolean.valueOf(value);
  }

  public static Object convertToObject(Object value) {
    return value;
  }

  /**
   * The only monitor kind getMonitor creates: its name is its whole state, and every instance
   * turns on and off with the DebugInstrumentationActions flag.
   */
  private static final class TraceMonitor implements DelegatingMonitor {
    private final String name;

    TraceMonitor(String name) {
      this.name = name;
    }

    public String getName() {
      return name;
    }

    public boolean isEnabled() {
      return InstrumentationDebug.DEBUG_ACTIONS.isDebugEnabled();
    }
  }
}
