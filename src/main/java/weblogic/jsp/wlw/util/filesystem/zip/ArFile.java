package weblogic.jsp.wlw.util.filesystem.zip;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.zip.ZipEntry;

import weblogic.jsp.wlw.filesystem.IFile;
import weblogic.jsp.wlw.filesystem.spi.InternalFile;

/**
 * Internal abstraction for a file within an archive (such as a zip, jar, war or ear)
 * Contains a reference to the root of the containing archive.
 */
public abstract class ArFile extends ArBaseFile {
    protected ArRootFile _fRoot;

    /**
     * Creates a new <code>ArFile</code> instance
     *
     * @param fParent <code>ArRootFile</code> that is the root of the ar file.
     * @param internalPath <code>String</code> representing the name
     * path to the ar file.
     */
    public ArFile(ArRootFile fParent, String internalPath) {
        super(fParent.getArPath(internalPath));
        _fRoot = fParent;
    }

    /**
     * Returns the name and extension of the file
     *
     * @return a name <code>String</code> with no directory information
     */
    public String getName() { return _ap.getName(); }

    protected ArRootFile getRoot() { return _fRoot; }

    protected boolean cacheExistsAndStat(int stat, boolean hasStat) {
        ArCacheData acd = getCacheData();
        // A missing entry reports false for both the set and the unset test, so a caller cannot
        // read "not a directory" as "is a file".
        return (acd == ArCacheData.NON_EXISTANT) ? false : (hasStat == acd.hasStat(stat));
    }

    public boolean exists() {
        return existsExact();
    }
    
    public boolean existsExact() {
        // Stat 0 set in the cached data means the entry exists.
        return cacheExistsAndStat(0, true);
    }

    /**
     * Returns the path to the <code>IFile</code> represented
     * by the current object.  Used for presentation in UI.
     */
    public String getDisplayPath() {
        String sPath = getRoot().getDisplayPath() + 
                       ArFileSystem.rootDelimiter + 
                       "/" + 
                       _ap.toString();
        
        
        return ((sPath.charAt(sPath.length() - 1) == '/') || !isDirectory()) ? sPath : sPath.concat("/");
    }

    
    /**
     * @see weblogic.jsp.wlw.filesystem.IFile#getRawPath()
     */
    public String getRawPath() {
        return 
            getRoot().getDisplayPath() + 
            ArFileSystem.rootDelimiter + 
            "/" + 
            _ap.toString(); 
    }

    
    public String toString() {
        String sPath = getRoot().toString() + _ap.toString();
        return ((sPath.charAt(sPath.length() - 1) == '/') || !isDirectory()) ? sPath : sPath.concat("/");
    }

    /**
     * The archive URI nests the root URI in the scheme-specific part as "scheme:ssp!/path", under
     * this file system's own scheme.
     */
    public URI getURI() {
        URI uriRoot = getRoot().getURI();
        String scheme = uriRoot.getScheme();
        String ssp = uriRoot.getSchemeSpecificPart();
        try {
            return new URI(
                getFS().getScheme(),
                scheme + ":" + ssp + ArFileSystem.rootDelimiter + "/" + _ap.toString(),
                null);
        } catch(URISyntaxException use) {
            assert false : "Unable to create URI. Error: " + use;
            // The assert stops development runs at once; with assertions disabled the failure
            // still surfaces as an unchecked exception.
            throw new IllegalStateException("Failed to create URI: " + use);
        }
    }

    public boolean isArchive() { return false; }

    public boolean isDirectory() {
        // an entry in the archive decides; otherwise fall back to the cached stat data
        ZipEntry ze = getRoot().getZipEntry(_ap.toString(), -1);
        if (ze != null) {
            return ze.isDirectory();
        } else {
            return cacheExistsAndStat(1, true);
        }
    }
    
    public boolean isDirectoryExact() {
        return isDirectory();
    }

    public boolean isFile() {
        ZipEntry ze = getRoot().getZipEntry(_ap.toString(), -1);
        if (ze != null) {
            return !ze.isDirectory();
        } else {
            // without an entry only stream archives can answer, from the cached stat data
            return getRoot().isStream() ? cacheExistsAndStat(1, false) : false;
        }
    }
    
    public boolean isFileExact() {
        return isFile();
    }

    /**
     * Read access needs both that this entry exists and that the containing archive can be read.
     */
    public boolean canRead() { return exists() && getRoot().canRead(); }

    /**
     * Entries inside an archive are read-only, so every mutating call below reports failure.
     */
    public boolean canWrite() { return false;}

    public long lastModified() {
        ZipEntry ze = getRoot().getZipEntry(_ap.toString(), -1);
        if (ze != null) {
            return ze.getTime();
        } else {
            // Without an entry, only stream roots read the cached value; other roots report the
            // value held by the non-existent marker.
            return getRoot().isStream() ? getCacheData().getLastModified() : ArCacheData.NON_EXISTANT.getLastModified();
        }
    }

    public long length() {
        ZipEntry ze = getRoot().getZipEntry(_ap.toString(), -1);
        if (ze != null) {
            return ze.getSize();
        } else {
            return getRoot().isStream() ? getCacheData().getLength() : ArCacheData.NON_EXISTANT.getLength();
        }
    }

    public IFile getCanonicalIFile() { return getFS().constructRelative((InternalFile) getRoot().getCanonicalIFile(), _ap.toString()); }
    public IFile getParentIFile()    { return getRoot().findParent(_ap); }

    public boolean isInArchive()     { return true; }
    
    /**
     * No java.io.File backs an archive entry, so callers must not expect a local file here.
     */
    public File getFile()    { return null; }

    public boolean delete() throws IOException { return false; }
    public boolean setWrite(boolean b)         { return false; }
    
    public boolean createNewFile() throws IOException { return false; }
    public boolean mkdir()                            { return false; }
}
