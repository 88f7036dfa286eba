package weblogic.jsp.internal.text;

/**
 * Maps offsets of a text to those of the text it was transformed into, and back.
 */
public interface IOffsetMap
{
  /**
   * getSourceTokenStream passes offsets relative to the start of the lexed stream.
   */
  int getSourceOffset(int targetOffset);

  int getTargetOffset(int sourceOffset);
}
