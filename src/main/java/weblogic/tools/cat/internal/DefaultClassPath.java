/*
 * Collects a class loader's class path entries, expands them to existing files and directories,
 * following jar manifest Class-Path references, and lists the class names found in them, so class
 * paths can be compared for conflicts or merged. Entries are read once in the constructor.
 * Expansion and class scanning run lazily on the first call to getExpanded, getReferencedClasses
 * or getConflicts, and their results stay cached in expandedClassPath and classes. The system
 * loader is only handled specially when a static check made at class initialization finds a
 * distinct one.
 */
package weblogic.tools.cat.internal;

import com.oracle.classloader.CodeSource;
import com.oracle.classloader.PolicyClassLoader;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import weblogic.diagnostics.debug.DebugLogger;
import weblogic.tools.cat.ClassPath;
import weblogic.utils.classloaders.GenericClassLoader;

public class DefaultClassPath implements ClassPath {
    private final static DebugLogger DEBUG = DebugLogger.getDebugLogger("DebugCAT");
    /**
     * Sorted raw entries; merge appends to this list, so it can hold duplicates.
     */
    private final List<String> classPath;
    /**
     * Absolute path to file; null until expansion, and its presence marks expansion as done.
     */
    private Map<String, File> expandedClassPath;
    /**
     * Fully qualified class names in a TreeSet; null until findClasses runs.
     */
    private Set<String> classes;
    private final static ClassLoader systemClassloader = getSystemClassloader();

    /**
     * Walks up from the system loader until the loader's grandparent is null. For S with parent P
     * and P with a null parent, it stops at S; for S to Q to P it stops at Q. It returns null on a
     * cycle, at a root loader, for a URLClassLoader, or when the loader's class is the one named
     * by java.system.class.loader.
     */
    private static ClassLoader getSystemClassloader(){
        ClassLoader cl = ClassLoader.getSystemClassLoader();
        Set<ClassLoader> set = new HashSet<ClassLoader>();
        
        set.add(cl);

        while (cl.getParent() != null &&
               cl.getParent().getParent() != null) {
            cl = cl.getParent();
            if (set.contains(cl)) {
                return null;
            }

            set.add(cl);
        }
        
        if (cl.getParent() == null) {
            //platform classloader
            return null;
        }

        if (cl instanceof URLClassLoader) {
            return null;            
        }
        
        String userDefinedSystemCL = System.getProperty("java.system.class.loader");
        if(userDefinedSystemCL != null && cl.getClass().getName().equals(userDefinedSystemCL)) {
            return null;
        }

        DEBUG.debug("default system class loader:" + cl.getClass().getName());
        
        return cl;
    }

    public DefaultClassPath(ClassLoader classLoader) throws IOException {
        classPath = extractClassPath(classLoader);        
    }

    @Override
    public List<String> getConflicts(ClassPath otherPath) throws IOException {
        // Expands this path first so classes is set; the conflicts are the other path's class
        // names that this path also contains, sorted.
        if (this.classes == null) {
            getExpanded();
        }
        List<String> conflicts = new ArrayList<String>();
        for (String clazz : otherPath.getReferencedClasses()) {
            if (this.classes.contains(clazz)) {
                conflicts.add(clazz);
            }
        }
        Collections.sort(conflicts);
        return conflicts;
    }

    @Override
    public List<String> getReferencedClasses() throws IOException {
        if (this.classes == null) {
            getExpanded();
        }
        // Returns a sorted copy, so later merges do not change a list already handed out.
        return Collections.unmodifiableList(toSortedList(this.classes));
    }

    /**
     * True when there are no entries or every entry is blank after trimming, for example [" ",
     * ""].
     */
    @Override
    public boolean isEmpty(){
      if (classPath.isEmpty()) {
        return true;
      }
      boolean nonEmptyStringFound = false;
      for (String s : classPath) { 
        if(!s.trim().isEmpty()) {
           nonEmptyStringFound = true;
           break;
        }
      }
      return !nonEmptyStringFound;
    }

