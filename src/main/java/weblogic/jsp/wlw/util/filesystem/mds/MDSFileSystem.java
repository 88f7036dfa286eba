/*
 * Serves the "mds" scheme for the FS registry by building MDSFile objects bound to the
 * JspResourceProvider stored for the current thread. load registers one instance for MDSFile under
 * that scheme. Both file construction and getInputStream read the ThreadLocal, so a thread must
 * call storeJspResourceProvider first, and removeJspResourceProvider clears it afterwards. A path
 * holding "!" is split at its last "!" into a resource path before it and a display path after it.
 */
package weblogic.jsp.wlw.util.filesystem.mds;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;

import oracle.jsp.provider.JspResourceProvider;

import weblogic.jsp.wlw.filesystem.spi.IFileSystem;
import weblogic.jsp.wlw.filesystem.spi.InternalFile;
import weblogic.jsp.wlw.util.filesystem.FS;

public class MDSFileSystem implements IFileSystem {

    public static final String SCHEME = "mds";
    public static final String DELIMITER = "!";
    public static final URI DEFAULT_ROOT_URI;

    static {
		// A URISyntaxException is swallowed, which would leave DEFAULT_ROOT_URI null.
		URI root = null;
        try {
            root = new URI(SCHEME + ":" + "/");
        } catch (Exception e) {
        }
        DEFAULT_ROOT_URI = root;
    }

    public static void load() {
        MDSFileSystem mdsfs = new MDSFileSystem();
        FS.register(new Class[] { MDSFile.class }, SCHEME, mdsfs);
    }

    public void storeJspResourceProvider(JspResourceProvider resourceProvider){
              local.set(resourceProvider);
         }

    public void removeJspResourceProvider(){
         local.remove();
         }

    /**
     * Per-thread provider; get returns null on a thread that stored nothing, and files built there
     * then carry a null provider.
     */
    private ThreadLocal<JspResourceProvider> local = new ThreadLocal<JspResourceProvider>();

    /**
     * internalPath must be non-empty because charAt(0) is read first. Example: "lib/x.jar!/a.tag"
     * becomes "/lib/x.jar!/a.tag", giving resource path "/lib/x.jar" and display path "/a.tag".
     */
    public InternalFile constructNoScheme(String internalPath) {
        if(internalPath.charAt(0)!= '/'){
          internalPath = '/' + internalPath;
      }
      int iDelim = internalPath.lastIndexOf(DELIMITER);
      if(iDelim != -1) {
        return new MDSFile(local.get(), internalPath.substring(iDelim+1), internalPath.substring(0,iDelim));
      }
      else
          return new MDSFile(local.get(), internalPath);
    }

    /**
     * An empty relPath means the root itself; a root path of "/" is not prepended, so no double
     * slash appears. Root "mds:/dir" with "a.jsp" gives "/dir/a.jsp".
     */
    public InternalFile constructRelative(InternalFile root, String relPath) {
        if(relPath.isEmpty()) {
            relPath = "/";
        } else if(relPath.charAt(0)!= '/'){
             relPath = '/' + relPath;
        }
        String rootPath = root.getURI().getPath();
        if(rootPath.equals("/")) {
            return new MDSFile(local.get(), relPath);
        }
        return new MDSFile(local.get(), root.getURI().getPath() + relPath);
    }

    public Comparable getKeyNoScheme(String internalPath) {
        throw new UnsupportedOperationException();
    }

    public Comparable getKey(String filePath) {
        throw new UnsupportedOperationException();
    }

    /**
     * Opens the stream by the display path through the thread's provider, not by the resource path
     * that lastModified uses; any failure becomes FileNotFoundException carrying the original
     * message.
     */
    public InputStream getInputStream(InternalFile iFile)
            throws FileNotFoundException {
        String resourcePath = ((MDSFile) iFile).getDisplayPath();
        try {
            return local.get().fromStream(resourcePath);
        } catch (Exception e) {
            throw new FileNotFoundException(e.getMessage());
        }
    }

    public OutputStream getOutputStream(InternalFile f)
            throws FileNotFoundException {
        throw new UnsupportedOperationException();
    }

    /**
     * Only the URI's path part is used, so "mds:/a/b.jsp" gives "/a/b.jsp".
     */
    public String getInternalPath(URI uri) {
        return uri.getPath();
    }

    public int getPrefixLength() {
        return 4;
    }

    public String getScheme() {
        return SCHEME;
    }

    public InternalFile construct(String filePath) {
        throw new UnsupportedOperationException();
    }


}
