package weblogic.jsp.internal.css.info;

public class CSSInfoLocator
{
}
