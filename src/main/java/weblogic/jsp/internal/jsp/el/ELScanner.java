package weblogic.jsp.internal.jsp.el;

public class ELScanner
{
}
