package weblogic.jsp.internal.client;

public abstract class SourceFileJob
{
}
