package weblogic.jsp.internal;

public final class JavelinUtil
{
}
