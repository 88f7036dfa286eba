package weblogic.jsp.compiler;

/**
 * Line structure of a text buffer. Lines and columns count from 0.
 */
public interface ILineInfo
{
  ITextBuffer getTextBuffer();

  int getLine(int offset);

  int getColumn(int offset);

  int getStartingOffset(int line);

  int getEndingOffset(int line);

  int getLength(int line);

  String getText(int line);

  int getNumLines();
}
