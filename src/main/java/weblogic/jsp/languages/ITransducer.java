package weblogic.jsp.languages;

import weblogic.jsp.compiler.ITextBuffer;

/**
 * Rewrites parts of a text before a nested language reads it (unescaping, trimming, ...).
 */
public interface ITransducer
{
  /** size characters from startingOffset that read as value. */
  class Entity
  {
    /**
     * Where the rewritten text starts in the buffer; size counts the characters it covers, which
     * may differ from the length of value.
     */
    public int startingOffset;
    public int size;
    public String value;
  }

  /** The next entity at or after startingOffset, or null. */
  Entity findNextEntity(ITextBuffer buffer, int startingOffset);
}
