/*
 * Turns archive paths of the form scheme:rootScheme:rootPath!internalPath into file objects for
 * zip, jar, war and ear archives. Each nested archive type keeps one static instance, created and
 * registered with FS by its load(), and every root or entry object it creates returns that
 * instance from getFS(), so load() has to run before those objects are used. construct() strips
 * the scheme prefix, constructNoScheme() splits at the last '!' and resolves the archive through
 * FS, and createFileObject() canonicalizes the inner path. createFileObject() then returns the
 * archive itself, wraps it as a file-system or stream root, or builds an entry through the
 * subclass factory methods.
 */
package weblogic.jsp.wlw.util.filesystem.zip;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;

import weblogic.jsp.wlw.filesystem.spi.CacheData;
import weblogic.jsp.wlw.filesystem.spi.ITypedFileSystem;
import weblogic.jsp.wlw.filesystem.spi.InternalFile;
import weblogic.jsp.wlw.util.filesystem.FS;

public abstract class ArFileSystem implements ITypedFileSystem {
    /**
     * The bang separates the archive's own path from the path inside it; encode() replaces each
     * literal bang in an internal path with escapedRootDelimiter, and decode() reverses that
     * replacement.
     */
    public static final String rootDelimiter        = "!";
    public static final char rootDelimiterChar      = '!';
    public static final String escapedRootDelimiter = "%41";
    
    
    /**
     * Each loader overwrites its type's _instance, so calling this twice replaces the singletons
     * and registers them again.
     */
    public static void load() { Zip.load(); Jar.load(); War.load(); Ear.load();}
    
    
    // concrete archive support
    static class Zip extends ArFileSystem {
        protected static Zip _instance;

        /**
         * _instance is assigned first because getScheme() is called on it; the first register ties
         * the three implementation classes to the scheme and instance, the second maps the scheme
         * alone.
         */
        public static void load() {
            _instance = new Zip();
                
            FS.register(
                new Class[] { ZipFile.class, ZipStrmRoot.class, ZipFSRoot.class },
                _instance.getScheme(),
                _instance);

            FS.register(_instance.getScheme(), _instance);
        }

        static class ZipFSRoot extends ArFSRoot  {
            ZipFSRoot(InternalFile root) { super(root); }
            /**
             * Returns the static singleton, which stays null until Zip.load() has run.
             */
            protected ArFileSystem getFS() { return _instance; }
        }

        static class ZipStrmRoot extends ArStrmRoot {
            ZipStrmRoot(InternalFile root) { super(root); }
            protected ArFileSystem getFS() { return _instance; }
        }

        static class ZipFile extends ArFile {
            ZipFile(ArRootFile root, String path) { super(root, path); }
            protected ArFileSystem getFS() { return _instance; }
        }

        /**
         * Four is the length of "zip:", which construct() cuts off, so "zip:file:/a.zip!x" becomes
         * "file:/a.zip!x".
         */
        public int getPrefixLength() { return 4; }
        public String getScheme() {return "zip";}

        /**
         * These three factories are called only from createFileObject(), which decides which kind
         * of object the path needs.
         */
        protected InternalFile createFSRoot(InternalFile root)     { return new ZipFSRoot(root);   }
        protected InternalFile createStreamRoot(InternalFile root) { return new ZipStrmRoot(root); }
        protected InternalFile createFile(ArRootFile root, String internalPath) { return new ZipFile(root, internalPath); }
    }

    // concrete archive support
    static class Jar  extends ArFileSystem {
        protected static Jar _instance;

        public static void load() {
            _instance = new Jar();
                
            FS.register(
                new Class[] { JarFile.class, JarStrmRoot.class, JarFSRoot.class },
                _instance.getScheme(),
                _instance);

            FS.register(_instance.getScheme(), _instance);
        }

        static class JarFSRoot extends ArFSRoot  {
            JarFSRoot(InternalFile root) { super(root); }
            protected ArFileSystem getFS() { return _instance; }
        }

        static class JarStrmRoot extends ArStrmRoot {
            JarStrmRoot(InternalFile root) { super(root); }
            protected ArFileSystem getFS() { return _instance; }
        }

        static class JarFile extends ArFile {
            JarFile(ArRootFile root, String path) { super(root, path); }
            protected ArFileSystem getFS() { return _instance; }
        }

        /**
         * Also four characters, for "jar:".
         */
        public int getPrefixLength() { return 4; }
        public String getScheme() {return "jar";}

        protected InternalFile createFSRoot(InternalFile root)     { return new JarFSRoot(root);   }
        protected InternalFile createStreamRoot(InternalFile root) { return new JarStrmRoot(root); }
        protected InternalFile createFile(ArRootFile root, String internalPath) { return new JarFile(root, internalPath); }
        
    }

