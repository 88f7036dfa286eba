package weblogic.jsp.internal.jsp.el;

import javax.servlet.jsp.el.FunctionMapper;

import weblogic.jsp.compiler.Diagnostic;
import weblogic.jsp.compiler.DiagnosticList;
import weblogic.jsp.internal.jsp.el.ELNode.Expression;
import weblogic.jsp.parserruntime.Scanner;
import weblogic.jsp.parserruntime.Stack;
import weblogic.jsp.parserruntime.Symbol;
import weblogic.jsp.parserruntime.lr_parser;

public class ELParser extends lr_parser {

  /**
   * default constructor.
   */
  public ELParser() {
    super();
  }

  /**
   * constructor with a provided scanner.
   */
  public ELParser(Scanner s) {
    super(s);
  }

  protected static final short _production_table[][] =
    unpackFromStrings(new String[] {
    "" });

  /**
   * Access to parse-action production table.
   */
  public short[][] production_table() {
    return _production_table;
  }

  protected static final short _action_table[][] =
    unpackFromStrings(new String[] {
    "" });

  /**
   * Access to parse-action table.
   */
  public short[][] action_table() {
    return _action_table;
  }

  protected static final short _reduce_table[][] =
    unpackFromStrings(new String[] {
    "" });

  /**
   * <code>reduce_goto</code> table.
   */
  public short[][] reduce_table() {
    return _reduce_table;
  }

  /**
   * The action object for this parser.
   */
  protected CUP$ELParser$actions action_obj;

    /**
    * Indicates start state.
    */
  public int start_state() { return 0; }
  /**
   * Indicates start production.
   */
  public int start_production() { return 1; }

  /**
   * <code>EOF</code> Symbol index.
   */
  public int EOF_sym() { return 0; }

  /**
   * <code>error</code> Symbol index.
   */
  public int error_sym() { return 1; }



    private FunctionMapper mapper;
    public void setFunctionMapper(FunctionMapper mapper) {this.mapper = mapper;}

    private DiagnosticList _diagnosticList;
    public void setDiagnosticList(DiagnosticList list) {_diagnosticList = list;}

    public void report_error(String message, Object[] args, Object info) {
        int start = 0, end = 0;
        if (info != null) {
            assert info instanceof Symbol;
            Symbol symbol = (Symbol) info;
            start = symbol.getFirstToken().getStartingOffset();
            end = symbol.getLastToken().getEndingOffset();
        }
        _diagnosticList.add(start, end, message, args, Diagnostic.Severity.ERROR);
    }

  /**
   * Invoke a user supplied parse action.
   */
  public Symbol do_action(
    int                        act_num,
    Stack                   stack,
    int                        top)
    throws Exception
  {
    return action_obj.CUP$ELParser$do_action(act_num, stack, top);
  }

  /**
   * Initialize the action object.
   */
  protected void init_actions()
    {
      action_obj = new CUP$ELParser$actions(this);
    }

  /**
   * Action encapsulation object.
   *
   * @see ELParser
   */
  class CUP$ELParser$actions {

  private final ELParser parser;  ///< top-level parser object.

  // symbol built by the last reduction and the length of its right-hand side
  private Symbol result;
  private int rhsize;

  /**
   * Constructor
   */
  CUP$ELParser$actions(ELParser parser) {
    this.parser = parser;
  }

