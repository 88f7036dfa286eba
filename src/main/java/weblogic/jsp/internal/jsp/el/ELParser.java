/*
 * Parses a stream of expression-language tokens into a tree of ELNode objects using a table-driven
 * LR parser. The three static tables drive the lr_parser base, and each reduction goes through
 * do_action to the inner actions object. Its reduceN methods read right-hand-side values from the
 * stack without changing it and build literal, name, unary, binary, relational, logical, ternary,
 * array, reference and function nodes. Several reductions build incomplete nodes with a null
 * operand and the unterminated flag set instead of failing. After every reduction, update_range
 * copies the first and last source tokens of the right-hand side onto the new symbol and, where
 * unset, onto its node. setFunctionMapper and setDiagnosticList must be called before parsing,
 * because function nodes capture the mapper and report_error writes into the list.
 */
package weblogic.jsp.internal.jsp.el;

import javax.servlet.jsp.el.FunctionMapper;

import weblogic.jsp.compiler.Diagnostic;
import weblogic.jsp.compiler.DiagnosticList;
import weblogic.jsp.internal.jsp.el.ELNode.Expression;
import weblogic.jsp.parserruntime.Scanner;
import weblogic.jsp.parserruntime.Stack;
import weblogic.jsp.parserruntime.Symbol;
import weblogic.jsp.parserruntime.lr_parser;

/**
 * Combines the packed tables, the start, EOF and error indices, and the action object into one
 * lr_parser subclass. The function mapper and the diagnostic list are set on an instance after
 * construction; neither is passed to a constructor.
 */
public class ELParser extends lr_parser {

  /**
   * default constructor.
   */
  public ELParser() {
    // Neither constructor sets the function mapper or the diagnostic list, so both stay null until
    // their setters run.
    super();
  }

  /**
   * constructor with a provided scanner.
   */
  public ELParser(Scanner s) {
    // The scanner goes straight to the lr_parser base; nothing in this class reads it directly.
    super(s);
  }

  /**
   * Static and final, so it is decoded by unpackFromStrings once, when the class initializes, and
   * all ELParser instances share the same array.
   */
  protected static final short _production_table[][] =
    unpackFromStrings(new String[] {
    "\000\100\000\002\002\006\000\002\002\004\000\002\003" +
    "\010\000\002\003\006\000\002\004\003\000\002\004\003" +
    "\000\002\004\005\000\002\005\002\000\002\006\003\000" +
    "\002\006\007\000\002\006\007\000\002\007\003\000\002" +
    "\007\005\000\002\007\005\000\002\010\003\000\002\010" +
    "\005\000\002\010\005\000\002\011\003\000\002\011\005" +
    "\000\002\011\005\000\002\011\005\000\002\011\005\000" +
    "\002\012\003\000\002\012\005\000\002\012\005\000\002" +
    "\012\005\000\002\012\005\000\002\012\005\000\002\012" +
    "\005\000\002\012\005\000\002\012\005\000\002\013\003" +
    "\000\002\013\005\000\002\013\005\000\002\013\005\000" +
    "\002\013\005\000\002\014\003\000\002\014\005\000\002" +
    "\014\005\000\002\014\005\000\002\014\005\000\002\014" +
    "\005\000\002\014\005\000\002\015\004\000\002\015\004" +
    "\000\002\015\004\000\002\015\003\000\002\015\005\000" +
    "\002\015\004\000\002\015\004\000\002\016\003\000\002" +
    "\016\003\000\002\016\005\000\002\016\003\000\002\016" +
    "\003\000\002\017\005\000\002\017\006\000\002\020\003" +
    "\000\002\020\003\000\002\021\003\000\002\021\003\000" +
    "\002\021\003\000\002\021\003\000\002\021\003" });

  /**
   * Access to parse-action production table.
   */
  public short[][] production_table() {
    // Returns the shared static array itself, not a copy, so writing into it would change the
    // table for every parser instance.
    return _production_table;
  }

