package weblogic.jsp.languages.jsp;

public interface IJspTagValidator
{
}