  /**
   * Method with the actual generated action code.
   */
  public final Symbol CUP$ELParser$do_action(
    final int                        act_num,
    final Stack                   stack,
    final int                        top)
    throws Exception
  {
          switch(act_num) {
        case 0: {
          reduce0(stack, top);
        }
        break;
        case 1: {
          reduce1(stack, top);
          parser.done_parsing();
        }
        break;
        case 2: {
          reduce2(stack, top);
        }
        break;
        case 3: {
          reduce3(stack, top);
        }
        break;
        case 4: {
          reduce4(stack, top);
        }
        break;
        case 5: {
          reduce5(stack, top);
        }
        break;
        case 6: {
          reduce6(stack, top);
        }
        break;
        case 7: {
          reduce7(stack, top);
        }
        break;
        case 8: {
          reduce8(stack, top);
        }
        break;
        case 9: {
          reduce9(stack, top);
        }
        break;
        case 10: {
          reduce10(stack, top);
        }
        break;
        case 11: {
          reduce11(stack, top);
        }
        break;
        case 12: {
          reduce12(stack, top);
        }
        break;
        case 13: {
          reduce13(stack, top);
        }
        break;
        case 14: {
          reduce14(stack, top);
        }
        break;
        case 15: {
          reduce15(stack, top);
        }
        break;
        case 16: {
          reduce16(stack, top);
        }
        break;
        case 17: {
          reduce17(stack, top);
        }
        break;
        case 18: {
          reduce18(stack, top);
        }
        break;
        case 19: {
          reduce19(stack, top);
        }
        break;
        case 20: {
          reduce20(stack, top);
        }
        break;
        case 21: {
          reduce21(stack, top);
        }
        break;
        case 22: {
          reduce22(stack, top);
        }
        break;
        case 23: {
          reduce23(stack, top);
        }
        break;
        case 24: {
          reduce24(stack, top);
        }
        break;
        case 25: {
          reduce25(stack, top);
        }
        break;
        case 26: {
          reduce26(stack, top);
        }
        break;
        case 27: {
          reduce27(stack, top);
        }
        break;
        case 28: {
          reduce28(stack, top);
        }
        break;
        case 29: {
          reduce29(stack, top);
        }
        break;
        case 30: {
          reduce30(stack, top);
        }
        break;
        case 31: {
          reduce31(stack, top);
        }
        break;
        case 32: {
          reduce32(stack, top);
        }
        break;
        case 33: {
          reduce33(stack, top);
        }
        break;
        case 34: {
          reduce34(stack, top);
        }
        break;
        case 35: {
          reduce35(stack, top);
        }
        break;
        case 36: {
          reduce36(stack, top);
        }
        break;
        case 37: {
          reduce37(stack, top);
        }
        break;
        case 38: {
          reduce38(stack, top);
        }
        break;
        case 39: {
          reduce39(stack, top);
        }
        break;
        case 40: {
          reduce40(stack, top);
        }
        break;
        case 41: {
          reduce41(stack, top);
        }
        break;
        case 42: {
          reduce42(stack, top);
        }
        break;
        case 43: {
          reduce43(stack, top);
        }
        break;
        case 44: {
          reduce44(stack, top);
        }
        break;
        case 45: {
          reduce45(stack, top);
        }
        break;
        case 46: {
          reduce46(stack, top);
        }
        break;
        case 47: {
          reduce47(stack, top);
        }
        break;
        case 48: {
          reduce48(stack, top);
        }
        break;
        case 49: {
          reduce49(stack, top);
        }
        break;
        case 50: {
          reduce50(stack, top);
        }
        break;
        case 51: {
          reduce51(stack, top);
        }
        break;
        case 52: {
          reduce52(stack, top);
        }
        break;
        case 53: {
          reduce53(stack, top);
        }
        break;
        case 54: {
          reduce54(stack, top);
        }
        break;
        case 55: {
          reduce55(stack, top);
        }
        break;
        case 56: {
          reduce56(stack, top);
        }
        break;
        case 57: {
          reduce57(stack, top);
        }
        break;
        case 58: {
          reduce58(stack, top);
        }
        break;
        case 59: {
          reduce59(stack, top);
        }
        break;
        case 60: {
          reduce60(stack, top);
        }
        break;
        case 61: {
          reduce61(stack, top);
        }
        break;
        case 62: {
          reduce62(stack, top);
        }
        break;
        case 63: {
          reduce63(stack, top);
        }
        break;

          default: throw new Exception("");
        }
    update_range(result, stack, top, rhsize);
    return result;
  }

  private void reduce63(final Stack stack, final int top) {
ELNode.Literal RESULT = null;
           
            String lit = (String)stack.peek().value;
            RESULT = new ELNode.Literal(5, lit);
        
          
        final Symbol result_sym = new Symbol(17,RESULT);
        result = result_sym;
            rhsize = 1;
  }

  private void reduce62(final Stack stack, final int top) {
ELNode.Literal RESULT = null;
           
            String lit = (String)stack.peek().value;
            RESULT = new ELNode.Literal(3, lit);
        
          
        final Symbol result_sym = new Symbol(17,RESULT);
        result = result_sym;
            rhsize = 1;
  }