    @Override
    public void merge(ClassPath otherPath) throws IOException {                
        // Only another DefaultClassPath can be merged. Both sides are expanded first so that their
        // classes and expandedClassPath are non-null before they are combined.
        DefaultClassPath path = (DefaultClassPath)otherPath;
        path.getReferencedClasses(); //updates classpath
        getReferencedClasses(); //updates classpath
        this.classPath.addAll(path.classPath);
        Collections.sort(this.classPath);
        this.classes.addAll(path.classes);
        // Entries from this path overwrite the other path's entries for the same absolute path.
        Map<String, File> expandedPath = new HashMap<String, File>(path.expandedClassPath);
        expandedPath.putAll(expandedClassPath); //take priority
        expandedClassPath = null;
        this.expandedClassPath = expandedPath;
    }

    @Override
    public List<String> getAsString() {
        return Collections.unmodifiableList(classPath);
    }

    @Override
    public List<String> getExpanded() throws IOException {
        // After a merge the map stays set, so merged results are returned without rescanning.
        if (this.expandedClassPath != null) {
            return toSortedList(this.expandedClassPath);
        }
        expandedClassPath = new HashMap<String, File>();
        for (String path : classPath) {
            File file = new File(path);
            // Entries that do not exist are dropped, and duplicates are removed by absolute path;
            // a jar's manifest references are added before the next entry is read.
            if (file.exists() && !expandedClassPath.containsKey(file.getAbsolutePath())) {
                expandedClassPath.put(file.getAbsolutePath(), file);
                if (!file.isDirectory() && file.getName().endsWith(".jar")) {
                    addJarManifests(file);
                }
            }
        }        
        // Rebuilds the class set from scratch from every expanded entry.
        findClasses();
        if (DEBUG.isDebugEnabled()) {
            DEBUG.debug("Located " + classes.size() + " classes");
        }
        return toSortedList(this.expandedClassPath);
    }

    private List<String> toSortedList(Set<String> set) {
        List<String> sorted = new ArrayList<String>(set);
        Collections.sort(sorted);
        return sorted;
    }
    
    private List<String> toSortedList(Map<String, File> map) {
        List<String> sorted = new ArrayList<String>(map.keySet());
        Collections.sort(sorted);
        return sorted;
    }

    private List<String> extractClassPath(ClassLoader classLoader) {
        List<String> classPath = new ArrayList<String>();
        // A URL path is decoded: "file:/opt/my%20lib/a.jar" gives "/opt/my lib/a.jar", where
        // getFile would keep "%20". Loaders of other types give an empty list.
        if (classLoader instanceof URLClassLoader) {
            URL[] urls = ((URLClassLoader)classLoader).getURLs();
            for (URL url: urls) {
                // The decoded URI path is used; URL.getFile is kept when the URL is not a valid
                // URI or has no hierarchical path.
                String path = url.getFile();
                try {
                    String decoded = url.toURI().getPath();
                    if (decoded != null) {
                        path = decoded;
                    }
                } catch (URISyntaxException e) {
                    // keep the raw file part
                }
                classPath.add(path);
            }
        }
        else if (classLoader instanceof PolicyClassLoader) {                
            PolicyClassLoader pcl = ((PolicyClassLoader)classLoader);
            List<CodeSource> codeSources = pcl.listCodeSources(true);
            if (codeSources != null) {
                for (CodeSource cs : codeSources) {
                    if (cs.getLocation() != null) {
                        // Code source paths are taken from the URL without decoding.
                        String path = cs.getLocation().getPath();
                        classPath.add(path);
                    }
                }
            }
        }
        else if (classLoader instanceof GenericClassLoader) {
            String classPathAsString = ((GenericClassLoader)classLoader).getFinderClassPath();
            // An empty finder class path splits into one empty entry, which isEmpty treats as
            // blank.
            String[] paths = classPathAsString.split(System.getProperty("path.separator"));
            for (String path: paths) {
                classPath.add(path);
            }                
        }
        else if (classLoader == systemClassloader) {
            String classPathProp = System.getProperty("java.class.path");
            String seperator = System.getProperty("path.separator");
            if (classPathProp != null && seperator != null) {
                 for (String path: classPathProp.split(seperator)) {
                     classPath.add(path);
                 }
            }
        }
        
        Collections.sort(classPath);
        return classPath;        
    } 
    
