package weblogic.jsp.languages;

public interface IHelperEnvironment
{
}
