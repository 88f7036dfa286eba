package weblogic.jsp.host;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/** A custom tag of the test web application: writes its text attribute in upper case, times times. */
public class ShoutTag extends TagSupport {
  private String text;
  /**
   * 1 when times is not given. String.repeat gives an empty string for 0 and throws
   * IllegalArgumentException for a negative count.
   */
  private int times = 1;

  /** An EL function of the test tag library. */
  public static String twice(String s) {
    return s + s;
  }

  public void setTimes(int times) {
    this.times = times;
  }

  public void setText(String text) {
    this.text = text;
  }

  public int doStartTag() throws JspException {
    try {
      // text is required in the test TLDs, so it is set before this runs.
      pageContext.getOut().write(text.toUpperCase().repeat(times));
    } catch (IOException e) {
      throw new JspException(e);
    }
    // The tag is declared with an empty body, so there is no body to evaluate.
    return SKIP_BODY;
  }
}