    private void findClasses() throws IOException {
        this.classes = new TreeSet<String>();
        for (File path : this.expandedClassPath.values()) {
            // Jars are recognized only by the ".jar" suffix; other files are ignored. For
            // directories, the canonical path length is the prefix trimmed from each class file
            // path.
            if (path.getName().endsWith(".jar")) {
                findJarClasses(new ZipFile(path));
            }
            else if (path.isDirectory()) {
                int len = path.getCanonicalPath().length();
                findDirClasses(len, path) ;
            }
        }
    }
    
    private void findJarClasses(ZipFile zip) throws IOException {
        // For example, the entry "com/acme/Foo.class" becomes "com.acme.Foo"; other entries are
        // skipped.
        for (Enumeration e = zip.entries(); e.hasMoreElements();) {
            String cls = ((ZipEntry)e.nextElement()).getName();
            if (cls.endsWith(".class")) {
                if (cls.startsWith("/")) cls = cls.substring(1);
                cls = cls.replace('/', '.');
                cls = cls.substring(0, cls.length() - 6);
                this.classes.add(cls);
            }
        }
        zip.close();
    }
    
    private static final FileFilter CLASS_FILTER = new FileFilter() {
    
        @Override
        public boolean accept(File file) {
            return file.isDirectory() || file.getName().endsWith(".class");
        }
    };
    
    /**
     * Recurses through subdirectories. With root "/app/classes", the file
     * "/app/classes/com/acme/Foo.class" is trimmed to "com/acme/Foo.class" and becomes
     * "com.acme.Foo".
     */
    private void findDirClasses(int trimLength, File dir) throws IOException {
        for (File f : dir.listFiles(CLASS_FILTER)) {
            if (f.isDirectory()) {
                findDirClasses(trimLength, f);
            } else {
                String cls = f.getCanonicalPath().substring(trimLength);
                if (cls.startsWith(File.separator)) cls = cls.substring(1);
                cls = cls.replace(File.separatorChar, '.');
                cls = cls.substring(0, cls.length() - 6);
                this.classes.add(cls);
            }
        }
    }
    
    /**
     * Every character of delim acts as a separator and empty tokens are dropped, so "a.jar
     * lib/b.jar" gives ["a.jar", "lib/b.jar"].
     */
    private static String[] split(String s, String delim) {
        StringTokenizer stringTokenizer = new StringTokenizer(s, delim);
        final int i = stringTokenizer.countTokens();
        String[] st = new String[i];
        for (int j=0; j<i; j++) {
            st[j] = stringTokenizer.nextToken();
        }
        return st;
    }
    
    private void addJarManifests(File path) {
        JarFile jar = null;
        try {                
            jar = new JarFile(path);
            // The jar's own directory, used to resolve relative manifest entries.
            String relPath = path.getParent();
            Manifest manifest = jar.getManifest();
            if (manifest == null) {
                return;
            }
            
            String cp = (String)manifest.getMainAttributes().get(Attributes.Name.CLASS_PATH);
            if (cp == null || cp.trim().length() == 0) {
                return;
            }
            
            // manifest classpath entries may be separated by spaces or path separators
            String[] paths = split(cp, " " + File.pathSeparator);
            for (int i=0; i<paths.length; i++) {
                // Each entry is tried first as given, then relative to the jar's directory: for
                // /opt/app/lib/main.jar, "util.jar" resolves to /opt/app/lib/util.jar when it is
                // not found relative to the working directory.
                paths[i] = paths[i].replace('/', File.separatorChar).trim();
                String absPath = paths[i];
                File f = new File(absPath);                
                if (! f.exists()) {
                    f = new File(relPath, absPath);
                }
                
                // The duplicate check also ends recursion when jars name each other in their
                // manifests.
                if (f.exists() && !expandedClassPath.containsKey(f.getAbsolutePath())) {
                    expandedClassPath.put(f.getAbsolutePath(), f);
                    if (!f.isDirectory() && f.getName().endsWith(".jar")) {
                        addJarManifests(f);
                    }
                }
            }            
        } catch (Exception ex) {
            ex.printStackTrace();
            // swallow.
        } finally {
            // Runs on every path out of the try, including the early returns.
            if (jar != null) {
                try {
                   jar.close();
                } catch (Exception ex) {
                   ex.printStackTrace();
                }
            }
        }
    }
    
    @Override
    public String toString() {
        // Shows the raw entries, not the expanded paths.
        return classPath.toString();
    }
}
