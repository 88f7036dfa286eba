package weblogic.jsp.internal.jsp.tag;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.TagVariableInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * The extra info of a tag without a TagExtraInfo class of its own: the scripting variables its
 * declared variables give (a name from an attribute is read from the tag's attribute values).
 */
public class TagExtraInfoEx extends TagExtraInfo
{
  private final TagVariableInfo[] _vars;

  public TagExtraInfoEx(TagVariableInfo[] vars)
  {
    // A null array means no variables.
    _vars = vars == null ? new TagVariableInfo[0] : vars;
  }

  public VariableInfo[] getVariableInfo(TagData data)
  {
    java.util.List<VariableInfo> result = new java.util.ArrayList<VariableInfo>();
    for (TagVariableInfo v : _vars) {
      String name = v.getNameGiven();
      // A given name wins. Otherwise the name is the value of the named attribute, but only when
      // that value is a String.
      if (name == null && v.getNameFromAttribute() != null && data != null) {
        Object value = data.getAttribute(v.getNameFromAttribute());
        name = value instanceof String ? (String) value : null;
      }
      // A variable whose name can't be found is skipped without a report.
      if (name != null) {
        result.add(new VariableInfo(name, v.getClassName(), v.getDeclare(), v.getScope()));
      }
    }
    return result.toArray(new VariableInfo[0]);
  }
}
