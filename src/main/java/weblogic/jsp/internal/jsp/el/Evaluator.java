package weblogic.jsp.internal.jsp.el;

public abstract class Evaluator
{
}
