package weblogic.jsp.parserruntime;

import weblogic.jsp.compiler.IToken;

/**
 * A terminal or non-terminal on the parse stack: its symbol number, the parse state it was
 * pushed with, its value, and the first and last token it covers.
 */
public class Symbol
{
  public int sym;
  public int parse_state;
  public Object value;
  public IToken first;
  public IToken last;

  public Symbol(int sym)
  {
    this(sym, null);
  }

  public Symbol(int sym, Object value)
  {
    this.sym = sym;
    this.value = value;
    // Stays -1 until the parser pushes the symbol with the state it was pushed in.
    this.parse_state = -1;
  }

  /** A terminal for a token: its value is the token, which is its first and last token. */
  public Symbol(int sym, IToken token)
  {
    // The cast selects the (int, Object) constructor; without it this call would invoke this
    // constructor itself, which Java rejects.
    this(sym, (Object) token);
    first = token;
    last = token;
  }

  public IToken getFirstToken()
  {
    return first;
  }

  public void setFirstToken(IToken token)
  {
    first = token;
  }

  public IToken getLastToken()
  {
    return last;
  }

  public void setLastToken(IToken token)
  {
    last = token;
  }

  public String toString()
  {
    return "#" + sym;
  }
}
