/*
 * Names a captured value for trace output and, when usesRenderer is set, the renderer class shown
 * beside it.
 */
package weblogic.diagnostics.instrumentation;

/**
 * How a captured argument or return value is named and rendered.
 */
public class ValueHandlingInfo {
  private final String name;
  private final String rendererClassName;
  private final boolean traceValue;
  private final boolean usesRenderer;

  ValueHandlingInfo(String name, String rendererClassName, boolean traceValue, boolean usesRenderer) {
    this.name = name;
    this.rendererClassName = rendererClassName;
    this.traceValue = traceValue;
    this.usesRenderer = usesRenderer;
  }

  public String getName() {
    return name;
  }

  public String toString() {
    // Example: name id with renderer R and usesRenderer set prints id(R); without usesRenderer it
    // prints just id.
    return name + (usesRenderer ? "(" + rendererClassName + ")" : "");
  }
}
