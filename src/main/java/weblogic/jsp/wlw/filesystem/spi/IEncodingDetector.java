package weblogic.jsp.wlw.filesystem.spi;

/**
 * Finds the character set of a file of one kind from its header.
 */
public interface IEncodingDetector
{
  /**
   * The encoding assumed for a file of this kind when its header settles none.
   */
  String getDefaultEncoding();

  /** How many characters of header findDeclaredEncoding wants to see. */
  int getPreferredHeaderSize();

  /** The encoding the header declares, or null. */
  String findDeclaredEncoding(String header);

  /** The encoding family the first bytes suggest, or null. */
  String guessEncodingFamily(byte[] bytes);

  /** Whether a byte order mark wins over a declared encoding. */
  boolean isBomPreferred();
}
