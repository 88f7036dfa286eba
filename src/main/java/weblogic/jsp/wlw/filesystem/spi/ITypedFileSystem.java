package weblogic.jsp.wlw.filesystem.spi;

/**
 * A file system for archives: FS opens a file whose extension names this file system's scheme
 * (a .jar, .war, .zip or .ear) as the root of an archive.
 */
public interface ITypedFileSystem extends IFileSystem
{
  /** The archive root for a file of the given type. */
  InternalFile constructTyped(String scheme, InternalFile root);

  /** The root of the archive that holds f. */
  InternalFile getArchiveRoot(InternalFile f);

  CacheData getData(String key);
}
