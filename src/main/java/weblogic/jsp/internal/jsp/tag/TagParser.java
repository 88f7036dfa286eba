/*
 * Parses the text of one tag into a TagNode.Tag with a table-driven LR parser whose production,
 * action and reduce tables are packed into strings. The parser runtime calls do_action with a
 * production number, and the inner actions object's switch sends it to one reduce method. Each
 * reduce method reads its right-hand-side values from the parse stack, builds a node and leaves
 * the new Symbol and the right-hand-side length in two shared fields. updateRange then reads those
 * fields to give the Symbol, and the node it carries, a first and last token. Attributes form a
 * singly linked list through their next field.
 */
package weblogic.jsp.internal.jsp.tag;

import weblogic.jsp.compiler.IToken;
import weblogic.jsp.parserruntime.Scanner;
import weblogic.jsp.parserruntime.Stack;
import weblogic.jsp.parserruntime.Symbol;
import weblogic.jsp.parserruntime.lr_parser;

public class TagParser extends lr_parser {
  public TagParser() {
    super();
  }

  /**
   * The attribute actions later cast this scanner to TagScanner, so it must be one for any input
   * that produces attributes or a spaced tag.
   */
  public TagParser(Scanner s) {
    super(s);
  }
  /**
   * unpackFromStrings unpacks this table once, when the class loads, and production_table returns
   * that same array on every call.
   */
  protected static final short _production_table[][] =
    unpackFromStrings(new String[] {
    "\000\021\000\002\002\005\000\002\002\004\000\002\002" +
    "\004\000\002\002\003\000\002\003\003\000\002\003\003" +
    "\000\002\004\005\000\002\004\005\000\002\004\004\000" +
    "\002\004\004\000\002\004\003\000\002\005\002\000\002" +
    "\007\005\000\002\007\005\000\002\007\005\000\002\006" +
    "\004\000\002\006\003" });

  /**
   * Access to parse-action production table.
   */
  public short[][] production_table() { return _production_table; }
  /**
   * Unpacked once when the class loads, like the production table; it is shared by every parser
   * instance.
   */
  protected static final short _action_table[][] =
    unpackFromStrings(new String[] {
    "\000\026\000\004\004\005\001\002\000\004\002\030\001" +
    "\002\000\010\002\ufffe\004\012\005\010\001\002\000\010" +
    "\002\ufff7\004\012\005\025\001\002\000\006\004\012\005" +
    "\023\001\002\000\006\002\ufff6\004\012\001\002\000\004" +
    "\002\uffff\001\002\000\010\004\ufff1\005\ufff1\006\013\001" +
    "\002\000\014\004\ufff2\005\ufff2\007\015\010\014\011\016" +
    "\001\002\000\010\002\ufff5\004\ufff5\005\ufff5\001\002\000" +
    "\010\002\ufff4\004\ufff4\005\ufff4\001\002\000\010\002\ufff3" +
    "\004\ufff3\005\ufff3\001\002\000\004\002\001\001\002\000" +
    "\004\002\ufffd\001\002\000\004\002\ufffc\001\002\000\004" +
    "\002\ufff8\001\002\000\006\002\ufff6\004\012\001\002\000" +
    "\004\002\ufffa\001\002\000\006\002\ufff6\004\012\001\002" +
    "\000\004\002\ufff9\001\002\000\004\002\ufffb\001\002\000" +
    "\004\002\000\001\002" });

  /**
   * Access to parse-action table.
   */
  public short[][] action_table() { return _action_table; }
  /**
   * Unpacked once when the class loads; reduce_table hands out the shared array.
   */
  protected static final short _reduce_table[][] =
    unpackFromStrings(new String[] {
    "\000\026\000\004\002\003\001\001\000\002\001\001\000" +
    "\010\004\010\006\006\007\005\001\001\000\010\004\025" +
    "\006\006\007\005\001\001\000\010\004\021\006\006\007" +
    "\005\001\001\000\014\003\016\004\017\005\020\006\006" +
    "\007\005\001\001\000\002\001\001\000\002\001\001\000" +
    "\002\001\001\000\002\001\001\000\002\001\001\000\002" +
    "\001\001\000\002\001\001\000\002\001\001\000\002\001" +
    "\001\000\002\001\001\000\014\003\023\004\017\005\020" +
    "\006\006\007\005\001\001\000\002\001\001\000\014\003" +
    "\026\004\017\005\020\006\006\007\005\001\001\000\002" +
    "\001\001\000\002\001\001\000\002\001\001" });

