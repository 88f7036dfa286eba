/*
 * Evaluates one kind of EL node by type. makeEvaluator picks the subclass for a node type, and
 * each evaluate reaches the node's children through eval, which calls the child's own evaluate, so
 * evaluation recurses down the tree. Numbers and booleans are coerced through ConversionUtils,
 * while isFloating and isEmpty are shared by the subclasses. Node types with no dedicated
 * evaluator fall to Wrapped, which passes on the value of the left child.
 */
package weblogic.jsp.internal.jsp.el;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collection;
import java.util.Map;

import javax.servlet.jsp.el.ELException;

/**
 * Evaluates the nodes of one kind of EL (2.0) parse tree node, by the rules of the expression
 * language: arithmetic in Long unless an operand is a floating value (then Double) or a
 * BigDecimal/BigInteger, comparisons after coercion, and/or with short cut, empty for
 * null, "" and empty collections, maps and arrays.
 */
abstract class Evaluator
{
  public abstract Object evaluate(ELNode.Expression expr, IResolver resolver) throws ELException;

  static Evaluator makeEvaluator(int nodeType)
  {
    switch (nodeType) {
      case ELNode.UNARYEXPRESSION: return new Unary();
      case ELNode.BINARYEXPRESSION: return new Binary();
      case ELNode.RELATIONALEXPRESSION: return new Relational();
      case ELNode.LOGICALEXPRESSION: return new Logical();
      case ELNode.TERNARYEXPRESSION: return new Ternary();
      case ELNode.REFEXPRESSION:
      // Property references and index references share one evaluator.
      case ELNode.ARRAYEXPRESSION: return new ArrayRefEvaluator();
      case ELNode.FUNCTION: return new FunctionCall();
      default: return new Wrapped();
    }
  }

  static Object eval(ELNode.Expression e, IResolver r) throws ELException
  {
    // A missing child evaluates to null instead of throwing, so callers check for missing operands
    // themselves.
    return e == null ? null : e.evaluate(r);
  }

  static boolean isFloating(Object o)
  {
    if (o instanceof Double || o instanceof Float) {
      return true;
    }
    if (o instanceof String) {
      String s = (String) o;
      // A string counts as floating when it holds '.', 'e' or 'E': "1.5" and "1E3" do, "12" does
      // not.
      return s.indexOf('.') >= 0 || s.indexOf('e') >= 0 || s.indexOf('E') >= 0;
    }
    return false;
  }

  static boolean isEmpty(Object o)
  {
    if (o == null || "".equals(o)) return true;
    if (o.getClass().isArray()) return java.lang.reflect.Array.getLength(o) == 0;
    if (o instanceof Collection) return ((Collection) o).isEmpty();
    if (o instanceof Map) return ((Map) o).isEmpty();
    return false;
  }

  /** An expression that holds one other: its value is that one's. */
  static final class Wrapped extends Evaluator
  {
    public Object evaluate(ELNode.Expression expr, IResolver r) throws ELException
    {
      return eval(expr.left, r);
    }
  }

  static final class Unary extends Evaluator
  {
    public Object evaluate(ELNode.Expression expr, IResolver r) throws ELException
    {
      ELNode.UnaryExpression u = (ELNode.UnaryExpression) expr;
      Object v = eval(u.left, r);
      switch (u.opcode) {
        case ELNode.Operator.MINUS:
          // Negating null gives 0 as a Long.
          if (v == null) return Long.valueOf(0);
          if (v instanceof BigDecimal) return ((BigDecimal) v).negate();
          if (v instanceof BigInteger) return ((BigInteger) v).negate();
          // The string "2.5" negates to the Double -2.5, while an Integer 3 negates to the Long
          // -3.
          if (isFloating(v)) return -((Double) ConversionUtils.coerceToNumber(v, Double.class));
          return -((Long) ConversionUtils.coerceToNumber(v, Long.class));
        case ELNode.Operator.NOT:
          return !ConversionUtils.coerceToBoolean(v);
        case ELNode.Operator.EMPTY:
          return isEmpty(v);
        default:
          throw new ELException("incomplete expression");
      }
    }
  }