  /**
   * Like _production_table, this is built once at class initialization and shared by every
   * ELParser instance.
   */
  protected static final short _action_table[][] =
    unpackFromStrings(new String[] {
    "\000\151\000\004\004\005\001\002\000\004\002\153\001" +
    "\002\000\004\005\006\001\002\000\030\010\015\025\027" +
    "\031\011\032\035\036\014\037\022\040\032\041\024\042" +
    "\021\043\023\044\034\001\002\000\030\003\ufff3\006\ufff3" +
    "\007\ufff3\011\ufff3\012\ufff3\013\ufff3\014\ufff3\015\ufff3\016" +
    "\054\017\055\035\ufff3\001\002\000\004\006\152\001\002" +
    "\000\030\010\015\025\027\031\011\032\035\036\014\037" +
    "\022\040\032\041\024\042\021\043\023\044\034\001\002" +
    "\000\056\003\uffcc\006\uffcc\007\uffcc\011\uffcc\012\uffcc\013" +
    "\uffcc\014\uffcc\015\uffcc\016\uffcc\017\uffcc\020\uffcc\021\uffcc" +
    "\022\uffcc\023\uffcc\024\uffcc\025\uffcc\026\uffcc\027\uffcc\030" +
    "\uffcc\033\uffcc\034\uffcc\035\uffcc\001\002\000\056\003\uffcf" +
    "\006\uffcf\007\uffcf\011\uffcf\012\uffcf\013\uffcf\014\uffcf\015" +
    "\uffcf\016\uffcf\017\uffcf\020\uffcf\021\uffcf\022\uffcf\023\uffcf" +
    "\024\uffcf\025\uffcf\026\uffcf\027\uffcf\030\uffcf\033\uffcf\034" +
    "\uffcf\035\uffcf\001\002\000\060\003\uffc8\006\uffc8\007\133" +
    "\010\122\011\uffc8\012\uffc8\013\uffc8\014\uffc8\015\uffc8\016" +
    "\uffc8\017\uffc8\020\uffc8\021\uffc8\022\uffc8\023\uffc8\024\uffc8" +
    "\025\uffc8\026\uffc8\027\uffc8\030\uffc8\033\uffc8\034\uffc8\035" +
    "\uffc8\001\002\000\032\003\146\010\015\025\027\031\011" +
    "\032\035\036\014\037\022\040\032\041\024\042\021\043" +
    "\023\044\034\001\002\000\040\003\ufff0\006\ufff0\007\ufff0" +
    "\011\ufff0\012\ufff0\013\ufff0\014\ufff0\015\ufff0\016\ufff0\017" +
    "\ufff0\020\060\021\061\022\062\023\063\035\ufff0\001\002" +
    "\000\044\003\uffeb\006\uffeb\007\uffeb\011\uffeb\012\uffeb\013" +
    "\uffeb\014\uffeb\015\uffeb\016\uffeb\017\uffeb\020\uffeb\021\uffeb" +
    "\022\uffeb\023\uffeb\024\066\025\067\035\uffeb\001\002\000" +
    "\052\003\uffdd\006\uffdd\007\uffdd\011\uffdd\012\uffdd\013\uffdd" +
    "\014\uffdd\015\uffdd\016\uffdd\017\uffdd\020\uffdd\021\uffdd\022" +
    "\uffdd\023\uffdd\024\uffdd\025\uffdd\026\uffdd\027\uffdd\030\uffdd" +
    "\035\uffdd\001\002\000\056\003\uffc4\006\uffc4\007\uffc4\011" +
    "\uffc4\012\uffc4\013\uffc4\014\uffc4\015\uffc4\016\uffc4\017\uffc4" +
    "\020\uffc4\021\uffc4\022\uffc4\023\uffc4\024\uffc4\025\uffc4\026" +
    "\uffc4\027\uffc4\030\uffc4\033\uffc4\034\uffc4\035\uffc4\001\002" +
    "\000\056\003\uffc7\006\uffc7\007\uffc7\011\uffc7\012\uffc7\013" +
    "\uffc7\014\uffc7\015\uffc7\016\uffc7\017\uffc7\020\uffc7\021\uffc7" +
    "\022\uffc7\023\uffc7\024\uffc7\025\uffc7\026\uffc7\027\uffc7\030" +
    "\uffc7\033\uffc7\034\uffc7\035\uffc7\001\002\000\056\003\uffc3" +
    "\006\uffc3\007\uffc3\011\uffc3\012\uffc3\013\uffc3\014\uffc3\015" +
    "\uffc3\016\uffc3\017\uffc3\020\uffc3\021\uffc3\022\uffc3\023\uffc3" +
    "\024\uffc3\025\uffc3\026\uffc3\027\uffc3\030\uffc3\033\uffc3\034" +
    "\uffc3\035\uffc3\001\002\000\056\003\uffc5\006\uffc5\007\uffc5" +
    "\011\uffc5\012\uffc5\013\uffc5\014\uffc5\015\uffc5\016\uffc5\017" +
    "\uffc5\020\uffc5\021\uffc5\022\uffc5\023\uffc5\024\uffc5\025\uffc5" +
    "\026\uffc5\027\uffc5\030\uffc5\033\uffc5\034\uffc5\035\uffc5\001" +
    "\002\000\022\003\ufff9\006\ufff9\007\ufff9\011\ufff9\012\ufff9" +
    "\013\113\014\114\035\ufff9\001\002\000\056\003\uffd3\006" +
    "\uffd3\007\uffd3\011\uffd3\012\uffd3\013\uffd3\014\uffd3\015\uffd3" +
    "\016\uffd3\017\uffd3\020\uffd3\021\uffd3\022\uffd3\023\uffd3\024" +
    "\uffd3\025\uffd3\026\uffd3\027\uffd3\030\uffd3\033\107\034\106" +
    "\035\uffd3\001\002\000\032\003\105\010\015\025\027\031" +
    "\011\032\035\036\014\037\022\040\032\041\024\042\021" +
    "\043\023\044\034\001\002\000\056\003\uffce\006\uffce\007" +
    "\uffce\011\uffce\012\uffce\013\uffce\014\uffce\015\uffce\016\uffce" +
    "\017\uffce\020\uffce\021\uffce\022\uffce\023\uffce\024\uffce\025" +
    "\uffce\026\uffce\027\uffce\030\uffce\033\uffce\034\uffce\035\uffce" +
    "\001\002\000\024\003\ufff6\006\ufff6\007\ufff6\011\ufff6\012" +
    "\ufff6\013\ufff6\014\ufff6\015\051\035\ufff6\001\002\000\056" +
    "\003\uffc6\006\uffc6\007\uffc6\011\uffc6\012\uffc6\013\uffc6\014" +
    "\uffc6\015\uffc6\016\uffc6\017\uffc6\020\uffc6\021\uffc6\022\uffc6" +
    "\023\uffc6\024\uffc6\025\uffc6\026\uffc6\027\uffc6\030\uffc6\033" +
    "\uffc6\034\uffc6\035\uffc6\001\002\000\052\003\uffe2\006\uffe2" +
    "\007\uffe2\011\uffe2\012\uffe2\013\uffe2\014\uffe2\015\uffe2\016" +
    "\uffe2\017\uffe2\020\uffe2\021\uffe2\022\uffe2\023\uffe2\024\uffe2" +
    "\025\uffe2\026\042\027\041\030\040\035\uffe2\001\002\000" +
    "\056\003\uffc2\006\uffc2\007\uffc2\011\uffc2\012\uffc2\013\uffc2" +
    "\014\uffc2\015\uffc2\016\uffc2\017\uffc2\020\uffc2\021\uffc2\022" +
    "\uffc2\023\uffc2\024\uffc2\025\uffc2\026\uffc2\027\uffc2\030\uffc2" +
    "\033\uffc2\034\uffc2\035\uffc2\001\002\000\030\010\015\025" +
    "\027\031\011\032\035\036\014\037\022\040\032\041\024" +
    "\042\021\043\023\044\034\001\002\000\056\003\uffcb\006" +
    "\uffcb\007\uffcb\011\uffcb\012\uffcb\013\uffcb\014\uffcb\015\uffcb" +
    "\016\uffcb\017\uffcb\020\uffcb\021\uffcb\022\uffcb\023\uffcb\024" +
    "\uffcb\025\uffcb\026\uffcb\027\uffcb\030\uffcb\033\uffcb\034\uffcb" +
    "\035\uffcb\001\002\000\052\003\uffd4\006\uffd4\007\uffd4\011" +
    "\uffd4\012\uffd4\013\uffd4\014\uffd4\015\uffd4\016\uffd4\017\uffd4" +
    "\020\uffd4\021\uffd4\022\uffd4\023\uffd4\024\uffd4\025\uffd4\026" +
    "\uffd4\027\uffd4\030\uffd4\035\uffd4\001\002\000\032\003\050" +
    "\010\015\025\027\031\011\032\035\036\014\037\022\040" +
    "\032\041\024\042\021\043\023\044\034\001\002\000\032" +
    "\003\046\010\015\025\027\031\011\032\035\036\014\037" +
    "\022\040\032\041\024\042\021\043\023\044\034\001\002" +
    "\000\032\003\044\010\015\025\027\031\011\032\035\036" +
    "\014\037\022\040\032\041\024\042\021\043\023\044\034" +
    "\001\002\000\052\003\uffdc\006\uffdc\007\uffdc\011\uffdc\012" +
    "\uffdc\013\uffdc\014\uffdc\015\uffdc\016\uffdc\017\uffdc\020\uffdc" +
    "\021\uffdc\022\uffdc\023\uffdc\024\uffdc\025\uffdc\026\uffdc\027" +
    "\uffdc\030\uffdc\035\uffdc\001\002\000\052\003\uffd9\006\uffd9" +
    "\007\uffd9\011\uffd9\012\uffd9\013\uffd9\014\uffd9\015\uffd9\016" +
    "\uffd9\017\uffd9\020\uffd9\021\uffd9\022\uffd9\023\uffd9\024\uffd9" +
    "\025\uffd9\026\uffd9\027\uffd9\030\uffd9\035\uffd9\001\002\000" +
    "\052\003\uffdb\006\uffdb\007\uffdb\011\uffdb\012\uffdb\013\uffdb" +
    "\014\uffdb\015\uffdb\016\uffdb\017\uffdb\020\uffdb\021\uffdb\022" +
    "\uffdb\023\uffdb\024\uffdb\025\uffdb\026\uffdb\027\uffdb\030\uffdb" +
    "\035\uffdb\001\002\000\052\003\uffd8\006\uffd8\007\uffd8\011" +
    "\uffd8\012\uffd8\013\uffd8\014\uffd8\015\uffd8\016\uffd8\017\uffd8" +
    "\020\uffd8\021\uffd8\022\uffd8\023\uffd8\024\uffd8\025\uffd8\026" +
    "\uffd8\027\uffd8\030\uffd8\035\uffd8\001\002\000\052\003\uffda" +
    "\006\uffda\007\uffda\011\uffda\012\uffda\013\uffda\014\uffda\015" +
    "\uffda\016\uffda\017\uffda\020\uffda\021\uffda\022\uffda\023\uffda" +
    "\024\uffda\025\uffda\026\uffda\027\uffda\030\uffda\035\uffda\001" +
    "\002\000\052\003\uffd7\006\uffd7\007\uffd7\011\uffd7\012\uffd7" +
    "\013\uffd7\014\uffd7\015\uffd7\016\uffd7\017\uffd7\020\uffd7\021" +
    "\uffd7\022\uffd7\023\uffd7\024\uffd7\025\uffd7\026\uffd7\027\uffd7" +
    "\030\uffd7\035\uffd7\001\002\000\032\003\053\010\015\025" +
    "\027\031\011\032\035\036\014\037\022\040\032\041\024" +
    "\042\021\043\023\044\034\001\002\000\030\003\ufff2\006" +
    "\ufff2\007\ufff2\011\ufff2\012\ufff2\013\ufff2\014\ufff2\015\ufff2" +
    "\016\054\017\055\035\ufff2\001\002\000\024\003\ufff1\006" +
    "\ufff1\007\ufff1\011\ufff1\012\ufff1\013\ufff1\014\ufff1\015\ufff1" +
    "\035\ufff1\001\002\000\032\003\103\010\015\025\027\031" +
    "\011\032\035\036\014\037\022\040\032\041\024\042\021" +
    "\043\023\044\034\001\002\000\032\003\057\010\015\025" +
    "\027\031\011\032\035\036\014\037\022\040\032\041\024" +
    "\042\021\043\023\044\034\001\002\000\040\003\uffee\006" +
    "\uffee\007\uffee\011\uffee\012\uffee\013\uffee\014\uffee\015\uffee" +
    "\016\uffee\017\uffee\020\060\021\061\022\062\023\063\035" +
    "\uffee\001\002\000\030\003\uffec\006\uffec\007\uffec\011\uffec" +
    "\012\uffec\013\uffec\014\uffec\015\uffec\016\uffec\017\uffec\035" +
    "\uffec\001\002\000\032\003\101\010\015\025\027\031\011" +
    "\032\035\036\014\037\022\040\032\041\024\042\021\043" +
    "\023\044\034\001\002\000\032\003\077\010\015\025\027" +
    "\031\011\032\035\036\014\037\022\040\032\041\024\042" +
    "\021\043\023\044\034\001\002\000\032\003\075\010\015" +
    "\025\027\031\011\032\035\036\014\037\022\040\032\041" +
    "\024\042\021\043\023\044\034\001\002\000\032\003\065" +
    "\010\015\025\027\031\011\032\035\036\014\037\022\040" +
    "\032\041\024\042\021\043\023\044\034\001\002\000\044" +
    "\003\uffe7\006\uffe7\007\uffe7\011\uffe7\012\uffe7\013\uffe7\014" +
    "\uffe7\015\uffe7\016\uffe7\017\uffe7\020\uffe7\021\uffe7\022\uffe7" +
    "\023\uffe7\024\066\025\067\035\uffe7\001\002\000\040\003" +
    "\uffe3\006\uffe3\007\uffe3\011\uffe3\012\uffe3\013\uffe3\014\uffe3" +
    "\015\uffe3\016\uffe3\017\uffe3\020\uffe3\021\uffe3\022\uffe3\023" +
    "\uffe3\035\uffe3\001\002\000\032\003\072\010\015\025\027" +
    "\031\011\032\035\036\014\037\022\040\032\041\024\042" +
    "\021\043\023\044\034\001\002\000\032\003\070\010\015" +
    "\025\027\031\011\032\035\036\014\037\022\040\032\041" +
    "\024\042\021\043\023\044\034\001\002\000\044\003\uffde" +
    "\006\uffde\007\uffde\011\uffde\012\uffde\013\uffde\014\uffde\015" +
    "\uffde\016\uffde\017\uffde\020\uffde\021\uffde\022\uffde\023\uffde" +
    "\024\uffde\025\uffde\035\uffde\001\002\000\052\003\uffe0\006" +
    "\uffe0\007\uffe0\011\uffe0\012\uffe0\013\uffe0\014\uffe0\015\uffe0" +
    "\016\uffe0\017\uffe0\020\uffe0\021\uffe0\022\uffe0\023\uffe0\024" +
    "\uffe0\025\uffe0\026\042\027\041\030\040\035\uffe0\001\002" +
    "\000\044\003\uffdf\006\uffdf\007\uffdf\011\uffdf\012\uffdf\013" +
    "\uffdf\014\uffdf\015\uffdf\016\uffdf\017\uffdf\020\uffdf\021\uffdf" +
    "\022\uffdf\023\uffdf\024\uffdf\025\uffdf\035\uffdf\001\002\000" +
    "\052\003\uffe1\006\uffe1\007\uffe1\011\uffe1\012\uffe1\013\uffe1" +
    "\014\uffe1\015\uffe1\016\uffe1\017\uffe1\020\uffe1\021\uffe1\022" +
    "\uffe1\023\uffe1\024\uffe1\025\uffe1\026\042\027\041\030\040" +
    "\035\uffe1\001\002\000\044\003\uffe8\006\uffe8\007\uffe8\011" +
    "\uffe8\012\uffe8\013\uffe8\014\uffe8\015\uffe8\016\uffe8\017\uffe8" +
    "\020\uffe8\021\uffe8\022\uffe8\023\uffe8\024\066\025\067\035" +
    "\uffe8\001\002\000\040\003\uffe4\006\uffe4\007\uffe4\011\uffe4" +
    "\012\uffe4\013\uffe4\014\uffe4\015\uffe4\016\uffe4\017\uffe4\020" +
    "\uffe4\021\uffe4\022\uffe4\023\uffe4\035\uffe4\001\002\000\044" +
    "\003\uffe9\006\uffe9\007\uffe9\011\uffe9\012\uffe9\013\uffe9\014" +
    "\uffe9\015\uffe9\016\uffe9\017\uffe9\020\uffe9\021\uffe9\022\uffe9" +
    "\023\uffe9\024\066\025\067\035\uffe9\001\002\000\040\003" +
    "\uffe5\006\uffe5\007\uffe5\011\uffe5\012\uffe5\013\uffe5\014\uffe5" +
    "\015\uffe5\016\uffe5\017\uffe5\020\uffe5\021\uffe5\022\uffe5\023" +
    "\uffe5\035\uffe5\001\002\000\044\003\uffea\006\uffea\007\uffea" +
    "\011\uffea\012\uffea\013\uffea\014\uffea\015\uffea\016\uffea\017" +
    "\uffea\020\uffea\021\uffea\022\uffea\023\uffea\024\066\025\067" +
    "\035\uffea\001\002\000\040\003\uffe6\006\uffe6\007\uffe6\011" +
    "\uffe6\012\uffe6\013\uffe6\014\uffe6\015\uffe6\016\uffe6\017\uffe6" +
    "\020\uffe6\021\uffe6\022\uffe6\023\uffe6\035\uffe6\001\002\000" +
    "\040\003\uffef\006\uffef\007\uffef\011\uffef\012\uffef\013\uffef" +
    "\014\uffef\015\uffef\016\uffef\017\uffef\020\060\021\061\022" +
    "\062\023\063\035\uffef\001\002\000\030\003\uffed\006\uffed" +
    "\007\uffed\011\uffed\012\uffed\013\uffed\014\uffed\015\uffed\016" +
    "\uffed\017\uffed\035\uffed\001\002\000\052\003\uffd6\006\uffd6" +
    "\007\uffd6\011\uffd6\012\uffd6\013\uffd6\014\uffd6\015\uffd6\016" +
    "\uffd6\017\uffd6\020\uffd6\021\uffd6\022\uffd6\023\uffd6\024\uffd6" +
    "\025\uffd6\026\uffd6\027\uffd6\030\uffd6\035\uffd6\001\002\000" +
    "\052\003\uffd0\006\uffd0\007\uffd0\011\uffd0\012\uffd0\013\uffd0" +
    "\014\uffd0\015\uffd0\016\uffd0\017\uffd0\020\uffd0\021\uffd0\022" +
    "\uffd0\023\uffd0\024\uffd0\025\uffd0\026\uffd0\027\uffd0\030\uffd0" +
    "\035\uffd0\001\002\000\030\010\015\025\027\031\011\032" +
    "\035\036\014\037\022\040\032\041\024\042\021\043\023" +
    "\044\034\001\002\000\004\045\110\001\002\000\056\003" +
    "\uffca\006\uffca\007\uffca\011\uffca\012\uffca\013\uffca\014\uffca" +
    "\015\uffca\016\uffca\017\uffca\020\uffca\021\uffca\022\uffca\023" +
    "\uffca\024\uffca\025\uffca\026\uffca\027\uffca\030\uffca\033\uffca" +
    "\034\uffca\035\uffca\001\002\000\004\035\112\001\002\000" +
    "\056\003\uffc9\006\uffc9\007\uffc9\011\uffc9\012\uffc9\013\uffc9" +
    "\014\uffc9\015\uffc9\016\uffc9\017\uffc9\020\uffc9\021\uffc9\022" +
    "\uffc9\023\uffc9\024\uffc9\025\uffc9\026\uffc9\027\uffc9\030\uffc9" +
    "\033\uffc9\034\uffc9\035\uffc9\001\002\000\030\010\015\025" +
    "\027\031\011\032\035\036\120\037\022\040\032\041\024" +
    "\042\021\043\023\044\034\001\002\000\032\003\115\010" +
    "\015\025\027\031\011\032\035\036\014\037\022\040\032" +
    "\041\024\042\021\043\023\044\034\001\002\000\022\003" +
    "\ufff4\006\ufff4\007\ufff4\011\ufff4\012\ufff4\013\ufff4\014\ufff4" +
    "\035\ufff4\001\002\000\024\003\ufff5\006\ufff5\007\ufff5\011" +
    "\ufff5\012\ufff5\013\ufff5\014\ufff5\015\051\035\ufff5\001\002" +
    "\000\004\007\143\001\002\000\046\007\121\010\122\013" +
    "\uffc8\014\uffc8\015\uffc8\016\uffc8\017\uffc8\020\uffc8\021\uffc8" +
    "\022\uffc8\023\uffc8\024\uffc8\025\uffc8\026\uffc8\027\uffc8\030" +
    "\uffc8\033\uffc8\034\uffc8\001\002\000\030\010\015\025\027" +
    "\031\011\032\035\036\132\037\022\040\032\041\024\042" +
    "\021\043\023\044\034\001\002\000\034\010\015\011\ufffa" +
    "\012\ufffa\025\027\031\011\032\035\036\014\037\022\040" +
    "\032\041\024\042\021\043\023\044\034\001\002\000\006" +
    "\011\ufffc\012\ufffc\001\002\000\006\011\127\012\126\001" +
    "\002\000\006\011\ufffd\012\ufffd\001\002\000\030\010\015" +
    "\025\027\031\011\032\035\036\014\037\022\040\032\041" +
    "\024\042\021\043\023\044\034\001\002\000\056\003\ufffe" +
    "\006\ufffe\007\ufffe\011\ufffe\012\ufffe\013\ufffe\014\ufffe\015" +
    "\ufffe\016\ufffe\017\ufffe\020\ufffe\021\ufffe\022\ufffe\023\ufffe" +
    "\024\ufffe\025\ufffe\026\ufffe\027\ufffe\030\ufffe\033\ufffe\034" +
    "\ufffe\035\ufffe\001\002\000\006\011\ufffb\012\ufffb\001\002" +
    "\000\016\003\ufff8\006\ufff8\007\ufff8\011\ufff8\012\ufff8\035" +
    "\ufff8\001\002\000\060\003\uffc8\006\uffc8\007\133\010\134" +
    "\011\uffc8\012\uffc8\013\uffc8\014\uffc8\015\uffc8\016\uffc8\017" +
    "\uffc8\020\uffc8\021\uffc8\022\uffc8\023\uffc8\024\uffc8\025\uffc8" +
    "\026\uffc8\027\uffc8\030\uffc8\033\uffc8\034\uffc8\035\uffc8\001" +
    "\002\000\004\036\137\001\002\000\034\010\015\011\ufffa" +
    "\012\ufffa\025\027\031\011\032\035\036\014\037\022\040" +
    "\032\041\024\042\021\043\023\044\034\001\002\000\006" +
    "\011\136\012\126\001\002\000\056\003\ufffe\006\ufffe\007" +
    "\uffff\011\ufffe\012\ufffe\013\uffff\014\uffff\015\uffff\016\uffff" +
    "\017\uffff\020\uffff\021\uffff\022\uffff\023\uffff\024\uffff\025" +
    "\uffff\026\uffff\027\uffff\030\uffff\033\uffff\034\uffff\035\ufffe" +
    "\001\002\000\004\010\140\001\002\000\034\010\015\011" +
    "\ufffa\012\ufffa\025\027\031\011\032\035\036\014\037\022" +
    "\040\032\041\024\042\021\043\023\044\034\001\002\000" +
    "\006\011\142\012\126\001\002\000\056\003\uffff\006\uffff" +
    "\007\uffff\011\uffff\012\uffff\013\uffff\014\uffff\015\uffff\016" +
    "\uffff\017\uffff\020\uffff\021\uffff\022\uffff\023\uffff\024\uffff" +
    "\025\uffff\026\uffff\027\uffff\030\uffff\033\uffff\034\uffff\035" +
    "\uffff\001\002\000\030\010\015\025\027\031\011\032\035" +
    "\036\014\037\022\040\032\041\024\042\021\043\023\044" +
    "\034\001\002\000\016\003\ufff7\006\ufff7\007\ufff7\011\ufff7" +
    "\012\ufff7\035\ufff7\001\002\000\006\003\150\011\147\001" +
    "\002\000\052\003\uffd1\006\uffd1\007\uffd1\011\uffd1\012\uffd1" +
    "\013\uffd1\014\uffd1\015\uffd1\016\uffd1\017\uffd1\020\uffd1\021" +
    "\uffd1\022\uffd1\023\uffd1\024\uffd1\025\uffd1\026\uffd1\027\uffd1" +
    "\030\uffd1\035\uffd1\001\002\000\056\003\uffcd\006\uffcd\007" +
    "\uffcd\011\uffcd\012\uffcd\013\uffcd\014\uffcd\015\uffcd\016\uffcd" +
    "\017\uffcd\020\uffcd\021\uffcd\022\uffcd\023\uffcd\024\uffcd\025" +
    "\uffcd\026\uffcd\027\uffcd\030\uffcd\033\uffcd\034\uffcd\035\uffcd" +
    "\001\002\000\052\003\uffd2\006\uffd2\007\uffd2\011\uffd2\012" +
    "\uffd2\013\uffd2\014\uffd2\015\uffd2\016\uffd2\017\uffd2\020\uffd2" +
    "\021\uffd2\022\uffd2\023\uffd2\024\uffd2\025\uffd2\026\uffd2\027" +
    "\uffd2\030\uffd2\035\uffd2\001\002\000\052\003\uffd5\006\uffd5" +
    "\007\uffd5\011\uffd5\012\uffd5\013\uffd5\014\uffd5\015\uffd5\016" +
    "\uffd5\017\uffd5\020\uffd5\021\uffd5\022\uffd5\023\uffd5\024\uffd5" +
    "\025\uffd5\026\uffd5\027\uffd5\030\uffd5\035\uffd5\001\002\000" +
    "\004\002\001\001\002\000\004\002\000\001\002" });

