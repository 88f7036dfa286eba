/*
 * Describes one tag attribute: the JSP tag API fields plus an introspected type name and flag, an
 * optional property descriptor and a map of extra string properties. Constructors build a basic
 * form, an older form with introspection data but no deferred settings, and a full deferred form.
 * Getters derive an attribute type code and split the method signature. write and read serialize
 * field by field, and equals and hashCode compare a fixed key.
 */
package weblogic.jsp.internal.jsp.tag;

import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.tagext.TagAttributeInfo;

import weblogic.jsp.compiler.jsp.ITagLibraryFeature;

/**
 * An attribute of a tag, as a TLD, a tag file's attribute directive or the introspection of the
 * tag handler declares it; the introspected type is the type of the handler's setter.
 */
public class TagAttrInfoEx extends TagAttributeInfo
  implements ITagLibraryFeature.ITagAttrInfoEx, weblogic.jsp.compiler.jsp.taginfo.IAttribute
{
  private String _introspectedTypeName;
  private final boolean _introspected;
  private PropertyDescriptor _propertyDescriptor;
  /**
   * Extra string properties looked up by getPropertyEx and serialized whole.
   */
  private Map _properties;

  public TagAttrInfoEx(String name, boolean required, String type, boolean reqTime)
  {
    this(name, required, type, null, reqTime, false, null, false, false, null, null);
  }

  public TagAttrInfoEx(String name, boolean required, String type, String introspectedType,
                       boolean reqTime, String description, boolean introspected, boolean fragment,
                       PropertyDescriptor pd)
  {
    // In this form the deferred value and method flags are false, and the expected type and method
    // signature are null.
    super(name, required, type, reqTime, fragment, description, false, false, null, null);
    _introspectedTypeName = introspectedType;
    _introspected = introspected;
    _propertyDescriptor = pd;
  }

  public TagAttrInfoEx(String name, boolean required, String type, String introspectedType,
                       boolean reqTime, boolean fragment, String description,
                       boolean deferredValue, boolean deferredMethod,
                       String expectedTypeName, String methodSignature)
  {
    super(name, required, type, reqTime, fragment, description, deferredValue, deferredMethod,
          expectedTypeName, methodSignature);
    _introspectedTypeName = introspectedType;
    // This form is never marked introspected and gets no property descriptor; read builds
    // attributes through it.
    _introspected = false;
  }

  public boolean isIntrospected() { return _introspected; }

  public void setIntrospectedTypeName(String typeName) { _introspectedTypeName = typeName; }

  public PropertyDescriptor getPropertyDescriptor() { return _propertyDescriptor; }

  public void setPropertyDescriptor(PropertyDescriptor pd) { _propertyDescriptor = pd; }

  public void setProperties(Map properties) { _properties = properties; }

  public String getPropertyEx(String name)
  {
    // With no properties set, every lookup gives null.
    return _properties == null ? null : (String) _properties.get(name);
  }

  public boolean isHidden()
  {
    // parseBoolean is true only for "true" in any case, so a missing property gives false.
    return Boolean.parseBoolean(getPropertyEx("hidden"));
  }

  public int getAttributeType()
  {
    boolean dv = isDeferredValue();
    boolean dm = isDeferredMethod();
    // Both deferred flags give 0, whatever reqTime is. Otherwise request-time gives 5 with one
    // deferred flag or 2 without. Failing that, deferred value gives 3, deferred method 4, and
    // neither 1.
    if (dv && dm) {
      return 0;
    }
    if (canBeRequestTime()) {
      return dv || dm ? 5 : 2;
    }
    return dv ? 3 : dm ? 4 : 1;
  }

  /** The return type of the method signature ("java.lang.String m(int)" gives java.lang.String). */
  public String getExpectedReturnType()
  {
    String sig = getMethodSignature();
    if (sig == null) {
      return null;
    }
    sig = sig.trim();
    // A signature without a space, such as "m()", gives null.
    int sp = sig.indexOf(' ');
    return sp < 0 ? null : sig.substring(0, sp).trim();
  }

  /** The parameter types of the method signature. */
  public String[] getExpectedParamTypes()
  {
    String sig = getMethodSignature();
    if (sig == null) {
      return null;
    }
    int open = sig.indexOf('(');
    int close = sig.lastIndexOf(')');
    if (open < 0 || close < open) {
      return null;
    }
    List<String> params = new ArrayList<String>();
    // Example: "void m( int , java.lang.String )" gives ["int", "java.lang.String"]. "void m()"
    // splits to one empty piece, which is skipped, giving an empty array.
    for (String p : sig.substring(open + 1, close).split(",")) {
      if (p.trim().length() > 0) {
        params.add(p.trim());
      }
    }
    return params.toArray(new String[0]);
  }

  /**
   * The order here must match read. The property descriptor and the introspected flag are not
   * written.
   */
  public void write(ObjectOutputStream out) throws IOException
  {
    out.writeObject(getName());
    out.writeBoolean(isRequired());
    out.writeObject(getTypeName());
    out.writeObject(_introspectedTypeName);
    out.writeBoolean(canBeRequestTime());
    out.writeBoolean(isFragment());
    out.writeObject(getDescription());
    out.writeBoolean(isDeferredValue());
    out.writeBoolean(isDeferredMethod());
    out.writeObject(getExpectedTypeName());
    out.writeObject(getMethodSignature());
    out.writeObject(_properties);
  }

  public static TagAttrInfoEx read(ObjectInputStream in) throws IOException, ClassNotFoundException
  {
    String name = (String) in.readObject();
    boolean required = in.readBoolean();
    String type = (String) in.readObject();
    String introspected = (String) in.readObject();
    boolean reqTime = in.readBoolean();
    boolean fragment = in.readBoolean();
    String description = (String) in.readObject();
    boolean dv = in.readBoolean();
    boolean dm = in.readBoolean();
    String expected = (String) in.readObject();
    String sig = (String) in.readObject();
    TagAttrInfoEx attr = new TagAttrInfoEx(name, required, type, introspected, reqTime, fragment,
                                           description, dv, dm, expected, sig);
    // The constructor has no parameter for properties, so the map is set directly after
    // construction.
    attr._properties = (Map) in.readObject();
    return attr;
  }

  private Object[] key()
  {
    // Description, properties and property descriptor are left out, so attributes differing only
    // there are equal.
    return new Object[] { getName(), isRequired(), getTypeName(), _introspectedTypeName,
      canBeRequestTime(), isFragment(), isDeferredValue(), isDeferredMethod(),
      getExpectedTypeName(), getMethodSignature(), _introspected };
  }

  public boolean equals(Object o)
  {
    return o instanceof TagAttrInfoEx && java.util.Arrays.equals(key(), ((TagAttrInfoEx) o).key());
  }

  public int hashCode()
  {
    return java.util.Arrays.hashCode(key());
  }
}