  static final class Binary extends Evaluator
  {
    public Object evaluate(ELNode.Expression expr, IResolver r) throws ELException
    {
      int op = ((ELNode.BinaryExpression) expr).opcode;
      Object a = eval(expr.left, r);
      Object b = eval(expr.right, r);
      // Both operands are evaluated first; a missing right operand has already come back as null
      // from eval, so this is the only way to catch it.
      if (expr.right == null) {
        throw new ELException("incomplete expression");
      }
      // null + null gives 0; a single null operand is left to coercion.
      if (a == null && b == null) {
        return Long.valueOf(0);
      }
      // A BigDecimal operand, or a BigInteger next to a floating value, puts the operation in
      // BigDecimal: BigInteger 2 + 1.5 gives 3.5.
      if (a instanceof BigDecimal || b instanceof BigDecimal
          || ((a instanceof BigInteger || b instanceof BigInteger) && (isFloating(a) || isFloating(b)))) {
        BigDecimal x = (BigDecimal) ConversionUtils.coerceToNumber(a, BigDecimal.class);
        BigDecimal y = (BigDecimal) ConversionUtils.coerceToNumber(b, BigDecimal.class);
        switch (op) {
          case ELNode.Operator.PLUS: return x.add(y);
          case ELNode.Operator.MINUS: return x.subtract(y);
          case ELNode.Operator.MULT: return x.multiply(y);
          // Without a MathContext, 1 / 3 would throw because the decimal expansion never ends;
          // DECIMAL128 rounds the quotient to 34 digits instead.
          case ELNode.Operator.DIV: return x.divide(y, java.math.MathContext.DECIMAL128);
          default: return Double.valueOf(x.doubleValue() % y.doubleValue());
        }
      }
      // Only +, - and * stay in BigInteger; division falls through to Double below, and modulo to
      // Long.
      if ((a instanceof BigInteger || b instanceof BigInteger)
          && (op == ELNode.Operator.PLUS || op == ELNode.Operator.MINUS || op == ELNode.Operator.MULT)) {
        BigInteger x = (BigInteger) ConversionUtils.coerceToNumber(a, BigInteger.class);
        BigInteger y = (BigInteger) ConversionUtils.coerceToNumber(b, BigInteger.class);
        switch (op) {
          case ELNode.Operator.PLUS: return x.add(y);
          case ELNode.Operator.MINUS: return x.subtract(y);
          default: return x.multiply(y);
        }
      }
      // Division always runs in Double, so 7 / 2 gives 3.5 and dividing by 0 gives Infinity or NaN
      // instead of an error.
      if (op == ELNode.Operator.DIV || isFloating(a) || isFloating(b)) {
        double x = (Double) ConversionUtils.coerceToNumber(a, Double.class);
        double y = (Double) ConversionUtils.coerceToNumber(b, Double.class);
        switch (op) {
          case ELNode.Operator.PLUS: return x + y;
          case ELNode.Operator.MINUS: return x - y;
          case ELNode.Operator.MULT: return x * y;
          case ELNode.Operator.DIV: return x / y;
          default: return x % y;
        }
      }
      // Long arithmetic wraps around on overflow; 7 % 2 gives 1.
      long x = (Long) ConversionUtils.coerceToNumber(a, Long.class);
      long y = (Long) ConversionUtils.coerceToNumber(b, Long.class);
      switch (op) {
        case ELNode.Operator.PLUS: return x + y;
        case ELNode.Operator.MINUS: return x - y;
        case ELNode.Operator.MULT: return x * y;
        default:
          // Only the Long remainder checks for zero; the Double paths return NaN.
          if (y == 0) throw new ELException("division by zero");
          return x % y;
      }
    }
  }

  static final class Relational extends Evaluator
  {
    public Object evaluate(ELNode.Expression expr, IResolver r) throws ELException
    {
      int op = ((ELNode.BinaryExpression) expr).opcode;
      Object a = eval(expr.left, r);
      Object b = eval(expr.right, r);
      if (expr.right == null) {
        throw new ELException("incomplete expression");
      }
      // Equality runs before the null check below, because null == null is true and null == 1 is
      // false.
      if (op == ELNode.Operator.EQEQ || op == ELNode.Operator.NOTEQ) {
        boolean eq = equal(a, b);
        return op == ELNode.Operator.EQEQ ? eq : !eq;
      }
      // With exactly one null operand, every ordering comparison is false. When both are null,
      // compare returns 0, so <= and >= are true.
      if (a != b && (a == null || b == null)) {
        return false;
      }
      int c = compare(a, b);
      switch (op) {
        case ELNode.Operator.LT: return c < 0;
        case ELNode.Operator.GT: return c > 0;
        case ELNode.Operator.LE: return c <= 0;
        default: return c >= 0;
      }
    }

