package weblogic.jsp.parserruntime;

/**
 * Table-driven LR parser. A subclass supplies the three tables in the CUP packed form (action
 * rows as pairs of symbol and action with a -1 default pair at the end, actions k+1 for shift to
 * state k and -(k+1) for reduce by production k; reduce-goto rows as pairs of non-terminal and
 * state; productions as pairs of left-hand non-terminal and right-hand size) and the action code.
 * A syntax error is reported through report_error with the offending symbol; then the parser
 * recovers with the error symbol when the grammar has error productions, else parse throws.
 */
public abstract class lr_parser
{
  /** Message id of a syntax error, as report_error gets it. */
  public static final String SYNTAX_ERROR = "parser.syntax.error";

  protected final Stack stack = new Stack();
  protected boolean _done_parsing;
  protected Symbol cur_token;
  private Scanner _scanner;
  protected short[][] production_tab;
  protected short[][] action_tab;
  protected short[][] reduce_tab;

  public lr_parser()
  {
  }

  public lr_parser(Scanner s)
  {
    _scanner = s;
  }

  public void setScanner(Scanner s)
  {
    _scanner = s;
  }

  public Scanner getScanner()
  {
    return _scanner;
  }

  public abstract short[][] production_table();

  public abstract short[][] action_table();

  public abstract short[][] reduce_table();

  public abstract int start_state();

  public abstract int start_production();

  public abstract int EOF_sym();

  public abstract int error_sym();

  public abstract Symbol do_action(int act_num, Stack stack, int top) throws Exception;

  protected abstract void init_actions() throws Exception;

  public void done_parsing()
  {
    _done_parsing = true;
  }

  public Symbol scan() throws Exception
  {
    Symbol s = _scanner.next_token();
    // A null from the scanner becomes an EOF symbol, so the loop always ends on EOF.
    return s != null ? s : new Symbol(EOF_sym());
  }

  /** Reports a problem; info is the symbol at which it was found, or null. */
  public void report_error(String message, Object[] args, Object info)
  {
  }

  public void syntax_error(Symbol token)
  {
    // The default report_error discards the report, so a subclass overrides it to see syntax
    // errors.
    report_error(SYNTAX_ERROR, new Object[0], token);
  }

  protected final short get_action(int state, int sym)
  {
    short[] row = action_tab[state];
    for (int i = 0; i + 1 < row.length; i += 2) {
      // Rows are (symbol, action) pairs scanned in order, and the closing -1 pair matches any
      // symbol. For example, in row {3,5,-1,0}, symbol 3 shifts to state 4 and any other symbol
      // gives 0, an error.
      if (row[i] == sym || row[i] == -1) {
        return row[i + 1];
      }
    }
    return 0;
  }

  protected final short get_reduce(int state, int sym)
  {
    short[] row = reduce_tab[state];
    // A state without goto entries has a null row.
    if (row == null) {
      return -1;
    }
    for (int i = 0; i + 1 < row.length; i += 2) {
      if (row[i] == sym || row[i] == -1) {
        return row[i + 1];
      }
    }
    return -1;
  }

  public Symbol parse() throws Exception
  {
    Symbol lhs = null;
    // Tables and actions are loaded at the start of every parse, before the first token is
    // scanned.
    production_tab = production_table();
    action_tab = action_table();
    reduce_tab = reduce_table();
    init_actions();
    stack.clear();
    // The bottom symbol only carries the start state.
    Symbol start = new Symbol(0);
    start.parse_state = start_state();
    stack.push(start);
    cur_token = scan();
    // The loop runs until done_parsing sets the flag; the symbol last set in lhs is returned.
    for (_done_parsing = false; !_done_parsing; ) {
      int act = get_action(stack.peek().parse_state, cur_token.sym);
      if (act > 0) {
        // Shift: action k+1 pushes the token in state k, so 5 shifts to state 4.
        cur_token.parse_state = act - 1;
        stack.push(cur_token);
        cur_token = scan();
      } else if (act < 0) {
        // Reduce: action -(k+1) is production k, so -3 reduces by production 2.
        int prod = -act - 1;
        // do_action runs before the right-hand side is popped, so it can still read those symbols
        // below top.
        lhs = do_action(prod, stack, stack.top());
        int lhsSym = production_tab[prod][0];
        int size = production_tab[prod][1];
        // An empty production pops nothing, and its symbol goes straight onto the current state.
        if (size > 0) {
          stack.pop(size);
        }
        // The goto from the state now on top gives the state the left-hand symbol is pushed in.
        act = get_reduce(stack.peek().parse_state, lhsSym);
        lhs.parse_state = act;
        stack.push(lhs);
      } else {
        // Reports first, then recovers. Without a state that shifts the error symbol, recovery
        // fails and parse throws.
        syntax_error(cur_token);
        if (!error_recovery()) {
          _done_parsing = true;
          throw new Exception("Can't recover from previous error(s)");
        }
        // The top is the error symbol that recovery just pushed.
        lhs = stack.peek();
      }
    }
    return lhs;
  }

  /**
   * Pops states until one shifts the error symbol, shifts it, then drops input tokens until one
   * can follow; false when no state or no token allows that.
   */
  protected boolean error_recovery() throws Exception
  {
    // An action of 0 or less means the state cannot shift the error symbol, so it is popped.
    while (!stack.isEmpty() && get_action(stack.peek().parse_state, error_sym()) <= 0) {
      stack.pop();
    }
    if (stack.isEmpty()) {
      return false;
    }
    int act = get_action(stack.peek().parse_state, error_sym());
    Symbol err = new Symbol(error_sym());
    // The error symbol spans the token at which the error was found.
    err.first = cur_token.first;
    err.last = cur_token.last;
    // As in parse, act - 1 is the state the error symbol is shifted to.
    err.parse_state = act - 1;
    stack.push(err);
    // Drops tokens the new state has no action for; reaching EOF ends recovery with failure.
    while (get_action(stack.peek().parse_state, cur_token.sym) == 0) {
      if (cur_token.sym == EOF_sym()) {
        return false;
      }
      cur_token = scan();
    }
    return true;
  }

  /** Unpacks a table from the strings CUP writes: each char is a short, rows prefixed by length. */
  protected static short[][] unpackFromStrings(String[] sa)
  {
    // Java caps the size of one string constant, so a table may span several strings; they are
    // joined first.
    StringBuilder sb = new StringBuilder(sa[0]);
    for (int i = 1; i < sa.length; i++) {
      sb.append(sa[i]);
    }
    // An empty table unpacks to no rows.
    if (sb.length() == 0) {
      return new short[0][];
    }
    int n = 0;
    // A length takes two chars, high 16 bits first; chars 0 and 3 give 3.
    int size1 = (((int) sb.charAt(n)) << 16) | ((int) sb.charAt(n + 1));
    n += 2;
    short[][] result = new short[size1][];
    for (int i = 0; i < size1; i++) {
      int size2 = (((int) sb.charAt(n)) << 16) | ((int) sb.charAt(n + 1));
      n += 2;
      result[i] = new short[size2];
      for (int j = 0; j < size2; j++) {
        // Each value is stored plus 2, so -1 and -2 fit in a char; char 1 gives -1.
        result[i][j] = (short) (sb.charAt(n++) - 2);
      }
    }
    return result;
  }
}
