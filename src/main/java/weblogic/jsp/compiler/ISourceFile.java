/*
 * Describes a source file that can be loaded from a reader and unloaded, reports whether it is
 * deleted, a prototype or loaded, and exposes its text, token streams, syntax tree and the set of
 * source files it depends on.
 */
package weblogic.jsp.compiler;

import java.io.IOException;
import java.io.Reader;
import java.util.Set;

public interface ISourceFile extends IJavelinFile {
  public boolean isDeleted();

  public boolean isPrototype();

  public boolean isLoaded();

  /**
   * Gets the set of source files this file depends on.
   */
  public Set<ISourceFile> getSourceDependencies();

  // ------------------------------------------------------------------------
  // Content Methods
  // ------------------------------------------------------------------------

  public ITextBuffer getText() throws IOException;

  public ITokenStream getTokenStream();

  /**
   * Unlike getTokenStream, this takes a starting and ending offset plus a template string and
   * returns a token stream for them.
   */
  public ITokenStream incLex(int startingOffset, int endingOffset, String template);

  public IAst getAst();

  public IAst getAst(ITokenStream tokenStream);

  public void load(Reader reader) throws IOException;

  public void unload();
}
