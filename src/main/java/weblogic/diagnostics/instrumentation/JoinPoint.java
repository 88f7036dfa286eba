/*
 * Holds an unchanging description of one woven method site, built by
 * InstrumentationSupport.createJoinPoint and read while tracing. It tells which pointcut info
 * applies to a monitor and whether the method is static, and so whether args[0] is the instance.
 * It prints as class, method and descriptor with the source position.
 */
package weblogic.diagnostics.instrumentation;

import java.util.Map;

/**
 * A place in woven code (a method of a class) where monitors run.
 */
public class JoinPoint {
  private final String sourceFile;
  private final String className;
  private final String methodName;
  private final String methodDescriptor;
  private final int lineNumber;
  private final Map<String, PointcutHandlingInfo> handlingInfos;
  private final boolean isStatic;

  JoinPoint(String sourceFile, String className, String methodName, String methodDescriptor, int lineNumber,
      Map<String, PointcutHandlingInfo> handlingInfos, boolean isStatic) {
    this.sourceFile = sourceFile;
    this.className = className;
    this.methodName = methodName;
    this.methodDescriptor = methodDescriptor;
    this.lineNumber = lineNumber;
    this.handlingInfos = handlingInfos;
    this.isStatic = isStatic;
  }

  PointcutHandlingInfo getHandlingInfo(String monitorName) {
    // A null map means that no monitor captures values at this site.
    return handlingInfos == null ? null : handlingInfos.get(monitorName);
  }

  boolean isStatic() {
    return isStatic;
  }

  public String toString() {
    return className + "." + methodName + methodDescriptor + " (" + sourceFile + ":" + lineNumber + ")";
  }
}
