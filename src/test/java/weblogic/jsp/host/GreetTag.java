package weblogic.jsp.host;

/** The handler of the custom tag the test web applications' TLD declares. */
public class GreetTag extends javax.servlet.jsp.tagext.SimpleTagSupport
{
  private String _name;

  /**
   * Set from the required name attribute; doTag writes it as given.
   */
  public void setName(String name) { _name = name; }

  public void doTag() throws java.io.IOException
  {
    getJspContext().getOut().write("Hello " + _name);
  }
}
