package weblogic.jsp.compiler.jsp.expressioninfo;

/**
 * An object (a class, a variable's type, a scope) the checks of expressions know the members of.
 */
public interface IExpressionObject
{
}
