/*
 * Adds a serialized form to a tag library's EL function. write stores the name, function class and
 * signature as three objects, and read rebuilds the function from them in that same order, so the
 * two must change together.
 */
package weblogic.jsp.internal.jsp.tag;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.servlet.jsp.tagext.FunctionInfo;

/**
 * An EL function of a tag library.
 */
public class FunctionInfoEx extends FunctionInfo
{
  public FunctionInfoEx(String name, String functionClass, String signature)
  {
    super(name, functionClass, signature);
  }

  public void write(ObjectOutputStream out) throws IOException
  {
    out.writeObject(getName());
    out.writeObject(getFunctionClass());
    out.writeObject(getFunctionSignature());
  }

  public static FunctionInfoEx read(ObjectInputStream in) throws IOException, ClassNotFoundException
  {
    return new FunctionInfoEx((String) in.readObject(), (String) in.readObject(), (String) in.readObject());
  }
}