  private void reduce61(final Stack stack, final int top) {
ELNode.Literal RESULT = null;
           
            String lit = (String)stack.peek().value;
            RESULT = new ELNode.Literal(2, lit);
        
          
        final Symbol result_sym = new Symbol(17,RESULT);
        result = result_sym;
            rhsize = 1;
  }

  private void reduce60(final Stack stack, final int top) {
ELNode.Literal RESULT = null;
           
            String lit = (String)stack.peek().value;
            RESULT = new ELNode.Literal(1, lit);
        
          
        final Symbol result_sym = new Symbol(17,RESULT);
        result = result_sym;
            rhsize = 1;
  }

  private void reduce59(final Stack stack, final int top) {
ELNode.Literal RESULT = null;
           
            String lit = (String)stack.peek().value;
            RESULT = new ELNode.Literal(0, lit);
        
          
        final Symbol result_sym = new Symbol(17,RESULT);
        result = result_sym;
            rhsize = 1;
  }

  private void reduce58(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            String id = (String)stack.peek().value;
            RESULT = new ELNode.Name(1, id);
        
          
        final Symbol result_sym = new Symbol(15,RESULT);
        result = result_sym;
            rhsize = 1;
  }

  private void reduce57(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            String id = (String)stack.peek().value;
            RESULT = new ELNode.Name(0, id);
        
          
        final Symbol result_sym = new Symbol(15,RESULT);
        result = result_sym;
            rhsize = 1;
  }

  private void reduce56(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression name = (Expression)stack.get(top -3).value;
            Expression expr = (Expression)stack.get(top -1).value;
            RESULT = new ELNode.ArrayExpression(name, expr);
        
          
        final Symbol result_sym = new Symbol(14,RESULT);
        result = result_sym;
            rhsize = 4;
  }

  private void reduce55(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression name = (Expression)stack.get(top -2).value;
            Expression n = (Expression)stack.peek().value;
            ((ELNode.Name)n).type = 2;
            RESULT = new ELNode.RefExpression(name, n);
        
          
        final Symbol result_sym = new Symbol(14,RESULT);
        result = result_sym;
            rhsize = 3;
  }

  private void reduce54(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression expr = (Expression)stack.peek().value;
            RESULT = expr;
        
          
        final Symbol result_sym = new Symbol(13,RESULT);
        result = result_sym;
            rhsize = 1;
  }

  private void reduce53(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression expr = (Expression)stack.peek().value;
            RESULT = expr;
        
          
        final Symbol result_sym = new Symbol(13,RESULT);
        result = result_sym;
            rhsize = 1;
  }

  private void reduce52(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression expr = (Expression)stack.get(top -1).value;
            RESULT = expr;
        
          
        final Symbol result_sym = new Symbol(13,RESULT);
        result = result_sym;
            rhsize = 3;
  }

  private void reduce51(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression lit = (ELNode.Literal)stack.peek().value;
            RESULT = lit;
        
          
        final Symbol result_sym = new Symbol(13,RESULT);
        result = result_sym;
            rhsize = 1;
  }

  private void reduce50(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression expr = (Expression)stack.peek().value;
            RESULT = expr;
        
          
        final Symbol result_sym = new Symbol(13,RESULT);
        result = result_sym;
            rhsize = 1;
  }

  private void reduce49(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            ELNode.Expression exp = new ELNode.UnaryExpression(20, null);
            exp.setIsUnterminated(true);
            RESULT = exp;
        
          
        final Symbol result_sym = new Symbol(12,RESULT);
        result = result_sym;
            rhsize = 2;
  }

  private void reduce48(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            ELNode.Expression exp = new ELNode.UnaryExpression(18, null);
            exp.setIsUnterminated(true);
            RESULT = exp;
        
          
        final Symbol result_sym = new Symbol(12,RESULT);
        result = result_sym;
            rhsize = 2;
  }

  private void reduce47(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            ELNode.Expression expr = (ELNode.Expression)stack.get(top -1).value;
            ELNode.Expression exp = new ELNode.UnaryExpression(19, expr);
            exp.setIsUnterminated(true);
            RESULT = exp;
        
          
        final Symbol result_sym = new Symbol(12,RESULT);
        result = result_sym;
            rhsize = 3;
  }

