/*
 * Hands javac a source text held in a string, with the given URI as its name.
 */
package weblogic.jsp.internal.java;

import java.net.URI;

import javax.tools.SimpleJavaFileObject;

/**
 * Java source held in memory, for javac.
 */
public class InMemoryJavaSourceFile extends SimpleJavaFileObject
{
  private final String _content;

  public InMemoryJavaSourceFile(URI uri, String content)
  {
    super(uri, Kind.SOURCE);
    _content = content;
  }

  public CharSequence getCharContent(boolean ignoreEncodingErrors)
  {
    // The flag is ignored because the text is already decoded, so there are no encoding errors to
    // report.
    return _content;
  }
}