  /**
   * Access to reduce_goto table.
   */
  public short[][] reduce_table() { return _reduce_table; }

  /** Instance of action encapsulation class. */
  protected CUP$TagParser$actions action_obj;

  /** Action encapsulation object initializer. */
  protected void init_actions()
    {
      // do_action dereferences action_obj, so this must run before the parse reaches its first
      // reduction.
      action_obj = new CUP$TagParser$actions(this);
    }

  /** Invoke a user supplied parse action. */
  public Symbol do_action(
    int                 act_num,
    Stack parse_stack,
    int                 top)
    throws Exception
    {
      /* call code in generated class */
      return action_obj.CUP$TagParser$do_action(act_num, parse_stack, top);
    }

  /** Indicates start state. */
  public int start_state() { return 0; }
  /** Indicates start production. */
  public int start_production() { return 1; }

  /** <code>EOF</code> Symbol index. */
  public int EOF_sym() { return 0; }

  /** <code>error</code> Symbol index. */
  public int error_sym() { return 1; }

  public void report_error(String message, Object[] args, Object info)
    {
      IToken startToken = null, endToken = null;
      if (info != null)
      {
        assert info instanceof Symbol;
        Symbol symbol = (Symbol) info;
         startToken = symbol.first;
         endToken = symbol.last;
      }
    }


  /**
   * The class is non-static so its actions can call the enclosing parser's getScanner. The result
   * and rhsize fields carry each reduction's output from the chosen reduce method to updateRange,
   * and every call overwrites them.
   */
  class CUP$TagParser$actions {
    private final TagParser parser;
    private Symbol result;
    private int rhsize;

    CUP$TagParser$actions(TagParser parser)
    {
      this.parser = parser;
    }

  public final Symbol CUP$TagParser$do_action(
    int                 actNum,
    Stack stack,
    int                 top)
    throws Exception
    {
      // Every case must set both result and rhsize; otherwise updateRange and the return would
      // reuse the previous reduction's values.
      switch (actNum) {
    case 0:
      {
         reduceTagWithSpaceAndAttrs(stack, top);
       }
       break;
    // Production 1 is the start production (start_production returns 1), so after its Symbol is
    // built the parser is told to stop.
    case 1:
      {
         reduceStart(stack, top);
         parser.done_parsing();
     }
     break;
    case 2:
      {
         reduceTagWithAttrs(stack, top);
     }
     break;
    case 3:
      {
         reduceTagNoAttrs(stack, top);
     }
     break;
    case 4:
      {
         reduceAttrsPassThrough(stack, top);
     }
     break;
    case 5:
      {
         reduceAttrsPassThroughAlt(stack, top);
     }
     break;
    case 6:
      {
         reduceAttrsWithSpace(stack, top);
  }
  break;
    case 7:
      {
         reduceAttrsWithSpaceAlt(stack, top);
       }
       break;
    case 8:
      {
         reduceAttrsWithAttr(stack, top);
   }
   break;
    case 9:
      {
         reduceAttrsWithAttrAlt(stack, top);
     }
     break;
    case 10:
      {
         reduceSingleAttr(stack, top);
     }
     break;
    case 11:
      {
         reduceNoAttr(stack, top);
     }
     break;
    case 12:
      {
         reduceAttrWithValue(stack, top);
     }
     break;
    case 13:
      {
         reduceAttrWithValueAlt(stack, top);
     }
     break;
    case 14:
      {
         reduceAttrWithValueFlag(stack, top);
         }
         break;
    case 15:
      {
         reduceAttrNameOnly(stack, top);
         }
         break;
    case 16:
      {
         reduceBareAttr(stack, top);
         }
         break;
      // Any action number without a case aborts the parse with an exception.
      default:
        throw new Exception("");
      }
      // This runs after the switch, so every reduction, the start one included, gets its token
      // range before it is returned.
      updateRange(result, stack, top, rhsize);
        return result;
    }

