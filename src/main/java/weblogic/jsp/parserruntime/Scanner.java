package weblogic.jsp.parserruntime;

/**
 * Hands a parser its terminals; returns a symbol with the EOF number at the end.
 */
public interface Scanner
{
  /**
   * lr_parser.scan treats a null return as end of input.
   */
  Symbol next_token() throws Exception;
}
