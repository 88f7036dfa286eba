package weblogic.jsp.internal.java;

public class JavaLexer
{
}