    /**
     * One symbol: the name token on top becomes an Attribute with no value and both flags false,
     * under nonterminal index 4, which reduceAttrNameOnly also uses.
     */
    private void reduceBareAttr(Stack stack, int top)
    {
      TagNode.Attribute RESULT = null;
      IToken name = (IToken)stack.peek().value;{

        // The cast assumes the parser's scanner is a TagScanner, and isXML is read at the moment
        // of reduction.
        RESULT = new TagNode.Attribute(name, null, false, false, ((TagScanner)getScanner()).isXML());
      }
      result = new Symbol(4, RESULT);
      rhsize = 1;
    }

    /**
     * Two symbols: the name is the lower one at top-1 and the top symbol's value is not read, so
     * the node matches reduceBareAttr and only its range also covers the second symbol.
     */
    private void reduceAttrNameOnly(Stack stack, int top)
    {
      TagNode.Attribute RESULT = null;
      IToken name = (IToken)stack.get(top-1).value;{

        RESULT = new TagNode.Attribute(name, null, false, false, ((TagScanner)getScanner()).isXML());
      }
      result = new Symbol(4, RESULT);
      rhsize = 2;
    }

    /**
     * Three symbols, with the name at top-2 and the value on top; the middle symbol only counts
     * toward the range. The three value reductions differ only in their flags, and here the fourth
     * argument is true.
     */
    private void reduceAttrWithValueFlag(Stack stack, int top)
    {
      TagNode.Attribute RESULT = null;
      IToken name = (IToken)stack.get(top-2).value;
      IToken value = (IToken)stack.peek().value;{
        RESULT = new TagNode.Attribute(name, value, false, true,((TagScanner)getScanner()).isXML());
        }
      result = new Symbol(6, RESULT);
      rhsize = 3;
    }

    /**
     * Same shape as reduceAttrWithValueFlag, but both boolean flags are false.
     */
    private void reduceAttrWithValueAlt(Stack stack, int top)
    {
      TagNode.Attribute RESULT = null;
      IToken name = (IToken)stack.get(top-2).value;
      IToken value = (IToken)stack.peek().value;{
        RESULT = new TagNode.Attribute(name, value, false, false,((TagScanner)getScanner()).isXML());}
      result = new Symbol(6, RESULT);
      rhsize = 3;
    }

    /**
     * Here it is the third constructor argument that is true.
     */
    private void reduceAttrWithValue(Stack stack, int top)
    {
      TagNode.Attribute RESULT = null;
      IToken name = (IToken)stack.get(top-2).value;
      IToken value = (IToken)stack.peek().value;{
        RESULT = new TagNode.Attribute(name, value, true, false, ((TagScanner)getScanner()).isXML());
      }
      result = new Symbol(6, RESULT);
      rhsize = 3;
    }

    /**
     * Empty production: it yields a null list under index 3, and because rhsize is 0, updateRange
     * returns at once and the Symbol gets no tokens.
     */
    private void reduceNoAttr(Stack stack, int top)
    {
      TagNode.Attribute RESULT = null;
      {
        RESULT = null;
       }
       result = new Symbol(3, RESULT);
       rhsize = 0;
     }

    /**
     * Passes one attribute up as a one-element list and leaves its next field as it is.
     */
    private void reduceSingleAttr(Stack stack, int top)
    {
      TagNode.Attribute RESULT = null;
      TagNode.Attribute attr = (TagNode.Attribute)stack.peek().value;{

        RESULT = attr;
        }
        result = new Symbol(2, RESULT);
        rhsize = 1;
      }