  /**
   * Access to parse-action table.
   */
  public short[][] action_table() {
    // Same sharing rule as production_table(): the caller gets the one static array and must treat
    // it as read-only.
    return _action_table;
  }

  /**
   * Built the same way as the other two tables and exposed to the lr_parser base through
   * reduce_table().
   */
  protected static final short _reduce_table[][] =
    unpackFromStrings(new String[] {
    "\000\151\000\004\002\003\001\001\000\002\001\001\000" +
    "\002\001\001\000\034\003\011\006\007\007\024\010\030" +
    "\011\006\012\015\013\016\014\032\015\017\016\025\017" +
    "\012\020\035\021\027\001\001\000\002\001\001\000\002" +
    "\001\001\000\016\003\011\015\150\016\025\017\012\020" +
    "\035\021\027\001\001\000\002\001\001\000\002\001\001" +
    "\000\002\001\001\000\034\003\011\006\144\007\024\010" +
    "\030\011\006\012\015\013\016\014\032\015\017\016\025" +
    "\017\012\020\035\021\027\001\001\000\002\001\001\000" +
    "\002\001\001\000\002\001\001\000\002\001\001\000\002" +
    "\001\001\000\002\001\001\000\002\001\001\000\002\001" +
    "\001\000\002\001\001\000\016\003\011\015\103\016\025" +
    "\017\012\020\035\021\027\001\001\000\002\001\001\000" +
    "\002\001\001\000\002\001\001\000\002\001\001\000\002" +
    "\001\001\000\016\003\011\015\036\016\025\017\012\020" +
    "\035\021\027\001\001\000\002\001\001\000\002\001\001" +
    "\000\016\003\011\015\046\016\025\017\012\020\035\021" +
    "\027\001\001\000\016\003\011\015\044\016\025\017\012" +
    "\020\035\021\027\001\001\000\016\003\011\015\042\016" +
    "\025\017\012\020\035\021\027\001\001\000\002\001\001" +
    "\000\002\001\001\000\002\001\001\000\002\001\001\000" +
    "\002\001\001\000\002\001\001\000\026\003\011\011\051" +
    "\012\015\013\016\014\032\015\017\016\025\017\012\020" +
    "\035\021\027\001\001\000\002\001\001\000\002\001\001" +
    "\000\024\003\011\012\101\013\016\014\032\015\017\016" +
    "\025\017\012\020\035\021\027\001\001\000\024\003\011" +
    "\012\055\013\016\014\032\015\017\016\025\017\012\020" +
    "\035\021\027\001\001\000\002\001\001\000\002\001\001" +
    "\000\022\003\011\013\077\014\032\015\017\016\025\017" +
    "\012\020\035\021\027\001\001\000\022\003\011\013\075" +
    "\014\032\015\017\016\025\017\012\020\035\021\027\001" +
    "\001\000\022\003\011\013\073\014\032\015\017\016\025" +
    "\017\012\020\035\021\027\001\001\000\022\003\011\013" +
    "\063\014\032\015\017\016\025\017\012\020\035\021\027" +
    "\001\001\000\002\001\001\000\002\001\001\000\020\003" +
    "\011\014\072\015\017\016\025\017\012\020\035\021\027" +
    "\001\001\000\020\003\011\014\070\015\017\016\025\017" +
    "\012\020\035\021\027\001\001\000\002\001\001\000\002" +
    "\001\001\000\002\001\001\000\002\001\001\000\002\001" +
    "\001\000\002\001\001\000\002\001\001\000\002\001\001" +
    "\000\002\001\001\000\002\001\001\000\002\001\001\000" +
    "\002\001\001\000\002\001\001\000\002\001\001\000\034" +
    "\003\011\006\110\007\024\010\030\011\006\012\015\013" +
    "\016\014\032\015\017\016\025\017\012\020\035\021\027" +
    "\001\001\000\002\001\001\000\002\001\001\000\002\001" +
    "\001\000\002\001\001\000\034\003\011\006\116\007\024" +
    "\010\030\011\006\012\015\013\016\014\032\015\017\016" +
    "\025\017\012\020\035\021\027\001\001\000\030\003\011" +
    "\010\115\011\006\012\015\013\016\014\032\015\017\016" +
    "\025\017\012\020\035\021\027\001\001\000\002\001\001" +
    "\000\002\001\001\000\002\001\001\000\002\001\001\000" +
    "\034\003\011\006\130\007\024\010\030\011\006\012\015" +
    "\013\016\014\032\015\017\016\025\017\012\020\035\021" +
    "\027\001\001\000\040\003\011\004\123\005\124\006\122" +
    "\007\024\010\030\011\006\012\015\013\016\014\032\015" +
    "\017\016\025\017\012\020\035\021\027\001\001\000\002" +
    "\001\001\000\002\001\001\000\002\001\001\000\034\003" +
    "\011\006\127\007\024\010\030\011\006\012\015\013\016" +
    "\014\032\015\017\016\025\017\012\020\035\021\027\001" +
    "\001\000\002\001\001\000\002\001\001\000\002\001\001" +
    "\000\002\001\001\000\002\001\001\000\040\003\011\004" +
    "\134\005\124\006\122\007\024\010\030\011\006\012\015" +
    "\013\016\014\032\015\017\016\025\017\012\020\035\021" +
    "\027\001\001\000\002\001\001\000\002\001\001\000\002" +
    "\001\001\000\040\003\011\004\140\005\124\006\122\007" +
    "\024\010\030\011\006\012\015\013\016\014\032\015\017" +
    "\016\025\017\012\020\035\021\027\001\001\000\002\001" +
    "\001\000\002\001\001\000\034\003\011\006\143\007\024" +
    "\010\030\011\006\012\015\013\016\014\032\015\017\016" +
    "\025\017\012\020\035\021\027\001\001\000\002\001\001" +
    "\000\002\001\001\000\002\001\001\000\002\001\001\000" +
    "\002\001\001\000\002\001\001\000\002\001\001\000\002" +
    "\001\001" });

