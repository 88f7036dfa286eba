/*
 * Backs ELFactory with the GlassFish EL implementation. One parser and one compile-time
 * ExpressionFactory are created with this factory and returned on every call. Variable mappers and
 * runtime expression factories are created anew on each call. No checker is supplied.
 */
package weblogic.jsp.internal.jsp.el21;

import com.sun.el.ExpressionFactoryImpl;
import com.sun.el.lang.VariableMapperImpl;

import java.util.Properties;

import javax.el.ExpressionFactory;
import javax.el.VariableMapper;

import weblogic.jsp.compiler.DiagnosticList;

class GlassFishELFactory extends ELFactory {
  /**
   * Created once per factory; because ELFactory.getInstance returns a single factory, every caller
   * of createELParser gets this same parser.
   */
  private GlassFishELParser parser = new GlassFishELParser();
  private ExpressionFactory factory = new ExpressionFactoryImpl();

  @Override
  public ELParser createELParser() {
    return parser;
  }

  @Override
  public ExpressionFactory createExpressionFactory() {
    return factory;
  }

  @Override
  public ELChecker createELChecker(ELNode node, DiagnosticList diags) {
    // no checker is provided by this implementation
    return null;
  }

  @Override
  public VariableMapper createVariableMapper() {
    return new VariableMapperImpl();
  }

  @Override
  public ExpressionFactory createRuntimeExpressionFactory(boolean el22Compatible) {
    // With EL 2.2 compatibility requested, the runtime factory is built with property
    // "javax.el.bc2.2" set to "true"; otherwise it is built with the defaults.
    if (el22Compatible) {
      Properties prop = new Properties();
      prop.setProperty("javax.el.bc2.2", "true");
      return new ExpressionFactoryImpl(prop);
    }
    
    return new ExpressionFactoryImpl();
  }
}
