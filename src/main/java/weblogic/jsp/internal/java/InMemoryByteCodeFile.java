/*
 * Collects the class file javac writes for one class in memory, keeping the class name it was
 * created with so the bytes can be matched to their class.
 */
package weblogic.jsp.internal.java;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.URI;

import javax.tools.SimpleJavaFileObject;

/**
 * A class javac writes into memory.
 */
public class InMemoryByteCodeFile extends SimpleJavaFileObject
{
  private final String _className;
  private final ByteArrayOutputStream _bytes = new ByteArrayOutputStream();

  public InMemoryByteCodeFile(URI uri, String className)
  {
    super(uri, Kind.CLASS);
    _className = className;
  }

  public String getClassName()
  {
    return _className;
  }

  public OutputStream openOutputStream()
  {
    // Each open starts empty, so if javac writes the class again, the new bytes replace the old
    // ones instead of being appended.
    _bytes.reset();
    return _bytes;
  }

  public byte[] getBytecode()
  {
    // Returns a copy of what has been written so far, which is empty before any write.
    return _bytes.toByteArray();
  }
}