    // concrete archive support
    public static class War  extends ArFileSystem {
        protected static War _instance;

        public static void load() {
            _instance = new War();
                
            FS.register(
                new Class[] { WarFile.class, WarStrmRoot.class, WarFSRoot.class },
                _instance.getScheme(),
                _instance);

            FS.register(_instance.getScheme(), _instance);
        }

        /**
         * Unlike the Zip, Jar and Ear variants, these War classes are inner (non-static) classes,
         * so each instance is bound to the War object that created it through the factory methods
         * below.
         */
        class WarFSRoot extends ArFSRoot  {
            WarFSRoot(InternalFile root) { super(root); }
            protected ArFileSystem getFS() { return _instance; }
        }

        class WarStrmRoot extends ArStrmRoot {
            WarStrmRoot(InternalFile root) { super(root); }
            protected ArFileSystem getFS() { return _instance; }
        }

        class WarFile extends ArFile {
            WarFile(ArRootFile root, String path) { super(root, path); }
            protected ArFileSystem getFS() { return _instance; }
        }

        public int getPrefixLength() { return 4; }
        public String getScheme() { return "war"; }

        protected InternalFile createFSRoot(InternalFile root)     { return new WarFSRoot(root);   }
        protected InternalFile createStreamRoot(InternalFile root) { return new WarStrmRoot(root); }
        protected InternalFile createFile(ArRootFile root, String internalPath) { return new WarFile(root, internalPath); }
    }

    /**
     * Ear follows the same pattern: a singleton, three implementation classes and a four-character
     * "ear:" prefix.
     */
    public static class Ear  extends ArFileSystem {
        protected static Ear _instance;

        public static void load() {
            _instance = new Ear();
                
            FS.register(
                new Class[] { EarFile.class, EarStrmRoot.class, EarFSRoot.class },
                _instance.getScheme(),
                _instance);

            FS.register(_instance.getScheme(), _instance);
        }

        static class EarFSRoot extends ArFSRoot  {
            EarFSRoot(InternalFile root) { super(root); }
            protected ArFileSystem getFS() { return _instance; }
        }

        static class EarStrmRoot extends ArStrmRoot {
            EarStrmRoot(InternalFile root) { super(root); }
            protected ArFileSystem getFS() { return _instance; }
        }

        static class EarFile extends ArFile {
            EarFile(ArRootFile root, String path) { super(root, path); }
            protected ArFileSystem getFS() { return _instance; }
        }

        public int getPrefixLength() { return 4; }
        public String getScheme() { return "ear"; }

        protected InternalFile createFSRoot(InternalFile root)     { return new EarFSRoot(root);   }
        protected InternalFile createStreamRoot(InternalFile root) { return new EarStrmRoot(root); }
        protected InternalFile createFile(ArRootFile root, String internalPath) { return new EarFile(root, internalPath); }
    }

    
    // bulk encode & decode methods
    static String encode(String internalPath) {
        // return if we're not escaping anything
        int idx = internalPath.indexOf(rootDelimiter);
        // Without any bang the input string itself is returned unchanged.
        if (idx == -1) return internalPath;

        // build up our buffer
        int idxStart = 0;
        // The capacity leaves room for seven escapes, each growing the text by two characters
        // (length + 14), before the buffer has to grow.
        StringBuffer sb = new StringBuffer(internalPath.length() + (7 * (escapedRootDelimiter.length() - rootDelimiter.length())));
        // Each pass copies the text between the previous bang and this one, then writes the
        // escape; "a!b" becomes "a" + escape + "b".
        do {
            sb.append(internalPath.substring(idxStart, idx));
            sb.append(escapedRootDelimiter);
            // Skips past the bang so the next search starts after it.
            idxStart = idx + rootDelimiter.length();
        } while ((idx = internalPath.indexOf(rootDelimiter, idxStart)) != -1);
        // Adds whatever follows the last bang, or the whole remainder when the path ends without
        // one.
        sb.append(internalPath.substring(idxStart));

        return sb.toString();
    }
        
