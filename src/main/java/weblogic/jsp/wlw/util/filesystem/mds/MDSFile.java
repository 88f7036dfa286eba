/*
 * Represents one read-only resource reached through a JspResourceProvider, exposed as an internal
 * file with an "mds:" URI. The constructor turns the given path into an absolute path under "/".
 * It keeps a separate resource path for provider lookups and builds both URIs once. lastModified
 * is the only method that calls the provider. Most status queries return fixed answers for an
 * existing, readable, non-writable plain file, and directory, listing, writing and exact-match
 * operations throw UnsupportedOperationException.
 */
package weblogic.jsp.wlw.util.filesystem.mds;

import java.io.File;
import java.io.IOException;
import java.net.URI;

import oracle.jsp.provider.JspResourceProvider;

import weblogic.jsp.wlw.filesystem.IFile;
import weblogic.jsp.wlw.filesystem.IFileFilter;
import weblogic.jsp.wlw.filesystem.spi.InternalFile;

public class MDSFile implements InternalFile {

    /**
     * Prefix that absolutePath always starts with once the constructor has run.
     */
    private static final String DEFAULT_REPOSIT_ROOT = "/";
    /**
     * Path handed to the provider in lastModified; it equals absolutePath unless a separate
     * resource path was supplied.
     */
    private String          resourcePath;
    /**
     * Normalized path used for the name, display path, key, URI and ordering.
     */
    private String          absolutePath;
    private JspResourceProvider resourceProvider;

    private URI             uri;
    private URI             resourceURI;

    public MDSFile(JspResourceProvider jrp, String internalPath) {
        this(jrp, internalPath, null);
    }
    
    /**
     * A null resPath makes both paths the same; for example, "a/b.jsp" becomes absolutePath
     * "/a/b.jsp", uri "mds:/a/b.jsp" and the same resourceURI.
     */
    public MDSFile(JspResourceProvider jrp, String internalPath, String resPath) {
        resourceProvider = jrp;
        if (internalPath.startsWith(DEFAULT_REPOSIT_ROOT)) {
            absolutePath = internalPath;
        }
        else {
            absolutePath = DEFAULT_REPOSIT_ROOT+ internalPath;
        }

        resourcePath = resPath != null ? resPath : absolutePath;
		
				try {
					// Text that is not valid URI syntax raises URISyntaxException here, which is
					// rethrown unchecked, so a bad path fails at construction rather than on later
					// use.
					this.uri = new URI("mds:"+absolutePath);
					this.resourceURI = new URI("mds:"+resourcePath);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
		
    }	
		
	public JspResourceProvider getResourceProvider() {
		return resourceProvider;
	}
	
	public URI getResourceURI() {
		return resourceURI;
	}

	public String getDisplayPath() {
        return absolutePath;
    }

    /**
     * Returns the text after the last slash, so "/a/b.jsp" gives "b.jsp" and "/a/dir/" gives "".
     */
    public String getName() {
        int index = absolutePath.lastIndexOf("/");
        if (index < 0)
            return absolutePath;
        return absolutePath.substring(index+1);
    }

    /**
     * The pre-increment moves past the dot when withDot is false: "page.jsp" gives ".jsp" or
     * "jsp", and a name with no dot gives "".
     */
    public String getNameExtension(boolean withDot) {
        String name = getName();
        int iDot = name.lastIndexOf(".");
        if (iDot != -1) {
            return name.substring(withDot ? iDot : ++iDot);
        }
        return "";
		}

    public IFile getParentIFile () {
        throw new UnsupportedOperationException();
    }

    public URI getURI() {
			return uri;
    }

    /**
     * Looks up by resourcePath, not absolutePath; any provider exception is wrapped in a
     * RuntimeException, so callers see no checked exception.
     */
    public long lastModified() {
        try {
            return resourceProvider.getLastModified(resourcePath);
        }
        catch(Exception e) {
            throw new RuntimeException(e);
        }
    }

	public boolean canRead() {
		return true;
	}

	public boolean exists() {
		return true;
	}

	public boolean isArchive() {
		return false;
	}

	public boolean isDirectory() {
		return false;
	}

	public boolean isFile() {
		return true;
	}

	public boolean isInArchive() {
		return false;
	}
	
	public boolean canWrite() {
		return false;
	}

	/**
	 * The key is absolutePath alone, so two files with the same display path but different
	 * resource paths share a key.
	 */
	public Comparable getKey() {
		return absolutePath;
	}

	/**
	 * Orders against a java.io.File by its path string and against another MDSFile by
	 * absolutePath; any other type is ordered by class name.
	 */
	public int compareTo(Object o) {
		if (this == o)
			return 0;
		if (o instanceof File)
			return absolutePath.compareTo(((File)o).getPath());
		if (o instanceof MDSFile)
			return absolutePath.compareTo(((MDSFile)o).absolutePath);
		return this.getClass().getName().compareTo(o.getClass().getName());
	}
	
	public File getFile() {
		throw new UnsupportedOperationException();
	}

	public boolean createNewFile() throws IOException {
		throw new UnsupportedOperationException();
	}
	
	public IFile getCanonicalIFile() {
		throw new UnsupportedOperationException();
	}
	
	public boolean delete() throws IOException {
		throw new UnsupportedOperationException();
	}
	
	public int compareToExact(Object o) {
		throw new UnsupportedOperationException();
	}
	
	public boolean existsExact() {
		throw new UnsupportedOperationException();
	}
	
	public boolean equalsExact(Object o) {
		throw new UnsupportedOperationException();
	}
	
	public String getRawPath() {
		throw new UnsupportedOperationException();
	}
	
	public boolean isContainer() {
		throw new UnsupportedOperationException();
	}
	
	public boolean isDirectoryExact() {
		throw new UnsupportedOperationException();
	}
	
	public boolean isFileExact() {
		throw new UnsupportedOperationException();
	}
	
	public long length() {
		throw new UnsupportedOperationException();
	}
	
	public String[] list() {
		throw new UnsupportedOperationException();
	}
	
	public String[] listAll() {
		throw new UnsupportedOperationException();
	}
	
	public IFile[] listAllIFiles() {
		throw new UnsupportedOperationException();
	}
	
	public IFile[] listAllIFiles(IFileFilter filter,
			IFileFilter filterDir) {
		throw new UnsupportedOperationException();
	}
	
	public IFile[] listIFiles() {
		throw new UnsupportedOperationException();
	}
	
	public IFile[] listIFiles(IFileFilter filter) {
		throw new UnsupportedOperationException();
	}
	
	public boolean mkdir() throws IOException {
		throw new UnsupportedOperationException();
	}

	public boolean setWrite(boolean b) {
		throw new UnsupportedOperationException();
	}
}