    /**
     * Prepends attr by setting attr.next, so the stack node itself becomes the list head. For a
     * and [b, c] the result is a, b, c. The body matches reduceAttrsWithAttr; the two differ only
     * in their production number.
     */
    private void reduceAttrsWithAttrAlt(Stack stack, int top)
    {
      TagNode.Attribute RESULT = null;
      TagNode.Attribute attr = (TagNode.Attribute)stack.get(top-1).value;
      TagNode.Attribute list = (TagNode.Attribute)stack.peek().value;{
        attr.next = list;
        RESULT = attr;
      }
      result = new Symbol(2, RESULT);
      rhsize = 2;
    }

    private void reduceAttrsWithAttr(Stack stack, int top)
    {
      TagNode.Attribute RESULT = null;
      TagNode.Attribute attr = (TagNode.Attribute)stack.get(top-1).value;
      TagNode.Attribute list = (TagNode.Attribute)stack.peek().value;{
        attr.next = list;
        RESULT = attr;
      }
      result = new Symbol(2, RESULT);
      rhsize = 2;
    }

    /**
     * Puts a synthetic attribute with a null name and the whitespace token as its value between
     * attr and the rest, so the spacing stays in the chain. For a, s, [b] the result is a, (null,
     * s), b.
     */
    private void reduceAttrsWithSpaceAlt(Stack stack, int top)
    {
      TagNode.Attribute RESULT = null;
      TagNode.Attribute attr = (TagNode.Attribute)stack.get(top-2).value;
      IToken space = (IToken)stack.get(top-1).value;
      TagNode.Attribute list = (TagNode.Attribute)stack.peek().value;{
        attr.next = new TagNode.Attribute(null, space, false, false, ((TagScanner)getScanner()).isXML() );
        attr.next.next = list;
        RESULT = attr;
      }
      result = new Symbol(2, RESULT);
      rhsize = 3;
    }

    /**
     * The body matches reduceAttrsWithSpaceAlt: a spacing node goes between attr and the rest of
     * the list.
     */
    private void reduceAttrsWithSpace(Stack stack, int top)
    {
      TagNode.Attribute RESULT = null;
      TagNode.Attribute attr = (TagNode.Attribute)stack.get(top-2).value;
      IToken space = (IToken)stack.get(top-1).value;
      TagNode.Attribute list = (TagNode.Attribute)stack.peek().value;{
        attr.next = new TagNode.Attribute(null, space, false, false, ((TagScanner)getScanner()).isXML() );
        attr.next.next = list;
        RESULT = attr;
      }
      result = new Symbol(2, RESULT);
      rhsize = 3;
    }

    /**
     * Hands the list up unchanged under index 1. When it came from reduceNoAttr the value is null,
     * and updateRange then skips the node update.
     */
    private void reduceAttrsPassThroughAlt(Stack stack, int top)
    {
      TagNode.Attribute RESULT = null;
      TagNode.Attribute list = (TagNode.Attribute)stack.peek().value;{
        RESULT = list;
      }
      result = new Symbol(1, RESULT);
      rhsize = 1;
    }

    private void reduceAttrsPassThrough(Stack stack, int top)
    {
      TagNode.Attribute RESULT = null;
      TagNode.Attribute list = (TagNode.Attribute)stack.peek().value;{

      RESULT = list;}
      result = new Symbol(1, RESULT);
      rhsize = 1;
    }

    /**
     * A tag made of its name only, with a null attribute list.
     */
    private void reduceTagNoAttrs(Stack stack, int top)
    {
      TagNode.Tag RESULT = null;
      IToken name = (IToken)stack.peek().value;
      RESULT = new TagNode.Tag(name, null);
      result = new Symbol(5, RESULT);
      rhsize = 1;
    }

    /**
     * The name sits below and the list on top; the list is null when the attributes came from the
     * empty production.
     */
    private void reduceTagWithAttrs(Stack stack, int top)
    {
      TagNode.Tag RESULT = null;
      IToken name = (IToken)stack.get(top-1).value;
      TagNode.Attribute list = (TagNode.Attribute)stack.peek().value;{
        RESULT = new TagNode.Tag(name, list);
      }
      result = new Symbol(5, RESULT);
      rhsize = 2;
    }