  private void reduce46(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression expr = (Expression)stack.peek().value;
            RESULT = expr;
        
          
        final Symbol result_sym = new Symbol(12,RESULT);
        result = result_sym;
            rhsize = 1;
  }

  private void reduce45(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression expr = (Expression)stack.peek().value;
            RESULT = new ELNode.UnaryExpression(17, expr);
        
          
        final Symbol result_sym = new Symbol(12,RESULT);
        result = result_sym;
            rhsize = 2;
  }

  private void reduce44(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression expr = (Expression)stack.peek().value;
            RESULT = new ELNode.UnaryExpression(14, expr);
        
          
        final Symbol result_sym = new Symbol(12,RESULT);
        result = result_sym;
            rhsize = 2;
  }

  private void reduce43(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression expr = (Expression)stack.peek().value;
            RESULT = new ELNode.UnaryExpression(10, expr);
        
          
        final Symbol result_sym = new Symbol(12,RESULT);
        result = result_sym;
            rhsize = 2;
  }

  private void reduce42(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression expr1 = (Expression)stack.get(top -2).value;
            Expression errNode = new ELNode.BinaryExpression(13, expr1, null);
            errNode.setIsUnterminated(true);
            RESULT = errNode;
        
          
        final Symbol result_sym = new Symbol(11,RESULT);
        result = result_sym;
            rhsize = 3;
  }

  private void reduce41(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression expr1 = (Expression)stack.get(top -2).value;
            Expression errNode = new ELNode.BinaryExpression(12, expr1, null);
            errNode.setIsUnterminated(true);
            RESULT = errNode;
        
          
        final Symbol result_sym = new Symbol(11,RESULT);
        result = result_sym;
            rhsize = 3;
  }

  private void reduce40(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression expr1 = (Expression)stack.get(top -2).value;
            Expression errNode = new ELNode.BinaryExpression(11, expr1, null);
            errNode.setIsUnterminated(true);
            RESULT = errNode;
        
          
        final Symbol result_sym = new Symbol(11,RESULT);
        result = result_sym;
            rhsize = 3;
  }

  private void reduce39(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression expr1 = (Expression)stack.get(top -2).value;
            Expression expr2 = (Expression)stack.peek().value;
            RESULT = new ELNode.BinaryExpression(13, expr1, expr2);
        
          
        final Symbol result_sym = new Symbol(11,RESULT);
        result = result_sym;
            rhsize = 3;
  }

  private void reduce38(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression expr1 = (Expression)stack.get(top -2).value;
            Expression expr2 = (Expression)stack.peek().value;
            RESULT = new ELNode.BinaryExpression(12, expr1, expr2);
        
          
        final Symbol result_sym = new Symbol(11,RESULT);
        result = result_sym;
            rhsize = 3;
  }

  private void reduce37(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression expr1 = (Expression)stack.get(top -2).value;
            Expression expr2 = (Expression)stack.peek().value;
            RESULT = new ELNode.BinaryExpression(11, expr1, expr2);
        
          
        final Symbol result_sym = new Symbol(11,RESULT);
        result = result_sym;
            rhsize = 3;
  }

  private void reduce36(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression expr = (Expression)stack.peek().value;
            RESULT = expr;
        
          
        final Symbol result_sym = new Symbol(11,RESULT);
        result = result_sym;
            rhsize = 1;
  }

  private void reduce35(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression expr1 = (Expression)stack.get(top -2).value;
            Expression errNode = new ELNode.BinaryExpression(10, expr1, null);
            errNode.setIsUnterminated(true);
            RESULT = errNode;
        
          
        final Symbol result_sym = new Symbol(10,RESULT);
        result = result_sym;
            rhsize = 3;
  }

  private void reduce34(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression expr1 = (Expression)stack.get(top -2).value;
            Expression errNode = new ELNode.BinaryExpression(9, expr1, null);
            errNode.setIsUnterminated(true);
            RESULT = errNode;
        
          
        final Symbol result_sym = new Symbol(10,RESULT);
        result = result_sym;
            rhsize = 3;
  }