  /**
   * <code>reduce_goto</code> table.
   */
  public short[][] reduce_table() {
    // Returns the shared static array, which must not be modified.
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



    /**
     * reduce2 and reduce3 pass this value to each function node as it is reduced. It must be set
     * before parsing; setting it partway through affects only functions reduced afterwards.
     */
    private FunctionMapper mapper;
    /**
     * Stores the reference only. The function reductions reach it through the enclosing parser
     * instance.
     */
    public void setFunctionMapper(FunctionMapper mapper) {this.mapper = mapper;}

    /**
     * Receives every syntax error passed to report_error. It is null until setDiagnosticList runs,
     * and report_error uses it without checking, so it must be set before parsing.
     */
    private DiagnosticList _diagnosticList;
    public void setDiagnosticList(DiagnosticList list) {_diagnosticList = list;}

    /**
     * Turns a parser error into a diagnostic that spans the source tokens of the offending symbol,
     * forwarding the message and args unchanged.
     */
    public void report_error(String message, Object[] args, Object info) {
        // When no info symbol is given, the diagnostic keeps the zero-width range at offset 0.
        int start = 0, end = 0;
        if (info != null) {
            // The assert fires only when assertions are enabled. Otherwise, an info value that is
            // not a Symbol fails at the cast on the next statement instead.
            assert info instanceof Symbol;
            Symbol symbol = (Symbol) info;
            // The span runs from the starting offset of the first token to the ending offset of
            // the last token, which is the range update_range stored on the symbol. For example,
            // tokens at offsets 4 to 6 and 9 to 12 give start 4 and end 12.
            start = symbol.getFirstToken().getStartingOffset();
            end = symbol.getLastToken().getEndingOffset();
        }
        // Every diagnostic raised through this method has ERROR severity.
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
    // Hands every reduction to the action object, so init_actions must have created it first. The
    // returned Symbol already carries the token range set by update_range.
    return action_obj.CUP$ELParser$do_action(act_num, stack, top);
  }

  /**
   * Initialize the action object.
   */
  protected void init_actions()
    {
      // The action object keeps a reference back to this parser, which is how reduction 1 calls
      // done_parsing.
      action_obj = new CUP$ELParser$actions(this);
    }

  /**
   * Action encapsulation object.
   *
   * @see ELParser
   */
  class CUP$ELParser$actions {

  /**
   * Used only to call done_parsing from the start reduction. The reduce methods read mapper
   * through the enclosing instance.
   */
  private final ELParser parser;  ///< top-level parser object.

  // symbol built by the last reduction and the length of its right-hand side
  private Symbol result;
  /**
   * Every reduce method overwrites both fields, and do_action reads them right after the switch.
   * Two reductions running at once on one action object would therefore mix up each other's
   * results.
   */
  private int rhsize;

  /**
   * Constructor
   */
  CUP$ELParser$actions(ELParser parser) {
    // Stores the owning parser. result and rhsize need no setup because every reduction writes
    // both before they are read.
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
          // Each case calls the matching reduceN, which leaves its symbol in result and its
          // right-hand-side length in rhsize for the shared code after the switch.
          switch(act_num) {
        case 0: {
          // Reduction 0 keeps the third of its four right-hand symbols as the value of symbol 1.
          reduce0(stack, top);
        }
        break;
        case 1: {
          reduce1(stack, top);
          // Reduction 1 is the start production, and start_production() returns 1. It is the only
          // case that stops the parse. done_parsing runs after reduce1 has stored result, so the
          // final symbol still gets its range below.
          parser.done_parsing();
        }
        break;
        case 2: {
          // Reductions 2 and 3 build function nodes, with and without the leading ns string.
          reduce2(stack, top);
        }
        break;
        case 3: {
          reduce3(stack, top);
        }
        break;
        case 4: {
          // Cases 4 to 7 deal with argument values: a null value, a single argument, an appended
          // argument, and an empty right-hand side.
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
          // Cases 8 to 10 form symbol 5: a pass-through and two ternary shapes that share kind 15.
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
          // Cases 11 to 16 cover the two logical levels, symbols 7 and 6. Each level has a
          // pass-through, a complete form and an incomplete form.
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
          // Cases 17 to 21 produce symbol 8: relational kinds 3 and 4 in complete and incomplete
          // forms.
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
          // Cases 22 to 30 produce symbol 9: relational kinds 5 to 8 in complete and incomplete
          // forms.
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
          // Cases 31 to 35 produce symbol 10: binary kinds 9 and 10.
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
          // Cases 36 to 42 produce symbol 11: binary kinds 11 to 13.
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
          // Cases 43 to 49 produce symbol 12: unary nodes plus three unterminated unary
          // placeholders.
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
          // Cases 50 to 54 pass a node through to symbol 13, one of them taking the middle of
          // three symbols.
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
          // Cases 55 and 56 produce symbol 14 as reference and array nodes.
          reduce55(stack, top);
        }
        break;
        case 56: {
          reduce56(stack, top);
        }
        break;
        case 57: {
          // Cases 57 and 58 wrap an identifier string as a symbol 15 name node.
          reduce57(stack, top);
        }
        break;
        case 58: {
          reduce58(stack, top);
        }
        break;
        case 59: {
          // Cases 59 to 63 wrap a literal string as a symbol 17 node of kind 0, 1, 2, 3 or 5.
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

          // An action number outside 0 to 63 has no reduce method and is rejected with a plain
          // Exception that has an empty message.
          default: throw new Exception("");
        }
    // The range is set here, once for all reductions, while the right-hand-side symbols are still
    // on the stack. This is why the reduce methods only read the stack and never pop from it.
    update_range(result, stack, top, rhsize);
    // Returns the same Symbol the reduce method left in result, now with its tokens set.
    return result;
  }

  /**
   * The single right-hand symbol is the literal token on top of the stack. Its string value is
   * kept as the raw text, and only the kind code (5 here) differs between the five literal
   * reductions.
   */
  private void reduce63(final Stack stack, final int top) {
ELNode.Literal RESULT = null;
           
            String lit = (String)stack.peek().value;
            RESULT = new ELNode.Literal(5, lit);
        
          
        final Symbol result_sym = new Symbol(17,RESULT);
        result = result_sym;
            rhsize = 1;
  }

  /**
   * Same as reduce63, but with literal kind 3.
   */
  private void reduce62(final Stack stack, final int top) {
ELNode.Literal RESULT = null;
           
            String lit = (String)stack.peek().value;
            RESULT = new ELNode.Literal(3, lit);
        
          
        final Symbol result_sym = new Symbol(17,RESULT);
        result = result_sym;
            rhsize = 1;
  }

  /**
   * Kind 2. The string is stored as it is, with no conversion in this method.
   */
  private void reduce61(final Stack stack, final int top) {
ELNode.Literal RESULT = null;
           
            String lit = (String)stack.peek().value;
            RESULT = new ELNode.Literal(2, lit);
        
          
        final Symbol result_sym = new Symbol(17,RESULT);
        result = result_sym;
            rhsize = 1;
  }

  /**
   * Kind 1 literal, built from the top token's string value in the same way.
   */
  private void reduce60(final Stack stack, final int top) {
ELNode.Literal RESULT = null;
           
            String lit = (String)stack.peek().value;
            RESULT = new ELNode.Literal(1, lit);
        
          
        final Symbol result_sym = new Symbol(17,RESULT);
        result = result_sym;
            rhsize = 1;
  }

  /**
   * Kind 0. No literal reduction uses kind 4.
   */
  private void reduce59(final Stack stack, final int top) {
ELNode.Literal RESULT = null;
           
            String lit = (String)stack.peek().value;
            RESULT = new ELNode.Literal(0, lit);
        
          
        final Symbol result_sym = new Symbol(17,RESULT);
        result = result_sym;
            rhsize = 1;
  }

  /**
   * Builds a kind 1 name node from the identifier string on top of the stack.
   */
  private void reduce58(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            String id = (String)stack.peek().value;
            RESULT = new ELNode.Name(1, id);
        
          
        final Symbol result_sym = new Symbol(15,RESULT);
        result = result_sym;
            rhsize = 1;
  }

  /**
   * Kind 0 name. reduce9 also creates kind 0 names directly from an identifier string, and
   * reduce55 overwrites a name's kind to 2 when it is the right part of a reference.
   */
  private void reduce57(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            String id = (String)stack.peek().value;
            RESULT = new ELNode.Name(0, id);
        
          
        final Symbol result_sym = new Symbol(15,RESULT);
        result = result_sym;
            rhsize = 1;
  }

  /**
   * Four symbols: the base expression at top-3 and the index expression at top-1. The symbols at
   * top-2 and the top are not read and only widen the range, so with s0 to s3 from the bottom, s0
   * and s2 become the node's two parts.
   */
  private void reduce56(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression name = (Expression)stack.get(top -3).value;
            Expression expr = (Expression)stack.get(top -1).value;
            RESULT = new ELNode.ArrayExpression(name, expr);
        
          
        final Symbol result_sym = new Symbol(14,RESULT);
        result = result_sym;
            rhsize = 4;
  }

  /**
   * Reads the base at top-2 and the node on top. The cast to ELNode.Name requires the top value to
   * be a name node, such as those from reductions 57 and 58.
   */
  private void reduce55(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression name = (Expression)stack.get(top -2).value;
            Expression n = (Expression)stack.peek().value;
            ((ELNode.Name)n).type = 2;
            // The kind change is made on the existing Name object, which update_range has already
            // given a range, and that object becomes the reference's right part.
            RESULT = new ELNode.RefExpression(name, n);
        
          
        final Symbol result_sym = new Symbol(14,RESULT);
        result = result_sym;
            rhsize = 3;
  }

  /**
   * Passes the node through unchanged as symbol 13. update_range fills its tokens only if they are
   * still null.
   */
  private void reduce54(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression expr = (Expression)stack.peek().value;
            RESULT = expr;
        
          
        final Symbol result_sym = new Symbol(13,RESULT);
        result = result_sym;
            rhsize = 1;
  }

  /**
   * Another pass-through into symbol 13. The node object is reused, not copied.
   */
  private void reduce53(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression expr = (Expression)stack.peek().value;
            RESULT = expr;
        
          
        final Symbol result_sym = new Symbol(13,RESULT);
        result = result_sym;
            rhsize = 1;
  }

  /**
   * Takes the middle of three symbols. The new symbol then runs from the first symbol's first
   * token to the third symbol's last token, while the node, already ranged, keeps the narrower
   * span of the middle symbol.
   */
  private void reduce52(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression expr = (Expression)stack.get(top -1).value;
            RESULT = expr;
        
          
        final Symbol result_sym = new Symbol(13,RESULT);
        result = result_sym;
            rhsize = 3;
  }

  /**
   * The cast to ELNode.Literal requires the single child to be a literal node, as built by
   * reductions 59 to 63.
   */
  private void reduce51(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression lit = (ELNode.Literal)stack.peek().value;
            RESULT = lit;
        
          
        final Symbol result_sym = new Symbol(13,RESULT);
        result = result_sym;
            rhsize = 1;
  }

  /**
   * Pass-through into symbol 13 for the remaining single-child case.
   */
  private void reduce50(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression expr = (Expression)stack.peek().value;
            RESULT = expr;
        
          
        final Symbol result_sym = new Symbol(13,RESULT);
        result = result_sym;
            rhsize = 1;
  }

  /**
   * Two symbols are consumed, but neither is read. The result is a placeholder of kind 20 with a
   * null operand, marked unterminated, and its range covers both symbols.
   */
  private void reduce49(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            ELNode.Expression exp = new ELNode.UnaryExpression(20, null);
            exp.setIsUnterminated(true);
            RESULT = exp;
        
          
        final Symbol result_sym = new Symbol(12,RESULT);
        result = result_sym;
            rhsize = 2;
  }

  /**
   * Same as reduce49, but the placeholder has kind 18.
   */
  private void reduce48(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            ELNode.Expression exp = new ELNode.UnaryExpression(18, null);
            exp.setIsUnterminated(true);
            RESULT = exp;
        
          
        final Symbol result_sym = new Symbol(12,RESULT);
        result = result_sym;
            rhsize = 2;
  }

  /**
   * Keeps the operand found at top-1 of three symbols in a kind 19 unary node. The node is marked
   * unterminated even though its operand is present.
   */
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

  /**
   * Pass-through into symbol 12 with no new node.
   */
  private void reduce46(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression expr = (Expression)stack.peek().value;
            RESULT = expr;
        
          
        final Symbol result_sym = new Symbol(12,RESULT);
        result = result_sym;
            rhsize = 1;
  }

  /**
   * Two symbols: the operand is on top, and the symbol below it is only used for the range. The
   * result is a kind 17 unary node.
   */
  private void reduce45(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression expr = (Expression)stack.peek().value;
            RESULT = new ELNode.UnaryExpression(17, expr);
        
          
        final Symbol result_sym = new Symbol(12,RESULT);
        result = result_sym;
            rhsize = 2;
  }

  /**
   * Same two-symbol shape as reduce45, producing a kind 14 unary node.
   */
  private void reduce44(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression expr = (Expression)stack.peek().value;
            RESULT = new ELNode.UnaryExpression(14, expr);
        
          
        final Symbol result_sym = new Symbol(12,RESULT);
        result = result_sym;
            rhsize = 2;
  }

  /**
   * Same two-symbol shape, producing a kind 10 unary node.
   */
  private void reduce43(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression expr = (Expression)stack.peek().value;
            RESULT = new ELNode.UnaryExpression(10, expr);
        
          
        final Symbol result_sym = new Symbol(12,RESULT);
        result = result_sym;
            rhsize = 2;
  }

  /**
   * Incomplete kind 13 binary node. The left operand at top-2 is kept, the right is null, and the
   * symbol on top is never read. reduce39 is the complete form.
   */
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

  /**
   * Incomplete kind 12 binary node whose complete form is reduce38. It has a null right operand
   * and the unterminated flag.
   */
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

  /**
   * Incomplete kind 11 binary node whose complete form is reduce37.
   */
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

  /**
   * The left operand is at top-2 and the right operand on top, and the middle symbol only widens
   * the range. For example, with x, op, y on the stack the node is BinaryExpression(13, x, y).
   */
  private void reduce39(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression expr1 = (Expression)stack.get(top -2).value;
            Expression expr2 = (Expression)stack.peek().value;
            RESULT = new ELNode.BinaryExpression(13, expr1, expr2);
        
          
        final Symbol result_sym = new Symbol(11,RESULT);
        result = result_sym;
            rhsize = 3;
  }

  /**
   * Complete kind 12 binary node built from the same three-symbol shape as reduce39.
   */
  private void reduce38(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression expr1 = (Expression)stack.get(top -2).value;
            Expression expr2 = (Expression)stack.peek().value;
            RESULT = new ELNode.BinaryExpression(12, expr1, expr2);
        
          
        final Symbol result_sym = new Symbol(11,RESULT);
        result = result_sym;
            rhsize = 3;
  }

  /**
   * Complete kind 11 binary node built from the same three-symbol shape.
   */
  private void reduce37(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression expr1 = (Expression)stack.get(top -2).value;
            Expression expr2 = (Expression)stack.peek().value;
            RESULT = new ELNode.BinaryExpression(11, expr1, expr2);
        
          
        final Symbol result_sym = new Symbol(11,RESULT);
        result = result_sym;
            rhsize = 3;
  }

  /**
   * Pass-through into symbol 11 when no binary operator of this level applies.
   */
  private void reduce36(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression expr = (Expression)stack.peek().value;
            RESULT = expr;
        
          
        final Symbol result_sym = new Symbol(11,RESULT);
        result = result_sym;
            rhsize = 1;
  }

  /**
   * Incomplete kind 10 binary node at symbol 10. reduce33 is the complete form.
   */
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

  /**
   * Incomplete kind 9 binary node at symbol 10. reduce32 is the complete form.
   */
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

  /**
   * Complete kind 10 binary node: the left operand at top-2, the right on top.
   */
  private void reduce33(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression expr1 = (Expression)stack.get(top -2).value;
            Expression expr2 = (Expression)stack.peek().value;
            RESULT = new ELNode.BinaryExpression(10, expr1, expr2);
        
          
        final Symbol result_sym = new Symbol(10,RESULT);
        result = result_sym;
            rhsize = 3;
  }

  /**
   * Complete kind 9 binary node with the same operand positions.
   */
  private void reduce32(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression expr1 = (Expression)stack.get(top -2).value;
            Expression expr2 = (Expression)stack.peek().value;
            RESULT = new ELNode.BinaryExpression(9, expr1, expr2);
        
          
        final Symbol result_sym = new Symbol(10,RESULT);
        result = result_sym;
            rhsize = 3;
  }

  /**
   * Pass-through into symbol 10.
   */
  private void reduce31(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression expr = (Expression)stack.peek().value;
            RESULT = expr;
        
          
        final Symbol result_sym = new Symbol(10,RESULT);
        result = result_sym;
            rhsize = 1;
  }

  /**
   * Incomplete relational kind 8 at symbol 9. It keeps only the left operand and has the
   * unterminated flag.
   */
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

  /**
   * Incomplete relational kind 7, the partner of reduce25.
   */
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

  /**
   * Incomplete relational kind 6, the partner of reduce24.
   */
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

  /**
   * Incomplete relational kind 5, the partner of reduce23.
   */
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

  /**
   * Complete relational kind 8: the operands are at top-2 and the top, and the middle symbol only
   * widens the range.
   */
  private void reduce26(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression expr1 = (Expression)stack.get(top -2).value;
            Expression expr2 = (Expression)stack.peek().value;
            RESULT = new ELNode.RelationalExpression(8, expr1, expr2);
        
          
        final Symbol result_sym = new Symbol(9,RESULT);
        result = result_sym;
            rhsize = 3;
  }

  /**
   * Complete relational kind 7 with the same operand positions.
   */
  private void reduce25(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression expr1 = (Expression)stack.get(top -2).value;
            Expression expr2 = (Expression)stack.peek().value;
            RESULT = new ELNode.RelationalExpression(7, expr1, expr2);
        
          
        final Symbol result_sym = new Symbol(9,RESULT);
        result = result_sym;
            rhsize = 3;
  }

  /**
   * Complete relational kind 6 with the same operand positions.
   */
  private void reduce24(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression expr1 = (Expression)stack.get(top -2).value;
            Expression expr2 = (Expression)stack.peek().value;
            RESULT = new ELNode.RelationalExpression(6, expr1, expr2);
        
          
        final Symbol result_sym = new Symbol(9,RESULT);
        result = result_sym;
            rhsize = 3;
  }

  /**
   * Complete relational kind 5 with the same operand positions.
   */
  private void reduce23(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression expr1 = (Expression)stack.get(top -2).value;
            Expression expr2 = (Expression)stack.peek().value;
            RESULT = new ELNode.RelationalExpression(5, expr1, expr2);
        
          
        final Symbol result_sym = new Symbol(9,RESULT);
        result = result_sym;
            rhsize = 3;
  }

  /**
   * Pass-through into symbol 9.
   */
  private void reduce22(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression expr = (Expression)stack.peek().value;
            RESULT = expr;
        
          
        final Symbol result_sym = new Symbol(9,RESULT);
        result = result_sym;
            rhsize = 1;
  }

  /**
   * Incomplete relational kind 4 at symbol 8, the partner of reduce19.
   */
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

  /**
   * Incomplete relational kind 3 at symbol 8, the partner of reduce18.
   */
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

  /**
   * Complete relational kind 4 at symbol 8.
   */
  private void reduce19(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression expr1 = (Expression)stack.get(top -2).value;
            Expression expr2 = (Expression)stack.peek().value;
            RESULT = new ELNode.RelationalExpression(4, expr1, expr2);
        
          
        final Symbol result_sym = new Symbol(8,RESULT);
        result = result_sym;
            rhsize = 3;
  }

  /**
   * Complete relational kind 3 at symbol 8.
   */
  private void reduce18(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression expr1 = (Expression)stack.get(top -2).value;
            Expression expr2 = (Expression)stack.peek().value;
            RESULT = new ELNode.RelationalExpression(3, expr1, expr2);
        
          
        final Symbol result_sym = new Symbol(8,RESULT);
        result = result_sym;
            rhsize = 3;
  }

  /**
   * Pass-through into symbol 8.
   */
  private void reduce17(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression expr = (Expression)stack.peek().value;
            RESULT = expr;
        
          
        final Symbol result_sym = new Symbol(8,RESULT);
        result = result_sym;
            rhsize = 1;
  }

  /**
   * Incomplete logical kind 2. Both it and reduce15 produce symbol 6.
   */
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

  /**
   * Complete logical kind 2 at symbol 6: the operands are at top-2 and the top.
   */
  private void reduce15(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression expr1 = (Expression)stack.get(top -2).value;
            Expression expr2 = (Expression)stack.peek().value;
            RESULT = new ELNode.LogicalExpression(2, expr1, expr2);
        
          
        final Symbol result_sym = new Symbol(6,RESULT);
        result = result_sym;
            rhsize = 3;
  }

  /**
   * Pass-through into symbol 6.
   */
  private void reduce14(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression expr = (Expression)stack.peek().value;
            RESULT = expr;
        
          
        final Symbol result_sym = new Symbol(6,RESULT);
        result = result_sym;
            rhsize = 1;
  }

  /**
   * Incomplete logical kind 1. Both it and reduce12 produce symbol 7, not symbol 6.
   */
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

  /**
   * Complete logical kind 1 at symbol 7.
   */
  private void reduce12(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression expr1 = (Expression)stack.get(top -2).value;
            Expression expr2 = (Expression)stack.peek().value;
            RESULT = new ELNode.LogicalExpression(1, expr1, expr2);
        
          
        final Symbol result_sym = new Symbol(7,RESULT);
        result = result_sym;
            rhsize = 3;
  }

  /**
   * Pass-through into symbol 7.
   */
  private void reduce11(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression expr = (Expression)stack.peek().value;
            RESULT = expr;
        
          
        final Symbol result_sym = new Symbol(7,RESULT);
        result = result_sym;
            rhsize = 1;
  }

  /**
   * Five symbols: the condition at top-4 and the two branches at top-2 and the top. The symbols at
   * top-3 and top-1 only widen the range, and kind 15 is shared with reduce9.
   */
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

  /**
   * Same shape as reduce10, but the middle slot holds a raw identifier string, not a node, so it
   * is wrapped here as a kind 0 Name. That Name gets no tokens, because update_range ranges only
   * the ternary node.
   */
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

  /**
   * Pass-through into symbol 5 when no ternary shape applies.
   */
  private void reduce8(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression expr = (Expression)stack.peek().value;
            RESULT = expr;
        
          
        final Symbol result_sym = new Symbol(5,RESULT);
        result = result_sym;
            rhsize = 1;
  }

  /**
   * Empty right-hand side producing symbol 4 with a null value. update_range returns at once for
   * size 0, so the symbol gets no tokens.
   */
  private void reduce7(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            RESULT = null;
        
          
        final Symbol result_sym = new Symbol(4,RESULT);
        result = result_sym;
            rhsize = 0;
  }

  /**
   * Grows the argument chain in place. The existing head is returned again, with a new argument
   * linked at the end of its right pointers.
   */
  private void reduce6(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression list = (Expression)stack.get(top -2).value;
            Expression expr = (Expression)stack.peek().value;
            // an empty first slot before the comma becomes an incomplete argument, which the
            // checker reports
            if (list == null) {
                // The placeholder becomes the head, so the new argument is linked into its right
                // slot. For example, an empty first slot followed by x gives the chain placeholder
                // then x.
                list = new ELNode.FunctionArgument(null);
                list.setIsUnterminated(true);
            }
            RESULT = list;
            // append the new argument at the end of the argument chain
            ELNode.Expression end = list;
            // Each append follows every existing right link, so appending the fourth argument
            // follows two links. A call with n arguments costs roughly n squared over two steps in
            // total.
            while (end.right != null) {
                end = end.right;
            }
            // RESULT remains the head, so update_range fills tokens only on the head if they are
            // unset. The appended argument nodes get none from it.
            end.right = new ELNode.FunctionArgument(expr);
        
          
        final Symbol result_sym = new Symbol(3,RESULT);
        result = result_sym;
            rhsize = 3;
  }

  /**
   * Starts a chain with one argument wrapping the expression on top. Later reduce6 calls append to
   * this node.
   */
  private void reduce5(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression expr = (Expression)stack.peek().value;
            RESULT = new ELNode.FunctionArgument(expr);
        
          
        final Symbol result_sym = new Symbol(3,RESULT);
        result = result_sym;
            rhsize = 1;
  }

  /**
   * Reads the top value but yields null for symbol 3. reduce6 later replaces a null head with an
   * unterminated placeholder.
   */
  private void reduce4(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression expr = (Expression)stack.peek().value;
            RESULT = null;
        
          
        final Symbol result_sym = new Symbol(3,RESULT);
        result = result_sym;
            rhsize = 1;
  }

  /**
   * Four symbols: the function name string at top-3 and the argument value at top-1, passed on as
   * it is, including null. The node receives the mapper set at the moment this reduction runs.
   */
  private void reduce3(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            String method = (String)stack.get(top -3).value;
            Expression args = (Expression)stack.get(top -1).value;
            RESULT = new ELNode.Function(method, args, mapper);
        
          
        final Symbol result_sym = new Symbol(2,RESULT);
        result = result_sym;
            rhsize = 4;
  }

  /**
   * Six symbols: the ns string at top-5, the method name at top-3 and the arguments at top-1. The
   * other three symbols only widen the range.
   */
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

  /**
   * The start reduction keeps the value just below the top of its two-symbol right side, and the
   * resulting symbol 0 carries the finished tree.
   */
  private void reduce1(final Stack stack, final int top) {
Object RESULT = null;
           
            Expression start_val = (Expression)stack.get(top -1).value;
            RESULT = start_val;
          
        final Symbol result_sym = new Symbol(0, RESULT);
        result = result_sym;
            rhsize = 2;
  }

  /**
   * Keeps the expression at top-1 of a four-symbol right side as symbol 1. The node keeps its own
   * range while the symbol spans all four symbols.
   */
  private void reduce0(final Stack stack, final int top) {
ELNode.Expression RESULT = null;
           
            Expression expr = (Expression)stack.get(top -1).value;
            RESULT = expr;
        
          
        final Symbol result_sym = new Symbol(1,RESULT);
        result = result_sym;
            rhsize = 4;
  }



  /**
   * Sets result's first and last tokens from the right-hand-side symbols still on the stack,
   * skipping any symbol whose token is null. It then copies that range onto the ELNode value where
   * the node's own tokens are unset.
   */
  private void update_range(Symbol result, Stack stack, int top, int rhsize) {
  switch (rhsize) {
  case(0): {
    // A size-0 right side has nothing to take a range from, and returning here also skips the node
    // update after the switch.
    return;
  }

  case(1): {
    // A single symbol passes both tokens straight through, even when they are null.
    Symbol s0 = stack.peek();
    result.setFirstToken(s0.first);
    result.setLastToken(s0.last);
    break;
  }

  case(2): {
    Symbol s0 = stack.peek();
    Symbol s1 = stack.get(top-1);
    // The first token prefers the lower symbol and falls back to the top one. For example, if s1
    // has no first token, the range starts at s0.
    result.setFirstToken(s1.first);
    if (result.getFirstToken() == null)
      result.setFirstToken(s0.first);
    // The last token prefers the top symbol and falls back to s1 when s0 has none.
    result.last = s0.last;
    if (result.getLastToken() == null)
      result.setLastToken(s1.last);
    break;
  }

  case(3): {
    Symbol s0 = stack.peek();
    Symbol s1 = null;
    // s1 is fetched only when s2 gives no first token or s0 gives no last token.
    Symbol s2 = stack.get(top-2);

    // Tries s2, then s1, then s0 for the first token.
    result.setFirstToken(s2.first);
    if (result.getFirstToken() == null) {
      s1 = stack.get(top-1);
      result.setFirstToken(s1.first);
      if (result.getFirstToken() == null)
        result.setFirstToken(s0.first);
    }

    // The last token comes from s0, or from s1 if s0 has none.
    result.last = s0.last;
    if (result.getLastToken() == null) {
      if (s1 == null)
        s1 = stack.get(top-1);
      result.last = s1.last;
      // If no first token was found from any symbol, the lower symbol's last token is used as a
      // final fallback.
      if (result.getFirstToken() == null) {
        result.setFirstToken(s2.last);
      }
    }

    break;
  }

  default: {
    // For four or more symbols, the first token is taken from the deepest symbol that has one.
    // With rhsize 4, this tries top-3, then top-2, top-1 and the top.
    for (int i = rhsize-1; i >= 0; i--) {
      result.setFirstToken(stack.get(top-i).first);
      if (result.first != null)
        break;
    }
    // The last token is taken by scanning from the top downward and stopping at the first non-null
    // one. For example, if the top symbol has no last token, top-1 supplies it.
    for (int i = 0; i < rhsize; i++) {
      result.setLastToken(stack.get(top-i).last);
      if (result.getLastToken() != null)
        break;
    }
    break;
  }
  }
  // Every non-null value is cast to ELNode, so each reduction must store an ELNode or null. Tokens
  // already on the node are kept, so a node reused by a pass-through keeps its earlier, narrower
  // span.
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
