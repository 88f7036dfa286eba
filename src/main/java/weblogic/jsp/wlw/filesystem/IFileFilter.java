package weblogic.jsp.wlw.filesystem;

/**
 * Chooses files when listing a folder.
 */
public interface IFileFilter
{
  /**
   * Returns true to keep file in the listing.
   */
  boolean accept(IFile file);
}
