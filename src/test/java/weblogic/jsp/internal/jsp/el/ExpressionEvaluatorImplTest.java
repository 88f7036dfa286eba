/*
 * Tests the JSP expression-language evaluators over one fixed set of variables and a single
 * function mapping. ExpressionEvaluatorImpl covers arithmetic, comparison, empty, indexing,
 * property paths, the conditional and a function call. NetUIExpressionEvaluator covers text mixed
 * with expressions and writing a value back through a parsed expression. The parser is also driven
 * by hand to inspect the node it builds for a call with an empty first argument.
 */
package weblogic.jsp.internal.jsp.el;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.jsp.el.ELException;
import javax.servlet.jsp.el.FunctionMapper;
import javax.servlet.jsp.el.VariableResolver;

import org.junit.jupiter.api.Test;

import weblogic.jsp.compiler.ITokenStream;
import weblogic.jsp.languages.jsp.nestedlang.TextBufferReader;
import weblogic.jsp.languages.lang.SimpleTokenStreamBuilder;

class ExpressionEvaluatorImplTest {

  /**
   * Public so the mapper's getMethod lookup finds it, and static since EL functions are static
   * methods.
   */
  public static String shout(String s) {
    return s.toUpperCase() + "!";
  }

  static final Map<String, Object> VARS = new HashMap<>();
  static {
    VARS.put("a", 5);
    VARS.put("items", Arrays.asList("x", "y", "z"));
    VARS.put("none", Collections.emptyList());
    VARS.put("map", Collections.singletonMap("k", "v"));
    VARS.put("foo", new NetUIExpressionEvaluator.Foo());
  }
  /**
   * Resolves each name by looking it up in VARS, so an unknown name resolves to null.
   */
  static final VariableResolver RESOLVER = VARS::get;
  /**
   * Only the pair f and shout maps to a method; any other prefix or name gives null. The checked
   * NoSuchMethodException is wrapped because the mapper's method declares none.
   */
  static final FunctionMapper FUNCTIONS = (prefix, name) -> {
    try {
      return "f".equals(prefix) && "shout".equals(name)
          ? ExpressionEvaluatorImplTest.class.getMethod("shout", String.class) : null;
    } catch (NoSuchMethodException e) {
      throw new IllegalStateException(e);
    }
  };

  static Object eval(String expr, Class<?> type) throws ELException {
    return new ExpressionEvaluatorImpl().evaluate(expr, type, RESOLVER, FUNCTIONS);
  }

  @Test
  void evaluatesOperatorsAccessAndFunctionsOverTheGivenVariables() throws Exception {
    // Multiplication binds first: 1 + 6 = 7, coerced to Long.
    assertEquals(7L, eval("${1 + 2 * 3}", Long.class));
    // EL division is always floating point, so 5 / 2 gives 2.5 even for integer operands.
    assertEquals(2.5, eval("${a / 2}", Double.class));
    // With a = 5, both 5 > 2 and 5 le 5 hold.
    assertEquals(Boolean.TRUE, eval("${a > 2 && a le 5}", Boolean.class));
    assertEquals(Boolean.TRUE, eval("${empty none}", Boolean.class));
    assertEquals(Boolean.FALSE, eval("${empty items}", Boolean.class));
    // Indexes are zero-based, so items[1] is the second element, "y".
    assertEquals("y", eval("${items[1]}", String.class));
    assertEquals("v", eval("${map['k']}", String.class));
    // Walks the Foo's bar property, then bar's name; the expected text is what a new Foo's bar
    // starts with.
    assertEquals("NameForBar", eval("${foo.bar.name}", String.class));
    assertEquals("ab", eval("${a == 5 ? 'ab' : 'cd'}", String.class));
    assertEquals("HI!", eval("${f:shout('hi')}", String.class));
    // The Integer 5 is coerced to the String "5".
    assertEquals("5", eval("${a}", String.class));
    // A dangling operator is rejected as an ELException rather than evaluated.
    assertThrows(ELException.class, () -> eval("${1 +}", Object.class));
  }

  @Test
  void netUiValuesMixTextAndExpressionsAndUpdateThroughOne() throws Exception {
    NetUIExpressionEvaluator ev = new NetUIExpressionEvaluator();
    // Literal text is kept and each expression is evaluated in place, so a + 1 becomes 6. No
    // function mapper is needed because no function is called.
    assertEquals("Hi NameForBar, 6", ev.evaluate("Hi ${foo.bar.name}, ${a + 1}", Object.class, RESOLVER, null));
    // isExpression holds only when the whole string is one expression, while containsExpression
    // holds for one embedded in text.
    assertTrue(ev.isExpression("${foo.bar.name}"));
    assertFalse(ev.isExpression("Hi ${foo.bar.name}"));
    assertTrue(ev.containsExpression("Hi ${foo.bar.name}"));
    NetUIExpressionEvaluator.Foo foo = new NetUIExpressionEvaluator.Foo();
    // A fresh Foo reachable only through this resolver, so the write can be checked without
    // touching the shared VARS.
    VariableResolver own = v -> "foo".equals(v) ? foo : null;
    NetUIExpression name = (NetUIExpression) ev.parseExpression("${foo.bar.name}", Object.class, null);
    // Setting through the parsed path resolves foo.bar and assigns its name.
    name.update("Ann", own);
    assertEquals("Ann", foo.getBar().getName());
  }

  @Test
  void netUiValueWithTwoExpressionsHoldingQuotedStrings() throws Exception {
    // Two expressions that each hold quoted strings must be split correctly: a is 5, so the first
    // yields x and the second, testing a == 4, yields q.
    assertEquals("x and q", new NetUIExpressionEvaluator().evaluate(
        "${a == 5 ? 'x' : 'y'} and ${a == 4 ? 'p' : 'q'}", Object.class, RESOLVER, null));
  }

  @Test
  void anEmptyFirstFunctionArgumentIsLeftIncompleteForTheChecker() throws Exception {
    // The token stream is built from the raw text and the scanner is wired to the parser by hand,
    // so the parse tree is inspected instead of evaluated.
    SimpleTokenStreamBuilder builder = new SimpleTokenStreamBuilder(null, "${f:shout(,'a')}");
    ITokenStream tokens = builder.getTokenStream();
    ELParser parser = new ELParser();
    parser.setScanner(new ELScanner(new TextBufferReader(tokens.getTextBuffer()), builder));
    ELNode.Function function = (ELNode.Function) parser.parse().value;
    // Nothing before the comma leaves the argument list marked unterminated rather than making the
    // parse throw.
    assertTrue(function.getArgs().getIsUnterminated());
  }
}