    /**
     * Produces the same result as the String version, but when no bang is found it returns the
     * very array it was given, so the caller and the result then share one array.
     */
    static char[] encode(char[] internalPath) {
        // return if we're not escaping anything
        int idx = 0;
        while(idx < internalPath.length && internalPath[idx] != rootDelimiterChar) ++idx;
        if (idx == internalPath.length) return internalPath;
        
        // build up our buffer 
        int idxStart = 0;
        StringBuffer sb = new StringBuffer(internalPath.length + (7 * (escapedRootDelimiter.length() - rootDelimiter.length())));
        while (idx != internalPath.length) {
            // StringBuffer.append(char[], offset, length) copies the run that comes before the
            // bang.
            sb.append(internalPath, idxStart, idx - idxStart);
            sb.append(escapedRootDelimiter);
            idxStart = idx + rootDelimiter.length();
            // The scan for the next bang resumes just after the one just escaped; the loop ends
            // when the scan reaches the array's end.
            idx = idxStart;
            while(idx < internalPath.length && internalPath[idx] != rootDelimiterChar) ++idx;
        }
        sb.append(internalPath, idxStart, internalPath.length - idxStart);
        
        return sb.toString().toCharArray();
    }

    /**
     * replaceAll reads its first argument as a regular expression, but the escape string holds no
     * regex metacharacters and the "!" replacement holds no '$' or '\', so both act literally.
     */
    static String decode(String internalPath) { return internalPath.replaceAll(escapedRootDelimiter, rootDelimiter); }

    /*
     * This method canonicalizes the input InternalFile if it is not already canonicalized
     */
    static InternalFile s_canonicalize(InternalFile f) { return f; }
    
    // ITypedFileSystem methods
    public InternalFile construct(String filePath) {
        // Cuts the archive scheme and colon, such as "war:", before parsing the rest.
        return constructNoScheme(filePath.substring(getPrefixLength()));
    }

    /**
     * The path must contain a ':' before its last '!'; without any '!' the method returns null.
     */
    public InternalFile constructNoScheme(String internalPath) {
        // find the bang and the source scheme in the path
        int iRootScheme = internalPath.indexOf(':');
        // Using the last bang keeps the bangs of enclosing archives in the root path:
        // "file:/a.ear!/b.war!/c" gives root scheme "file", root path "/a.ear!/b.war" and local
        // path "/c".
        int iRootDelim = internalPath.lastIndexOf('!');
        InternalFile root = null;
        String localPath = "";

        // find the root and the internal path only if there is a root native to the archive
        if (iRootDelim != -1) {
            // pickup the source scheme, path and the localPath
            String rootScheme = internalPath.substring(0, iRootScheme);
            String rootPath   = internalPath.substring(iRootScheme + 1, iRootDelim);
            localPath         = internalPath.substring(iRootDelim + 1);

            // root ArFile object
            root = (InternalFile)FS.getIFile(rootScheme, rootPath);
        }

        // unescape and create the relative
        return (root != null) ? constructRelative(root, decode(localPath)) : null;
    }

    /**
     * An empty inner path makes createFileObject() return the archive itself or a root wrapper
     * around it.
     */
    public InternalFile constructTyped(String scheme, InternalFile root) {
        assert FS.isPlatformCaseSensitive() ?
               scheme.equalsIgnoreCase(root.getNameExtension(false)) :
               scheme.equals(root.getNameExtension(false));
        
        return createFileObject(root, "");
    }

    public InternalFile constructRelative(InternalFile root, String relPath) { return createFileObject(root, relPath); }
    
    /**
     * This file system supplies no cache data of its own.
     */
    public CacheData getData(String key) { return null; }
    
    /**
     * Builds a full file object just to read its key, so each lookup parses the path again.
     */
    public Comparable getKey(String filePath) { return construct(filePath).getKey(); }
    public Comparable getKeyNoScheme(String internalPath) { return constructNoScheme(internalPath).getKey(); }

    // get the internalPath from the uri
    public String getInternalPath(URI uri) {
        // strip leading scheme
        String ssp = uri.getSchemeSpecificPart();
        // The last bang marks where the archive URI ends and the inner path begins.
        int iDelim = ssp.lastIndexOf('!');

        // the URI to the archive
        URI uriRoot = null;
        try {
            // get the root and the path as two separate args
            int iScheme = ssp.indexOf(':');
            // A slash after the first colon means a hierarchical URI, which is rebuilt from
            // authority and path; anything else is treated as opaque.
            if (ssp.charAt(iScheme + 1) == '/') {
                String sPath;
                String sAuthority;
                if (ssp.charAt(iScheme + 2) == '/') {
                    int iPath = ssp.indexOf('/', iScheme + 3);
                    sAuthority = ssp.substring(iScheme + 3, iPath);
                    sPath      = ssp.substring(iPath, iDelim);
                }
                else { 
                    // A single slash means no authority, so "file:/d/a.jar!/x" gives path
                    // "/d/a.jar".
                    sAuthority = null;
                    sPath      = ssp.substring(iScheme + 1, iDelim);
                }
                uriRoot = new URI(ssp.substring(0, iScheme), sAuthority, sPath, null);
            }
            else {
                // An opaque archive URI keeps everything between the colon and the bang as its
                // scheme-specific part.
                uriRoot = new URI(ssp.substring(0, iScheme), ssp.substring(iScheme + 1, iDelim), null);
            }
        }
        catch (URISyntaxException use) { assert false : "Could not create URI: " + use.toString(); throw new RuntimeException("Could not create URI: " + use); }

        // get the path form the URI
        String str = FS.filePathFromURI(uriRoot);

        // append the internalPath
        return str + ssp.substring(iDelim);
    }
    
