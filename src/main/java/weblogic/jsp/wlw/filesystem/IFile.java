package weblogic.jsp.wlw.filesystem;

import java.io.File;
import java.io.IOException;
import java.net.URI;

/**
 * A file or directory.
 */
public interface IFile extends Comparable
{
    public String getName();
    /**
     * fDot presumably selects whether the leading dot is part of the extension; the flag is passed
     * through as given.
     */
    public String getNameExtension(boolean fDot);
  
    public String getDisplayPath();
    public String getRawPath();
    @Override
    public String toString();
    public URI getURI();
    public File getFile();
    public IFile getCanonicalIFile();
    public IFile getParentIFile();
  
    /**
     * Gets a list of Files for the files in this directory.
     * @return a possibly empty array of IFile objects.
     */
    public IFile[] listIFiles();

    /**
     * Gets a list of Files for the files in this directory
     * accepted by the given filter.
     */
    public IFile[] listIFiles(IFileFilter filter);
  
    public String[] list();

    public IFile[] listAllIFiles();
    public IFile[] listAllIFiles(IFileFilter filef, IFileFilter filed);
    public String[] listAll();

    @Override
    public boolean equals(Object obj);
    /**
     * The Exact variants sit beside equals, compareTo, isDirectory, isFile and exists, so callers
     * can choose between the plain check and a stricter one.
     */
    public boolean equalsExact(Object obj);
  
    @Override
    public int compareTo(Object obj);
    public int compareToExact(Object obj);

    public boolean isDirectory();
    public boolean isDirectoryExact();
    public boolean isFile();
    public boolean isFileExact();
    public boolean isArchive();
    public boolean isContainer();
    public boolean isInArchive();

    public boolean exists();
    public boolean existsExact();
    public boolean canRead();
    public boolean canWrite();
  
    public long lastModified();
    public long length();

    public boolean setWrite(boolean writable);
    /**
     * Changing operations may throw IOException, while queries report through their return value.
     */
    public boolean delete() throws IOException;
    public boolean createNewFile() throws IOException;
    public boolean mkdir() throws IOException;
}
