package weblogic.jsp.internal.jsp.ast;

public class Scriptlet
{
}
