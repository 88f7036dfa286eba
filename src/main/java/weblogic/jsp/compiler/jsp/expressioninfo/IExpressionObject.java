package weblogic.jsp.compiler.jsp.expressioninfo;

public interface IExpressionObject
{
}
