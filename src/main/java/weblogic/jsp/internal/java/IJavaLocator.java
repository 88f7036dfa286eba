package weblogic.jsp.internal.java;

public interface IJavaLocator
{
}