    /**
     * The Tag at top-1 becomes the parse result; the top symbol only adds to the range.
     */
    private void reduceStart(Stack stack, int top)
    {
      Object RESULT = null;
      TagNode.Tag startVal = (TagNode.Tag)stack.get(top-1).value;{
        RESULT = startVal;
      }
      result = new Symbol(0, RESULT);
      rhsize = 2;
    }

    /**
     * Like reduceTagWithAttrs, but the whitespace after the name becomes a leading attribute with
     * a null name, so this tag's chain starts with that spacing node even when the list is null.
     */
    private void reduceTagWithSpaceAndAttrs(Stack stack, int top)
    {
      TagNode.Tag RESULT = null;
      IToken name = (IToken)stack.get(top-2).value;
      IToken space = (IToken)stack.get(top-1).value;
      TagNode.Attribute list = (TagNode.Attribute)stack.peek().value;{
        TagNode.Attribute dummy = new TagNode.Attribute(null, space, false, false, ((TagScanner)getScanner()).isXML() );
        dummy.next = list;
        RESULT = new TagNode.Tag(name, dummy);
      }
      result = new Symbol(5, RESULT);
      rhsize = 3;
    }
    /**
     * Takes the first token from the leftmost right-hand symbol that has one and the last token
     * from the rightmost that has one. top indexes the rightmost symbol, so with n symbols the
     * leftmost is at top-(n-1).
     */
    private void updateRange(Symbol result, Stack stack, int top, int rhsize)
     {
       switch(rhsize)
       {
         case 0:
           // epsilon production: no symbols to take a range from
           return;
         case 1:
         {
           Symbol s0 = stack.peek();
           result.setFirstToken(s0.first);
           result.setLastToken(s0.last);
         }
         break;
         // Example: if the left symbol starts at token t1 and the right one has no last token, the
         // range is t1 through the left symbol's last token.
         case 2:
         {
           Symbol s0 = stack.peek();
           Symbol s1 = stack.get(top-1);
           result.setFirstToken(s1.first);
           if (result.getFirstToken() == null)
           {
             result.setFirstToken(s0.first);
           }
           result.last = s0.last;
           if (result.getLastToken() == null)
           {
             result.setLastToken(s1.last);
           }
         }
         break;
         case 3:
         {
           Symbol s0 = stack.peek();
           // s1 is fetched only when a fallback needs it.
           Symbol s1 = null;
           Symbol s2 = stack.get(top-2);
           result.setFirstToken(s2.first);
           if (result.getFirstToken() == null)
           {
             s1 = stack.get(top-1);
             result.setFirstToken(s1.first);
             if (result.getFirstToken() == null)
             {
               result.setFirstToken(s0.first);
             }
           }
           result.last = s0.last;
           if (result.getLastToken() == null)
           {
             if (s1 == null)
             {
                 s1 = stack.get(top-1);
             }
             result.last = s1.last;
             // If no symbol supplied a first token, the leftmost symbol's last token is tried as a
             // final fallback.
             if (result.getFirstToken() == null)
             {
               result.setFirstToken(s2.last);
             }
           }
         }
         break;

         default:
         {
           // General form for longer right-hand sides: the first loop walks from the leftmost
           // symbol toward the top, and the second walks from the top leftward.
           for (int i= rhsize-1; i>=0; i--)
           {
             result.setFirstToken(stack.get(top-i).first);
             if (result.first != null)
             {
               break;
             }
           }
           for (int i = 0; i < rhsize; i++)
           {
             result.setLastToken(stack.get(top-i).last);
             if (result.getLastToken() != null)
             {
               break;
             }
           }
         }
         break;
       }
       // The range is copied into the node only where the node has none, so a node passed up
       // unchanged by a pass-through reduction keeps the range set at its first reduction. The
       // cast requires every non-null value to be a TagNode.
       if (result.value != null)
       {
         TagNode val = (TagNode)result.value;
         if (val.getFirstToken() == null)
         {
           val.setFirstToken(result.first);
         }
         if (val.getLastToken() == null)
         {
           val.setLastToken(result.last);
         }
       }
     }
}
}
