package weblogic.diagnostics.instrumentation;

/**
 * The values a pointcut captures: the instance, the return value and each argument (null where
 * nothing is captured).
 */
public class PointcutHandlingInfo {
  private final ValueHandlingInfo instance;
  private final ValueHandlingInfo returnValue;
  private final ValueHandlingInfo[] arguments;

  PointcutHandlingInfo(ValueHandlingInfo instance, ValueHandlingInfo returnValue, ValueHandlingInfo[] arguments) {
    this.instance = instance;
    this.returnValue = returnValue;
    this.arguments = arguments;
  }

  ValueHandlingInfo getArgument(int i) {
    // A null array or an index past its end gives null: that argument is not captured.
    return arguments != null && i < arguments.length ? arguments[i] : null;
  }

  ValueHandlingInfo getInstance() {
    return instance;
  }
}
