package weblogic.jsp.internal.css.nested;

public class CSSNestedLocator
{
}
