/*
 * Abstract factory for the EL parser, checker, expression factories and variable mapper.
 * getInstance always returns one GlassFishELFactory instance.
 */
package weblogic.jsp.internal.jsp.el21;

import javax.el.ExpressionFactory;
import javax.el.VariableMapper;

import weblogic.jsp.compiler.DiagnosticList;

public abstract class ELFactory {
  public static ELFactory getInstance() {
    // always returns the GlassFish-based factory
    return ELFactoryHolder.GLASSFISH;
  }
  
  public abstract ELParser createELParser();
  
  public abstract ELChecker createELChecker(ELNode elNode, DiagnosticList diags);
  
  public abstract ExpressionFactory createExpressionFactory();
  
  public abstract ExpressionFactory createRuntimeExpressionFactory(boolean el22Compatible);
  
  public abstract VariableMapper createVariableMapper();
  
  private static class ELFactoryHolder {
    /**
     * Holder-class idiom: this instance is built when getInstance first touches the class, and
     * class initialization ensures only one is created.
     */
    static final ELFactory GLASSFISH = new GlassFishELFactory();
  }
}