  private void reduce33(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression expr1 = (Expression)stack.get(top -2).value;
            Expression expr2 = (Expression)stack.peek().value;
            RESULT = new ELNode.BinaryExpression(10, expr1, expr2);
        
          
        final Symbol result_sym = new Symbol(10,RESULT);
        result = result_sym;
            rhsize = 3;
  }

  private void reduce32(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression expr1 = (Expression)stack.get(top -2).value;
            Expression expr2 = (Expression)stack.peek().value;
            RESULT = new ELNode.BinaryExpression(9, expr1, expr2);
        
          
        final Symbol result_sym = new Symbol(10,RESULT);
        result = result_sym;
            rhsize = 3;
  }

  private void reduce31(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression expr = (Expression)stack.peek().value;
            RESULT = expr;
        
          
        final Symbol result_sym = new Symbol(10,RESULT);
        result = result_sym;
            rhsize = 1;
  }

  private void reduce30(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression expr1 = (Expression)stack.get(top -2).value;
            Expression exp = new ELNode.RelationalExpression(8, expr1, null);
            exp.setIsUnterminated(true);
            RESULT = exp;
        
          
        final Symbol result_sym = new Symbol(9,RESULT);
        result = result_sym;
            rhsize = 3;
  }

  private void reduce29(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression expr1 = (Expression)stack.get(top -2).value;
            Expression exp = new ELNode.RelationalExpression(7, expr1, null);
            exp.setIsUnterminated(true);
            RESULT = exp;
        
          
        final Symbol result_sym = new Symbol(9,RESULT);
        result = result_sym;
            rhsize = 3;
  }

  private void reduce28(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression expr1 = (Expression)stack.get(top -2).value;
            Expression exp = new ELNode.RelationalExpression(6, expr1, null);
            exp.setIsUnterminated(true);
            RESULT = exp;
        
          
        final Symbol result_sym = new Symbol(9,RESULT);
        result = result_sym;
            rhsize = 3;
  }

  private void reduce27(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression expr1 = (Expression)stack.get(top -2).value;
            Expression exp = new ELNode.RelationalExpression(5, expr1, null);
            exp.setIsUnterminated(true);
            RESULT = exp;
        
          
        final Symbol result_sym = new Symbol(9,RESULT);
        result = result_sym;
            rhsize = 3;
  }

  private void reduce26(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression expr1 = (Expression)stack.get(top -2).value;
            Expression expr2 = (Expression)stack.peek().value;
            RESULT = new ELNode.RelationalExpression(8, expr1, expr2);
        
          
        final Symbol result_sym = new Symbol(9,RESULT);
        result = result_sym;
            rhsize = 3;
  }

  private void reduce25(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression expr1 = (Expression)stack.get(top -2).value;
            Expression expr2 = (Expression)stack.peek().value;
            RESULT = new ELNode.RelationalExpression(7, expr1, expr2);
        
          
        final Symbol result_sym = new Symbol(9,RESULT);
        result = result_sym;
            rhsize = 3;
  }

  private void reduce24(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression expr1 = (Expression)stack.get(top -2).value;
            Expression expr2 = (Expression)stack.peek().value;
            RESULT = new ELNode.RelationalExpression(6, expr1, expr2);
        
          
        final Symbol result_sym = new Symbol(9,RESULT);
        result = result_sym;
            rhsize = 3;
  }

  private void reduce23(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression expr1 = (Expression)stack.get(top -2).value;
            Expression expr2 = (Expression)stack.peek().value;
            RESULT = new ELNode.RelationalExpression(5, expr1, expr2);
        
          
        final Symbol result_sym = new Symbol(9,RESULT);
        result = result_sym;
            rhsize = 3;
  }

  private void reduce22(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression expr = (Expression)stack.peek().value;
            RESULT = expr;
        
          
        final Symbol result_sym = new Symbol(9,RESULT);
        result = result_sym;
            rhsize = 1;
  }

  private void reduce21(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression expr1 = (Expression)stack.get(top -2).value;
            Expression exp = new ELNode.RelationalExpression(4, expr1, null);
            exp.setIsUnterminated(true);
            RESULT = exp;
        
          
        final Symbol result_sym = new Symbol(8,RESULT);
        result = result_sym;
            rhsize = 3;
  }

