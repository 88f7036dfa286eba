package weblogic.jsp.compiler;

/**
 * Read-only text of a source file or of a slice of it. Offsets given to the getters are relative
 * to the buffer; getAbsoluteStartingOffset tells where the buffer starts in the whole file.
 */
public interface ITextBuffer
{
  int getSize();

  char getChar(int offset);

  String getText();

  String getText(int start);

  String getText(int start, int count);

  void getText(int start, int count, char[] buf, int offset);

  void getText(char[] buf);

  int getAbsoluteStartingOffset();

  /** A new buffer: this one with deletionSize characters at startingOffset replaced by text. */
  ITextBuffer createTextBuffer(int startingOffset, int deletionSize, String text);

  /** A view of size characters of this buffer from the absolute offset absStartingOffset. */
  ITextBuffer createSlicedBuffer(int absStartingOffset, int size);
}