    private static boolean equal(Object a, Object b) throws ELException
    {
      // Numbers are checked before booleans and strings: 1 == "1.0" sees the string as floating
      // and compares 1.0 with 1.0, which is true.
      if (a == b) return true;
      if (a == null || b == null) return false;
      if (a instanceof Number || b instanceof Number) {
        if (isFloating(a) || isFloating(b)) {
          return ((Double) ConversionUtils.coerceToNumber(a, Double.class)).doubleValue()
            == ((Double) ConversionUtils.coerceToNumber(b, Double.class)).doubleValue();
        }
        return ((Long) ConversionUtils.coerceToNumber(a, Long.class)).longValue()
          == ((Long) ConversionUtils.coerceToNumber(b, Long.class)).longValue();
      }
      if (a instanceof Boolean || b instanceof Boolean) {
        return ConversionUtils.coerceToBoolean(a).equals(ConversionUtils.coerceToBoolean(b));
      }
      if (a instanceof String || b instanceof String) {
        return ConversionUtils.coerceToString(a).equals(ConversionUtils.coerceToString(b));
      }
      return a.equals(b);
    }

    private static int compare(Object a, Object b) throws ELException
    {
      if (a == b) return 0;
      if (a == null || b == null) {
        throw new ELException("cannot compare with null");
      }
      // Characters take the numeric path together with numbers.
      if (a instanceof Number || b instanceof Number || a instanceof Character || b instanceof Character) {
        if (isFloating(a) || isFloating(b)) {
          return Double.compare((Double) ConversionUtils.coerceToNumber(a, Double.class),
                                (Double) ConversionUtils.coerceToNumber(b, Double.class));
        }
        return Long.compare((Long) ConversionUtils.coerceToNumber(a, Long.class),
                            (Long) ConversionUtils.coerceToNumber(b, Long.class));
      }
      // Two strings compare by characters, so "10" < "9" is true because '1' comes before '9'.
      if (a instanceof String || b instanceof String) {
        return ConversionUtils.coerceToString(a).compareTo(ConversionUtils.coerceToString(b));
      }
      // Uses the left operand's compareTo, whatever the right operand's type.
      if (a instanceof Comparable) {
        return ((Comparable) a).compareTo(b);
      }
      throw new ELException("cannot compare " + a.getClass().getName() + " and " + b.getClass().getName());
    }
  }

  static final class Logical extends Evaluator
  {
    public Object evaluate(ELNode.Expression expr, IResolver r) throws ELException
    {
      int op = ((ELNode.BinaryExpression) expr).opcode;
      // The left operand is always evaluated. A missing right operand throws even where the short
      // cut would have made it unneeded.
      boolean a = ConversionUtils.coerceToBoolean(eval(expr.left, r));
      if (expr.right == null) {
        throw new ELException("incomplete expression");
      }
      // false and x, or true or x, never evaluates x.
      if (op == ELNode.Operator.AND) {
        return a && ConversionUtils.coerceToBoolean(eval(expr.right, r));
      }
      // Any opcode other than AND is treated as or.
      return a || ConversionUtils.coerceToBoolean(eval(expr.right, r));
    }
  }

  static final class Ternary extends Evaluator
  {
    public Object evaluate(ELNode.Expression expr, IResolver r) throws ELException
    {
      ELNode.TernaryExpression t = (ELNode.TernaryExpression) expr;
      // Only the branch that is chosen gets evaluated.
      return ConversionUtils.coerceToBoolean(eval(t.first, r)) ? eval(t.second, r) : eval(t.third, r);
    }
  }

  /** A call of a function the function mapper maps, its arguments coerced to the parameter types. */
  static final class FunctionCall extends Evaluator
  {
    public Object evaluate(ELNode.Expression expr, IResolver r) throws ELException
    {
      ELNode.Function f = (ELNode.Function) expr;
      // A function without a prefix is looked up under "".
      String ns = f.getNamespace() == null ? "" : f.getNamespace();
      // The node's own mapper is tried first; the resolver is asked only when that finds nothing.
      Method m = f.mapper != null ? f.mapper.resolveFunction(ns, f.getMethod()) : null;
      if (m == null) {
        m = r.resolveFunction(ns, f.getMethod());
      }
      if (m == null) {
        throw new ELException("no function " + (ns.length() > 0 ? ns + ":" : "") + f.getMethod());
      }
      Class[] types = m.getParameterTypes();
      Object[] args = new Object[types.length];
      ELNode.Expression a = f.getArgs();
      // Arguments form a chain: each link's left child is the value and its right child the next
      // link. Arguments beyond the parameter count are never evaluated, and too few throw.
      for (int i = 0; i < types.length; i++) {
        if (a == null) {
          throw new ELException("too few arguments for " + f.getMethod());
        }
        args[i] = ConversionUtils.coerce(eval(a.left, r), types[i]);
        a = a.right;
      }
      try {
        // The null target means only a static method can be called.
        return m.invoke(null, args);
      } catch (java.lang.reflect.InvocationTargetException e) {
        // Unwraps the reflection wrapper, so the ELException carries the function's own exception.
        throw new ELException(e.getCause());
      } catch (IllegalAccessException e) {
        throw new ELException(e);
      }
    }
  }
}
