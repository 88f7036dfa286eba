package weblogic.jsp.languages.jsp;

public class FileReferences
{
}