  private void reduce20(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression expr1 = (Expression)stack.get(top -2).value;
            Expression exp = new ELNode.RelationalExpression(3, expr1, null);
            exp.setIsUnterminated(true);
            RESULT = exp;
        
          
        final Symbol result_sym = new Symbol(8,RESULT);
        result = result_sym;
            rhsize = 3;
  }

  private void reduce19(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression expr1 = (Expression)stack.get(top -2).value;
            Expression expr2 = (Expression)stack.peek().value;
            RESULT = new ELNode.RelationalExpression(4, expr1, expr2);
        
          
        final Symbol result_sym = new Symbol(8,RESULT);
        result = result_sym;
            rhsize = 3;
  }

  private void reduce18(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression expr1 = (Expression)stack.get(top -2).value;
            Expression expr2 = (Expression)stack.peek().value;
            RESULT = new ELNode.RelationalExpression(3, expr1, expr2);
        
          
        final Symbol result_sym = new Symbol(8,RESULT);
        result = result_sym;
            rhsize = 3;
  }

  private void reduce17(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression expr = (Expression)stack.peek().value;
            RESULT = expr;
        
          
        final Symbol result_sym = new Symbol(8,RESULT);
        result = result_sym;
            rhsize = 1;
  }

  private void reduce16(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression expr1 = (Expression)stack.get(top -2).value;
            Expression exp = new ELNode.LogicalExpression(2, expr1, null);
            exp.setIsUnterminated(true);
            RESULT = exp;
        
          
        final Symbol result_sym = new Symbol(6,RESULT);
        result = result_sym;
            rhsize = 3;
  }

  private void reduce15(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression expr1 = (Expression)stack.get(top -2).value;
            Expression expr2 = (Expression)stack.peek().value;
            RESULT = new ELNode.LogicalExpression(2, expr1, expr2);
        
          
        final Symbol result_sym = new Symbol(6,RESULT);
        result = result_sym;
            rhsize = 3;
  }

  private void reduce14(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression expr = (Expression)stack.peek().value;
            RESULT = expr;
        
          
        final Symbol result_sym = new Symbol(6,RESULT);
        result = result_sym;
            rhsize = 1;
  }

  private void reduce13(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression expr1 = (Expression)stack.get(top -2).value;
            Expression exp = new ELNode.LogicalExpression(1, expr1, null);
            exp.setIsUnterminated(true);
            RESULT = exp;
        
          
        final Symbol result_sym = new Symbol(7,RESULT);
        result = result_sym;
            rhsize = 3;
  }

  private void reduce12(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression expr1 = (Expression)stack.get(top -2).value;
            Expression expr2 = (Expression)stack.peek().value;
            RESULT = new ELNode.LogicalExpression(1, expr1, expr2);
        
          
        final Symbol result_sym = new Symbol(7,RESULT);
        result = result_sym;
            rhsize = 3;
  }

  private void reduce11(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression expr = (Expression)stack.peek().value;
            RESULT = expr;
        
          
        final Symbol result_sym = new Symbol(7,RESULT);
        result = result_sym;
            rhsize = 1;
  }

  private void reduce10(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression expr1 = (Expression)stack.get(top -4).value;
            Expression expr2 = (Expression)stack.get(top -2).value;
            Expression expr3 = (Expression)stack.peek().value;
            RESULT = new ELNode.TernaryExpression(15, expr1, expr2, expr3);
        
          
        final Symbol result_sym = new Symbol(5,RESULT);
        result = result_sym;
            rhsize = 5;
  }

  private void reduce9(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression expr1 = (Expression)stack.get(top -4).value;
            String id = (String)stack.get(top -2).value;
            Expression expr3 = (Expression)stack.peek().value;
            RESULT = new ELNode.TernaryExpression(15, expr1, new ELNode.Name(0, id), expr3);
        
          
        final Symbol result_sym = new Symbol(5,RESULT);
        result = result_sym;
            rhsize = 5;
  }

  private void reduce8(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression expr = (Expression)stack.peek().value;
            RESULT = expr;
        
          
        final Symbol result_sym = new Symbol(5,RESULT);
        result = result_sym;
            rhsize = 1;
  }

