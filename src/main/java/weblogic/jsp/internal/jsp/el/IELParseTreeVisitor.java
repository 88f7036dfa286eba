package weblogic.jsp.internal.jsp.el;

public interface IELParseTreeVisitor
{
}
