package weblogic.jsp.languages.java;

public interface IJavaCompiler
{
}
