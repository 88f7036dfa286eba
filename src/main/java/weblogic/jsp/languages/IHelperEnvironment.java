package weblogic.jsp.languages;

/**
 * Services a client (an editor) offers the checks of file references; the command-line compiler
 * offers none and passes null.
 */
public interface IHelperEnvironment
{
}