  private void reduce7(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            RESULT = null;
        
          
        final Symbol result_sym = new Symbol(4,RESULT);
        result = result_sym;
            rhsize = 0;
  }

  private void reduce6(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression list = (Expression)stack.get(top -2).value;
            Expression expr = (Expression)stack.peek().value;
            RESULT = list;
            // append the new argument at the end of the argument chain
            ELNode.Expression end = list;
            while (end.right != null) {
                end = end.right;
            }
            end.right = new ELNode.FunctionArgument(expr);
        
          
        final Symbol result_sym = new Symbol(3,RESULT);
        result = result_sym;
            rhsize = 3;
  }

  private void reduce5(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression expr = (Expression)stack.peek().value;
            RESULT = new ELNode.FunctionArgument(expr);
        
          
        final Symbol result_sym = new Symbol(3,RESULT);
        result = result_sym;
            rhsize = 1;
  }

  private void reduce4(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression expr = (Expression)stack.peek().value;
            RESULT = null;
        
          
        final Symbol result_sym = new Symbol(3,RESULT);
        result = result_sym;
            rhsize = 1;
  }

  private void reduce3(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            String method = (String)stack.get(top -3).value;
            Expression args = (Expression)stack.get(top -1).value;
            RESULT = new ELNode.Function(method, args, mapper);
        
          
        final Symbol result_sym = new Symbol(2,RESULT);
        result = result_sym;
            rhsize = 4;
  }

  private void reduce2(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            String ns = (String)stack.get(top -5).value;
            String method = (String)stack.get(top -3).value;
            Expression args = (Expression)stack.get(top -1).value;
            RESULT = new ELNode.Function(ns, method, args, mapper);
        
          
        final Symbol result_sym = new Symbol(2,RESULT);
        result = result_sym;
            rhsize = 6;
  }

  private void reduce1(final Stack stack, final int top) {
Object RESULT = null;
           
            Expression start_val = (Expression)stack.get(top -1).value;
            RESULT = start_val;
          
        final Symbol result_sym = new Symbol(0, RESULT);
        result = result_sym;
            rhsize = 2;
  }

  private void reduce0(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression expr = (Expression)stack.get(top -1).value;
            RESULT = expr;
        
          
        final Symbol result_sym = new Symbol(1,RESULT);
        result = result_sym;
            rhsize = 4;
  }



  private void update_range(Symbol result, Stack stack, int top, int rhsize) {
  switch (rhsize) {
  case(0): {
    return;
  }

  case(1): {
    Symbol s0 = stack.peek();
    result.setFirstToken(s0.first);
    result.setLastToken(s0.last);
    break;
  }

  case(2): {
    Symbol s0 = stack.peek();
    Symbol s1 = stack.get(top-1);
    result.setFirstToken(s1.first);
    if (result.getFirstToken() == null)
      result.setFirstToken(s0.first);
    result.last = s0.last;
    if (result.getLastToken() == null)
      result.setLastToken(s1.last);
    break;
  }

  case(3): {
    Symbol s0 = stack.peek();
    Symbol s1 = null;
    Symbol s2 = stack.get(top-2);

    result.setFirstToken(s2.first);
    if (result.getFirstToken() == null) {
      s1 = stack.get(top-1);
      result.setFirstToken(s1.first);
      if (result.getFirstToken() == null)
        result.setFirstToken(s0.first);
    }

    result.last = s0.last;
    if (result.getLastToken() == null) {
      if (s1 == null)
        s1 = stack.get(top-1);
      result.last = s1.last;
      if (result.getFirstToken() == null) {
        result.setFirstToken(s2.last);
      }
    }

    break;
  }

  default: {
    for (int i = rhsize-1; i >= 0; i--) {
      result.setFirstToken(stack.get(top-i).first);
      if (result.first != null)
        break;
    }
    for (int i = 0; i < rhsize; i++) {
      result.setLastToken(stack.get(top-i).last);
      if (result.getLastToken() != null)
        break;
    }
    break;
  }
  }
  if (result.value != null) {
    ELNode value = (ELNode)result.value;
    if (value.getFirstToken() == null)
      value.setFirstToken(result.first);
    if (value.getLastToken() == null)
      value.setLastToken(result.last);
  }
}

};

}