    /**
     * The cast assumes f was created by an archive file system.
     */
    public InternalFile getArchiveRoot(InternalFile f) {
        ArBaseFile abf = (ArBaseFile)f;

        return abf.getRoot();
    }

    /**
     * Reading is delegated to the archive root, keyed by the entry's internal path.
     */
    public InputStream getInputStream(InternalFile f) throws FileNotFoundException {
        ArBaseFile abf = (ArBaseFile)f;
        return abf.getRoot().getInputStream(abf.getInternalPath());
    }

    /**
     * As with reading, writing goes through the archive root with the entry's internal path.
     */
    public OutputStream getOutputStream(InternalFile f) throws FileNotFoundException {
        ArBaseFile abf = (ArBaseFile)f;
        return abf.getRoot().getOutputStream(abf.getInternalPath());
    }
    
    protected InternalFile createFileObject(InternalFile root, String internalPath) {
        // canonicalize internal path (remove duplicate slashes and a leading slash)
        internalPath = canonicalizeInternal(internalPath);

        InternalFile fArObject = null; // result

        // An empty path, also what remains after canonicalizing "/", stands for the archive root.
        if ( internalPath.length() == 0 ) {
            // empty string so we represent the root
            if ( root.isArchive() ) {
                // A root that is already an archive object is returned unwrapped.
                return root;
            }

            // otherwise wrap the source as a file system root or a stream root
            fArObject = root.getFile() != null ? createFSRoot(root) : createStreamRoot(root);
        }
        else {
            // When the root is itself an archive root, the path is resolved relative to that
            // archive.
            if ( root instanceof ArRootFile ) {
                // build inside the archive
                if ( ((ArRootFile)root).isDirectory() ) {
                    // if not an archive, create a normal file
                    return (InternalFile)FS.getIFile(((ArRootFile)root).getRootSource(), internalPath);
                }
                // A plain archive root produces an entry object for the path.
                fArObject = createFile((ArRootFile)root, internalPath);
            } 
            else {
                // root is an ArFile
                ArBaseFile rootAR = (ArBaseFile)root;
                ArRootFile internalRoot = rootAR.getRoot();
                fArObject = createFile(internalRoot, rootAR.getInternalPath() + '/' + internalPath);
            }           
        }

        return fArObject;
    }

    /**
     * Collapses runs of slashes and drops one leading slash, so "/a///b" becomes "a/b".
     */
    private String canonicalizeInternal(String internalPath) {
        if ( internalPath.length() == 0 ) {
            return internalPath;
        }

        //initialize last character and index
        char cLast = internalPath.charAt(0);
        // The scan only looks for the first adjacent pair of slashes; once one is found, the loop
        // below handles the whole string.
        int i = 1;

        //region Remove duplicate slash characters
        while ( i < internalPath.length() ) {
            // get the next character
            char cNext = internalPath.charAt(i);

            // if the last character is a slash, look into where it is adjacent to another one
            if ( (cNext == '/') && (cLast == '/') ) {
                // reduce consecutive slashes to a single slash by re-doing all full replacements
                while(internalPath.indexOf("//") != -1) {
                    // A single replace pass turns "///" into "//", so the replacement repeats
                    // until no pair remains: "a///b" goes to "a//b", then to "a/b".
                    internalPath = internalPath.replace("//", "/");
                }
                break; // exit after re-doing all replacements
            }

            // update references
            cLast = cNext;
            i++;
        }
        //endregion Remove duplicate slash characters

        // If the first character is a slash, remove it
        if ( internalPath.charAt(0) == '/' ) {
            // After collapsing there is at most one leading slash, so removing one character is
            // enough.
            internalPath = internalPath.substring(1);
        }

        return internalPath;
    }

    
    // implemented in subclasses
    abstract protected InternalFile createFSRoot(InternalFile f);
    /**
     * Called when the source has no java.io.File and the archive must be read as a stream.
     */
    abstract protected InternalFile createStreamRoot(InternalFile f);
    /**
     * Receives the canonical inner path relative to the archive root, never with a leading slash.
     */
    abstract protected InternalFile createFile(ArRootFile f, String internalPath);
}
